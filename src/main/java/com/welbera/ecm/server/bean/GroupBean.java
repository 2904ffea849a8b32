/*
 * Plain mutable record for one group: ten String fields, each read and written by a getter/setter
 * pair named after the field in lower case (GROUP_ID through getGroup_id/setGroup_id). Nothing
 * here validates, trims or defaults a value, so every field stays null until its setter runs.
 */
package com.welbera.ecm.server.bean;

public class GroupBean {

	private String GROUP_ID;
	private String GROUP_NAME;
	private String GROUP_IP;
	/**
	 * Both ports are held as text, not numbers, so callers must parse them and deal with a null or
	 * non-numeric value themselves.
	 */
	private String HTTP_PORT;
	private String SOCKET_PORT;
	private String STATE;
	private String OS;
	private String REMARK;
	private String DEPLOY_MODE;
	/**
	 * Stored as given; nothing here checks that it matches the GROUP_ID of any other bean.
	 */
	private String BACKUP_GROUP_ID;

	public String getGroup_id() {
		return GROUP_ID;
	}

	public void setGroup_id(String group_id) {
		GROUP_ID = group_id;
	}

	public String getGroup_name() {
		return GROUP_NAME;
	}

	public void setGroup_name(String group_name) {
		GROUP_NAME = group_name;
	}

	public String getGroup_ip() {
		return GROUP_IP;
	}

	public void setGroup_ip(String group_ip) {
		GROUP_IP = group_ip;
	}

	public String getHttp_port() {
		return HTTP_PORT;
	}

	public void setHttp_port(String http_port) {
		HTTP_PORT = http_port;
	}

	public String getSocket_port() {
		return SOCKET_PORT;
	}

	public void setSocket_port(String socket_port) {
		SOCKET_PORT = socket_port;
	}

	public String getState() {
		return STATE;
	}

	public void setState(String state) {
		STATE = state;
	}

	public String getOs() {
		return OS;
	}

	public void setOs(String os) {
		OS = os;
	}

	public String getRemark() {
		return REMARK;
	}

	public void setRemark(String remark) {
		REMARK = remark;
	}

	public String getDeploy_mode() {
		return DEPLOY_MODE;
	}

	public void setDeploy_mode(String deploy_mode) {
		DEPLOY_MODE = deploy_mode;
	}

	public String getBackup_group_id() {
		return BACKUP_GROUP_ID;
	}

	public void setBackup_group_id(String backup_group_id) {
		BACKUP_GROUP_ID = backup_group_id;
	}

}
