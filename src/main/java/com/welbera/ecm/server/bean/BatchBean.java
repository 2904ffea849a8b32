/*
 * Carries one batch request as an XStream-mapped object. Scalar flags, credentials and names
 * become XML attributes or child elements of a BatchBean element, while the index and the
 * file-part list become nested elements. Lazy getters and adders create the index and the list on
 * first use, so a caller can fill a bean piece by piece. batchBean2ClientBatchBean copies part of
 * this state into a ClientBatchBean. It picks PASSWD or PASSWORD, passes the choice through
 * CodeUtil.decode, and rebuilds the index and file-part entries as client beans.
 */
package com.welbera.ecm.server.bean;

import com.welbera.client.bean.ClientBatchBean;
import com.welbera.client.bean.ClientBatchFileBean;
import com.welbera.client.bean.ClientBatchIndexBean;
import com.welbera.util.CodeUtil;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields marked XStreamAsAttribute are written as attributes of the BatchBean element, and
 * unmarked fields as child elements.
 */
@XStreamAlias("BatchBean")
public class BatchBean {
	@XStreamAsAttribute
	private   String   MODEL_CODE;                       //模型编号
	@XStreamAsAttribute
	private   boolean  IS_UNITED_ACCESS;                 //是否使用统一访问层
	@XStreamAsAttribute
	private   boolean  IS_SUNECM_COSOLE;                 //是否使用统一控制器
	@XStreamAsAttribute
	private   String   TOKEN_CODE;                       //动态口令种类
	@XStreamAsAttribute
	private   String   TOKEN_CHECK_VALUE;                //动态口令验证字
	@XStreamAsAttribute
	private   String   USER;                             //发送请求的用户
	@XStreamAsAttribute
	private   String   PASSWD;
	@XStreamAsAttribute
	private   String   CHECK_TOKEN;                      //动态口令真实值
	@XStreamAsAttribute
	private   boolean  IS_BREAK_POINT;                   //断点续传
	@XStreamAsAttribute
	private   String   CLIENT_IP;                        //客户端IP地址
	@XStreamAsAttribute
	private   boolean  IS_DOWNLOAD;                      //是否下载
	//索引信息
	private   BatchIndexBean index_Object;
	//文件部分信息
	private   List<BatchFileBean> document_Objects;
	/**
	 * TABLE_NAME and DMS_NAME carry no attribute annotation, so XStream writes them as child
	 * elements rather than attributes.
	 */
	private   String    TABLE_NAME;						//表名
	private   String    DMS_NAME;						//DMS NAME
	@XStreamAsAttribute
	private    String  PASSWORD;
	/**
	 * XStreamOmitField keeps token out of the XML both ways, so it exists only in memory. It is
	 * also absent from toString and from the client bean.
	 */
	@XStreamOmitField
	private String  token;
	@XStreamAsAttribute
	private   String   relatePath;							//关联路径
	

	
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	/**
	 * Returns PASSWORD, not PASSWD; the two are separate fields with separate accessors
	 * (getPASSWD/setPASSWD).
	 */
	public String getPassWord() {
		return PASSWORD;
	}
	public void setPassWord(String passWord) {
		this.PASSWORD = passWord;
	}
	public String getModelCode() {
		return MODEL_CODE;
	}
	public void setModelCode(String modelCode) {
		this.MODEL_CODE = modelCode;
	}
	public String getToken_code() {
		return TOKEN_CODE;
	}
	public void setToken_code(String tokenCode) {
		this.TOKEN_CODE = tokenCode;
	}
	public String getUser() {
		return USER;
	}
	public void setUser(String user) {
		this.USER = user;
	}
	/**
	 * Creates and stores an empty BatchIndexBean when none is set, so this never returns null and
	 * later calls see the same instance; batchBean2ClientBatchBean relies on this.
	 */
	public BatchIndexBean getIndex_Object() {
		if(index_Object==null){
			index_Object=new BatchIndexBean();
		}
		return index_Object;
	}
	public void setIndex_Object(BatchIndexBean indexObject) {
		index_Object = indexObject;
	}
	/**
	 * Returns null until setDocument_Objects or addDocument_Object has run; callers must check
	 * before iterating.
	 */
	public List<BatchFileBean> getDocument_Objects() {
		return document_Objects;
	}
	public void setDocument_Objects(List<BatchFileBean> documentObjects) {
		document_Objects = documentObjects;
	}
	
	/**
	 * The first call creates the list; later calls append in call order and keep duplicates. If
	 * setDocument_Objects installed a list, entries are appended to that same list object.
	 */
	public void  addDocument_Object(BatchFileBean documentObject){
		if(document_Objects==null){
			document_Objects=new ArrayList<BatchFileBean>();
		}
		document_Objects.add(documentObject);
	}
	public String getToken_check_value() {
		return TOKEN_CHECK_VALUE;
	}
	public void setToken_check_value(String tokenCheckValue) {
		this.TOKEN_CHECK_VALUE = tokenCheckValue;
	}
	public String getCheckToken() {
		return CHECK_TOKEN;
	}
	public void setCheckToken(String checkToken) {
		this.CHECK_TOKEN = checkToken;
	}
	public boolean isBreakPoint() {
		return IS_BREAK_POINT;
	}
	public void setBreakPoint(boolean isBreakPoint) {
		this.IS_BREAK_POINT = isBreakPoint;
	}
	public boolean isUnitedAccess() {
		return IS_UNITED_ACCESS;
	}
	public void setUnitedAccess(boolean isUnitedAccess) {
		this.IS_UNITED_ACCESS = isUnitedAccess;
	}
	public boolean isSunECMCosole() {
		return IS_SUNECM_COSOLE;
	}
	public void setSunECMCosole(boolean isSunECMCosole) {
		this.IS_SUNECM_COSOLE = isSunECMCosole;
	}
	
