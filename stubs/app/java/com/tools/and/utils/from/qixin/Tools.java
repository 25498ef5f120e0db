// Stand-in for the qixin tools library's Tools (not served): the current time stamp sent as "data"
// and the MD5 hex digest used for "skey".
package com.tools.and.utils.from.qixin;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Tools {
	public static String GETdataNow() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	public static String GETmd5Skey(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
