/*
 * Shared string constants: function codes for transfer operations, the separators used for
 * migration and for encoded user info, and the SUCCESS and FAIL status values.
 */
package com.welbera.util;

public class TransOptionKey {
	// 功能代码常量
	public final static String SERVER_OK = "0001";// 服务器连接是否畅通
	public final static String MESSAGE_PROCESS = "0002";// 消息处理常量
	public final static String FILE_RECIEVE = "0003";// 上传数据
	public final static String FOLDER_RECIEVE = "0004";// 归档数据
	public final static String FILE_SEND = "0005";// 下载文件
	public final static String FOLDER_SEND = "0006";// 下载文件夹
	public final static String DISCONNECT_PROCESS = "0009";

	// 数据迁移常量
	public final static String MIGRATE="MIGRATE";
    /**
     * TokenRelUserUtil uses the same literal to join and split user info, so changing one without
     * the other breaks decoding.
     */
    public final static String SPLITSYM = "<<::>>";
	public final static String MODESPLITSYM="::";
	public final static String GREATER = "::GREATER::";// 大于
	public final static String LESS = "::LESS::";// 小于
	public final static String MIGRATE_FILE_RECIEVE = "0007";//迁移时接受文件
	
	/**
	 * TokenRelUserUtil.clear compares deleteSql results against this value.
	 */
	public static final String SUCCESS="SUCCESS";
	public static final String FAIL="FAIL";
}
