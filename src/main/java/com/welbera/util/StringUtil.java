/*
 * Builds the value parts of SQL text from typed attribute values, and offers small checks on
 * strings and maps. The two convertToAtt methods append a value to the caller's buffer according
 * to a type code. Numbers go in bare after a check that they parse, while dates and text go in
 * single quotes with inner quotes doubled. One method adds a trailing comma, for building value
 * lists, and the other does not.
 */
package com.welbera.util;

import java.math.BigDecimal;
import java.util.Map;

/**
 * <p>
 * 字符串处理工具类
 * </p>
 * 
 */
public class StringUtil {

	/**
	 * <p>
	 * 根据不同的类型将value转换成其类型的拼装语句，如：若属性的类型是"字符"那么数据库语句拼装应该是： PROPERTY =
	 * 'value'，如果不是类型为"字符"的语句拼装形式为：PROPERTY = value
	 * </p>
	 */
	public static void convertToAttType(String typeCode, String value, StringBuffer valueBuffer) {

		// typeCode must not be null, and codes other than 4, 12, 3 and 1 append nothing. For
		// example, code 4 with 42 appends 42, and code 1 with it's appends 'it''s',.
		if (typeCode.equals("4")) {// int类型
			if (value != null && !value.equals("")) {
				valueBuffer.append(toNumber(value)).append(",");
			} else {
				valueBuffer.append("null").append(",");
			}
		}

		if (typeCode.equals("12")) {// 日期类型（精确到时分秒）
			valueBuffer.append("'").append(toQuoted(value)).append("',");
		}

		// Unlike the int branch, only the empty string is tested here. A null value passes through
		// toNumber unchanged, and StringBuffer appends null as the text null.
		if (typeCode.equals("3")) {// real类型
			if ("".equals(value)) {
				valueBuffer.append("null").append(",");
			} else {
				valueBuffer.append(toNumber(value)).append(",");
			}
		}

		if (typeCode.equals("1")) {// 字符类型
			valueBuffer.append("'").append(toQuoted(value)).append("',");
		}

	}

	/**
	 * <p>
	 * 根据不同的类型将value转换成其类型的拼装语句，如：若属性的类型是"字符"那么数据库语句拼装应该是： PROPERTY =
	 * 'value'，如果不是类型为"字符"的语句拼装形式为：PROPERTY = value
	 * </p>
	 * 这个方法和convertToAttType的区别就是promit添加是不带有','符号
	 */
	public static void convertToAttTypeWithOutDot(String typeCode, String value, StringBuffer valueBuffer) {

		if (typeCode.equals("4")) {// int类型
			if ("".equals(value)) {
				valueBuffer.append("null").append("");
			} else {
				valueBuffer.append(toNumber(value)).append("");
			}
		}

		if (typeCode.equals("12")) {// 日期类型（精确到时分秒）
			valueBuffer.append("'").append(toQuoted(value)).append("'");
		}

		if (typeCode.equals("3")) {// real类型
			if ("".equals(value)) {
				valueBuffer.append("null").append("");
			} else {
				valueBuffer.append(toNumber(value)).append("");
			}
		}

		if (typeCode.equals("1")) {// 字符类型
			valueBuffer.append("'").append(toQuoted(value)).append("'");
		}
	}

	/**
	 * 数值类型的值只能是数字(空值除外)，否则抛出NumberFormatException
	 */
	private static String toNumber(String value) {
		// This only validates: BigDecimal throws NumberFormatException for non-numeric text, and
		// the value comes back untrimmed. Null, empty, null and NULL skip the check.
		if (!stringIsNull(value)) {
			new BigDecimal(value.trim());
		}
		return value;
	}

	/**
	 * 字符、日期类型的值放在单引号中，值中的单引号转义为两个单引号(客户端已转义的''保持不变)
	 */
	private static String toQuoted(String value) {
		// Collapsing '' first keeps quotes the client already doubled from being doubled again, so
		// a''b and a'b both become a''b. A null value becomes the text null.
		return String.valueOf(value).replace("''", "'").replace("'", "''");
	}
	

	/**
	 * @Des 用来将自定义属性中的SYSATTR去除
	 *      最后返回去掉系统属性后的Map，任一参数为null时返回null
	 * @param customMap
	 * @param attrSet
	 * @return
	 */
	public static Map<String, String> removeSYSATTR(Map<String, String> customMap, String[] attrSet) {
		// copy is the caller's map itself, so the keys are removed from it in place.
		Map<String, String> copy = customMap;
		if (attrSet == null) {
			return null;
		}
		if (copy == null) {
			return null;
		}
		for (String attrCode : attrSet) {
			if (copy.containsKey(attrCode)) {
				copy.remove(attrCode);
			}
		}
		return copy;
	}
	
	/**
	 * <p>判断字符串是否无效</p>
	 * 
	 * @param str 要判断的字符串
	 * @return 判断结果
	 */
	public static boolean stringIsNull(String str){
		// Only the exact texts null and NULL count; Null or a blank string does not.
		if(str==null||str.equals("")|| str.equals("null")|| str.equals("NULL")){
			return true;
		}else{
			return false;
		}
	}
}
