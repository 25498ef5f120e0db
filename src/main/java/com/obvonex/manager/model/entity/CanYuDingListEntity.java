/*
 * Serializable data holder for one shared parking-space listing, as its field comments describe:
 * ids, counts, time windows, prices, deposits and flags, mostly kept as strings, plus park and
 * berth coordinates and lists of GateInfo entrances and exits. It can be filled through the
 * no-argument constructor and setters, or through the long constructor, and neither path checks
 * any value. GateInfo is Serializable too, so the entrance and exit lists are serialized together
 * with the entity.
 */
package com.obvonex.manager.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The fields are package-private, so other classes in com.obvonex.manager.model.entity can read
 * them without the accessors.
 */
public class CanYuDingListEntity implements Serializable{
    String isThirdParty;					//是否属于第三方
    String appointmentMins;					//第三方预约时间
    /**
     * The only int field; it starts at 0 and is set only by setStatetype, not by either
     * constructor.
     */
    int statetype;
    String preStartTime;                //预订开始时间
    /**
     * Like preStartTime, it is set only through its setter.
     */
    String preEndTime;

    /**
     * Neither constructor sets isGroundlock or groundlockid, so both stay null until their setters
     * run.
     */
    public String getIsGroundlock() {
        return isGroundlock;
    }

    public void setIsGroundlock(String isGroundlock) {
        this.isGroundlock = isGroundlock;
    }

    String isGroundlock;//车位状态  是否为地锁

    public String getGroundlockid() {
        return groundlockid;
    }

    public void setGroundlockid(String groundlockid) {
        this.groundlockid = groundlockid;
    }

    String groundlockid;

    /**
     * The numeric-looking values from here on, such as counts, minutes and prices, are strings, so
     * callers parse them and must handle null or non-numeric text themselves.
     */
    String	shareid;	//分成编号
    String	carparkid;	//停车场编号
    String	berthid;	//车位编号
    /**
     * This is a separate field from berthid even though both comments read the same; the
     * constructor fills them from different arguments.
     */
    String	berthnum;	//车位编号
    String	sharetype;	//预约类型 0为现场 1为预约
    String 	sharenum;	//数量
    /**
     * Nothing keeps emptynum at or below sharenum; the two are set independently.
     */
    String 	emptynum;   //可预定数量

    String	startTime;	//开始时间
    String	endTime;	//结束时间
    String	beforeMins;	//几分钟内  字符串
    String	beforePrice;//挂牌打款 字符串
    String	afterMins;	//停多长时间 字符串
    String	afterPrice;	//挂牌打款2 字符串
    /**
     * The deposit and fee strings are independent; no method here computes one from another.
     */
    String	enstopDeposit;	//超时车位押金 免停车
    String	defaultDeposit;	//违约金
    String	exceedPrice;	//超时停车费用
    String	repeatDate;	//重复预定天数
    String	isClose;	//是否关闭
    String	sfbhglf;	//是否包含管理费 1 为包含，2 为不包含
    String	isReserve;	//可否预定 0 不可 1 可以
    String	isAuthentication;	//是否验证车牌号 0 验证 1不验证
    String	description;		//描述
    String  shareCredit;	//可提前分钟

    /**
     * Coordinates are stored as text, unlike GateInfo, which keeps latitude and longitude as
     * doubles.
     */
    String  parkLon;
    String  parkLat;

    String  berthLon;
    String  berthLat;

    /**
     * Both lists are held by reference, and the getters return those same list objects, so a
     * caller's edits change this entity.
     */
    ArrayList<GateInfo> entranceData;
    ArrayList<GateInfo> exitData;

    String floorid;

    public String getIsThirdParty() {
        return isThirdParty;
    }

    public void setIsThirdParty(String isThirdParty) {
        this.isThirdParty = isThirdParty;
    }

    public String getAppointmentMins() {
        return appointmentMins;
    }

    public void setAppointmentMins(String appointmentMins) {
        this.appointmentMins = appointmentMins;
    }

    public int getStatetype() {
        return statetype;
    }

    public void setStatetype(int statetype) {
        this.statetype = statetype;
    }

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

    public String getExceedPrice() {
        return exceedPrice;
    }

    public void setExceedPrice(String exceedPrice) {
        this.exceedPrice = exceedPrice;
    }

    public String getRepeatDate() {
        return repeatDate;
    }

    public void setRepeatDate(String repeatDate) {
        this.repeatDate = repeatDate;
    }

