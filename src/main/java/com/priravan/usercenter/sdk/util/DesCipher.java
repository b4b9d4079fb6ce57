/*
 * Implements CipherBase with the JCE DESede transformation and adds static string helpers that run
 * a fresh instance on UTF-8 data, plus an MD5 hex helper. Every method catches its own exceptions
 * and returns null instead of throwing.
 */
package com.priravan.usercenter.sdk.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class DesCipher extends CipherBase {
	/**
	 * 通过<code>key</code>来加密数据
	 * 
	 * @param key
	 *            des密钥
	 * @param data
	 *            数据源
	 */
	@Override
	public final byte[] encrypt(byte[] key, byte[] data) {
		byte[] ret = null;
		try {
			// The key bytes must form a valid DESede key; otherwise a step here throws, the trace
			// is printed and null is returned.
			SecretKeySpec secretKey = new SecretKeySpec(key, "DESede");
			Cipher cipher = Cipher.getInstance("DESede");
			cipher.init(Cipher.ENCRYPT_MODE, secretKey);
			ret = cipher.doFinal(data);
		} catch (Exception e) {
			e.printStackTrace();
			ret = null;
		}
		return ret;
	}

	/**
	 * 通过<code>key</code>来解密数据
	 * 
	 * @param key
	 *            des密钥
	 * @param data
	 *            加密的数据源
	 */
	@Override
	public final byte[] decrypt(byte[] key, byte[] data) {
		byte[] ret = null;
		try {
			SecretKeySpec secretKey = new SecretKeySpec(key, "DESede");
			// doFinal fails on data not produced with the same key and transformation, which again
			// yields null.
			Cipher cipher = Cipher.getInstance("DESede");
			cipher.init(Cipher.DECRYPT_MODE, secretKey);
			ret = cipher.doFinal(data);
		} catch (Exception e) {
			e.printStackTrace();
			ret = null;
		}
		return ret;
	}

	/**
	 * 通过<code>key</code>来解密数据
	 * 
	 * @param data
	 *            加密的数据源
	 * @param key
	 *            des密钥
	 */
	public static final String decryptString(String data, String key) {
		String ret = null;
		try {
			DesCipher cipher = new DesCipher();
			// Mind the argument order: data comes first here, but the key comes first in
			// decryptToString.
			ret = cipher.decryptToString(key, data, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			ret = null;
		}
		return ret;
	}

	/**
	 * 通过<code>key</code>来加密数据
	 * 
	 * @param data
	 *            数据源
	 * @param key
	 *            des密钥
	 */
	public static final String encryptString(String data, String key) {
		String ret = null;
		try {
			DesCipher cipher = new DesCipher();
			ret = cipher.encryptToString(key, data, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			ret = null;
		}
		return ret;
	}

	public static final String md5(String src) {
		String ret = null;
		try {
			byte[] bytes = src.getBytes();
			java.security.MessageDigest md = java.security.MessageDigest
					.getInstance("MD5");
			md.update(bytes);
			byte[] tmpDigest = md.digest();
			if (tmpDigest != null) {
				StringBuffer strBuf = new StringBuffer();
				for (int i = 0; i < tmpDigest.length; i++) {
					// Masking with 0xFF turns a negative byte into 0 to 255 before the hex
					// conversion. A single digit, such as a from 0x0A, is padded to 0a, so the 16
					// digest bytes always give 32 lowercase hex digits.
					String tmp = Integer.toHexString(0xFF & tmpDigest[i]);
					if (tmp.length() == 1) {
						strBuf.append('0').append(tmp);
					} else {
						strBuf.append(tmp);
					}
				}
				ret = strBuf.toString();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return ret;
	}
}
