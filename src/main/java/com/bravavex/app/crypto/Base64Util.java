/*
 * Converts bytes to and from standard Base64 text for the AES and 3DES helpers in this package.
 * encode packs each three bytes into four alphabet characters, pads the tail with '=', and adds a
 * space after every fifteenth full group. decode passes the text to decodeInto, which skips
 * whitespace between four-character groups and writes the bytes into a ByteArrayOutputStream. Text
 * produced by encode therefore decodes back to the same bytes.
 */
package com.bravavex.app.crypto;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base64Util {
	
	private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
	/**
	 * Maps one character back to its 6-bit value. '=' yields 0, so padding adds no bits, and any
	 * character outside the alphabet throws a RuntimeException.
	 */
	private static int decodeChar(char c) {
		if (c>='A' && c<='Z') return c - 'A';
		if (c>='a' && c<='z') return c - 'a' + 26;
		if (c>='0' && c<='9') return c - '0' + 26+26;
		switch (c) {
		case '+':
			return 62;
		case '/':
			return 63;
		case '=':
			return 0;
		default:
			throw new RuntimeException ("unexpected code: " + c);
		}
	}
	public static String encode(byte[] d) {
		int len = d.length;
		StringBuffer rs = new StringBuffer(d.length*3/2);
		int off = 0;
		// The loop runs only while at least three bytes remain. The tail of one or two bytes is
		// handled after it.
		int end = len - 3;
		int n = 0;
		while (off <= end) {
			int d0 = d[off++]&0xff;
			int d1 = d[off++]&0xff;
			int d2 = d[off++]&0xff;
			// The three bytes form a 24-bit value that is cut into four 6-bit indexes. For
			// example, bytes 0x4D 0x61 0x6E give indexes 19, 22, 5, 46, which encode as "TWFu".
			int val = (d0 << 16) | (d1 << 8) | d2;
			rs.append(ALPHABET[(val >> 18) & 0x3f]);
			rs.append(ALPHABET[(val >> 12) & 0x3f]);
			rs.append(ALPHABET[(val >> 6) & 0x3f]);
			rs.append(ALPHABET[val & 0x3f]);
			// 每15组插入一个空格
			if (n++ >= 14) {
			   // n counts full groups since the last space. The space is harmless on decode
			   // because decodeInto skips characters up to ' '.
			   n = 0;
			   rs.append(" ");
			}
		}
		// Two leftover bytes give three characters and one '='. For 5 input bytes, the loop leaves
		// off at 3 and this branch runs.
		if (off == (0+len-2)) {
			int d0 = d[off++]&0xff;
			int d1 = d[off++]&0xff;
			int val = (d0 << 16) | (d1 << 8);
			rs.append(ALPHABET[(val>>18)&0x3f]);
			rs.append(ALPHABET[(val>>12)&0x3f]);
			rs.append(ALPHABET[(val>>6)&0x3f]);
			rs.append("=");
		} else if (off == (0+len-1)) {
			// One leftover byte gives two characters and "==". For 4 input bytes, off is 3 after
			// the loop.
			int d0 = d[off++]&0xff;
			int val = (d0 << 16);
			rs.append(ALPHABET[(val>>18)&0x3f]);
			rs.append(ALPHABET[(val>>12)&0x3f]);
			rs.append("==");
		}
		return rs.toString();
	}
	
	private static void decodeInto(String s, OutputStream out) throws IOException {
		int off = 0;
		int end = s.length();
		while (true) {
			// Skips spaces, newlines and other control characters between groups, including a
			// trailing space after a fifteenth group.
			while (off<end && s.charAt(off) <= ' ') {
				off++;
			}
			if (off == end) break;
			// Expects four characters from off. A group cut short throws
			// StringIndexOutOfBoundsException.
			int c0 = decodeChar(s.charAt(off+0));
			int c1 = decodeChar(s.charAt(off+1));
			int c2 = decodeChar(s.charAt(off+2));
			int c3 = decodeChar(s.charAt(off+3));
			int val = (c0<<18) + (c1<<12) + (c2<<6) + c3;
			out.write((val>>16)&0xff);
			// '=' in the third place means the group held one byte, and in the fourth place two
			// bytes. Either way, decoding stops at the padding.
			if (s.charAt(off+2) == '=') return;
			out.write((val>>8)&0xff);
			if (s.charAt(off+3) == '=') return;
			out.write((val)&0xff);
			off+=4;
		}
	}
	
	public static byte[] decode(String s) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			decodeInto(s, out);
		} catch (IOException e) {
			// The stream is in memory, so this is reached only if decodeInto's writes fail. The
			// cause is not kept.
			throw new RuntimeException();
		}
		byte[] rs = out.toByteArray();
		try {
			out.close();
		} catch (IOException e) {
			System.err.println("Error while decoding BASE64: "+e.toString());
		}
		return rs;
	}
}
