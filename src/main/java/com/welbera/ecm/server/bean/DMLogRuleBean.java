/*
 * Holds one logging rule as a DMLogRuleBean XML element whose five fields are all string
 * attributes. Nothing here parses or checks them, so LOG_SIZE and the levels stay as raw text for
 * their readers.
 */
package com.welbera.ecm.server.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias("DMLogRuleBean")
public class DMLogRuleBean {
	@XStreamAsAttribute
	private String CLASS_PATH;
	@XStreamAsAttribute
	private String LEVEL;
	@XStreamAsAttribute
	private String SAVE_PATH;
	@XStreamAsAttribute
	private String LOG_SIZE;
	@XStreamAsAttribute
	private String LEVEL_T;
	public String getClass_path() {
		return CLASS_PATH;
	}
	public void setClass_path(String classPath) {
		this.CLASS_PATH = classPath;
	}
	public String getLevel() {
		return LEVEL;
	}
	public void setLevel(String level) {
		this.LEVEL = level;
	}
	public String getSave_path() {
		return SAVE_PATH;
	}
	public void setSave_path(String savePath) {
		this.SAVE_PATH = savePath;
	}
	public String getLog_size() {
		return LOG_SIZE;
	}
	public void setLog_size(String logSize) {
		this.LOG_SIZE = logSize;
	}
	public String getLevel_t() {
		return LEVEL_T;
	}
	public void setLevel_t(String levelT) {
		this.LEVEL_T = levelT;
	}
	/**
	 * The output starts with the prefix LogRuleBean, not the DMLogRuleBean alias, and lists the
	 * fields in alphabetical order.
	 */
	@Override
	public String toString() {
		return "LogRuleBean [CLASS_PATH=" + CLASS_PATH + ", LEVEL=" + LEVEL
				+ ", LEVEL_T=" + LEVEL_T + ", LOG_SIZE=" + LOG_SIZE
				+ ", SAVE_PATH=" + SAVE_PATH + "]";
	}
}
