package com.obvonex.manager.model.entity;

import java.io.Serializable;

/**
 * 服务器返回的时间对象, of which only the epoch milliseconds are read.
 */
public class ParkTime implements Serializable {
	private static final long serialVersionUID = 1L;
	private long time;

	public long getTime() {
		return time;
	}
}
