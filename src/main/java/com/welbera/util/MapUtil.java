/*
 * Parses the flat text formats that clients send into maps and lists, and turns a map back into
 * text. The two parseMap forms split key=value pairs on commas or ampersands and restore commas
 * that SymbolChange encoded as <<DH>>. parseDoubleList and parseList cut a header and a run of
 * brace-wrapped records out of text marked with <<DOU>>, and parseString2Map splits each record
 * into pairs joined by <<@@>>. toString yields the comma form that the first parseMap reads.
 */
package com.welbera.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 用来将客户端请求的String 转换成Map的工具类
 * </p>
 * 
 * 
 */
public class MapUtil {

	/**
	 * @Des 将字符串转换为Map
	 *      1.首先需要解决的是文字中单引号，所以在客户端传送之前需要将所有的'符号转义(具体有程序员在客户端传递参数前转义)；
	 *      2.解决输入文字中可能有”,“的符号，所以在Map转换成String之前需要将其中的”,“变换成”<<DH>>“
	 * @param mapString
	 * @param clientIp
	 * @return
	 */
	public static Map<String, String> parseMap(String mapString, String clientIp) {

		String[] content = mapString.split(",");
		Map<String, String> map = new HashMap<String, String>();
		String key = "";
		String value = "";
		for (int i = 0; i < content.length; i++) {
			// An index greater than zero skips pieces with no = and pieces that start with =, so
			// every stored key is non-empty. The value is everything after the first =, so a=b=c
			// gives key a and value b=c, and a repeated key keeps its last value.
			if (content[i].indexOf("=") > 0) {
				key = content[i].substring(0, content[i].indexOf("=")).trim();
				value = content[i].substring(content[i].indexOf("=") + 1,
						content[i].length()).trim();
				value = SymbolChange.severSocketSymbolChange(value);
				map.put(key, value);
			}
		}
		// Put after the loop, so it overrides any CLIENT_IP pair the client sent.
		map.put("CLIENT_IP", clientIp);
		return map;
	}

	/**
	 * @Des 将以"&"分隔的字符串转换为Map
	 *      1.首先需要解决的是文字中单引号，所以在客户端传送之前需要将所有的'符号转义(具体有程序员在客户端传递参数前转义)；
	 *      2.解决输入文字中可能有”,“的符号，所以在Map转换成String之前需要将其中的”,“变换成”<<DH>>“
	 * @param mapString
	 * @return
	 */
	public static Map<String, String> parseMap(String mapString) {

		String[] content = mapString.split("&");
		Map<String, String> map = new HashMap<String, String>();
		String key = "";
		String value = "";
		for (int i = 0; i < content.length; i++) {
			if (content[i].indexOf("=") > 0) {
				key = content[i].substring(0, content[i].indexOf("=")).trim();
				value = content[i].substring(content[i].indexOf("=") + 1,
						content[i].length()).trim();
				value = SymbolChange.severSocketSymbolChange(value);
				map.put(key, value);
			}
		}
		return map;
	}

	/**
	 * @Des 用来将字符串解析为List,第一个元素是"[ "之前的部分(去掉首字符),
	 *      第二个元素是之后部分解析成的List<Map>.
	 * @param str
	 *            List<Map>转为的字符串("DOCINFOES={DOCID=TEST_3555700888,.....<<DOU>>} [
	 *            {...},{...}
	 *            ])
	 * @return List 解析后的结果
	 */
	public static List parseDoubleList(String str) {
		List allList = new ArrayList();

		// The regex matches <<DOU>> followed by a space and [, and also forms with extra < or U
		// characters. Only the first two pieces are used, and substring(1) drops the first
		// character of the header.
		String[] s = str.split("<<+DOU+>> \\[");
		allList.add(s[0].substring(1));

		allList.add(parseList(s[1]));
		return allList;

	}

	/**
	 * @Des 用来将字符串解析为List<Map>,各Map之间以"}<<DOU>>"分隔.
	 * @param listStr
	 *            List<Map>转为的字符串
	 *            ([{...},{...}]).
	 * @return List<Map<String,String>> 需要解析成的List<Map>
	 */
	public static List<Map> parseList(String listStr) {

		List<Map> list = new ArrayList<Map>();
		String str = "";

		// For [{a<<@@>>1}<<DOU>>{b<<@@>>2}] the pieces are [{a<<@@>>1 and {b<<@@>>2}]. Each keeps
		// what follows its first {, and the last also loses its final }, leaving a<<@@>>1 and
		// b<<@@>>2.
		String[] content = listStr.split("}<<DOU>>");
		for (int i = 0; i < content.length; i++) {
			str = content[i];
			if (i + 1 == content.length) {// 当循环到了最后的的时候,需要去掉末尾的"}"
				str = str.substring(str.indexOf("{") + 1, str.lastIndexOf("}"));
			} else {
				str = str.substring(str.indexOf("{") + 1);
			}

			list.add(parseString2Map(str));
		}
		return list;

	}

	/**
	 * @Des 为解析list服务,用来将字符串解析为map.
	 * @param string
	 *            List<Map>转为的字符串中的其中一个Map转换成的字符串(如:key1
	 *            <<@@>>value1<<DOU>>key2<<@@>>value2).
	 * @return Map<String,String> 需要解析成的Map
	 */
	private static Map<String, String> parseString2Map(String string) {
		Map<String, String> map = new HashMap<String, String>();
		String[] content = string.split("<<DOU>>");
		String[] values = null;
		String str = "";
		for (int i = 0; i < content.length; i++) {
			str = content[i].trim();
			// The -1 limit keeps an empty trailing value, so k<<@@>> maps k to an empty string. A
			// piece with no <<@@>> has no second element, and values[1] then throws
			// ArrayIndexOutOfBoundsException.
			values = str.split("<<@@>>", -1);
			map.put(values[0], values[1]);
		}
		return map;
	}

	/**
	 * @Des 将Map转换为String的方法
	 * @param map
	 *            需要被转换为String
	 * @return 转换后的字符串
	 */
	public static String toString(Map<String, String> map) {
		// For {a=1, b=2} this gives a=1, b=2, which the comma form of parseMap reads back after
		// trimming. Braces inside keys or values are removed as well.
		return map.toString().replace("{", "").replace("}", "");
	}
}
