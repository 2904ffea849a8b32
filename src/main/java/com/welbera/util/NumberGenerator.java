/*
 * Hands out identifier strings, each taken from a fresh java.rmi.dgc.VMID per call.
 */
package com.welbera.util;

import java.io.Serializable;
import java.rmi.dgc.VMID;

/*
 * 产生唯一的不重复的Id
 */
public class NumberGenerator implements Serializable {
	/*
	 * 每一次调用getUniqueNumber()都会产生一个不同的键值。
	 */
	public static String getUniqueNumber() {
		return (new VMID()).toString();
	}
}
