/*
 * Base64-encodes a byte array with Commons Codec and returns the text as a char array.
 */
package com.welbera.ws.comm;

import org.apache.commons.codec.binary.Base64;

/**
 * Base64编码
 */
public class Base64Coder {
	public static char[] encode(byte[] in) {
		return Base64.encodeBase64String(in).toCharArray();
	}
}
