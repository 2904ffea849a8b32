/*
 * Static helpers that turn the current time or a given Date into fixed-width digit strings, do
 * minute and day arithmetic on such strings, and count half-hour slots. Each call builds its own
 * SimpleDateFormat, using the default time zone and locale. The class keeps no state apart from
 * the logger. getBetweenDayList depends on getNextDay to step through a day range one date at a
 * time.
 */
package com.welbera.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * 日期处理类
 * 
 */
public class DateUtil {
	
	private static final Logger log = LoggerFactory.getLogger(DateUtil.class);
	
	public static String getNowTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(new Date());
	}
	
	public static String get8bitDateStr() {
		Date date = new Date();
		SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMdd");
		String s_date=sdf.format(date);
		return s_date;
	}
	
	public static String get8bitDateStr(Date date) {
		SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMdd");
		String s_date=sdf.format(date);
		return s_date;
	}
	
	public static String get4bitDateStr() {
		Date date = new Date();
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy");
		String s_date=sdf.format(date);
		return s_date;
	}
	
	public static String get4bitDateStr(Date date) {
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy");
		String s_date=sdf.format(date);
		return s_date;
	}
	
	public static String get6bitDateStr() {
		Date date = new Date();
		SimpleDateFormat sdf=new SimpleDateFormat("yyyyMM");
		String s_date=sdf.format(date);
		return s_date;
	}
	
	public static String get6bitDateStr(Date date) {
		SimpleDateFormat sdf=new SimpleDateFormat("yyyyMM");
		String s_date=sdf.format(date);
		return s_date;
	}
	
	public static String get12bitDateStr() {
		Date date = new Date();
		SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMddHHmm");
		String s_date=sdf.format(date);
		return s_date;
	}
	
	public static String get12bitDateStr(Date date) {
		SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMddHHmm");
		String s_date=sdf.format(date);
		return s_date;
	}
	
	public static String get10bitDateStr() {
		Date date = new Date();
		SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMddHH");
		String s_date=sdf.format(date);
		// Converting to a long and back gives the same text whenever the year has four digits, so
		// the result matches the formatted "yyyyMMddHH" string.
		long l_date=Long.parseLong(s_date);
		String ddate=String.valueOf(l_date);
		return ddate;
	}
	
	public static String get14bitDateStr() {
		Date date = new Date();
		SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMddHHmmss");
		String s_date=sdf.format(date);
		return s_date;
	}
	
	public static String get14bitDateStr(Date date) {
		SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMddHHmmss");
		String s_date=sdf.format(date);
		return s_date;
	}
	
	/**
	 * 获取指定格式的时间
	 * @param format  "yyyy-MM-dd"
	 * @return
	 */
	public static String getMDrqzhsti(String format) {
		Date date = new Date();
		SimpleDateFormat sdf=new SimpleDateFormat(format);
		String s_date=sdf.format(date);
		return s_date;
	}
	
	/**
	 * 对时间加减指定分钟数
	 * @param time  "yyyyMMddHHmm"
	 * @param minDate  分钟数
	 * @param option  "ADD" 为加，其他为减
	 * @return 解析失败时返回空字符串
	 */
	public static String getMinusDate(String time,String minDate,String option) {
		// The same pattern parses the input and formats the result. By default SimpleDateFormat is
		// lenient, so an out-of-range field such as month 13 rolls over instead of failing.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMddHHmm");
		String s_date = "";
		try {
			Date date = sdf.parse(time);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			// Any case of "add" adds the minutes and every other option subtracts them. For
			// example, "202401010000" with "30" and "SUB" gives "202312312330".
			if("ADD".equalsIgnoreCase(option)) {
				// A non-numeric minDate throws NumberFormatException, which is not caught here.
				calendar.add(Calendar.MINUTE, Integer.parseInt(minDate));
			}else {
				calendar.add(Calendar.MINUTE, -Integer.parseInt(minDate));
			}
			s_date = sdf.format(calendar.getTime());
			long l_date=Long.parseLong(s_date);
			String ddate=String.valueOf(l_date);
			return ddate;
		} catch (ParseException e) {
			log.error("线程出错["+time+"]");
			// Only a parse failure of time reaches this branch, and it yields an empty string
			// rather than throwing.
			return "";
		}
	}
	
	/**
	 * 获取指定时间的 yyyyMMddHH 字符串
	 * @param date
	 * @return
	 */
	public static String get10bitDateStr(Date date) {
		SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMddHH");
		String s_date=sdf.format(date);
		long l_date=Long.parseLong(s_date);
		String ddate=String.valueOf(l_date);
		return ddate;
	}
	
	/***
	 * 获取当前时间的半小时序号(毫秒数除以30分钟)
	 * @return
	 */
	public static long getMinutesDate() {
		Date now = new Date();
	    // 1800000 ms is 30 minutes, so this counts whole half-hour slots since the epoch, in UTC
	    // rather than the local zone.
	    return now.getTime() / 1800000;
	}
	
	/**
	 * 获取当前时间x分钟之前的时间(yyyyMMddHHmm)
	 * @param x
	 * @return
	 */
	public static String getTimeBeforeX(int x) {
		Date date = new Date();
		// 60L makes the product a long, so a large x cannot overflow int. A negative x gives a
		// time in the future.
		long time = date.getTime()-x*60L*1000;
		Date newDate = new Date(time);
		SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMddHHmm");
        String minbefore = sdf.format(newDate);
		return minbefore;
	}
	
	public static String getHms() {
		return getHms(new Date());
	}
	
	public static String getHms(Date date) {
		SimpleDateFormat sdf=new SimpleDateFormat("HH:mm:ss.SSS");
		String s_date=sdf.format(date);
		return s_date;
	}
	
	/**
	 * Returns yyyyMMdd strings up to and including end. Plain string comparison works here because
	 * fixed-width digit dates sort in calendar order. For example, "20240130" to "20240202" with
	 * includeStart gives 20240130, 20240131, 20240201 and 20240202. If start is after end, the
	 * list holds only start, or nothing at all.
	 */
	public static List<String> getBetweenDayList(String start,String end,boolean includeStart) throws ParseException{
		List<String> r = new ArrayList<String>();
		if(includeStart) {
			r.add(start);
		}
	    String next = null;
		try {
			next = getNextDay(start);
		} catch (ParseException e) {
			log.error("解析日期字符出错："+start,e);
	        throw e;
		}
		// The loop ends once stepping passes end. A badly formatted end can make the string
		// comparison stop early or never end.
		while(next.compareTo(end)<=0) {
	    	r.add(next);
			try {
				next = getNextDay(next);
			} catch (ParseException e) {
				log.error("解析日期字符出错："+next,e);
		        throw e;
			}
	    }
	    return r;
	}
	
	public static String getNextDay(String day) throws ParseException {
		/*-------------------------------------------------------------
		 *   获取当前日期的第二天
		 *   
		 *   @param day  当前日期
		 *   @return String 
		 *-----------------------------------------------------------*/

	     SimpleDateFormat dft = new SimpleDateFormat( "yyyyMMdd" ) ;
	     Date beginDate= dft.parse(day);
	     Calendar date = Calendar.getInstance() ;
	     date.setTime(beginDate) ;
	     // Calendar.add carries over month and year boundaries, so 20231231 becomes 20240101.
	     date.add(Calendar.DATE,1) ;
	     String dateString =  dft.format(date.getTime());
	     return dateString ;
	 }

}
