/*
 * Groups a list of ParkEntity under one ParkListType so the list's origin travels with it. Both
 * fields start null, and the setter keeps the caller's list by reference rather than copying it.
 */
package com.obvonex.manager.model.entity;

import java.util.List;

public class ParkToType {

	
	private ParkListType type;
	private List<ParkEntity> parklist;
	
	/**
	 * lately:近期停车
	 * location：地理位置
	 * other： 查询列表
	 */
	public enum ParkListType{
		lately,//近期停车
		location,//地理位置
		other,// 查询列表
	}

	public ParkListType getType() {
		return type;
	}

	public void setType(ParkListType type) {
		this.type = type;
	}

	public List<ParkEntity> getParklist() {
		return parklist;
	}

	public void setParklist(List<ParkEntity> parklist) {
		this.parklist = parklist;
	}
}
