package com.obvonex.manager.model.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MathUtilsTest {

	/** Digits are grouped from the right in fours: 万 above the last four, 亿 above eight; no empty unit. */
	@Test
	public void groupsDigitsFromTheRight() {
		MathUtils m = new MathUtils();
		assertEquals("1234", m.change("1234"));
		assertEquals("1万2345", m.change("12345"));
		assertEquals("12亿3456万7890", m.change("1234567890"));
	}
}
