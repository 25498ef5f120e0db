/*
 * Holds a park and its map display type; both are fixed at construction and read through the two
 * getters.
 */
package com.renvalin;

import com.lorletia.data.CarParkDataList;

/**
 * 演示用的停车场入口：type选择ParkMapActivity中地图的显示方式（1普通，2导航到记住的车位，
 * 3反向寻车，4记车位并显示搜索），其后的开关值地图不读取
 */
public class ParkEntity {
	private CarParkDataList.SinglePark park;
	private int type;

	public ParkEntity(CarParkDataList.SinglePark park, int type, int... flags) {
		this.park = park;
		this.type = type;
	}

	public CarParkDataList.SinglePark getPark() {
		return park;
	}

	public int getType() {
		return type;
	}
}
