/*
 * Represents one reservation order, including its overdue-fee details, as sixteen text fields
 * covering the order number, entrance and exit names, plate, several event times, the overdue fee
 * and deducted amount, phone, deduction time, and planned start and end. It can be built only
 * through the sixteen-argument constructor and may then be changed through setters. Equality and
 * hashing are based on the values of fourteen of the fields and leave out the two planned times,
 * so orders that differ only in their planned window count as equal and share a hash.
 */
package com.obvonex.manager.model.entity;

public class OrderEntity {

	
	/**
	 * These fields are package-private and mutable, so same-package code can change them directly;
	 * changing one of the hashed fields also changes the hash of an instance already stored in a
	 * HashSet or used as a HashMap key.
	 */
	String orderNum;//预定单号
	String entranceDoorName;	//停车入口方名称
	String exitDoorName;	//停车出口方名称
    String licenseNum;	//车牌号
	String orderTime;		//预定时间
	String inTime;			//进场时间
	String carPart;		//停车车位
	String endTime;		//订单结算时间
	String outTime;		//出场时间
    String overTime;		//拖欠时间
    String overCast;	//拖欠费
    String needMoney;	//拖欠费申请红色已扣金额
    String phoneNum;	//订单预留手机号
    String overTime2;       //拖欠费扣款时间
    /**
     * preStartTime and preEndTime are set by the constructor and the setters, but neither equals
     * nor hashCode reads them.
     */
    String preStartTime;//计划开始时间
    String preEndTime;//计划结束时间

    public String getPreStartTime() {
        return preStartTime;
    }

    public void setPreStartTime(String preStartTime) {
        this.preStartTime = preStartTime;
    }

    public String getPreEndTime() {
        return preEndTime;
    }

    public void setPreEndTime(String preEndTime) {
        this.preEndTime = preEndTime;
    }

