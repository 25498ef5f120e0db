package com.lorletia.entity;

/**
 * One berth of the patrol reply (berthShare_patrolBerth): the berth and, when it has an order,
 * its plate, phone and order state.
 */
public class PatrolEntity {
	private String berthid;
	private String carNum;
	private String phone;
	private String type;
	private String berthNum;

	public PatrolEntity(String berthid, String carNum, String phone,
			String type, String berthNum) {
		this.berthid = berthid;
		this.carNum = carNum;
		this.phone = phone;
		this.type = type;
		this.berthNum = berthNum;
	}

	public String getBerthid() {
		return berthid;
	}

	public String getCarNum() {
		return carNum;
	}

	public String getPhone() {
		return phone;
	}

	public String getType() {
		return type;
	}

	public String getBerthNum() {
		return berthNum;
	}
}
