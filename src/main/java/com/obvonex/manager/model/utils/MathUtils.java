package com.obvonex.manager.model.utils;

public class MathUtils {
	public String change(String num) {
		String yiyi = "";
		String yiwan = "";

		if (num.length() > 8) {
			yiyi = num.substring(8, num.length());
		}

		if (num.length() > 4) {
			if (num.length() > 8) {
				yiwan = num.substring(4, 8);
			} else {
				yiwan = num.substring(4, num.length());
			}
		}

		if (num.length() > 4) {
			return yiyi + "亿" + yiwan + "万" + num.substring(0, 4);
		} else {
			return yiyi + "亿" + yiwan + "万" + num.substring(0, num.length());
		}

	}

}