    public String getOrderNum() {
		return orderNum;
	}
	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}
	public String getEntranceDoorName() {
		return entranceDoorName;
	}
	public void setEntranceDoorName(String entranceDoorName) {
		this.entranceDoorName = entranceDoorName;
	}
	public String getExitDoorName() {
		return exitDoorName;
	}
	public void setExitDoorName(String exitDoorName) {
		this.exitDoorName = exitDoorName;
	}
	public String getLicenseNum() {
		return licenseNum;
	}
	public void setLicenseNum(String licenseNum) {
		this.licenseNum = licenseNum;
	}
	public String getOrderTime() {
		return orderTime;
	}
	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}
	public String getInTime() {
		return inTime;
	}
	public void setInTime(String inTime) {
		this.inTime = inTime;
	}
	public String getCarPart() {
		return carPart;
	}
	public void setCarPart(String carPart) {
		this.carPart = carPart;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public String getOutTime() {
		return outTime;
	}
	public void setOutTime(String outTime) {
		this.outTime = outTime;
	}
	public String getOverTime() {
		return overTime;
	}
	public void setOverTime(String overTime) {
		this.overTime = overTime;
	}
	public String getOverCast() {
		return overCast;
	}
	public void setOverCast(String overCast) {
		this.overCast = overCast;
	}
	public String getNeedMoney() {
		return needMoney;
	}
	public void setNeedMoney(String needMoney) {
		this.needMoney = needMoney;
	}
	public String getPhoneNum() {
		return phoneNum;
	}
	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}


	
	
	/**
	 * Folds each of the fourteen compared fields into result using multiply-by-31-then-add, with 0
	 * for null. With every field null the result is 31 to the fourteenth power, wrapped by int
	 * overflow, and a non-null carPart alone adds its string hash times 31 to the thirteenth. The
	 * fields must stay the same ones that equals compares.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((carPart == null) ? 0 : carPart.hashCode());
		result = prime * result + ((endTime == null) ? 0 : endTime.hashCode());
		result = prime
				* result
				+ ((entranceDoorName == null) ? 0 : entranceDoorName.hashCode());
		result = prime
				* result
				+ ((exitDoorName == null) ? 0 : exitDoorName.hashCode());
		result = prime * result + ((inTime == null) ? 0 : inTime.hashCode());
		result = prime * result
				+ ((licenseNum == null) ? 0 : licenseNum.hashCode());
		result = prime * result
				+ ((needMoney == null) ? 0 : needMoney.hashCode());
		result = prime * result
				+ ((orderNum == null) ? 0 : orderNum.hashCode());
		result = prime * result
				+ ((orderTime == null) ? 0 : orderTime.hashCode());
		result = prime * result + ((outTime == null) ? 0 : outTime.hashCode());
		result = prime * result
				+ ((overCast == null) ? 0 : overCast.hashCode());
		result = prime * result
				+ ((overTime == null) ? 0 : overTime.hashCode());
		result = prime * result
				+ ((overTime2 == null) ? 0 : overTime2.hashCode());
		result = prime * result + ((phoneNum == null) ? 0 : phoneNum.hashCode());
		return result;
	}
	/**
	 * Returns true only when obj has exactly this runtime class (an object of any other class,
	 * including a subclass, never matches) and each of the same fourteen fields is either null on
	 * both sides or equal by String.equals; it returns false at the first field that differs.
	 */
	@Override
	public boolean equals(Object obj) {
		// The same-reference case returns before any field is compared.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		OrderEntity other = (OrderEntity) obj;
		// This null-safe pattern repeats for each field: two nulls are equal, null against a value
		// is not, and otherwise String.equals decides.
		if (carPart == null) {
			if (other.carPart != null)
				return false;
		} else if (!carPart.equals(other.carPart))
			return false;
		if (endTime == null) {
			if (other.endTime != null)
				return false;
		} else if (!endTime.equals(other.endTime))
			return false;
		if (entranceDoorName == null) {
			if (other.entranceDoorName != null)
				return false;
		} else if (!entranceDoorName.equals(other.entranceDoorName))
			return false;
		if (exitDoorName == null) {
			if (other.exitDoorName != null)
				return false;
		} else if (!exitDoorName.equals(other.exitDoorName))
			return false;
		if (inTime == null) {
			if (other.inTime != null)
				return false;
		} else if (!inTime.equals(other.inTime))
			return false;
		if (licenseNum == null) {
			if (other.licenseNum != null)
				return false;
		} else if (!licenseNum.equals(other.licenseNum))
			return false;
		if (needMoney == null) {
			if (other.needMoney != null)
				return false;
		} else if (!needMoney.equals(other.needMoney))
			return false;
		if (orderNum == null) {
			if (other.orderNum != null)
				return false;
		} else if (!orderNum.equals(other.orderNum))
			return false;
		if (orderTime == null) {
			if (other.orderTime != null)
				return false;
		} else if (!orderTime.equals(other.orderTime))
			return false;
		if (outTime == null) {
			if (other.outTime != null)
				return false;
		} else if (!outTime.equals(other.outTime))
			return false;
		if (overCast == null) {
			if (other.overCast != null)
				return false;
		} else if (!overCast.equals(other.overCast))
			return false;
		if (overTime == null) {
			if (other.overTime != null)
				return false;
		} else if (!overTime.equals(other.overTime))
			return false;
		// overTime2 is compared like the rest, so a different deduction time alone makes two
		// otherwise identical orders unequal.
		if (overTime2 == null) {
			if (other.overTime2 != null)
				return false;
		} else if (!overTime2.equals(other.overTime2))
			return false;
		if (phoneNum == null) {
			if (other.phoneNum != null)
				return false;
		} else if (!phoneNum.equals(other.phoneNum))
			return false;

		// Reaching here means all fourteen fields matched; the planned start and end times were
		// never examined.
		return true;
	}
	 /**
     * 拖欠费
     * @param orderNum 预定单号
     * @param entranceDoorName 停车入口方名称
     * @param exitDoorName 停车出口方名称
     * @param licenseNum 车牌号
     * @param orderTime 预定时间
     * @param inTime 进场时间
     * @param carPart 停车车位
     * @param endTime 订单结算时间
     * @param outTime 出场时间
     * @param overTime 拖欠时间
     * @param overCast 拖欠费
     * @param needMoney 拖欠费申请红色已扣金额
     * @param phoneNum 订单预留手机号
     * @param overTime2 拖欠费扣款时间
     * @param preStartTime 计划开始时间
     * @param preEndTime 计划结束时间
     */
	public OrderEntity(String orderNum, String entranceDoorName,
			String exitDoorName, String licenseNum, String orderTime,
			String inTime, String carPart, String endTime, String outTime,
			String overTime, String overCast, String needMoney,
			String phoneNum,String overTime2,String preStartTime,String preEndTime) {
		// The parameters are not in field-declaration order: overTime2 follows phoneNum and the
		// two planned times come last. Because all sixteen are Strings, a swapped argument still
		// compiles and lands in the wrong field.
		this.orderNum = orderNum;
		this.entranceDoorName = entranceDoorName;
		this.exitDoorName = exitDoorName;
		this.licenseNum = licenseNum;
		this.orderTime = orderTime;
		this.inTime = inTime;
		this.carPart = carPart;
		this.endTime = endTime;
		this.outTime = outTime;
		this.overTime = overTime;
		this.overCast = overCast;
		this.needMoney = needMoney;
		this.phoneNum = phoneNum;
		this.overTime2 = overTime2;
        this.preStartTime =preStartTime;
        this.preEndTime=preEndTime;
	}
	/**
	 * overTime2's accessors sit after the constructor but behave like the others, returning or
	 * replacing the field with no check.
	 */
	public String getOverTime2() {
		return overTime2;
	}
	public void setOverTime2(String overTime2) {
		this.overTime2 = overTime2;
	}

}
