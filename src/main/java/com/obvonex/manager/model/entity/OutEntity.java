/*
 * Holds one record of thirty-one text fields, keyed by berthorderid, covering order, phone, car,
 * car park, berth, share, pricing, time and status values, with a getter and setter for each field
 * and two constructors. Every field is a String, including the times, minutes, prices, counts and
 * flags, so the class does no parsing, validation or formatting, and callers convert values
 * themselves. An instance is filled either all at once by the 31-argument constructor or one field
 * at a time through the setters after the no-argument constructor.
 */
package com.obvonex.manager.model.entity;

public class OutEntity {

	/**
	 * The fields have no access modifier, so any class in this package can read or assign them
	 * directly and bypass the accessors.
	 */
	String berthorderid;
	String posttime;	
	String closetime;
	String telephone;
	String carNumber;
	String orderStatus;
	/**
	 * Flag-like fields such as this one are Strings, so callers must compare them with equals
	 * rather than ==, and null and an empty string are two different states that the class keeps
	 * apart.
	 */
	String isArrearag;
	String defaultStatus;
	String enstopDeposit;
	String defaultDeposit;
	String isReview;
	String shareid;
	String carparkid;
	String carparkname;
	String berthid;
	String berthnum;
	String sharetype;
	String sharenum;
	String emptynum;
	/**
	 * Minutes and prices are kept as text, so any arithmetic needs parsing first; for example,
	 * Integer.parseInt("30") gives 30, while a null or empty value makes parseInt throw
	 * NumberFormatException.
	 */
	String beforeMins;
	String beforePrice;
	String afterMins;
	String afterPrice;
	String startTime;
	String endTime;
	String exceedPrice;
	String sfbhglf;
	String entertime;
	String description;	
	String overTimeStatus;
	String isLeave;
	
