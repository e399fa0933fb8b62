/*
 * Encodes bytes with the platform Base64 encoder, adding no line breaks.
 */
package com.example.dratanor;

/**
 * 标准 Base64 编码（不换行）
 */
public class Base64 {
	public static byte[] encode(byte[] data) {
		return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
	}
}
