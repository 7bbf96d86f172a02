/*
 * Returns the MD5 digest of a string's default-charset bytes as hexadecimal text. It returns null,
 * after logging, when hashing fails, for example on null input.
 */
package com.bravavex.app.crypto;

import com.bravavex.app.util.LogUtil;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * MD5加密
 */
public class Md5Util {
	/**
	 * MD5加密
	 * @param data
	 * @return
	 */
	public static String md5(String data){
		return digest(data, "MD5");
	}
	
	/**
	 * 加密
	 * @param data
	 * @param algorithm
	 * @return
	 */
	private static String digest(String data, String algorithm){
		String digestStr = null;
		try{
			MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
			messageDigest.update(data.getBytes());
			// Signum 1 reads the digest as a non-negative number, so the hex text carries no minus
			// sign.
			BigInteger bigInteger = new BigInteger(1,messageDigest.digest());
			digestStr = bigInteger.toString(16);
		}catch(Exception e){
			LogUtil.logError("MD5", "", e);
		}
		return digestStr;
	}
}
