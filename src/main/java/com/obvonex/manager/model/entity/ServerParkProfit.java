/*
 * Serializable summary of one car park's profit: name and area, car and overtime counts, total
 * money split into property, owner and company revenue, total time held both as a long and as
 * text, and a start and end time period. Each value is kept exactly as it was set, with no
 * derivation or cross-checking between fields, so the revenue shares and total money, and the two
 * time forms, agree only if the caller keeps them in step. Numbers start at 0 and object fields
 * start at null.
 */
package com.obvonex.manager.model.entity;

import java.io.Serializable;

/**
 * 车场收益
 */
public class ServerParkProfit implements Serializable {
	
	/**
	 * Fixed stream version; changing it makes instances serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	
	/* 车场名称 */
    private String carparkname;
    /* 车场地址 */
    private String area;
    /* 车辆总数 */
    private int totalCarNum;
    
    /* 逾期数量 */
    private int overTimeNum;
    
    /* 总金额 */
    private double totalMoney;

    /* 物业、车位主、公司收益 */
    private double totalPropertyRevenue;
    /**
     * Each share has its own setter, and nothing recomputes totalMoney from the shares or the
     * other way round.
     */
    private double totalOwnerRevenue;
    private double totalCompanyRevenue;
    
    /**
     * Kept separately from totalTimeHours; setting one does not update the other, so callers that
     * need both set both.
     */
    private long totalTime;//总时间
    private String totalTimeHours;//总时长
    
    /**
     * Serialized with the summary, so a non-null ParkTime must itself be serializable or writing
     * throws NotSerializableException.
     */
    private ParkTime startTime;//开始时段
	private ParkTime endTime;//结束时段    
    

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

    public String getCarparkname() {
		return carparkname;
	}

	public void setCarparkname(String carparkname) {
		this.carparkname = carparkname;
	}

	/**
	 * An int, unlike the long counts in the per-park details, so a value beyond Integer.MAX_VALUE
	 * cannot be stored here.
	 */
	public int getOverTimeNum() {
		return overTimeNum;
	}


    public double getTotalCompanyRevenue() {
		return totalCompanyRevenue;
	}

	public void setTotalCompanyRevenue(double totalCompanyRevenue) {
		this.totalCompanyRevenue = totalCompanyRevenue;
	}

	public double getTotalMoney() {
		return totalMoney;
	}

	public void setTotalMoney(double totalMoney) {
		this.totalMoney = totalMoney;
	}

	public double getTotalOwnerRevenue() {
		return totalOwnerRevenue;
	}

	public void setTotalOwnerRevenue(double totalOwnerRevenue) {
		this.totalOwnerRevenue = totalOwnerRevenue;
	}

	public double getTotalPropertyRevenue() {
		return totalPropertyRevenue;
	}

	public void setTotalPropertyRevenue(double totalPropertyRevenue) {
		this.totalPropertyRevenue = totalPropertyRevenue;
	}

	public void setOverTimeNum(int overTimeNum) {
		this.overTimeNum = overTimeNum;
	}

    public int getTotalCarNum() {
		return totalCarNum;
	}

	public void setTotalCarNum(int totalCarNum) {
		this.totalCarNum = totalCarNum;
	}

	public long getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(long totalTime) {
		this.totalTime = totalTime;
	}

	public String getTotalTimeHours() {
		return totalTimeHours;
	}

	public void setTotalTimeHours(String totalTimeHours) {
		this.totalTimeHours = totalTimeHours;
	}

	public ParkTime getStartTime() {
		return startTime;
	}

	public void setStartTime(ParkTime startTime) {
		this.startTime = startTime;
	}

	public ParkTime getEndTime() {
		return endTime;
	}

	public void setEndTime(ParkTime endTime) {
		this.endTime = endTime;
	}

	/**
	 * Static, so it returns the fixed stream version 1 without needing an instance.
	 */
	public static long getSerialversionuid() {
        return serialVersionUID;
    }
	
}
