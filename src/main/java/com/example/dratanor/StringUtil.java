/*
 * Hashes a string's UTF-8 bytes with MD5 and returns 32 lowercase hex characters.
 */
package com.example.dratanor;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 字符串工具：MD5（小写十六进制）
 */
public class StringUtil {
	public static String MD5Encode(String origin) throws NoSuchAlgorithmException {
		MessageDigest md = MessageDigest.getInstance("MD5");
		byte[] digest;
		try {
			digest = md.digest(origin.getBytes("UTF-8"));
		} catch (java.io.UnsupportedEncodingException e) {
			// Falls back to the platform's default charset.
			digest = md.digest(origin.getBytes());
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			// Masking with 0xff keeps negative bytes as two hex digits; for example, -1 becomes
			// "ff".
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
