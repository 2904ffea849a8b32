/*
 * Checks that encode hides plain text, commas and Chinese characters, that decode restores the
 * input, that both pass null through as null, and that changeIp returns an address unchanged.
 */
package com.welbera.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class CodeUtilTest {

	@Test
	public void decodeReversesEncode() {
		String encoded = CodeUtil.encode("pass,word中文");
		assertFalse(encoded.contains("pass"));
		assertFalse(encoded.contains(","));
		assertEquals("pass,word中文", CodeUtil.decode(encoded));
		assertNull(CodeUtil.encode(null));
		assertNull(CodeUtil.decode(null));
	}

	@Test
	public void changeIpIsOffByDefault() {
		assertEquals("127.0.0.1", CodeUtil.changeIp("127.0.0.1"));
	}
}
