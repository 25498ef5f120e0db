/*
 * One month of park income: order count and order income, temporary-parking count and income, plus
 * a chart colour derived from the month.
 */
package com.obvonex.manager.model.entity;

import android.graphics.Color;

import java.io.Serializable;

// 车场月收益
public class ClientParkProfitItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String month;
	// 订单数量及收益
	private int allOrders;
	private double allOrderProfit;
	// 临停车数量及收益
	private int allTmp;
	private int allTmpProfit;

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public int getAllOrders() {
		return allOrders;
	}

	public void setAllOrders(int allOrders) {
		this.allOrders = allOrders;
	}

	public double getAllOrderProfit() {
		return allOrderProfit;
	}

	public void setAllOrderProfit(double allOrderProfit) {
		this.allOrderProfit = allOrderProfit;
	}

	public int getAllTmp() {
		return allTmp;
	}

	public void setAllTmp(int allTmp) {
		this.allTmp = allTmp;
	}

	public int getAllTmpProfit() {
		return allTmpProfit;
	}

	public void setAllTmpProfit(int allTmpProfit) {
		this.allTmpProfit = allTmpProfit;
	}

	/** 每个月一种颜色, 色相按月份绕色环一周 */
	public int getColor() {
		// month must be a plain number, and 1 to 12 gives distinct hues: "3" gives hue (3 - 1) *
		// 30 = 60 and "12" gives 330. Non-numeric text throws NumberFormatException.
		return Color.HSVToColor(new float[] {
				(Integer.parseInt(month) - 1) * 30, 0.6f, 0.9f });
	}
}
