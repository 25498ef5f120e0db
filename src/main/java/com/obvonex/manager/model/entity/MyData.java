/*
 * Pairs a status string with a list of CanYuDingListEntity rows as one serializable result, and it
 * can be built only through its two-argument constructor.
 */
package com.obvonex.manager.model.entity;

import java.io.Serializable;
import java.util.List;

public class MyData implements Serializable{


	/**
	 * Prints the list through the list's own toString, and shows "null" for a status or list that
	 * is missing.
	 */
	@Override
	public String toString() {
		return "MyData [status=" + status + ", berthShareData="
				+ berthShareData + "]";
	}
	private String status;
	private List<CanYuDingListEntity> berthShareData;

	/**
	 * Stores the given list reference itself, so later changes to that list show through
	 * getBerthShareData.
	 */
	public MyData(String status,List<CanYuDingListEntity> berthShareData) {
		this.status = status;
		this.berthShareData =berthShareData;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public List<CanYuDingListEntity> getBerthShareData() {
		return berthShareData;
	}
	public void setBerthShareData(List<CanYuDingListEntity> berthShareData) {
		this.berthShareData = berthShareData;
	}
	


}
