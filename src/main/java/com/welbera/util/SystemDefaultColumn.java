/*
 * Names the system default columns as string constants, as an array and as the DefaultColumn enum.
 * Each enum constant's name equals its matching string. The array and the enum list the same 23
 * names in the same order, which differs from the order of the field declarations.
 */
package com.welbera.util;

/**
 * The class of system default column.
 */
public class SystemDefaultColumn {

	public static final String CONTENT_ID = "CONTENT_ID";
	public static final String UPLOAD_TIME = "UPLOAD_TIME";
	public static final String UPLOAD_USER = "UPLOAD_USER";
	public static final String CHECK_USER = "CHECK_USER";
	public static final String CHECK_FLAG = "CHECK_FLAG";
	public static final String CHECK_TIME = "CHECK_TIME";
	public static final String SERVER_ID = "SERVER_ID";
	public static final String GROUP_ID = "GROUP_ID";
	public static final String VERSION = "VERSION";
	public static final String FILE_NO = "FILE_NO";
	public static final String FILE_FORMAT = "FILE_FORMAT";
	public static final String FILE_PATH = "FILE_PATH";
	public static final String OPTION_TYPE = "OPTION_TYPE";
	public static final String COVER_FILE_NO = "COVER_FILE_NO";
	public static final String ANNO_PATH = "ANNO_PATH";
	public static final String RECEIVE_TIME = "RECEIVE_TIME";
	public static final String FILE_SIZE = "FILE_SIZE";
	public static final String IS_ACTIVE = "IS_ACTIVE";
	public static final String VOLUME_ID = "VOLUME_ID";
	public static final String CONTENT_STATUS = "CONTENT_STATUS";
	public static final String MIGRATION_STATUS = "MIGRATION_STATUS";
	public static final String BASE_VERSION = "BASE_VERSION";
	public static final String SAVE_NAME = "SAVE_NAME";

	/**
	 * A new array is built on each call, so a caller may change it without affecting other
	 * callers. Here CONTENT_STATUS follows FILE_FORMAT and COVER_FILE_NO follows VOLUME_ID, unlike
	 * the field order.
	 */
	public static final String[] getSystemDefaultColumns() {
		String[] strs = { SystemDefaultColumn.CONTENT_ID,
				SystemDefaultColumn.UPLOAD_TIME,
				SystemDefaultColumn.UPLOAD_USER,
				SystemDefaultColumn.CHECK_USER,
				SystemDefaultColumn.CHECK_FLAG,
				SystemDefaultColumn.CHECK_TIME, SystemDefaultColumn.SERVER_ID,
				SystemDefaultColumn.GROUP_ID, SystemDefaultColumn.VERSION,
				SystemDefaultColumn.FILE_NO,
				SystemDefaultColumn.FILE_FORMAT,
				SystemDefaultColumn.CONTENT_STATUS,
				SystemDefaultColumn.FILE_PATH,
				SystemDefaultColumn.OPTION_TYPE,
				SystemDefaultColumn.ANNO_PATH,
				SystemDefaultColumn.RECEIVE_TIME,
				SystemDefaultColumn.FILE_SIZE,
				SystemDefaultColumn.IS_ACTIVE,
				SystemDefaultColumn.VOLUME_ID,
				SystemDefaultColumn.COVER_FILE_NO,
				SystemDefaultColumn.MIGRATION_STATUS,
				SystemDefaultColumn.BASE_VERSION,
				SystemDefaultColumn.SAVE_NAME };

		return strs;
	}

	public static enum DefaultColumn {
		/**
		 * Keep this list in step with getSystemDefaultColumns, with the same names in the same
		 * order, so ordinal i matches index i of the array and name() matches the string constant.
		 */
		CONTENT_ID, UPLOAD_TIME, UPLOAD_USER, CHECK_USER, CHECK_FLAG, CHECK_TIME, SERVER_ID, GROUP_ID, VERSION, FILE_NO, FILE_FORMAT, CONTENT_STATUS, FILE_PATH, OPTION_TYPE, ANNO_PATH, RECEIVE_TIME, FILE_SIZE, IS_ACTIVE, VOLUME_ID, COVER_FILE_NO, MIGRATION_STATUS, BASE_VERSION, SAVE_NAME
	}
}