	/**
	 * Each accessor is a plain field read or write: nothing is trimmed, checked for null or
	 * converted on the way in or out.
	 */
	public String getBerthorderid() {
		return berthorderid;
	}
	public void setBerthorderid(String berthorderid) {
		this.berthorderid = berthorderid;
	}
	public String getPosttime() {
		return posttime;
	}
	public void setPosttime(String posttime) {
		this.posttime = posttime;
	}
	public String getClosetime() {
		return closetime;
	}
	public void setClosetime(String closetime) {
		this.closetime = closetime;
	}
	public String getTelephone() {
		return telephone;
	}
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
	public String getCarNumber() {
		return carNumber;
	}
	public void setCarNumber(String carNumber) {
		this.carNumber = carNumber;
	}
	public String getOrderStatus() {
		return orderStatus;
	}
	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}
	public String getIsArrearag() {
		return isArrearag;
	}
	public void setIsArrearag(String isArrearag) {
		this.isArrearag = isArrearag;
	}
	public String getDefaultStatus() {
		return defaultStatus;
	}
	public void setDefaultStatus(String defaultStatus) {
		this.defaultStatus = defaultStatus;
	}
	public String getEnstopDeposit() {
		return enstopDeposit;
	}
	public void setEnstopDeposit(String enstopDeposit) {
		this.enstopDeposit = enstopDeposit;
	}
	public String getDefaultDeposit() {
		return defaultDeposit;
	}
	public void setDefaultDeposit(String defaultDeposit) {
		this.defaultDeposit = defaultDeposit;
	}
	public String getIsReview() {
		return isReview;
	}
	public void setIsReview(String isReview) {
		this.isReview = isReview;
	}
	public String getShareid() {
		return shareid;
	}
	public void setShareid(String shareid) {
		this.shareid = shareid;
	}
	public String getCarparkid() {
		return carparkid;
	}
	public void setCarparkid(String carparkid) {
		this.carparkid = carparkid;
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
	public String getBerthnum() {
		return berthnum;
	}
	public void setBerthnum(String berthnum) {
		this.berthnum = berthnum;
	}
	public String getSharetype() {
		return sharetype;
	}
	public void setSharetype(String sharetype) {
		this.sharetype = sharetype;
	}
	public String getSharenum() {
		return sharenum;
	}
	public void setSharenum(String sharenum) {
		this.sharenum = sharenum;
	}
	public String getEmptynum() {
		return emptynum;
	}
	public void setEmptynum(String emptynum) {
		this.emptynum = emptynum;
	}
	public String getBeforeMins() {
		return beforeMins;
	}
	public void setBeforeMins(String beforeMins) {
		this.beforeMins = beforeMins;
	}
	public String getBeforePrice() {
		return beforePrice;
	}
	public void setBeforePrice(String beforePrice) {
		this.beforePrice = beforePrice;
	}
	public String getAfterMins() {
		return afterMins;
	}
	public void setAfterMins(String afterMins) {
		this.afterMins = afterMins;
	}
	public String getAfterPrice() {
		return afterPrice;
	}
	public void setAfterPrice(String afterPrice) {
		this.afterPrice = afterPrice;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public String getExceedPrice() {
		return exceedPrice;
	}
	public void setExceedPrice(String exceedPrice) {
		this.exceedPrice = exceedPrice;
	}
	public String getSfbhglf() {
		return sfbhglf;
	}
	public void setSfbhglf(String sfbhglf) {
		this.sfbhglf = sfbhglf;
	}
	public String getEntertime() {
		return entertime;
	}
	public void setEntertime(String entertime) {
		this.entertime = entertime;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getOverTimeStatus() {
		return overTimeStatus;
	}
	public void setOverTimeStatus(String overTimeStatus) {
		this.overTimeStatus = overTimeStatus;
	}
	public String getIsLeave() {
		return isLeave;
	}
	public void setIsLeave(String isLeave) {
		this.isLeave = isLeave;
	}
	/**
	 * Assigns each argument to the field of the same name, in the order the fields are declared.
	 * Because all 31 parameters are String, passing two values in swapped positions, such as
	 * carNumber in the telephone slot, still compiles and silently stores them in the wrong
	 * fields.
	 */
	public OutEntity(String berthorderid, String posttime, String closetime, String telephone, String carNumber,
					 String orderStatus, String isArrearag, String defaultStatus, String enstopDeposit,
					 String defaultDeposit, String isReview, String shareid, String carparkid, String carparkname,
					 String berthid, String berthnum, String sharetype, String sharenum, String emptynum,
					 String beforeMins, String beforePrice, String afterMins, String afterPrice, String startTime,
					 String endTime, String exceedPrice, String sfbhglf, String entertime, String description,
					 String overTimeStatus, String isLeave) {
		this.berthorderid = berthorderid;
		this.posttime = posttime;
		this.closetime = closetime;
		this.telephone = telephone;
		this.carNumber = carNumber;
		this.orderStatus = orderStatus;
		this.isArrearag = isArrearag;
		this.defaultStatus = defaultStatus;
		this.enstopDeposit = enstopDeposit;
		this.defaultDeposit = defaultDeposit;
		this.isReview = isReview;
		this.shareid = shareid;
		this.carparkid = carparkid;
		this.carparkname = carparkname;
		this.berthid = berthid;
		this.berthnum = berthnum;
		this.sharetype = sharetype;
		this.sharenum = sharenum;
		this.emptynum = emptynum;
		this.beforeMins = beforeMins;
		this.beforePrice = beforePrice;
		this.afterMins = afterMins;
		this.afterPrice = afterPrice;
		this.startTime = startTime;
		this.endTime = endTime;
		this.exceedPrice = exceedPrice;
		this.sfbhglf = sfbhglf;
		this.entertime = entertime;
		this.description = description;
		this.overTimeStatus = overTimeStatus;
		this.isLeave = isLeave;
	}
	
	
	/**
	 * Leaves all 31 fields null, so every getter returns null until its setter is called.
	 */
	public OutEntity() {
		super();
	}
	
	
}
