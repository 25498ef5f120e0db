/*
 * Pairs an int position with a String lessCast, set through the only constructor or the setters.
 * For example, position 3 and lessCast "5.0" print as OutTrueEntity [position=3, lessCast=5.0].
 */
package com.obvonex.manager.model.entity;

public class OutTrueEntity {
	int position;
	String lessCast;
	public OutTrueEntity(int position, String lessCast) {
		super();
		this.position = position;
		this.lessCast = lessCast;
	}
	@Override
	public String toString() {
		return "OutTrueEntity [position=" + position + ", lessCast=" + lessCast
				+ "]";
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public String getLessCast() {
		return lessCast;
	}
	public void setLessCast(String lessCast) {
		this.lessCast = lessCast;
	}
	
}
