package com.obvonex.manager.model.utils;

public class StringUtils {

	public String format(String message, int length) {
		if (message.length() < length) {
			// padding is fixed before the loop, since message grows inside it
			int padding = length - message.length();
			for (int i = 0; i < padding; i++) {
				message = " " + message;
			}
		}
		return message;
	}

}
