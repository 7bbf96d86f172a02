/*
 * Static string helpers: random values, number parsing with defaults, per-character AES encryption
 * and its block-wise reversal, byte-weighted length and truncation, hex and MD5, region-suffix
 * stripping, keyword checks, and TextView and keyboard helpers. The byte-weighted helpers count
 * code points 0 to 255 as one and any other as two. Several helpers screen input with isBlank,
 * which also treats the text null as blank. The one-line methods at the end are other names that
 * delegate to the helpers above.
 */
package com.bravavex.app.util;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.common.AppConfig;
import com.bravavex.app.crypto.AesUtil;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class StringUtils {

	/**
	 * removeRegionSuffix checks these in list order, so 直辖市 is tried before the plain 市.
	 */
	private static List<String> provinceSuffixes = new ArrayList<String>();
	
	static {
		provinceSuffixes.add("省");
		provinceSuffixes.add("特别行政区");
		provinceSuffixes.add("直辖市");
		provinceSuffixes.add("市");
	}
	
	/**
	 * 生成随机数
	 * @param minInt
	 * @param maxInt
	 * @return
	 */
	public static int randomInt(int minInt, int maxInt) {
		// Both ends are inclusive: randomInt(3, 5) calls nextInt(3) for 0 to 2, then adds 3 for 3
		// to 5; maxInt below minInt gives a non-positive bound, and nextInt throws
		// IllegalArgumentException.
		return new Random().nextInt(maxInt - minInt + 1) + minInt;
	}
	
	/**
	 * 将一个对象转换成Double
	 * @param obj
	 * @param defaultValue
	 * @return
	 */
	public static Double toDouble(Object obj, Double defaultValue) {
		// Only null falls back to the default; text that does not parse throws
		// NumberFormatException, and toInteger follows the same rule.
		return obj != null ? Double.valueOf(obj.toString()) : defaultValue;
	}
	
	
	/**
	 * 将一个对象转换成Integer
	 * @param obj
	 * @param defaultValue
	 * @return
	 */
	public static Integer toInteger(Object obj, Integer defaultValue) {
		return obj != null ? Integer.valueOf(obj.toString()) : defaultValue;
	}
	
	/**
	 * 生成随机的UUID
	 * @return
	 */
	public static String randomUuid() {
		// Removing the dashes leaves 32 hex characters.
		return UUID.randomUUID().toString().replaceAll("-", "");
	}
	
	/**
	 * 生成随机的字符串
	 * @param numbersLength
	 * @return
	 */
	public static String randomDigits(int numbersLength) {
		StringBuffer sb = new StringBuffer();
		Random rad = new Random();
		for (int i = 0; i < numbersLength; i++) {
			sb.append(rad.nextInt(9));
		}
		return sb.toString();
	}
	
	/**
	 * 对一个字符串进行AES加密
	 * @param str
	 * @return
	 * @throws UnsupportedEncodingException
	 * @throws InvalidAlgorithmParameterException
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException 
	 */
	public static String encrypt(String str) throws UnsupportedEncodingException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		if (StringUtils.isBlank(str)) {
			return "";
		}
		// Each character of the trimmed text is encrypted separately with the 16-character slice
		// at positions 13 to 28 of KEY_SOURCE, and the outputs are concatenated.
		String s = str.trim();
		StringBuffer sb = new StringBuffer();
		int len = s.length();
		for (int i = 0; i < len; i++) {
			sb.append(AesUtil.encrypt(AppConfig.KEY_SOURCE.substring(13, 29), s.substring(i, i+1)));
		}
		return sb.toString();
	}
	
	/**
	 * 对一个字符串进行AES解密
	 * @param encryptStr
	 * @return
	 * @throws UnsupportedEncodingException
	 * @throws InvalidAlgorithmParameterException
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException 
	 */
	public static String decrypt(String encryptStr) throws UnsupportedEncodingException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		if (StringUtils.isBlank(encryptStr)) {
			return "";
		}
		// Splits the input into 24-character blocks and decrypts each with the same key slice, so
		// it reverses encrypt only when each per-character ciphertext is 24 characters long;
		// length 72 gives three blocks, while length 50 leaves a remainder of 2 and returns empty.
		int j = encryptStr.length() / 24;
		int mod = encryptStr.length() % 24;
		if (j == 0 || mod > 0) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < j; i++) {
			String es = encryptStr.substring(i*24, (i+1)*24);
			sb.append(AesUtil.decrypt(AppConfig.KEY_SOURCE.substring(13, 29), es));
		}
		return sb.toString();
	}
	
	/**
	 * 按字节截取，避免乱码
	 * @param str
	 * @param len
	 * @return
	 */
	public static String truncateByBytes(String str, int len) {
		if (StringUtils.isBlank(str)) {
			return "";
		}
		int counterofDoubleByte = 0;
		StringBuffer buff = new StringBuffer();
		for (int i = 0; i < str.length(); i++) {
			int codePoint = str.codePointAt(i);
			// With len 3, "ab中" counts a as 1 and b as 2, then 中 raises the count to 4, so the
			// loop stops and returns "ab"; the over-limit character is never appended.
			if (codePoint >=0 && codePoint <= 255) { // 该字符不是双字节字符
				counterofDoubleByte++;
			} else { // 双字节字符
				counterofDoubleByte += 2;
			}
			if (counterofDoubleByte > len) { // 超过len个字节
				break;
			}
			buff.append(str.substring(i, i+1));
		}
		return buff.toString();
	}
	
	/**
	 * 在指定字符串后面追加指定的字符串（如果不存在）
	 * @param str
	 * @param checkStr
	 * @param appendStr
	 * @return
	 */
	public static String appendIfMissing(String str, String checkStr, String appendStr) {
		if (StringUtils.isBlank(str)) {
			return "";
		}
		int lastIndex = str.lastIndexOf(checkStr);
		// Compares the last occurrence of checkStr with where it would start if it ended str:
		// "a/b" with "/" gives 1 against 2, so appendStr is added, while "a/" gives 1 against 1
		// and is left as is.
		if (lastIndex != (str.length() - checkStr.length())) {
			str += appendStr;
		}
		return str;
	}
	
	/**
	 * 将一个字节数组转换成16进制的编码（大写）
	 * @param buff
	 * @return
	 */
	public static String toHex(byte buff[]) {
		if (buff == null) {
			return "";
		}
		// Sized for two hex digits per byte.
		StringBuffer buf = new StringBuffer(buff.length << 1);
		for (int i = 0; i < buff.length; i++) {
			appendHex(buf, buff[i]);
		}
		return buf.toString();
	}
	
	/**
	 * 唤起或关闭键盘
	 * @param context
	 */
	public static void toggleKeyboard(Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * 将一个字符串设置给TextView，两个#之间的内容高亮显示
	 * @param text
	 */
	public static void setHighlightedText(Context context, TextView textView, String text) {
		if (textView != null) {
			if (StringUtils.isBlank(text)) {
				textView.setText("");
				
			} else {
				if (text.contains("#")) {
					int start = text.indexOf("#");
					int end = text.lastIndexOf("#");
					if (end > start) { // 存在两个#
						SpannableString mStr = new SpannableString(text);
						ForegroundColorSpan mORFCS = new ForegroundColorSpan(
								ContextCompat.getColor(context, R.color.bx_yellow)
								);
						// end+1 because the span end is exclusive; for "a#b#c" start is 1 and end
						// is 3, so "#b#" is colored. With a single #, start equals end and the
						// plain branch runs.
						mStr.setSpan(mORFCS, start, end+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						textView.setText(mStr);
					} else { // 没有两个 #
						textView.setText(text);
					}
				} else {
					textView.setText(text);
				}
			}
		}
	}
	
	/**
	 * 通过资源编码来设置字体大小，注意本资源编码必须是dimens里面的资源
	 * @param r
	 * @param textView
	 * @param resId
	 */
	public static void setTextSizeFromDimen(Resources r, TextView textView, int resId) {
		if (textView != null && r != null) {
			try {
				float dimen = r.getDimension(resId);
				// getDimension already returns pixels, so PX units keep the size from being scaled
				// a second time; an unknown resource id is caught and printed.
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimen);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	// ---------------------------------------------------------------------------

	private static void appendHex(StringBuffer buf, byte b) {
		// The & 15 masks drop the sign bits that a negative byte carries into the shift: (byte)
		// 0xA3 gives h = 10 and l = 3, written as A3.
		int h = ((b >> 4) & 15);
		int l = b & 15;
		buf.append("0123456789ABCDEF".charAt(h)).append("0123456789ABCDEF".charAt(l));
	}
	
	// -----------------------------------------------------------------------

	/**
	 * 判断字符串是否为空（包括空字符串、空白字符和字符串NULL）
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isBlank(String str) {
		// Besides null and whitespace-only strings, the text null with any surrounding whitespace
		// also counts as blank; isEmpty below checks only for null and zero length.
		return str == null || "".equals(str.trim()) || "null".equals(str.trim());
	}

	/**
	 * 判断任何一个字符串是否为null或空字符串
	 * @param strs
	 * @return
	 */
	public static boolean isAnyEmpty(final String... strs) {
		boolean result = false;
		for (String str : strs) {
			// No trimming here, so a single space is not empty; with no arguments the result is
			// false.
			if (str == null || "".equals(str)) {
				result = true;
				break;
			}
		}
		return result;
	}
	
	/**
	 * 字符串为null时替换成空字符串
	 * @param str
	 * @return
	 */
	public static String nullToEmpty(String str) {
		return str == null ? "" : str;
	}

	/**
	 *	去除行政区域后面的尾巴
	 * @param str
	 * @return
	 */
	public static String removeRegionSuffix(String str) {
		if (StringUtils.isBlank(str)) {
			return str;
		}
		int len = str.length();
		int lastIndex = -1;
		int suffixLen = 0;
		for (String suffix : provinceSuffixes) {
			lastIndex = str.lastIndexOf(suffix);
			// Takes the first suffix in list order that occurs anywhere after index 0, whether or
			// not that occurrence ends the string.
			if (lastIndex > 0) {
				suffixLen = suffix.length();
				break;
			}
		}
		// Strips only when that occurrence ends the string: "广东省" has 省 at 2 and length 3, so it
		// becomes "广东"; with no match, lastIndex is -1 and suffixLen is 0, so nothing changes.
		if (lastIndex == (len - suffixLen)) {
			str = str.substring(0, lastIndex);
		}
		return str;
	}
	
	/**
	 * 计算md5
	 * @param value
	 * @return
	 */
	public static String md5(String value) {
		String encValue = null;
		// Null or empty input returns null; otherwise the result is the MD5 of the default-charset
		// bytes as 32 uppercase hex characters.
		if (value == null || "".equals(value)) {
			return encValue;
		}
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(value.getBytes());
			encValue = toHex(digest.digest());
			return encValue;

		} catch (NoSuchAlgorithmException e) {}
		return encValue;
	}
	
	/**
	 * 检查字符串中是否包含关键字
	 * @param text
	 * @return
	 */
	public static boolean containsKeyword(String text) {
		// A null word list or null text counts as no match; otherwise any word found as a
		// substring returns true.
		if (CollectionUtils.isAnyNull(AppConfig.sensitiveWords, text)) {
			return false;
		}
		for (String key: AppConfig.sensitiveWords) {
			if (0 <= text.indexOf(key)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 获取字符串长度，一个中文字符长度为2
	 * @param string
	 * @return
	 */
	public static int byteLength(final String string) {
		int len=0;
		// Same weighting as truncateByBytes, so "ab中" gives 4; a null string throws, which
		// getLength avoids by returning 0.
		for(int i = 0; i < string.length(); i++) {
			int codePoint = string.codePointAt(i);
			if (codePoint >= 0 && codePoint <= 255) { // 该字符不是双字节字符
				len++;
			} else { // 双字节字符
				len += 2;
			}
		}
		return len;
	}
	
	/**
	 * 如果签名为空，则返回默认的签名
	 * @param signature
	 * @return
	 */
	public static String signatureOrPlaceholder(String signature) {
		// Blank input, including the text null, is replaced by the default signature;
		// signatureOrDefault below behaves the same.
		if (isBlank(signature)) {
			signature = "此人很懒，没有留下签名";
		}
		return signature;
	}
	
	/**
	 * 如果签名为空，则返回默认的签名
	 * @param signature
	 * @return
	 */
	public static String signatureOrDefault(String signature) {
		if (isBlank(signature)) {
			signature = "此人很懒，没有留下签名";
		}
		return signature;
	}
	
	/**
	 * 获取自2015年起经过的时间，单位为100毫秒
	 * @return
	 */
	public static int currentTenthsSince2015() {
		// Subtracts a fixed epoch-millisecond offset and divides by 100, so each unit is a tenth
		// of a second; the int cast keeps only the low 32 bits once the count outgrows int.
		return (int)((System.currentTimeMillis() - 1420041600000L) / 100);
	}
	
	/*
	 * Other names that callers use for the methods above.
	 */
	/** null或空字符串 */
	public static boolean isEmpty(String str) { return str == null || str.length() == 0; }
	/**
	 * These forward to the helpers above; parseInt throws on non-numeric text, as toInteger does.
	 */
	public static int getRandomNum(int minInt, int maxInt) { return randomInt(minInt, maxInt); }
	/** 长度，一个中文字符长度为2 */
	public static int getLength(String str) { return str == null ? 0 : byteLength(str); }
	/** 按字节截取 */
	public static String cut(String str, int len) { return truncateByBytes(str, len); }
	public static Integer parseInt(String str, Integer defaultValue) { return toInteger(str, defaultValue); }
}
