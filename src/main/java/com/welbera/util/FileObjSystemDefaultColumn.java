/*
 * Names the system columns of the file object table and lists them as an array or as one
 * comma-joined string for SQL. Both lists give the same twenty-three names in the same order,
 * which differs from declaration order: CONTENT_STATUS follows FILE_FORMAT, COVER_FILE_NO follows
 * VOLUME_ID, and SAVE_NAME comes before NEAR_PATH.
 */
package com.welbera.util;

public class FileObjSystemDefaultColumn {
	public final static String CONTENT_ID="CONTENT_ID";
	public final static String UPLOAD_TIME="UPLOAD_TIME";
	public final static String UPLOAD_USER="UPLOAD_USER";
	public final static String CHECK_USER="CHECK_USER";
	public final static String CHECK_FLAG="CHECK_FLAG";
	public final static String CHECK_TIME="CHECK_TIME";
	public final static String SERVER_ID="SERVER_ID";
	public final static String GROUP_ID="GROUP_ID";
	public final static String VERSION="VERSION";
	public final static String FILE_NO="FILE_NO";
	public final static String FILE_FORMAT="FILE_FORMAT";
	public final static String FILE_PATH="FILE_PATH";
	public final static String OPTION_TYPE="OPTION_TYPE";
	public final static String COVER_FILE_NO="COVER_FILE_NO";
	public final static String ANNO_PATH="ANNO_PATH";
	public final static String RECEIVE_TIME="RECEIVE_TIME";
	public final static String FILE_SIZE="FILE_SIZE";
	public final static String IS_ACTIVE="IS_ACTIVE";
	public final static String VOLUME_ID="VOLUME_ID";
	public final static String CONTENT_STATUS="CONTENT_STATUS";
	public final static String MIGRATION_STATUS="MIGRATION_STATUS";
	public final static String NEAR_PATH="NEAR_PATH";
	public final static String SAVE_NAME="SAVE_NAME";
	/**
	 * A new array is built on each call, so a caller may modify the one it receives.
	 */
	public final static  String[]  getColumns(){
		String strs[] ={CONTENT_ID,UPLOAD_TIME,UPLOAD_USER,CHECK_USER,CHECK_FLAG,
		CHECK_TIME,SERVER_ID,GROUP_ID,VERSION,FILE_NO,FILE_FORMAT,CONTENT_STATUS,FILE_PATH,
		OPTION_TYPE,ANNO_PATH,RECEIVE_TIME,FILE_SIZE,IS_ACTIVE,
		VOLUME_ID,COVER_FILE_NO,MIGRATION_STATUS,SAVE_NAME,NEAR_PATH};		
		return strs;
	}
	
	/**
	 * The string ends with a comma after NEAR_PATH. SQL built on it must add another column or
	 * remove that comma to stay valid.
	 */
	public final static  String  getColumnsString(){
		return CONTENT_ID+", "+UPLOAD_TIME+", "+UPLOAD_USER+", "+CHECK_USER+", "+
		CHECK_FLAG+", "+CHECK_TIME+","+SERVER_ID+", "+GROUP_ID+", "+VERSION+", "+FILE_NO+", "+FILE_FORMAT+", "+CONTENT_STATUS+", "+FILE_PATH+","+
		OPTION_TYPE+", "+ANNO_PATH+", "+RECEIVE_TIME+", "+FILE_SIZE+", "+IS_ACTIVE+", "+
		VOLUME_ID+", "+COVER_FILE_NO+","+MIGRATION_STATUS+","+SAVE_NAME+","+NEAR_PATH+",";		

	}
}
