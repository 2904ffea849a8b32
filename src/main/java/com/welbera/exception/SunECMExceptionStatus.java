/*
 * Lists the int status codes that a SunECMException carries and that getCode returns. Codes 200 to
 * 206 use the HTTP success numbers, 207 marks an HTTP response error, and project-specific
 * failures start at 700, with 700 itself, SERVER_EXCEPTION, being the default code of a
 * SunECMException. Between 700 and 759 every number has a name except 749. The values are plain
 * ints rather than an enum, so any int can be passed where a code is expected and nothing ties a
 * code to its name at run time.
 */
package com.welbera.exception;

/**
 * Holds no state and no methods; it is only read through its static fields. Each one is a
 * compile-time constant, so classes that use it hold a copy of its number, and after a value
 * changes here those classes must be recompiled to see it. Nothing checks that numbers are unique,
 * so two names with the same value would compile and could not be told apart through getCode. Code
 * that compares codes should use these names, since 207 here means an error rather than a success.
 */
public class SunECMExceptionStatus {

	/** ---- HTTP状态码 ---- **/
	/** 200 http请求成功*/
	public static final int SC_OK = 200;
	/** 201 创建成功*/
	public static final int SC_CREATED = 201;
	/** 202 提交请求被服务器接收*/
	public static final int SC_ACCEPTED = 202;
	/** 203 非权威信息*/
	public static final int SC_NON_AUTHORITATIVE_INFORMATION = 203;
	/** 204 服务器成功处理了请求，但没有返回任何内容*/
	public static final int SC_NO_CONTENT = 204;
	/** 205 重置内容*/
	public static final int SC_RESET_CONTENT = 205;
	/** 206 服务器已经完成了部分GET请求*/
	public static final int SC_PARTIAL_CONTENT = 206;
	/** 207 HTTP响应错误*/
	public static final int HTTP_RESPONSE_ERROR = 207;

