/*
 * Holds one parking reservation row as plain text: order identity and timing, the driver's phone
 * and plate, status and fee flags, the shared berth and car park it refers to, minute-based price
 * settings, a holiday window, and entry state. Every field is a String with no parsing, validation
 * or defaulting, so numbers, prices, times and 0/1 flags come in and go out as text, and any
 * arithmetic or comparison is left to the caller. An instance is either built empty and filled
 * through the setters, or filled in one step through the 29-argument constructor. The class
 * defines no equals or hashCode, so two instances with identical contents are still different
 * objects.
 */
package com.obvonex.manager.model.entity;

public class InEntity {
	
	

	/**
	 * These fields have no access modifier, so other classes in this package can read and write
	 * them directly without going through the accessors below.
	 */
	String berthorderid;    //预定单独id
	String posttime;    //预定时间
	String closetime;    //订单关闭时间
	 
	String telephone;    //手机号码
	String carNumber;    //车牌号码
	/**
	 * The status is kept as text, so a check against the codes listed here must compare strings
	 * such as "0", not integers, and it must allow for null when the field was never set.
	 */
	String orderStatus;    //订单状态 0-已成功 1-未成功（车辆没来） 2-未成功（车辆到了车场拿不到车位）
	/**
	 * Like the other 0/1 flags that follow, this is stored as an unchecked string, so any other
	 * text or null passes through unchanged.
	 */
	String isArrearage;//是否拖欠费用 0-否 1-是
	String defaultStatus;//是否违约0-否 1:是
	/**
	 * Both deposit amounts are strings, so they must be converted to a number before they are
	 * added or compared; compared as text, "10" sorts before "9".
	 */
	String enstopDeposit;//车辆锁止停车费
	String defaultDeposit;//车辆锁止违约费
	String isReview;//是否已评论 0-否 1-是
	 
	/**
	 * The share counts below are carried as text, and this class enforces no relation between
	 * sharenum and emptynum.
	 */
	String shareid;    //车位共享id
	String carparkid;    //车场id
	String carparkname;   //车场名称
	String berthid;   //车位Id
	String berthnum;   //车位编号
	String sharetype;    //车位共享类型
	String sharenum;    //车位共享数量
	String emptynum;    //可预定车位数量
	 
	/**
	 * The four pricing settings are only stored here and nothing in this class calculates with
	 * them; a charge built from them has to parse each one, and a null or non-numeric value fails
	 * at that parse rather than when it is set.
	 */
	String beforeMins;    //设定分钟数
	String beforePrice;    //设定分钟内价格
	String afterMins;    //累加分钟数
	String afterPrice;    //累加分钟内价格
	 
	/**
	 * The start and end times are free text with no format or ordering check, so code that
	 * compares them must first parse them in whatever format the producer used.
	 */
	String startTime;    //假日开始时间
	String endTime;   //假日结束时间
	String exceedPrice;    //超时违约金扣款
	String sfbhglf;    //是否包含管理费
	String description;//比例admin_description
	String isEnter;//是否进场
	
	
	
	
	/**
	 * Each accessor pair below only reads or replaces its field, with no trimming or null check,
	 * so passing null to a setter clears that value.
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

	public String getIsArrearage() {
		return isArrearage;
	}

	public void setIsArrearage(String isArrearage) {
		this.isArrearage = isArrearage;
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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getIsEnter() {
		return isEnter;
	}

	public void setIsEnter(String isEnter) {
		this.isEnter = isEnter;
	}

	/**
	 * Arguments are assigned by position in the same order as the field declarations, from
	 * berthorderid through isEnter; because all 29 are Strings, the compiler cannot catch two
	 * swapped arguments.
	 */
	public InEntity(String berthorderid, String posttime, String closetime, String telephone, String carNumber,
			String orderStatus, String isArrearage, String defaultStatus, String enstopDeposit, String defaultDeposit,
			String isReview, String shareid, String carparkid, String carparkname, String berthid, String berthnum,
			String sharetype, String sharenum, String emptynum, String beforeMins, String beforePrice, String afterMins,
			String afterPrice, String startTime, String endTime, String exceedPrice, String sfbhglf,
			String description,String isEnter) {
		super();
		this.berthorderid = berthorderid;
		this.posttime = posttime;
		this.closetime = closetime;
		this.telephone = telephone;
		this.carNumber = carNumber;
		this.orderStatus = orderStatus;
		this.isArrearage = isArrearage;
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
		this.description = description;
		this.isEnter=isEnter;
	}

	/**
	 * Leaves every field null, so callers that use this form must set each value they later read
	 * or they will get null back.
	 */
	public InEntity() {

	}
	

	
}
