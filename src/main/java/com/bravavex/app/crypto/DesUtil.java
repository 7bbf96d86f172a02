/*
 * Hashes strings to lowercase hex MD5, and encrypts or decrypts strings with single DES, writing
 * the ciphertext as lowercase hex. encrypt and decrypt follow the same path: a null or empty key
 * falls back to DEFAULT_KEY, buildKey fits its bytes to eight, and the JDK "DES" cipher runs on
 * the default-charset bytes. Failures are logged, not thrown.
 */
package com.bravavex.app.crypto;

import com.bravavex.app.util.LogUtil;

import java.security.Key;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DesUtil {
    private static char[] HEX_DIGITS = new char[]{ '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    
    private static String ALGORITHM = "DES";
    /**
	 * 
	 * @MethodName: md5
	 * @Description: MD5加密
	 * @param s
	 * @return
     */
    public static String md5(String s) {
		
		if(s == null || s.length() == 0)
			return null;
		
		try {
			byte[] bytes = s.getBytes();
			MessageDigest messagedigest = MessageDigest.getInstance("MD5");
			messagedigest.update(bytes);
			byte[] mddigest = messagedigest.digest();
			int j = mddigest.length;
			char[] str = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte byte0 = mddigest[i];
				// The byte is sign-extended to int, but the shift and the 0xf mask keep only its
				// high nibble. For byte 0xA3, the two characters are 'a' and '3'.
				str[k++] = HEX_DIGITS[byte0 >>> 4 & 0xf];
				str[k++] = HEX_DIGITS[byte0 & 0xf];
			}
			return new String(str);
		} catch (Exception e) {
			return null;
		}
	}

    private static String DEFAULT_KEY = "YOUR_DES_KEY_PLACEHOLDER";
	/**
	 * 
	 * @MethodName: encrypt
	 * @Description: 使用自定义key加密
	 * @param text
	 * @param key
	 * @return
	 */
    public static String encrypt(final String text, final String key) {
        try {
        	final String mykey;
        	// A null or empty key is not an error; it selects DEFAULT_KEY.
        	if(key == null || key.equals("")){
        		mykey = DEFAULT_KEY;
        	} else {
        		mykey = key;
        	}
        	
            Key keySpec = buildKey(mykey.getBytes());

            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            // The cipher is built before this check, so a null or empty text still goes through
            // key setup and is then returned unchanged.
            if (text != null && !"".equals(text)) {
                return toHex(cipher.doFinal(text.getBytes()));
            }

        } catch (Exception e) {
        	LogUtil.logError("EncryptUtil", "", e);
        }
        
        return text;
    }
    
    private static Key buildKey(final byte[] keyBytes) {
        // DES takes exactly eight key bytes. Longer keys are cut to their first eight bytes and
        // shorter ones are padded with zero bytes, so keys that share their first eight bytes act
        // as the same key.
        byte[] bytes8 = new byte[8];

        for (int i = 0; i < keyBytes.length && i < bytes8.length; i++) {
            bytes8[i] = keyBytes[i];
        }

        return new SecretKeySpec(bytes8, ALGORITHM);
    }
    
    /**
	 * 
	 * @MethodName: encryptWithDefaultKey
	 * @Description: 使用默认key加密
	 * @param text
	 * @return
	 */
	public static String encryptWithDefaultKey(final String text) {
		return encrypt(text, DEFAULT_KEY);
	}
	
	/**
	 * 
	 * @MethodName: decrypt
	 * @Description: 使用自定义key解密
	 * @param text
	 * @param key
	 * @return
	 */
	public static String decrypt(final String text, final String key) {
		String msg = text;
		try {
			final String mykey;
        	if(key == null || key.equals("")){
        		mykey = DEFAULT_KEY;
        	} else {
        		mykey = key;
        	}
        	
            Key keySpec = buildKey(mykey.getBytes());

            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            if (text != null && !"".equals(text)) {
                return new String(cipher.doFinal(hexToBytes(text)));
            }
        } catch (Exception e) {
        	LogUtil.logError("EncryptUtil", "", e);
        	// A failed decryption returns null, for example with a wrong key, bad padding or
        	// malformed hex. Null or empty text is returned as given.
        	msg = null;
        }
		return msg;
    }
    
	private static String toHex(final byte buf[]) {
		final int l = buf.length;

        StringBuffer result = new StringBuffer(2 * l);

        for (int i = 0; i < l; i++) {
            int intVal = buf[i];

            // Adds 256 to move a negative byte into the range 0 to 255. For example, -1 becomes
            // 255 and prints as "ff".
            while (intVal < 0) {
                intVal += 256;
            }

            // A single hex digit gets a leading zero, so each byte takes exactly two characters,
            // as hexToBytes expects.
            if (intVal < 16) {
                result.append("0");
            }

            result.append(Integer.toString(intVal, 16));
        }

        return result.toString();
	}

	/**
	 * 
	 * @MethodName: decryptWithDefaultKey
	 * @Description: 使用默认key解密
	 * @param text
	 * @return
	 */
    public static String decryptWithDefaultKey(final String text) {
		return decrypt(text, DEFAULT_KEY);
	}

    private static byte[] hexToBytes(final String hex) {
        byte[] buf = hex.getBytes();

        // Reads the text two characters at a time. With an odd length, the last slice runs past
        // the array and throws, which decrypt turns into null.
        byte[] rslt = new byte[buf.length / 2];

        for (int i = 0; i < buf.length; i += 2) {
            String str = new String(buf, i, 2);
            int intVal = Integer.parseInt(str, 16);
            rslt[i / 2] = (byte) intVal;
        }

        return rslt;
    }
    
}
