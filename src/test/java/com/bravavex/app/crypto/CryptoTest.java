/*
 * Checks AesUtil, Base64Util and DesUtil with fixed inputs. The tests cover an AES round trip of
 * JSON holding non-ASCII text, and decryption under a wrong key. They also compare Base64 output,
 * with its spaces removed, against the JDK encoder, and check the md5 digest form, including its
 * result on empty input.
 */
package com.bravavex.app.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The request encryption and signing that every server call rests on. */
public class CryptoTest {

	/**
	 * Sixteen single-byte characters, the length of an AES-128 key.
	 */
	private static final String KEY = "0123456789abcdef";

	@Test
	public void aesRoundTripKeepsGbkText() throws Exception {
		String json = "{\"m\":\"/routedata/bus/lList/likeName\",\"name\":\"公交 12路\"}";
		String cipher = AesUtil.encrypt(KEY, json);
		assertNotEquals(json, cipher);
		assertEquals(json, AesUtil.decrypt(KEY, cipher));
	}

	/**
	 * A different key leaves the decrypted padding invalid, so the test expects
	 * BadPaddingException rather than wrong text.
	 */
	@Test(expected = javax.crypto.BadPaddingException.class)
	public void aesRefusesAnotherKey() throws Exception {
		String cipher = AesUtil.encrypt(KEY, "{\"m\":\"/login\",\"password\":\"secret-password\"}");
		AesUtil.decrypt("fedcba9876543210", cipher);
	}

	@Test
	public void base64BreaksLongTextAndDecodesItBack() {
		// Multiplying by 37 and truncating to a byte gives varied values. 100 bytes encode to 34
		// four-character groups, enough to make the encoder insert spaces.
		byte[] data = new byte[100];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) (i * 37);
		}
		String text = Base64Util.encode(data);
		assertTrue("a space after every 15 groups", text.contains(" "));
		assertEquals(java.util.Base64.getEncoder().encodeToString(data), text.replace(" ", ""));
		assertArrayEquals(data, Base64Util.decode(text));
		// Two bytes make a single padded group, too short for a space, and must still decode back
		// exactly.
		assertArrayEquals(new byte[] {1, 2}, Base64Util.decode(Base64Util.encode(new byte[] {1, 2})));
	}

	@Test
	public void signDigestIsFullLowerCaseMd5() {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", DesUtil.md5("abc"));
		// Empty input gives null instead of a digest.
		assertNull(DesUtil.md5(""));
	}
}
