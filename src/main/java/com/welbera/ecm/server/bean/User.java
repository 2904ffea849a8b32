/*
 * Carries a user name and password as two plain strings that XStream writes as USER_NAME and
 * PASSWORD attributes of a User element; the accessor names do not affect the XML.
 */
package com.welbera.ecm.server.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/**
 * 用户实体
 * 该类用来映射xml的User节点
 */
@XStreamAlias("User")
public class User {
	
	@XStreamAsAttribute
	private String USER_NAME; // 用户名
	@XStreamAsAttribute
	private String PASSWORD; // 密码

	
	public String getUserName() {
		return USER_NAME;
	}

	public void setUserName(String userName) {
		this.USER_NAME = userName;
	}

	public String getPassword() {
		return PASSWORD;
	}

	public void setPassword(String password) {
		this.PASSWORD = password;
	}

}
