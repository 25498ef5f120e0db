/*
 * Serializable carrier for one car park's figures: counts, money totals split into company, owner
 * and property revenue, total parking time, identity, city, gate information and overtime figures.
 * Every value is stored as given through its setter; no method here sums, checks or derives one
 * value from another. Numeric fields start at 0 and object fields start at null until they are
 * set. toString prints every field in one bracketed line.
 */
package com.obvonex.manager.model.entity;

import java.io.Serializable;

/**
 * 车场信息
 */
public class ParkDetails implements Serializable {

	/**
	 * Fixed stream version for Java serialization; changing it makes previously serialized
	 * instances fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -1790738467305495655L;

	private long carparkBerthShareNum;//可租车位数量

	private long carparkCarNum;//车辆总数

	private double carparkCompanyRevenue;//公司收益总额

	private double carparkMoney;//停车场营业额总额

	private double carparkOwnerRevenue;//车位主收益总额

	private double carparkPropertyRevenue;//物业收益总额

	/**
	 * A long with no unit fixed by this class, so callers that write and read it must agree on
	 * one.
	 */
	private long carparkTime;//车场时间

	private long carparkTotalOrder;//车场订单总数

	/**
	 * Held as text, unlike the numeric totals around it, so callers format the hours before
	 * setting the value and parse it after getting it.
	 */
	private String carparkTotalTimeHours;//停车时长总额（小时）

	private long carparkid;//车场ID

	private String carparkname;//车场名称

	private String city;//城市

	/**
	 * Serialized together with the details, so when it is set, its class must be serializable or
	 * writing the object throws NotSerializableException.
	 */
	private BarrierGateInfo barrierGateInfo;//闸机信息表
	
	private long overTimeNum; //逾时数量
	
	private double totalOverTimeMoney; //逾时营业额

	/**
	 * Stored independently of carparkTotalOrder and carparkCarNum; nothing here keeps these counts
	 * consistent with one another.
	 */
	private long totalCount;

	public long getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(long totalCount) {
		this.totalCount = totalCount;
	}

	public long getOverTimeNum() {
		return overTimeNum;
	}

	public void setOverTimeNum(long overTimeNum) {
		this.overTimeNum = overTimeNum;
	}
	
	public double getTotalOverTimeMoney() {
		return totalOverTimeMoney;
	}

	public void setTotalOverTimeMoney(double totalOverTimeMoney) {
		this.totalOverTimeMoney = totalOverTimeMoney;
	}

	public BarrierGateInfo getBarrierGateInfo() {
		return barrierGateInfo;
	}

	public void setBarrierGateInfo(BarrierGateInfo barrierGateInfo) {
		this.barrierGateInfo = barrierGateInfo;
	}

	public long getCarparkBerthShareNum() {
		return carparkBerthShareNum;
	}

	public void setCarparkBerthShareNum(long carparkBerthShareNum) {
		this.carparkBerthShareNum = carparkBerthShareNum;
	}

	public long getCarparkCarNum() {
		return carparkCarNum;
	}

	public void setCarparkCarNum(long carparkCarNum) {
		this.carparkCarNum = carparkCarNum;
	}

	/**
	 * The revenue setters are independent, so carparkMoney is not recomputed when a revenue share
	 * changes, and keeping the shares and the total consistent is the caller's job.
	 */
	public double getCarparkCompanyRevenue() {
		return carparkCompanyRevenue;
	}

	public void setCarparkCompanyRevenue(double carparkCompanyRevenue) {
		this.carparkCompanyRevenue = carparkCompanyRevenue;
	}

	public double getCarparkMoney() {
		return carparkMoney;
	}

	public void setCarparkMoney(double carparkMoney) {
		this.carparkMoney = carparkMoney;
	}

	public double getCarparkOwnerRevenue() {
		return carparkOwnerRevenue;
	}

	public void setCarparkOwnerRevenue(double carparkOwnerRevenue) {
		this.carparkOwnerRevenue = carparkOwnerRevenue;
	}

	public double getCarparkPropertyRevenue() {
		return carparkPropertyRevenue;
	}

	public void setCarparkPropertyRevenue(double carparkPropertyRevenue) {
		this.carparkPropertyRevenue = carparkPropertyRevenue;
	}

	public long getCarparkTime() {
		return carparkTime;
	}

	public void setCarparkTime(long carparkTime) {
		this.carparkTime = carparkTime;
	}

	public long getCarparkTotalOrder() {
		return carparkTotalOrder;
	}

	public void setCarparkTotalOrder(long carparkTotalOrder) {
		this.carparkTotalOrder = carparkTotalOrder;
	}

	public String getCarparkTotalTimeHours() {
		return carparkTotalTimeHours;
	}

	public void setCarparkTotalTimeHours(String carparkTotalTimeHours) {
		this.carparkTotalTimeHours = carparkTotalTimeHours;
	}

	public long getCarparkid() {
		return carparkid;
	}

	public void setCarparkid(long carparkid) {
		this.carparkid = carparkid;
	}

	public String getCarparkname() {
		return carparkname;
	}

	public void setCarparkname(String carparkname) {
		this.carparkname = carparkname;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	/**
	 * A null barrierGateInfo or carparkname appears as "null", and barrierGateInfo is rendered by
	 * its own toString.
	 */
	@Override
	public String toString() {
		return "ParkDetails [carparkBerthShareNum=" + carparkBerthShareNum + ", carparkCarNum=" + carparkCarNum
				+ ", carparkCompanyRevenue=" + carparkCompanyRevenue + ", carparkMoney=" + carparkMoney
				+ ", carparkOwnerRevenue=" + carparkOwnerRevenue + ", carparkPropertyRevenue=" + carparkPropertyRevenue
				+ ", carparkTime=" + carparkTime + ", carparkTotalOrder=" + carparkTotalOrder
				+ ", carparkTotalTimeHours=" + carparkTotalTimeHours + ", carparkid=" + carparkid + ", carparkname="
				+ carparkname + ", city=" + city + ", barrierGateInfo=" + barrierGateInfo + ", overTimeNum=" + overTimeNum
				+ ", totalOverTimeMoney=" + totalOverTimeMoney
				+ ", totalCount=" + totalCount + "]";
	}
}
