/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding. Text is turned into GBK
 * bytes, and ciphertext is carried as Base64 text through Base64Util. Both methods build the same
 * IV and use the key string's bytes directly as the AES key, so a value from encrypt only decrypts
 * with the same key string.
 */
package com.bravavex.app.crypto;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密.
 */
public class AesUtil {

	/**
	 * 加密
	 * 
	 * @param cleartext	需要加密的明文
	 * @throws UnsupportedEncodingException
	 * @throws InvalidAlgorithmParameterException
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws NoSuchPaddingException 
	 * @throws IllegalBlockSizeException
	 * @throws BadPaddingException
	 */
	public static String encrypt(String key, String cleartext) 
	throws UnsupportedEncodingException, 
	InvalidAlgorithmParameterException, 
	InvalidKeyException, 
	NoSuchAlgorithmException, 
	BadPaddingException, 
	IllegalBlockSizeException, 
	NoSuchPaddingException {
		IvParameterSpec zeroIv = new IvParameterSpec("0102030405060708".getBytes());
		// The key string's default-charset bytes are the AES key itself, so they must come to 16,
		// 24 or 32 bytes, or init throws InvalidKeyException.
		SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
		Cipher encryptAES = Cipher.getInstance("AES/CBC/PKCS5Padding");
		encryptAES.init(Cipher.ENCRYPT_MODE, keySpec, zeroIv);
		
		// GBK must match the charset that decrypt uses to rebuild the string. PKCS5 padding rounds
		// the output up to a multiple of 16 bytes, so 5 GBK bytes give 16.
		byte[] ciphertext = encryptAES.doFinal(cleartext.getBytes("GBK"));
		return Base64Util.encode(ciphertext);
	}
	
	/**
	 * 解密
	 * 
	 * @param ciphertext	需要解密的密文
	 * @throws UnsupportedEncodingException
	 * @throws InvalidAlgorithmParameterException
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws NoSuchPaddingException 
	 * @throws IllegalBlockSizeException
	 * @throws BadPaddingException
	 */
	public static String decrypt(String key, String ciphertext) 
	throws UnsupportedEncodingException, 
	InvalidAlgorithmParameterException, 
	InvalidKeyException, 
	NoSuchAlgorithmException, 
	BadPaddingException, 
	IllegalBlockSizeException, 
	NoSuchPaddingException {
		// Base64Util.decode skips the spaces that encode inserts, so encrypt's output can be
		// passed in unchanged.
		byte[] decodeCiphertext = Base64Util.decode(ciphertext);
		IvParameterSpec zeroIv = new IvParameterSpec("0102030405060708".getBytes());
		SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
		Cipher decryptAES = Cipher.getInstance("AES/CBC/PKCS5Padding");
		decryptAES.init(Cipher.DECRYPT_MODE, keySpec, zeroIv);
		// A wrong key or damaged input normally fails the padding check here with
		// BadPaddingException.
		byte[] decryptResult = decryptAES.doFinal(decodeCiphertext);
		return new String(decryptResult, "GBK");
	}
}
