/*
 * Advanced-query conditions, written as a HeightQuery element with model code, user name and
 * password as attributes and the condition map through ClientStringCustomConverter. The token is
 * left out of the XML, so a caller using a token must pass it alongside the query.
 */
package com.welbera.client.bean;

import com.welbera.client.bean.converter.ClientStringCustomConverter;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.util.Map;

/**
 * 高级查询条件：内容模型、用户及密码(或用户令牌)、索引属性条件
 */
@XStreamAlias("HeightQuery")
public class ClientHeightQuery {
	@XStreamAsAttribute
	private String MODEL_CODE;                       //模型编号
	@XStreamAsAttribute
	private String USER_NAME;                        //用户名
	@XStreamAsAttribute
	private String PASSWORD;
	@XStreamConverter(ClientStringCustomConverter.class)
	private Map<String, String> customAtt;           //索引属性条件
	@XStreamOmitField
	private String token;                            //用户令牌，在报文中发送

	public void setModelCode(String modelCode) {
		this.MODEL_CODE = modelCode;
	}
	public String getUserName() {
		return USER_NAME;
	}
	public void setUserName(String userName) {
		this.USER_NAME = userName;
	}
	public String getPassWord() {
		return PASSWORD;
	}
	public void setPassWord(String passWord) {
		this.PASSWORD = passWord;
	}
	/**
	 * Stores the caller's map itself, so changes made to it before serialization show up in the
	 * XML.
	 */
	public void setCustomAtt(Map<String, String> customAtt) {
		this.customAtt = customAtt;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
}
