/*
 * Serializable bundle of login values: door name and type, park id and name, a barrier-gate flag
 * kept as a string, a password string and a boolean flag. All are plain fields with getters and
 * setters and no checks.
 */
package com.obvonex.manager.model.adapter;

import java.io.Serializable;

public class LoginData implements Serializable {
	/**
	 * A fixed serialVersionUID keeps previously serialized instances readable while the field
	 * layout stays compatible.
	 */
	private static final long serialVersionUID = 3938107343397596046L;
	private String doorName;
	private String parkId;
	private String doorType;
	private String parkName;
	private String isBarrierGate;
	private String psw;
	/**
	 * Starts as false until setManycount is called, while the String fields start as null.
	 */
	private boolean manycount;
	public boolean isManycount() {
		return manycount;
	}
	public void setManycount(boolean manycount) {
		this.manycount = manycount;
	}
	public String getPsw() {
		return psw;
	}
	public void setPsw(String psw) {
		this.psw = psw;
	}
	
	public String getDoorName() {
		return doorName;
	}

	public void setDoorName(String doorName) {
		this.doorName = doorName;
	}

	public String getParkId() {
		return parkId;
	}

	public void setParkId(String parkId) {
		this.parkId = parkId;
	}

	public String getDoorType() {
		return doorType;
	}

	public void setDoorType(String doorType) {
		this.doorType = doorType;
	}

	public String getParkName() {
		return parkName;
	}

	public void setParkName(String parkName) {
		this.parkName = parkName;
	}

	public String getIsBarrierGate() {
		return isBarrierGate;
	}

	public void setIsBarrierGate(String isBarrierGate) {
		this.isBarrierGate = isBarrierGate;
	}
}
