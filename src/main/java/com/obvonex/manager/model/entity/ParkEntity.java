/*
 * Represents one entry in a car park list: either a title row, using titlename and titlecolor, or
 * a car park row, using parkId, parkName and its list of doors, as selected by the type field. The
 * fields are protected, so subclasses and classes in this package can use them directly. type
 * starts null and titlecolor starts at 0 until they are set.
 */
package com.obvonex.manager.model.entity;

import java.util.ArrayList;

public class ParkEntity {
	
    /**
     * Selects which set of fields applies to an entry: title uses titlename and titlecolor, while
     * parkname uses the park fields.
     */
    public enum park_item_type{
        title,
        parkname
    }
    
    protected park_item_type type;
	protected String parkId;
	protected String parkName;
	protected ArrayList<ParkDoorEntity> parkDoorEntities;
	protected String titlename;
	protected int titlecolor;
	
	
	
	public String getTitlename() {
		return titlename;
	}
	public void setTitlename(String titlename) {
		this.titlename = titlename;
	}
	public int getTitlecolor() {
		return titlecolor;
	}
	public void setTitlecolor(int titlecolor) {
		this.titlecolor = titlecolor;
	}
	public ParkEntity() {
		super();
	}
	/**
	 * @param parkId
	 * @param parkName
	 * @param parkDoorEntities
	 */
	public ParkEntity(String parkId, String parkName,
			ArrayList<ParkDoorEntity> parkDoorEntities) {
		super();
		this.parkId = parkId;
		this.parkName = parkName;
		this.parkDoorEntities = parkDoorEntities;
		
	}
	
	
	public park_item_type getType() {
		return type;
	}
	public void setType(park_item_type type) {
		this.type = type;
	}
	
	/**
	 * @return the parkId
	 */
	public String getParkId() {
		return parkId;
	}
	/**
	 * @param parkId the parkId to set
	 */
	public void setParkId(String parkId) {
		this.parkId = parkId;
	}
	/**
	 * @return the parkName
	 */
	public String getParkName() {
		return parkName;
	}
	/**
	 * @param parkname the parkName to set
	 */
	public void setParkName(String parkname) {
		this.parkName = parkname;
	}
	/**
	 * @return the parkDoorEntities
	 */
	public ArrayList<ParkDoorEntity> getParkDoorEntities() {
		return parkDoorEntities;
	}
	/**
	 * @param parkDoorEntities the parkDoorEntities to set
	 */
	public void setParkDoorEntities(ArrayList<ParkDoorEntity> parkDoorEntities) {
		this.parkDoorEntities = parkDoorEntities;
	}
	/**
	 * Prints parkId, parkName and the door list; the list renders each door through that door's
	 * own toString.
	 */
	@Override
	public String toString() {
		return "ParkEntity [parkId=" + parkId + ", parkname=" + parkName
				+ ", parkDoorEntities=" + parkDoorEntities + "]";
	}
	
}