	/** ---- 自定义异常，从700开始 ---- **/
	/** 700 业务处理过程服务器内部错误*/
	public static final int SERVER_EXCEPTION = 700;
	/** 701 获取文件路径创建时间失败*/
	public static final int CANNOT_FIND_CREATION_TIME = 701;
	/** 702 创建文件夹失败*/
	public static final int CREATE_FOLDER_ERROR = 702;
	/** 703 不支持的内容模型*/
	public static final int SERVER_UNSUPPORT_CONTENTMODEL = 703;
	/** 704 接收文件失败*/
	public static final int RECEVIE_FILE_FAIL = 704;
	/** 705 连接服务器失败*/
	public static final int SERVER_CONNECTION_FAIL = 705;
	/** 706 SESSION异常*/
	public static final int SESSION_EXCEPTION = 706;
	/** 707 文件不存在*/
	public static final int FILE_NOT_FOUND = 707;
	/** 708 数据库操作失败*/
	public static final int DATABASE_OPER_FAIL = 708;
	/** 709 调用控制台配置参数失败*/
	public static final int CONSOLE_CONFIG_FAIL = 709;
	/** 710 MD5校验失败*/
	public static final int CHECK_MD5_FAILURE = 710;
	/** 711 MD5文件不存在*/
	public static final int MD5_NOT_EXIST = 711;
	/** 712 获取业务表失败*/
	public static final int CANNOT_FIND_TABLE = 712;
	/** 713 获取业务表时间失败*/
	public static final int CANNOT_FIND_TABLETIME = 713;
	/** 714 日志写入错误*/
	public static final int LOG4J_WRITE_ERROR = 714;
	/** 715 字符串编码失败*/
	public static final int URLENCODE_FAIL = 715;
	/** 716 字符串解码失败*/
	public static final int URLDECODE_FAIL = 716;
	/** 717 权限校验错误*/
	public static final int PERMISSION_CHECK_ERROR = 717;
	/** 718 批量操作的文件不存在*/
	public static final int BATCHFILE_NOEXIST = 718;
	/** 719 属性未关联*/
	public static final int ATTRIBUTE_NOT_LINKED = 719;
	/** 720 IO错误*/
	public static final int IO_EXCEPTION = 720;
	/** 721 卷不存在*/
	public static final int NO_VOLUME_EXIST = 721;
	/** 722 解析错误*/
	public static final int PARSING_ERROR = 722;
	/** 723 找不到主机*/
	public static final int CANNOT_FIND_HOST = 723;
	/** 724 检出的文件不存在*/
	public static final int CHECK_NOT_EXIST = 724;
	/** 725 数据类型错误*/
	public static final int DATA_TYPE_ERROR = 725;
	/** 726 不属于自身的列*/
	public static final int NOT_OWN_COLUMN = 726;
	/** 727 文件名重复*/
	public static final int FILE_REPEAT = 727;
	/** 728 模型模板错误*/
	public static final int MODEL_TEMPLATE_ERROR = 728;
	/** 729 Token参数错误*/
	public static final int TOKEN_PARAMS_ERROR = 729;
	/** 730 用户未登录*/
	public static final int USER_WITHOUT_LOGIN = 730;
	/** 731 用户权限不足*/
	public static final int USER_WITHOUT_PERMISSION = 731;
	/** 732 Token验证未通过*/
	public static final int TOKEN_CHECK_ERROR = 732;
	/** 733 该批次未被检出*/
	public static final int BATCH_NOT_CHECKOUT = 733;
	/** 734 该批次已被检出*/
	public static final int BATCH_WAS_CHECKOUT = 734;
	/** 735 批注信息操作失败*/
	public static final int ANNO_OPER_FAIL = 735;
	/** 736 客户端与服务端连接异常*/
	public static final int CLIENT_CONNECT_TO_SERVER_ERROR = 736;
	/** 737 最新文件不存在*/
	public static final int LATEST_ISNOT_EXIST = 737;
	/** 738 文件和对象各持有一个*/
	public static final int FILEOBJ_OWNS_ONE = 738;
	/** 739 批次中没有文件*/
	public static final int NO_FILE_IN_BATCH = 739;
	/** 740 未关联*/
	public static final int NOT_ASSOCIATED = 740;
	/** 741 节点已停用*/
	public static final int NODE_IS_STOP = 741;
	/** 742 XML上传失败*/
	public static final int XML_UPLOAD_ERROR = 742;
	/** 743 文件上传失败*/
	public static final int FILE_UPLOAD_ERROR = 743;
	/** 744 DMS名称错误*/
	public static final int DMSNAME_ERROR = 744;
	/** 745 更新时没有版本*/
	public static final int UPDATE_WITHOUT_VERSION = 745;
	/** 746 更新的不是单个对象*/
	public static final int UPDATE_NO_SINGLE = 746;
	/** 747 数据挂接参数错误*/
	public static final int MIGRATION_PARAMS_ERROR = 747;
	/** 748 已是脱机状态*/
	public static final int ALREADY_OFFLINE = 748;
	/** 750 获取Spring Bean失败*/
	public static final int SPRING_GET_BEAN_FAIL = 750;
	/** 751 连接webservice出错*/
	public static final int WEBSERVICE_EXCEPTION = 751;
	/** 752 socket读取服务器信息失败*/
	public static final int SOCKET_READLINE_FAIL = 752;
	/** 753 数据挂接操作失败*/
	public static final int MIGRATE_FAIL = 753;
	/** 754 数据挂接服务器错误*/
	public static final int MIGRATE_SERVER_ERROR = 754;
	/** 755 FileBean操作类型错误*/
	public static final int FILEBEAN_OPTIONTYPE_ERROR = 755;
	/** 756 没有关联的DM服务器*/
	public static final int NO_RELATED_DMSERVER = 756;
	/** 757 不支持的操作*/
	public static final int UNSUPPORT_OPRATION = 757;
	/** 758 第三方操作失败*/
	public static final int THIRDPARTY_OPRATION_FAIL = 758;
	/** 759 文件过大*/
	public static final int FILE_TOO_BIG = 759;

	
	
}
