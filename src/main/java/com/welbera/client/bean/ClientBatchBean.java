/*
 * Client-side model of a batch request, written by XMLUtil as a BatchBean element. Fields marked
 * as attributes become attributes of that element, and the index bean and file-part list become
 * child elements. The three omitted fields never appear in the XML. Callers set the attributes,
 * fill getIndex_Object(), add parts with addDocument_Object(), then serialize.
 */
package com.welbera.client.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户端批次信息，与服务端BatchBean的XML一致
 */
@XStreamAlias("BatchBean")
public class ClientBatchBean {
	@XStreamAsAttribute
	private   String   MODEL_CODE;                       //模型编号
	@XStreamAsAttribute
	private   String   TOKEN_CODE;                       //动态口令种类
	@XStreamAsAttribute
	private   String   TOKEN_CHECK_VALUE;                //动态口令验证字
	@XStreamAsAttribute
	private   String   USER;                             //发送请求的用户
	@XStreamAsAttribute
	private   String   PASSWD;
	@XStreamAsAttribute
	private   String   CHECK_TOKEN;                      //检出令牌
	@XStreamAsAttribute
	private   boolean  IS_BREAK_POINT;                   //断点续传
	@XStreamAsAttribute
	private   boolean  IS_DOWNLOAD;                      //是否下载
	//索引信息
	private   ClientBatchIndexBean index_Object;
	//文件部分信息
	private   List<ClientBatchFileBean> document_Objects;
	/**
	 * A separate attribute from PASSWD: each has its own setter, and XStream writes whichever is
	 * non-null.
	 */
	@XStreamAsAttribute
	private   String  PASSWORD;
	/**
	 * Omitted from serialization, so token, compress and ownMD5 have to travel alongside the XML,
	 * not inside it.
	 */
	@XStreamOmitField
	private   String  token;                             //用户令牌，在报文中发送
	@XStreamOmitField
	private   boolean compress;                          //是否压缩，在报文中发送
	@XStreamOmitField
	private   boolean ownMD5;                            //是否由客户端生成文件MD5码

	public String getModelCode() {
		return MODEL_CODE;
	}
	public void setModelCode(String modelCode) {
		this.MODEL_CODE = modelCode;
	}
	public void setToken_code(String tokenCode) {
		this.TOKEN_CODE = tokenCode;
	}
	public void setToken_check_value(String tokenCheckValue) {
		this.TOKEN_CHECK_VALUE = tokenCheckValue;
	}
	public String getUser() {
		return USER;
	}
	public void setUser(String user) {
		this.USER = user;
	}
	public void setPASSWD(String pASSWD) {
		PASSWD = pASSWD;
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
	public void setDownLoad(boolean isDownLoad) {
		this.IS_DOWNLOAD = isDownLoad;
	}
	/**
	 * Creates an empty index on first access, so callers can fill index fields without a null
	 * check. From then on the index element is written unless it is replaced with null.
	 */
	public ClientBatchIndexBean getIndex_Object() {
		if(index_Object==null){
			index_Object=new ClientBatchIndexBean();
		}
		return index_Object;
	}
	public void setIndex_Object(ClientBatchIndexBean indexObject) {
		index_Object = indexObject;
	}
	/**
	 * Returns null until addDocument_Object has run once, because the list is only created there.
	 */
	public List<ClientBatchFileBean> getDocument_Objects() {
		return document_Objects;
	}
	/**
	 * Creates the list on first add and appends in call order, so parts appear in the XML in the
	 * order they were added; duplicates are kept.
	 */
	public void addDocument_Object(ClientBatchFileBean documentObject){
		if(document_Objects==null){
			document_Objects=new ArrayList<ClientBatchFileBean>();
		}
		document_Objects.add(documentObject);
	}
	public String getPassWord() {
		return PASSWORD;
	}
	public void setPassWord(String passWord) {
		this.PASSWORD = passWord;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public boolean isCompress() {
		return compress;
	}
	public void setCompress(boolean compress) {
		this.compress = compress;
	}
	public boolean isOwnMD5() {
		return ownMD5;
	}
	public void setOwnMD5(boolean ownMD5) {
		this.ownMD5 = ownMD5;
	}
}
