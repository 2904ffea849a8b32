/*
 * Holds the column names of the annotation table as string constants and offers them in two forms:
 * an array for looping over columns, and one comma-joined string for building SQL column lists.
 * Both methods give the same thirteen names in the same order, so a value read by position from
 * one lines up with the other.
 */
package com.welbera.util;

/**
 * 批注sql列信息
 */
public class AnnoSystemColumn {
	public static  final  String  CONTENT_ID="CONTENT_ID";
	public static  final  String  FILE_NO="FILE_NO";
	public static  final  String  VERSION="VERSION";
	public static  final  String  ANNOTATION_ID="ANNOTATION_ID";
	public static  final  String  ANNOTATION_TIME="ANNOTATION_TIME";
	public static  final  String  ANNOTATION_CONTENT="ANNOTATION_CONTENT";
	public static  final  String  ANNOTATION_COLOR="ANNOTATION_COLOR";
	public static  final  String  ANNOTATION_USER="ANNOTATION_USER";
	public static  final  String  ANNOTATION_STATE="ANNOTATION_STATE";
	public static  final  String  ANNOTATION_X1POS="ANNOTATION_X1POS";
	public static  final  String  ANNOTATION_Y1POS="ANNOTATION_Y1POS";
	public static  final  String  ANNOTATION_X2POS="ANNOTATION_X2POS";
	public static  final  String  ANNOTATION_Y2POS="ANNOTATION_Y2POS";
	/**
	 * A new array is built on each call, so a caller may change its copy without affecting later
	 * callers.
	 */
	public  static  String[]  getColumns(){
		String strs[] ={CONTENT_ID,FILE_NO,VERSION,ANNOTATION_ID,ANNOTATION_TIME,ANNOTATION_CONTENT,
		ANNOTATION_COLOR,ANNOTATION_USER,ANNOTATION_STATE,ANNOTATION_X1POS,ANNOTATION_Y1POS,ANNOTATION_X2POS,ANNOTATION_Y2POS};
		return strs;
	}
	
	/**
	 * The separators vary between ", " and ",", which SQL treats alike. No comma follows the last
	 * name.
	 */
	public static String getColumnsString(){
		return  CONTENT_ID+", " + FILE_NO+", "+VERSION+", "+ANNOTATION_ID+
				","+ANNOTATION_TIME+", "+ANNOTATION_CONTENT+", "+ANNOTATION_COLOR+
				","+ANNOTATION_USER+", "+ANNOTATION_STATE+", "+ANNOTATION_X1POS+
				","+ANNOTATION_Y1POS+", "+ANNOTATION_X2POS+", "+ANNOTATION_Y2POS;
		
	}
}
