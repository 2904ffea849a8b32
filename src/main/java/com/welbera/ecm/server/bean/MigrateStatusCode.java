/*
 * Migration and offline status codes as the strings "1" to "8", so code can refer to them by name;
 * they are Strings, so compare them with equals.
 */
package com.welbera.ecm.server.bean;

public class MigrateStatusCode {

	public static final String READYMIGRATEOROFFLINE = "1";
	public static final String ALREADYMIGRATE = "2";
	public static final String UPDATEMIGRATE = "3";
	public static final String FAILMIGRATE = "4";
	public static final String ALREADYOFFLINE = "5";
	public static final String FAILOFFLINE = "6";
	public static final String ALREADYOFFLINECLEAR = "7";
	public static final String ABANDONOFFLINECLEAR = "8";
}
