package com.welbera.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.io.File;

import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class EncryptUtilTest {

	@Test
	public void decryptsWithKeyWrittenByWriteInformation() throws Exception {
		File classes = new File(EncryptUtilTest.class.getResource("/").toURI());
		EncryptUtil.writeInformation(new File(classes, "test-des.key").getPath(),
				new SecretKeySpec("0123456789abcdefghijklmn".getBytes("UTF-8"), "DESede"));

		String encrypted = EncryptUtil.getInstance("test-des.key").Encrypt("内容,content");
		assertNotEquals("", encrypted);
		assertNotEquals("内容,content", encrypted);
		assertEquals("内容,content", EncryptUtil.getInstance("test-des.key").deEncrypt(encrypted));
	}
}
