/*
 * Holds the two size labels, "BIG" and "SMALL", as shared string constants.
 */
package com.welbera.util;

public class ImangeSize {
	 public static final  String big="BIG";
	 public static final  String small="SMALL";
}
