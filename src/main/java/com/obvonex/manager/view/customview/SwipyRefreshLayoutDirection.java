/*
 * Lists the refresh directions a swipe layout can allow, each with an int code, and getFromInt
 * maps a code back, so getFromInt(5) gives BOTH.
 */
package com.obvonex.manager.view.customview;

public enum SwipyRefreshLayoutDirection {
	TOP(0), 
	BOTTOM(1), 
	BOTH(2);

	private int mValue;

	SwipyRefreshLayoutDirection(int value) {
		this.mValue = value;
	}

	public static SwipyRefreshLayoutDirection getFromInt(int value) {
		for (SwipyRefreshLayoutDirection direction : SwipyRefreshLayoutDirection.values()) {
			if (direction.mValue == value) {
				return direction;
			}
		}
		return BOTH;
	}
}
