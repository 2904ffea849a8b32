/*
 * Writes DESede keys with writeInformation into the root directory of the test classes, then loads
 * them through getInstance by file name alone, and checks encryption, decryption and how instances
 * are handed out.
 */
package com.welbera.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class EncryptUtilTest {

	@Test
	public void decryptsWithKeyWrittenByWriteInformation() throws Exception {
		File classes = new File(EncryptUtilTest.class.getResource("/").toURI());
		EncryptUtil.writeInformation(new File(classes, "test-des.key").getPath(),
				new SecretKeySpec("0123456789abcdefghijklmn".getBytes("UTF-8"), "DESede"));

		// Encrypt gives non-empty text that differs from the input. deEncrypt of a string that
		// Encrypt did not produce returns null rather than throwing.
		String encrypted = EncryptUtil.getInstance("test-des.key").Encrypt("内容,content");
		assertNotEquals("", encrypted);
		assertNotEquals("内容,content", encrypted);
		assertEquals("内容,content", EncryptUtil.getInstance("test-des.key").deEncrypt(encrypted));
		assertNull(EncryptUtil.getInstance("test-des.key").deEncrypt("bm55WUThB4C1mDMcDP=="));
	}

	@Test
	public void pooledInstanceKeepsItsOwnKeyAndEntersPoolOnce() throws Exception {
		File classes = new File(EncryptUtilTest.class.getResource("/").toURI());
		EncryptUtil.writeInformation(new File(classes, "test-a.key").getPath(),
				new SecretKeySpec("aaaaaaaaaaaaaaaaaaaaaaaa".getBytes("UTF-8"), "DESede"));
		EncryptUtil.writeInformation(new File(classes, "test-b.key").getPath(),
				new SecretKeySpec("bbbbbbbbbbbbbbbbbbbbbbbb".getBytes("UTF-8"), "DESede"));
		// Different keys give different ciphertext for the same text.
		assertNotEquals(EncryptUtil.getInstance("test-a.key").Encrypt("text"),
				EncryptUtil.getInstance("test-b.key").Encrypt("text"));

		// IdentityHashMap compares by ==, so add is true only for an object not seen before. After
		// kept has been used twice, all ten further getInstance calls must each hand out a
		// distinct instance.
		EncryptUtil kept = EncryptUtil.getInstance("test-a.key");
		kept.Encrypt("one");
		kept.Encrypt("two");
		Set<EncryptUtil> taken = Collections.newSetFromMap(new IdentityHashMap<EncryptUtil, Boolean>());
		for (int i = 0; i < 10; i++) {
			assertTrue(taken.add(EncryptUtil.getInstance("test-a.key")));
		}
	}
}