	public boolean isDownLoad() {
		return IS_DOWNLOAD;
	}
	public void setDownLoad(boolean isDownLoad) {
		this.IS_DOWNLOAD = isDownLoad;
	}
	/**
	 * Prints the flags, the model code, the token code and check fields, the user and the index.
	 * PASSWD, PASSWORD, token, CLIENT_IP, TABLE_NAME, DMS_NAME and relatePath are left out. File
	 * parts print through BatchFileBean.toString, so only their part names appear.
	 */
	@Override
	public String toString() {
		return "BatchBean [CHECK_TOKEN=" + CHECK_TOKEN + ", document_Objects="
				+ document_Objects + ", index_Object=" + index_Object
				+ ", IS_BREAK_POINT=" + IS_BREAK_POINT + ", IS_DOWNLOAD="
				+ IS_DOWNLOAD + ", IS_SUNECM_COSOLE=" + IS_SUNECM_COSOLE
				+ ", IS_UNITED_ACCESS=" + IS_UNITED_ACCESS + ", MODEL_CODE="
				+ MODEL_CODE + ", TOKEN_CHECK_VALUE=" + TOKEN_CHECK_VALUE
				+ ", TOKEN_CODE=" + TOKEN_CODE + ", USER=" + USER + "]";
	}

	public String getCLIENT_IP() {
		return CLIENT_IP;
	}

	public void setCLIENT_IP(String client_ip) {
		CLIENT_IP = client_ip;
	}

	public String getTABLE_NAME() {
		return TABLE_NAME;
	}

	public void setTABLE_NAME(String tABLENAME) {
		TABLE_NAME = tABLENAME;
	}

	public String getDmsName() {
		return DMS_NAME;
	}

	public void setDmsName(String dmsName) {
		this.DMS_NAME = dmsName;
	}

	public String getPASSWD() {
		return PASSWD;
	}

	public void setPASSWD(String pASSWD) {
		PASSWD = pASSWD;
	}

	//convert com.welbera.ecm.server.bean.BatchBean to com.welbera.client.bean.ClientBatchBean
	public ClientBatchBean batchBean2ClientBatchBean(){
		// Copies the model code, user, breakpoint, token fields and download flag. CLIENT_IP,
		// TABLE_NAME, DMS_NAME, relatePath and token are not carried over.
		ClientBatchBean clientBatchBean = new ClientBatchBean();
		clientBatchBean.setModelCode(MODEL_CODE);
		clientBatchBean.setUser(USER);
		clientBatchBean.setBreakPoint(IS_BREAK_POINT);
		clientBatchBean.setToken_code(TOKEN_CODE);
		clientBatchBean.setToken_check_value(TOKEN_CHECK_VALUE);
		clientBatchBean.setCheckToken(CHECK_TOKEN);
		clientBatchBean.setDownLoad(isDownLoad());
		// Example: with PASSWD "abc", CodeUtil.decode("abc") is set. With PASSWD "null" or "",
		// PASSWORD is decoded instead, and it is passed without any check of its own.
		if((PASSWD!=null) && !("null".equals(PASSWD)) && !("".equals(PASSWD))){
			clientBatchBean.setPassWord(CodeUtil.decode(PASSWD));
		}else {
			clientBatchBean.setPassWord(CodeUtil.decode(PASSWORD));
		}
		
		// getIndex_Object creates an empty index if none was set, so the client bean always
		// receives an index. Only contentID, amount, version and customMap are copied.
		ClientBatchIndexBean clientindexbean = new ClientBatchIndexBean();
		clientindexbean.setContentID(getIndex_Object().getContentID());
		clientindexbean.setAmount(getIndex_Object().getAmount());
		clientindexbean.setVersion(getIndex_Object().getVersion());
		clientindexbean.setCustomMap(getIndex_Object().getCustomMap());
		clientBatchBean.setIndex_Object(clientindexbean);
		// A null or empty list adds no parts. Otherwise each part, in list order, contributes only
		// its name and filters; its files, VERSION and table name are not copied.
		if (null != document_Objects && document_Objects.size() != 0){
			for (BatchFileBean batchfilebean : document_Objects) {
				ClientBatchFileBean clientbatchfilebean = new ClientBatchFileBean();
				clientbatchfilebean.setFilePartName(batchfilebean.getFilePartName());
				clientbatchfilebean.setFilters(batchfilebean.getFilters());
				clientBatchBean.addDocument_Object(clientbatchfilebean);
			}
		}
		return clientBatchBean;
	}
	/**
	 * relatePath is written as an XML attribute but is not included in toString or in the client
	 * bean.
	 */
	public String getRelatePath() {
		return relatePath;
	}
	public void setRelatePath(String relatePath) {
		this.relatePath = relatePath;
	}
	
	
}
