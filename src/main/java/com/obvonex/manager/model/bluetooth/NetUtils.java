/*
 * Buffers a whole InputStream into memory, either as bytes or as a String, and returns null
 * instead of throwing when reading fails.
 */
package com.obvonex.manager.model.bluetooth;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class NetUtils {
	public static byte[] readBytes(InputStream input) {
		try {
			// Reads in 1024-byte chunks until read returns -1; the input stream is not closed
			// here, so closing it is left to the caller.
			byte[] bs = new byte[1024];
			int len = 0;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			while ((len = input.read(bs)) != -1) {
				baos.write(bs, 0, len);
			}
			baos.close();
			return baos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String readString(InputStream input) {
		// Decodes with the platform default charset; a failed read gives null.
		byte[] bytes = readBytes(input);
		return bytes == null ? null : new String(bytes);
	}

}
