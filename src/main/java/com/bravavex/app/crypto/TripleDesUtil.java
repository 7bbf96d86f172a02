/*
 * Encrypts a string with Triple DES in CBC mode with PKCS5 padding, using the class's fixed key
 * and IV, and returns Base64Util text. Any failure, such as null input, is logged and gives null.
 */
package com.bravavex.app.crypto;

import com.bravavex.app.util.LogUtil;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class TripleDesUtil {

	/**
	 * 密钥,长度不能少于24
	 */
	private final static String secretKey = "YOUR_3DES_SECRET_KEY_PLACEHOLDER";
	/**
	 * 向量
	 */
	private final static String iv = "01234567";

	private final static String encoding = "utf-8";
	
	/**
	 * 3DES加密
	 * @param strMWord
	 * @return
	 */
	public static String encrypt(String strMWord){
		String strMing = null;
		try {
			// DESedeKeySpec reads only the first 24 bytes of the key.
			DESedeKeySpec dks = new DESedeKeySpec(secretKey.getBytes());
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("desede");
			SecretKey securekey = keyFactory.generateSecret(dks);
			Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
			// DESede in CBC mode needs an 8-byte IV, which the eight-character iv string supplies.
			IvParameterSpec ips = new IvParameterSpec(iv.getBytes());
			cipher.init(Cipher.ENCRYPT_MODE, securekey, ips);
			byte[] rsltZifen_zfc = cipher.doFinal(strMWord.getBytes(encoding));
			strMing = Base64Util.encode(rsltZifen_zfc);
		} catch (Exception e) {
			LogUtil.logError("Des3", "3DES encode", e);
		}
		return strMing;
	}
}
