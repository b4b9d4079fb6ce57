/*
 * Wraps a byte-level encrypt and decrypt pair, supplied by subclasses, in string methods that
 * encode the ciphertext with CryptoUtil and return null on any failure.
 */
package com.priravan.usercenter.sdk.util;

public abstract class CipherBase {

	public final String encryptToString(String key, String data,
			String data_charset) {
		String ret = null;
		try {
			// The key is converted with the platform default charset, while the data uses
			// data_charset.
			byte[] encData = this
					.encrypt(key.getBytes(), data.getBytes(data_charset));

			ret = CryptoUtil.encode(encData);
		} catch (Exception ex) {
		}
		return ret;
	}

	public final String decryptToString(String key, String data,
			String data_charset) {
		String ret = null;
		try {
			byte[] decData = this.decrypt(key.getBytes(),
					CryptoUtil.decode(data));
			ret = new String(decData, data_charset);
		} catch (Exception e) {
			e.printStackTrace();
			ret = null;
		}
		return ret;
	}

	protected abstract byte[] encrypt(byte[] mkey, byte[] data);

	protected abstract byte[] decrypt(byte[] mkey, byte[] data);
}
