package com.obvonex.manager.model.utils;

/**
 * 地锁蓝牙指令的解密: the stored fragments of lockPassword are hex text in which every digit d
 * stands for F-d; the server stores encrypt(x) = the same digit map of x (it is its own inverse).
 */
public class DeEnecryptUitls {

	/** 解密为大写的16进制指令片段 */
	public static String decrypt(String data) {
		StringBuilder command = new StringBuilder();
		for (char c : data.toCharArray()) {
			command.append(Character.toUpperCase(Character.forDigit(
					15 - Character.digit(c, 16), 16)));
		}
		return command.toString();
	}
}
