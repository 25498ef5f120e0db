/*
 * Serializable description of one gate point: a name, latitude and longitude, park and floor ids,
 * and the pair wlatitude and wlongitude. All fields are public, so callers may use them directly
 * or through the getters and setters, which read and write the same fields.
 */
package com.obvonex.manager.model.entity;

import java.io.Serializable;

public class GateInfo implements Serializable{

	/**
	 * Leaves name null and every number at 0, which cannot be told apart from a real zero
	 * coordinate or id.
	 */
	public GateInfo(){
	}
	
	/**
	 * Latitude comes before longitude, then the two ids, then wlatitude before wlongitude;
	 * swapping the doubles in either pair still compiles.
	 */
	public GateInfo(String name, double latitude, double longitude, int parkid, int floorid, double wlatitude,
                    double wlongitude) {
		this.name=name;
		this.latitude = latitude;
		this.longitude = longitude;
		this.parkid=parkid;
		this.floorid=floorid;
		this.wlatitude=wlatitude;
		this.wlongitude=wlongitude;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public int getParkid() {
		return parkid;
	}
	public void setParkid(int parkid) {
		this.parkid = parkid;
	}
	public int getFloorid() {
		return floorid;
	}
	public void setFloorid(int floorid) {
		this.floorid = floorid;
	}

	public double getWlatitude() {
		return wlatitude;
	}
	public void setWlatitude(double wlatitude) {
		this.wlatitude = wlatitude;
	}
	public double getWlongitude() {
		return wlongitude;
	}
	public void setWlongitude(double wlongitude) {
		this.wlongitude = wlongitude;
	}
	// 名称
	public String name;
	// 纬度
	public double latitude;
	// 经度
	public double longitude;
	// 车场id
	public int parkid;
	// 楼层id
	public int floorid;
	
	/**
	 * Set only by the second constructor or by its setter; no method here converts between it and
	 * latitude.
	 */
	public double wlatitude;
	
	public double wlongitude;

}
