/*
 * Holds one token record as seven string fields that XStream writes as attributes of a TokenBean
 * element. With no alias on the fields, each attribute takes the field's own name, so renaming a
 * field changes the XML. Every field has a getter and setter that return or store the value
 * unchanged.
 */
package com.welbera.ecm.server.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/**
 * token实体类
 * 该类用来映射xml的TokenBean节点
 */
@XStreamAlias("TokenBean")
public class TokenBean{
	
	//TOKEN
	@XStreamAsAttribute
    private String TOKEN_CODE;
	
	//校验多个参数拼接之后的值
    @XStreamAsAttribute
    private String CHECK_VALUE;
    
    //生成token的时间 毫秒
    @XStreamAsAttribute
    private String TOKEN_TIME;
    
    //用户ID
    @XStreamAsAttribute
    private String USER_ID;
    
    //和token相绑定的操作 属于什么操作
    @XStreamAsAttribute
    private String OPERATION_CODE;
    
    //绑定的IP地址
    @XStreamAsAttribute
    private String BINDING_IP;
    
    //客户端IP
    @XStreamAsAttribute
    private String CLIENT_IP;
    
	public String getToken_code() {
		return TOKEN_CODE;
	}

	public void setToken_code(String token_code) {
		this.TOKEN_CODE = token_code;
	}

	public String getCheck_value() {
		return CHECK_VALUE;
	}

	public void setCheck_value(String check_value) {
		this.CHECK_VALUE = check_value;
	}

	/**
	 * Returns the time exactly as it was stored; nothing here parses it or checks that it is a
	 * number of milliseconds.
	 */
	public String getToken_time() {
		return TOKEN_TIME;
	}

	public void setToken_time(String token_time) {
		this.TOKEN_TIME = token_time;
	}

	public String getUser_id() {
		return USER_ID;
	}

	public void setUser_id(String user_id) {
		this.USER_ID = user_id;
	}

	public String getOperation_code() {
		return OPERATION_CODE;
	}

	public void setOperation_code(String operation_code) {
		this.OPERATION_CODE = operation_code;
	}

	public String getBinding_ip() {
		return BINDING_IP;
	}

	public void setBinding_ip(String binding_ip) {
		this.BINDING_IP = binding_ip;
	}
	
    @Override
	public String toString() {
		// Prints six fields in alphabetical order of their names rather than declaration order;
		// CLIENT_IP is not included.
		return TokenBean.class.getSimpleName() + " [" + "BINDING_IP="
				+ BINDING_IP + ", CHECK_VALUE=" + CHECK_VALUE
				+ ", OPERATION_CODE=" + OPERATION_CODE + ", TOKEN_CODE="
				+ TOKEN_CODE + ", TOKEN_TIME=" + TOKEN_TIME + ", USER_ID="
				+ USER_ID + "]";
	}

	/**
	 * XStream reads and writes the field itself, so this accessor's different naming has no effect
	 * on the XML.
	 */
	public String getCLIENT_IP() {
		return CLIENT_IP;
	}

	public void setCLIENT_IP(String client_ip) {
		this.CLIENT_IP = client_ip;
	}

}
