/*
 * Holds the operation names that client and server exchange, both as string constants and as the
 * OptionKeys enum. For most constants the string equals the field name, so it matches name() of
 * the enum constant of the same name. The two sets do not line up one for one, so a name found in
 * one may be absent from the other.
 */
package com.welbera.util;

/**
 * <p>
 * 存用于客户端与服务端之间传递操作名称的键值，现在所有的操作键值都存储在这里， 后续所有的操作也都添加到这里，方便管理和查询
 * </p>
 * 
 * 
 */

public class OptionKey {
	/**
	 * The value CREATETOKEN differs from the field name, so it does not equal
	 * OptionKeys.CREATEUSERTOKEN.name().
	 */
	public static String CREATEUSERTOKEN = "CREATETOKEN";
	public static String INQUIREDM = "INQUIREDM";
	public static String UPLOAD = "UPLOAD";// 上传

	public static String DEL = "DEL";// 删除元数据信息
	// 根据参数不同来选择逻辑删除和物理删除
	public static String ALLMODELMSG = "ALLMODELMSG";
	/**
	 * LOGICAL_DEL and PHYSICAL_DEL have no enum constant. Neither do CREATEID, RESOURCEBATCH,
	 * QUERY_FILE, QUERY_BATCH_INFO, QUERY_BUSI_FILE, QUERY_BATCH_FILE or QUERY_FILE_BY_FILE_INFO.
	 */
	public static String LOGICAL_DEL = "LOGICAL_DEL";// 逻辑删除
	public static String PHYSICAL_DEL = "PHYSICAL_DEL";// 物理删除

	public static String QUERY = "QUERY";
	public static String UPDATE = "UPDATE";
	public static String U_ADD = "U_ADD";// 更新附加
	public static String U_DEL = "U_DEL";// 更新删除
	public static String U_REPLACE = "U_REPLACE";// 更新替换
	public static String U_MODIFY = "U_MODIFY";// 更新属性
	public static String METATEMPLATE = "METATEMPLATE";
	public static String BUSITYPETEMPLATE = "BUSITYPETEMPLATE";
	public static String ARCTYPETEMPLATE = "ARCTYPETEMPLATE";
	public static String RESOURCEDIR = "RESOURCEDIR";
	public static String METADATATABLE = "METADATATABLE";
	public static String ANNOTATION = "ANNOTATION";

	public static String LOGIN = "LOGIN";
	public static String LOGOUT = "LOGOUT";
	public static String PERMISSION = "PERMISSION";
	public static String CHECKIN = "CHECKIN";
	public static String CHECKOUT = "CHECKOUT";

	public static String CREATEID = "CREATEID";
	public static String RESOURCEBATCH = "RESOURCEBATCH";

	public static String QUERY_FILE = "QUERY_FILE";
	public static String HEIGHT_QUERY = "HEIGHT_QUERY";
	public static String QUERY_BATCH_INFO = "QUERY_BATCH_INFO";
	public static String OTHER_BATCH_QUERY = "OTHER_BATCH_QUERY";
	public static String OTHER_FILE_QUERY = "OTHER_FILE_QUERY";
	public static String QUERY_BUSI_FILE = "QUERY_BUSI_FILE";
	public static String QUERY_BATCH_FILE = "QUERY_BATCH_FILE";
	
	public static String FILE_TYPE_HANDLE = "FILE_TYPE_HANDLE";
	public static String A_OR_U_ANNOTATION = "A_OR_U_ANNOTATION";//增加或更新文档通用索引信息
	public static String GET_NODE = "GET_NODE"; //根据内容节点ID获取内容节点的信息
	public static String FILING = "FILING";//向客户端发送归档批量信息
	public static String GET_BATCH_ID = "GET_BATCH_ID";//获取批次号
	public static String BREAK_POINT = "BREAK_POINT";//断点续传
	
	public static String QUERY_FILE_BY_FILE_INFO = "QUERY_FILE_BY_FILE_INFO"; // 根据文件信息查询文件信息
	/*文档迁移客户端*/
	public static String MIGRATE = "MIGRATE";
	/*文档立即迁移客户端*/
	public static String IMMEDIATEMIGRATE = "IMMEDIATEMIGRATE";

	public static String QUERY_NODEINFO_BY_GROUPID_AND_INSNO = "QUERY_NODEINFO_BY_GROUPID_AND_INSNO";	
	
	/**
	 * These four values are in camel case and differ from their field names, and none of them
	 * appears in OptionKeys.
	 */
	public static String GET_MAXVERSION_GROUPID = "getMaxVersionAndGroupId"; // 外网查询新版本生成器id
	public static String VERIFY_CONTENTID_IS_EXIST = "verifyContentIDIsExist"; // 校验外网查询
	public static String IS_OFFLINE = "isOffline";
	public static String GET_HIGHTQUERY_COUNT = "getHightQueryCount"; //获得查询总条数


	// 现在必须要使用此操作值传递客户端命令
	public enum OptionKeys {
		/**
		 * RELATION and OTHER_QUERY exist only here, with no string constant. A string is turned
		 * into one of these with valueOf, which throws IllegalArgumentException for a name not
		 * listed.
		 */
		CREATEUSERTOKEN, IMMEDIATEMIGRATE, INQUIREDM, ALLMODELMSG, UPLOAD, DEL, QUERY, UPDATE, U_ADD, U_DEL, U_REPLACE, U_MODIFY, METATEMPLATE, BUSITYPETEMPLATE, ARCTYPETEMPLATE, RESOURCEDIR, METADATATABLE, ANNOTATION, LOGIN, LOGOUT, PERMISSION, CHECKIN, CHECKOUT, RELATION, OTHER_QUERY, OTHER_BATCH_QUERY, OTHER_FILE_QUERY, FILE_TYPE_HANDLE, A_OR_U_ANNOTATION, GET_NODE, FILING, GET_BATCH_ID,BREAK_POINT,MIGRATE,HEIGHT_QUERY,QUERY_NODEINFO_BY_GROUPID_AND_INSNO
	}
}
