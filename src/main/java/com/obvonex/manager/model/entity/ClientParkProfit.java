/*
 * Holds a car park's figures for one year: a year string, a parking count, a profit sum and the
 * month items they come from. compute fills the two totals from those items.
 */
package com.obvonex.manager.model.entity;

import java.util.List;

// 车场年总收益
public class ClientParkProfit {
	private String year;
	// 所有车的停放次数
	private long allParkingNumber;
	// 所有车的收益
	private double allProfit;

	private List<ClientParkProfitItem> monthItems;

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public long getAllParkingNumber() {
		return allParkingNumber;
	}

	public void setAllParkingNumber(long allParkingNumber) {
		this.allParkingNumber = allParkingNumber;
	}

	public double getAllProfit() {
		return allProfit;
	}

	public void setAllProfit(double allProfit) {
		this.allProfit = allProfit;
	}

	public List<ClientParkProfitItem> getMonthItems() {
		return monthItems;
	}

	public void setMonthItems(List<ClientParkProfitItem> monthItems) {
		this.monthItems = monthItems;
	}

	/**
	 * Adds onto the current totals without resetting them, so a second call doubles them;
	 * monthItems must be set first, or the loop throws NullPointerException. Example: months with
	 * 3 and 2, then 1 and 4, add 10 to allParkingNumber.
	 */
	public void compute() {
		for (ClientParkProfitItem p : monthItems) {
			allParkingNumber +=p.getAllTmp()+p.getAllOrders();
		}
		for (ClientParkProfitItem p : monthItems) {
			allProfit += p.getAllTmpProfit()+p.getAllOrderProfit();
		}
	}
}
