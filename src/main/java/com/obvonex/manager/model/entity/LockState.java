package com.obvonex.manager.model.entity;

/**
 * 地锁状态记录, pushed to runningRecords_add; the field names are the JSON keys.
 */
public class LockState {
	private String description; // 5升锁 6降锁
	private String lock; // 104升锁 105降锁
	private String MAC;
	private String power; // 电量
	private String time; // 毫秒

	public void setDescription(String description) {
		this.description = description;
	}

	public void setLock(String lock) {
		this.lock = lock;
	}

	public void setMAC(String MAC) {
		this.MAC = MAC;
	}

	public void setPower(String power) {
		this.power = power;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
