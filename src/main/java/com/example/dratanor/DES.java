package com.example.dratanor;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES 加解密（DES/ECB/PKCS5Padding，密钥取 key 的前 8 个字节，UTF-8 明文，十六进制小写密文）
 */
public class DES {
	private final String strKey;

	public DES(String key) {
		this.strKey = key;
	}

	/** 加密，返回十六进制字符串 */
	public String encrypt(String str) throws Exception {
		// PKCS5 pads to 8-byte blocks: 5 UTF-8 bytes become 8 bytes (16 hex chars), and 8 bytes
		// become 16 (32 hex chars).
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, getKey());
		return byteArr2HexStr(cipher.doFinal(str.getBytes("UTF-8")));
	}

	/** 解密十六进制字符串 */
	public String decrypt(String str) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, getKey());
		// Input must be hex for a multiple of 8 bytes, or doFinal throws.
		return new String(cipher.doFinal(hexStr2ByteArr(str)), "UTF-8");
	}

	private Key getKey() throws Exception {
		// DESKeySpec throws if the key has fewer than 8 UTF-8 bytes.
		DESKeySpec spec = new DESKeySpec(strKey.getBytes("UTF-8"));
		return SecretKeyFactory.getInstance("DES").generateSecret(spec);
	}

	private static String byteArr2HexStr(byte[] arr) {
		StringBuilder sb = new StringBuilder(arr.length * 2);
		for (byte b : arr) {
			// Masking gives 0..255, so byte -1 is written as "ff".
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	private static byte[] hexStr2ByteArr(String str) {
		byte[] out = new byte[str.length() / 2];
		for (int i = 0; i < out.length; i++) {
			// An odd trailing character is ignored; non-hex characters throw
			// NumberFormatException.
			out[i] = (byte) Integer.parseInt(str.substring(i * 2, i * 2 + 2), 16);
		}
		return out;
	}
}
