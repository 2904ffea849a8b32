/*
 * Pairs a login id with a list of ModelPermissionBean entries under XStream's UserInfoBean
 * element, and toString prints the list through the list's own toString.
 */
package com.welbera.ecm.server.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import java.util.List;

/**
 * 用户当前权限实体类
 * 该类用来映射xml中的UserInfoBean节点
 */
@XStreamAlias("UserInfoBean")
public class UserInfoBean {
	
	//登陆账号
	@XStreamAsAttribute
	private String LOGIN_ID;
	
	//该用户直接拥有的权限
	@XStreamAsAttribute
	private List<ModelPermissionBean> MODEL_PERMISS_LIST;

	public String getLogin_id() {
		return LOGIN_ID;
	}

	public void setLogin_id(String login_id) {
		this.LOGIN_ID = login_id;
	}

	public List<ModelPermissionBean> getModelPermissList() {
		return MODEL_PERMISS_LIST;
	}

	/**
	 * Stores the caller's list object itself, so later changes the caller makes to that list show
	 * through this bean.
	 */
	public void setModelPermissList(List<ModelPermissionBean> modelPermissList) {
		MODEL_PERMISS_LIST = modelPermissList;
	}

	@Override
	public String toString() {
		return UserInfoBean.class.getSimpleName() + " [LOGIN_ID=" + LOGIN_ID + ", MODEL_PERMISS_LIST="
				+ MODEL_PERMISS_LIST + "]";
	}
	
}
