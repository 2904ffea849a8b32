/*
 * Converts a text value into a Java object whose type is chosen by a string type code. Codes "1",
 * "12", "2004" and "2005" keep the text. Codes "3", "4", "5" and "8" give BigDecimal, Integer,
 * Short and Double. Codes "91", "92" and "93" parse a Date with fixed patterns. Any other code
 * throws DATA_TYPE_ERROR.
 */
package com.welbera.util;

import com.welbera.exception.SunECMException;
import com.welbera.exception.SunECMExceptionStatus;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 数据类型转换工具类
 */
public class DataTypeUtil {

	/**
	 * 数据转换
	 * @param flag  数据类型
	 * @param data  数据
	 * @return      转换完的数据
	 * @throws SunECMException
	 */
	public static Object convertData(String flag, String data) throws SunECMException {
		Object obj = null;
		// For these two codes, null, empty text or "null" in any case all become the literal text
		// "NULL". Any other text passes through unchanged.
		if ("1".equals(flag) || "12".equals(flag)) {
			if (data == null || "null".equalsIgnoreCase(data) || ("".equalsIgnoreCase(data)))
				data = "NULL";
			return data;
		} 
		// For every other code, a null value also gives the text "NULL" rather than a typed
		// object, so callers must accept a String here.
		if(data==null){
			return "NULL";
		} 
		if ("3".equals(flag)) {//decimal
			
				// Empty text counts as zero for the numeric codes. Any other non-numeric text,
				// including "null" for this code, throws NumberFormatException rather than
				// SunECMException.
				if (data.equals(""))
					data = "0";
				BigDecimal decimal =new BigDecimal(data);
				return decimal;			
		} 
		if ("4".equals(flag)) {//int
			// Unlike the other numeric codes, this one also maps "null" in any case to 0.
			if("".equalsIgnoreCase(data)||"null".equalsIgnoreCase(data)||data==null)	
				return Integer.valueOf("0");
			return (Integer.valueOf(data));
		} 
		if ("5".equals(flag)) {
			if (data.equals(""))
				return Short.valueOf("0");
			return (Short.valueOf(data));
		} 
		if ("8".equals(flag)) {
			//浮点数
			
				if (data.equals(""))
					return (Double.valueOf("0"));
				return (Double.valueOf(data));
			
		} 
		if ("91".equals(flag)) {
			//date
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			try {
				obj=sdf.parse(data);
				return obj;				
			} catch (ParseException e) {
				throw new SunECMException(SunECMExceptionStatus.PARSING_ERROR, e.toString());
			}
		}
		if ("92".equals(flag)) {
			//time
			SimpleDateFormat sdf = new SimpleDateFormat("HHmmss");
			try {
				obj=sdf.parse(data);
				return obj;
			} catch (ParseException e) {
				throw new SunECMException(SunECMExceptionStatus.PARSING_ERROR, e.toString());
			}
		}
		if ("93".equals(flag)) {//datetime
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			try {
				obj=sdf.parse(data);
				return obj;
			} catch (ParseException e) {
				throw new SunECMException(SunECMExceptionStatus.PARSING_ERROR, e.toString());
			}
		}
		if ("2004".equals(flag)) {
			return data;
		} 
		if ("2005".equals(flag)) {
			return data;
		} else {
			throw new SunECMException(SunECMExceptionStatus.DATA_TYPE_ERROR,"不支持的数据类型代码"+flag);
		}
	}
}
