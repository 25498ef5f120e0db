/*
 * Carries the state of one ground lock: its identifiers, the berth and car park it belongs to,
 * battery, lock and online status, last alarm time, MAC, type, brand, signal strength and two
 * password strings. It is a plain bean with private fields, no declared constructor, and only
 * getters and setters, so each instance starts empty and is filled field by field. It implements
 * Serializable with a fixed version id, so serialized copies stay readable while the field layout
 * stays compatible.
 */
package com.obvonex.manager.model.entity;

import java.io.Serializable;

/**
 * @ClassName: LockInformation
 * @Description: 端锁信息类
 */
public class LockInformation implements Serializable{

	/**
	 * Because this id is fixed, adding or removing fields does not by itself break reading older
	 * serialized objects, but changing a field's type still does.
	 */
	private static final long serialVersionUID = 1L;

	private String groundlockid;		//端锁编号Id
	private String carparkname;          //车场名称                              
	private String berthid;				//车位编号Id
	private String berthname;			//车位名称
	/**
	 * This is the only primitive field, so an instance that never had it set reports 0, and that
	 * cannot be told apart from a real empty-battery reading.
	 */
	private int batteryPower;	   	// 电量
	/**
	 * The status is held as a string, so it must be compared against "1", "2" or "3" as text; no
	 * other value is rejected.
	 */
	private String groundlockStatus;// 端锁状态（1-没有车 2-有车（没锁） 3-锁下）
	private String onlineStatus;	// 端锁在线状态
	private String lastWarnTime;	// 最后一次报警时间
	private String groundlockMac;	// 端锁Mac
	/**
	 * This field and bluetoothPassword are separate, with their own accessors, so setting one does
	 * not change the other. Neither is transient, so both are written out whenever the object is
	 * serialized.
	 */
	private String lockPassword;	// 端锁蓝牙密码
	private String lockType;		// 端锁锁型号
	private String brand;           //所属商家
	private String bluetoothPassword; //蓝牙密码
	private String groundlockNumber; //端锁编号
	private String simIntensity;//信号强度

	public String getGroundlockid() {
		return groundlockid;
	}

	public void setGroundlockid(String groundlockid) {
		this.groundlockid = groundlockid;
	}
	
	public String getCarparkname() {
		return carparkname;
	}

	public void setCarparkname(String carparkname) {
		this.carparkname = carparkname;
	}

	public String getBerthid() {
		return berthid;
	}

	public void setBerthid(String berthid) {
		this.berthid = berthid;
	}
	
	public String getBerthname() {
		return berthname;
	}

	public void setBerthname(String berthname) {
		this.berthname = berthname;
	}

	public int getBatteryPower() {
		return batteryPower;
	}

	public void setBatteryPower(int batteryPower) {
		this.batteryPower = batteryPower;
	}

	public String getGroundlockStatus() {
		return groundlockStatus;
	}

	public void setGroundlockStatus(String groundlockStatus) {
		this.groundlockStatus = groundlockStatus;
	}

	public String getOnlineStatus() {
		return onlineStatus;
	}

	public void setOnlineStatus(String onlineStatus) {
		this.onlineStatus = onlineStatus;
	}

	public String getLastWarnTime() {
		return lastWarnTime;
	}

	public void setLastWarnTime(String lastWarnTime) {
		this.lastWarnTime = lastWarnTime;
	}

	public String getGroundlockMac() {
		return groundlockMac;
	}

	public void setGroundlockMac(String groundlockMac) {
		this.groundlockMac = groundlockMac;
	}

	public String getLockPassword() {
		return lockPassword;
	}

	public void setLockPassword(String lockPassword) {
		this.lockPassword = lockPassword;
	}

	public String getLockType() {
		return lockType;
	}

	public void setLockType(String lockType) {
		this.lockType = lockType;
	}
	
	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getBluetoothPassword() {
		return bluetoothPassword;
	}

	public void setBluetoothPassword(String bluetoothPassword) {
		this.bluetoothPassword = bluetoothPassword;
	}
	
	public String getGroundlockNumber() {
		return groundlockNumber;
	}

	public void setGroundlockNumber(String groundlockNumber) {
		this.groundlockNumber = groundlockNumber;
	}
	public String getSimIntensity() {
		return simIntensity;
	}

	public void setSimIntensity(String simIntensity) {
		this.simIntensity = simIntensity;
	}

}
