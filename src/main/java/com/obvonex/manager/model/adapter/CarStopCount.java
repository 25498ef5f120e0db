/*
 * Serializable holder for five string values, including an id and a carpark id, each set by the
 * constructor and then read or replaced through matching getters and setters. There is no
 * validation or defaulting, so null arguments stay null.
 */
package com.obvonex.manager.model.adapter;

import java.io.Serializable;

public class CarStopCount implements Serializable{
	
	private String id; 
	private String parkLocNums;
	private String parkLocNumsIdle;
	private String carparkid;  
	private String memo;
	/**
	 * Takes all five values by position, in the same order as the fields; since every one is a
	 * String, two swapped arguments still compile.
	 */
	public CarStopCount(String id,String parkLocNums,String parkLocNumsIdle,String carparkid,String memo) {
		this.id=id;
		this.parkLocNums=parkLocNums;
		this.parkLocNumsIdle=parkLocNumsIdle;
		this.carparkid=carparkid;
		this.memo=memo;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getParkLocNums() {
		return parkLocNums;
	}
	public void setParkLocNums(String parkLocNums) {
		this.parkLocNums = parkLocNums;
	}
	public String getParkLocNumsIdle() {
		return parkLocNumsIdle;
	}
	public void setParkLocNumsIdle(String parkLocNumsIdle) {
		this.parkLocNumsIdle = parkLocNumsIdle;
	}
	public String getCarparkid() {
		return carparkid;
	}
	public void setCarparkid(String carparkid) {
		this.carparkid = carparkid;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}

	
}
