/*
 * Encodes text for the client-to-server format. Commas become <<DH>> so comma-separated pairs
 * survive splitting, and single quotes are doubled for SQL. On the server side, <<DH>> is turned
 * back into commas.
 */
package com.welbera.util;

/**
 * @des 各种字符串特殊符号的处理
 */
public class SymbolChange {
	/*
	 * 当客户端与服务器采用socket方式通讯时，客户端传递的字符数据中所有特殊符号都要在客户端进行转码，不能在服务器端转码
	 * 
	 * @return
	 */
	public static String  clientSocketSymbolChange(String value){
		value = value.replaceAll(",", "<<DH>>");//将所有的","切换为"<<DH>>"
		value =clientHttpSymbolChange(value);
		return value;
	}
	/*
	 * 当客户端与服务器采用http方式通讯时，客户端传递的字符数据中所有特殊符号都要在客户端进行转码，不能在服务器端转码
	 * 
	 * @return
	 */

	public static String  clientHttpSymbolChange(String value){
		value = value.replaceAll("'", "''");//将所有的"'"切换为"''"
		return value;
	}
	/*
	 * 当客户端与服务器采用socket方式通讯时，服务器端对接受到的客户端过来的字符数据中所有特殊符号都要进行转码
	 * 
	 * @return
	 */
	public static String  severSocketSymbolChange(String value){
		// Only <<DH>> is reversed; doubled quotes stay as they are.
		value = value.replaceAll("<<DH>>", ",");//将所有的"<<DH>>"转换回","
		return value;
	}
}