    public String getIsClose() {
        return isClose;
    }

    public void setIsClose(String isClose) {
        this.isClose = isClose;
    }

    public String getSfbhglf() {
        return sfbhglf;
    }

    public void setSfbhglf(String sfbhglf) {
        this.sfbhglf = sfbhglf;
    }

    public String getIsReserve() {
        return isReserve;
    }

    public void setIsReserve(String isReserve) {
        this.isReserve = isReserve;
    }

    public String getIsAuthentication() {
        return isAuthentication;
    }

    public void setIsAuthentication(String isAuthentication) {
        this.isAuthentication = isAuthentication;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getShareCredit() {
        return shareCredit;
    }

    public void setShareCredit(String shareCredit) {
        this.shareCredit = shareCredit;
    }

    public String getParkLon() {
        return parkLon;
    }

    public void setParkLon(String parkLon) {
        this.parkLon = parkLon;
    }

    public String getParkLat() {
        return parkLat;
    }

    public void setParkLat(String parkLat) {
        this.parkLat = parkLat;
    }

    public String getBerthLon() {
        return berthLon;
    }

    public void setBerthLon(String berthLon) {
        this.berthLon = berthLon;
    }

    public String getBerthLat() {
        return berthLat;
    }

    public void setBerthLat(String berthLat) {
        this.berthLat = berthLat;
    }

    /**
     * Returns the stored list, which is null unless a setter or the long constructor supplied one.
     */
    public ArrayList<GateInfo> getEntranceData() {
        return entranceData;
    }

    public void setEntranceData(ArrayList<GateInfo> entranceData) {
        this.entranceData = entranceData;
    }

    public ArrayList<GateInfo> getExitData() {
        return exitData;
    }

    public void setExitData(ArrayList<GateInfo> exitData) {
        this.exitData = exitData;
    }

    public String getFloorid() {
        return floorid;
    }

    public void setFloorid(String floorid) {
        this.floorid = floorid;
    }

    /**
     * Leaves every reference field null and statetype at 0 until setters run.
     */
    public CanYuDingListEntity() {
    }

    /**
     * Copies each argument into its field in the order listed. statetype, preStartTime,
     * preEndTime, isGroundlock and groundlockid are not parameters and keep their defaults. Nearly
     * all parameters are Strings in one long run, so swapping two neighbouring arguments still
     * compiles; keep call sites in step with this order.
     */
    public CanYuDingListEntity(String isThirdParty, String appointmentMins, String shareid, String carparkid, String berthid, String berthnum, String sharetype,
                               String sharenum, String emptynum, String startTime, String endTime, String beforeMins, String beforePrice,
                               String afterMins, String afterPrice, String enstopDeposit, String defaultDeposit, String exceedPrice, String repeatDate,
                               String isClose, String sfbhglf, String isReserve, String isAuthentication, String description, String shareCredit,
                               String parkLon, String parkLat, String berthLon, String berthLat, ArrayList<GateInfo> entranceData, ArrayList<GateInfo> exitData,
                               String floorid) {
        // Calls Object's constructor, which Java would run anyway.
        super();
        this.isThirdParty = isThirdParty;
        this.appointmentMins = appointmentMins;
        this.shareid = shareid;
        this.carparkid = carparkid;
        this.berthid = berthid;
        this.berthnum = berthnum;
        this.sharetype = sharetype;
        this.sharenum = sharenum;
        this.emptynum = emptynum;
        this.startTime = startTime;
        this.endTime = endTime;
        this.beforeMins = beforeMins;
        this.beforePrice = beforePrice;
        this.afterMins = afterMins;
        this.afterPrice = afterPrice;
        this.enstopDeposit = enstopDeposit;
        this.defaultDeposit = defaultDeposit;
        this.exceedPrice = exceedPrice;
        this.repeatDate = repeatDate;
        this.isClose = isClose;
        this.sfbhglf = sfbhglf;
        this.isReserve = isReserve;
        this.isAuthentication = isAuthentication;
        this.description = description;
        this.shareCredit = shareCredit;
        this.parkLon = parkLon;
        this.parkLat = parkLat;
        this.berthLon = berthLon;
        this.berthLat = berthLat;
        // The lists are assigned, not copied, so the caller's lists become this entity's state.
        this.entranceData=entranceData;
        this.exitData=exitData;
        this.floorid = floorid;
    }
}
