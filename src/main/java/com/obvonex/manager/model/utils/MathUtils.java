/*
 * Formats a digit string with the Chinese units 万 and 亿, splitting off the last four digits and
 * the four before them. For example "123456789" gives "1亿2345万6789" and "12345" gives "1万2345";
 * four or fewer digits come back unchanged.
 */
package com.obvonex.manager.model.utils;

public class MathUtils {
	public String change(String num) {
		String yiyi = "";
		String yiwan = "";

		if (num.length() > 8) {
			yiyi = num.substring(0, num.length() - 8);
		}

		if (num.length() > 4) {
			if (num.length() > 8) {
				yiwan = num.substring(num.length() - 8, num.length() - 4);
			} else {
				yiwan = num.substring(0, num.length() - 4);
			}
		}

		if (num.length() > 4) {
			return (yiyi.equals("") ? "" : yiyi + "亿") + yiwan + "万" + num.substring(num.length() - 4);
		} else {
			return num.substring(0, num.length());
		}

	}

}
