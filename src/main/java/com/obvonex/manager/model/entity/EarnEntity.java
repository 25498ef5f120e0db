/*
 * Holds four earnings figures as strings. They are set together by the only constructor and can be
 * changed one at a time through setters; toString prints all four.
 */
package com.obvonex.manager.model.entity;

public class EarnEntity {
	
	String allorder;
	String allcash;
	String thiscash;
	String earn_twoearn;
	
	public String getAllorder() {
		return allorder;
	}
	public void setAllorder(String allorder) {
		this.allorder = allorder;
	}
	public String getAllcash() {
		return allcash;
	}
	public void setAllcash(String allcash) {
		this.allcash = allcash;
	}
	public String getThiscash() {
		return thiscash;
	}
	public void setThiscash(String thiscash) {
		this.thiscash = thiscash;
	}
	public String getEarn_twoearn() {
		return earn_twoearn;
	}
	public void setEarn_twoearn(String earn_twoearn) {
		this.earn_twoearn = earn_twoearn;
	}
	

	/**
	 * There is no no-argument constructor, so every instance gets all four values at creation, any
	 * of which may be null.
	 */
	public EarnEntity(String allorder, String allcash, String thiscash,
			String earn_twoearn) {
		super();
		this.allorder = allorder;
		this.allcash = allcash;
		this.thiscash = thiscash;
		this.earn_twoearn = earn_twoearn;
	}
	@Override
	public String toString() {
		// Null fields print as the text "null" instead of causing an error.
		return "EarnEntity [allorder=" + allorder + ", allcash=" + allcash
				+ ", thiscash=" + thiscash + ", earn_twoearn=" + earn_twoearn
				+ "]";
	}
	
	

}
