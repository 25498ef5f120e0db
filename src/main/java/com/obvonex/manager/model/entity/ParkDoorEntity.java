/*
 * Immutable record of one park entrance or exit, set only through the constructor;
 * ParkDoorSpinnerAdapter shows its doorName.
 */
package com.obvonex.manager.model.entity;

/**
 * 车场的出入口; doorType 01入口 02出口 03出入口
 */
public class ParkDoorEntity {
	private String doorType;
	private String doorId;
	private String doorName;

	public ParkDoorEntity(String doorType, String doorId, String doorName) {
		this.doorType = doorType;
		this.doorId = doorId;
		this.doorName = doorName;
	}

	public String getDoorType() {
		return doorType;
	}

	public String getDoorId() {
		return doorId;
	}

	public String getDoorName() {
		return doorName;
	}
}
