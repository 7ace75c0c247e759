/*
 * Encrypts and decrypts strings with a key and algorithm name fixed at construction; the algorithm
 * defaults to DESede. Encryption turns the cipher bytes into Base64 text, and decryption reverses
 * that. Both return an empty string on any exception instead of throwing.
 */
package com.fenvadex.saomapay.common.util;

import android.annotation.SuppressLint;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DesEncrypt {
	// key
	private String key = "REPLACE_WITH_24_BYTE_KEY";
	// 加解密算法
	private String CRYPT_ALGORITHM = "DESede";


	public DesEncrypt() {
		
	}

	public DesEncrypt(String key) {
		this.key = key;
	}

	public DesEncrypt(String key, String CRYPT_ALGORITHM) {
		this.key = key;
		this.CRYPT_ALGORITHM = CRYPT_ALGORITHM;
	}

	/**
	 * 描述 : 解密
	 */
	public String decrypt(String payload) {

		String decrypt = "";
		try {
			// The key string's bytes in the default charset are the raw key, and Cipher.init
			// rejects a wrong length for the algorithm; that failure shows up here as an empty
			// result.
			SecretKeySpec sKey = new SecretKeySpec(this.key.getBytes(),
					CRYPT_ALGORITHM);
			Cipher cipher = Cipher.getInstance(CRYPT_ALGORITHM);
			cipher.init(Cipher.DECRYPT_MODE, sKey);
			// Base64.DEFAULT decoding skips the line breaks that encrypt's DEFAULT encoding
			// inserts into long output.
			byte[] cipherBytes = Base64.decode(payload.getBytes(), Base64.DEFAULT);
			byte[] plainBytes = cipher.doFinal(cipherBytes);

			decrypt = new String(plainBytes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return decrypt;
	}


	/**
	 * 加密
	 */
	@SuppressLint("TrulyRandom")
	public String encrypt(String payload) {
		String encrypt = "";
		try {
			SecretKeySpec sKey = new SecretKeySpec(this.key.getBytes(),
					CRYPT_ALGORITHM);
			Cipher cipher = Cipher.getInstance(CRYPT_ALGORITHM);
			cipher.init(Cipher.ENCRYPT_MODE, sKey);
			byte[] cipherBytes = cipher.doFinal(payload.getBytes());
			byte[] base64Bytes = Base64.encode(cipherBytes, Base64.DEFAULT);
			encrypt = new String(base64Bytes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encrypt;

	}

}
