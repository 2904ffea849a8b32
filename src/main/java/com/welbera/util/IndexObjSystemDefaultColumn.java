/*
 * Names the system columns of the index object table and lists them as an array or as one
 * comma-joined string for SQL. Both lists hold sixteen names: the fifteen constants in declaration
 * order, plus NEAR_PATH, which has no constant and appears only as a literal.
 */
package com.welbera.util;

public class IndexObjSystemDefaultColumn {
		public final static String CONTENT_ID="CONTENT_ID";
		public final static String UPLOAD_TIME="UPLOAD_TIME";
		public final static String UPLOAD_USER="UPLOAD_USER";
		public final static String CHECK_USER="CHECK_USER";
		public final static String CHECK_FLAG="CHECK_FLAG";
		public final static String CHECK_TIME="CHECK_TIME";
		public final static String SERVER_ID="SERVER_ID";
		public final static String GROUP_ID="GROUP_ID";
		public final static String VERSION="VERSION";
		public final static String CONTENT_STATUS="CONTENT_STATUS";
		public final static String ANNO_PATH="ANNO_PATH";
		public final static String RECEIVE_TIME="RECEIVE_TIME";
		public final static String IS_ACTIVE="IS_ACTIVE";
		public final static String MIGRATION_STATUS="MIGRATION_STATUS";
		public final static String BASE_VERSION="BASE_VERSION";
		public final static  String[]  getColumns(){
			String strs[] ={CONTENT_ID,UPLOAD_TIME,UPLOAD_USER,CHECK_USER,CHECK_FLAG,
			CHECK_TIME,SERVER_ID,GROUP_ID,VERSION,CONTENT_STATUS,ANNO_PATH,RECEIVE_TIME,IS_ACTIVE,
			MIGRATION_STATUS,BASE_VERSION,"NEAR_PATH"};		
			return strs;
		}
		
		/**
		 * Like the array, the string ends with NEAR_PATH, but here it is followed by a trailing
		 * comma that any SQL text added after it must account for.
		 */
		public final static  String  getColumnsString(){
			return CONTENT_ID+", "+UPLOAD_TIME+", "+UPLOAD_USER+", "+CHECK_USER+","+
			CHECK_FLAG+", "+CHECK_TIME+", "+SERVER_ID+", "+GROUP_ID+", "+VERSION+","+CONTENT_STATUS+", "+ANNO_PATH+", "+RECEIVE_TIME+", "+IS_ACTIVE+","+
			MIGRATION_STATUS+", "+BASE_VERSION+",NEAR_PATH,";		
		}
}
