/*
 * A single stateless static helper for building parameter strings.
 */
package com.welbera.util;

import java.util.Map;
import java.util.Set;

/**
 * 将参数表拼接成 key=value&amp;key=value 形式的字符串
 */
public class URLAssembleUtil {
	/**
	 * Keys follow the map's iteration order. Values are not URL-encoded, and a null value prints
	 * as "null". For example, an ordered map {a=1,b=2} gives "a=1&b=2", and an empty map gives "".
	 */
	public static String assembleURL(Map<String,String> map){
		StringBuffer urlSB = new StringBuffer();
		Set<String> strSet = map.keySet();
		for( String key : strSet ){
			if( urlSB.length() > 0 ){
				urlSB.append("&");
			}
			urlSB.append(key).append("=").append(map.get(key));
		}
		return urlSB.toString();
	}

}
