/*
 * Mutable record of one scheduled task with twelve String fields. Under XStream it is written as a
 * LifeCycleStrategyBean element with each field as an XML attribute. Each getter/setter pair uses
 * the field name in lower case (TASK_ID through getTask_id/setTask_id). toString returns a
 * one-line dump for logs.
 */
package com.welbera.ecm.server.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias("LifeCycleStrategyBean")
public class LifeCycleStrategyBean {
	@XStreamAsAttribute
	private String TASK_ID;
	@XStreamAsAttribute
	private String TASK_NO;
	@XStreamAsAttribute
	private String GROUP_ID;
	@XStreamAsAttribute
	private String MODEL_CODE;
	@XStreamAsAttribute
	private String RUN_TYPE;
	/**
	 * BEGIN_TIME and END_TIME are plain text with no format enforced here; comparing them as
	 * strings orders times correctly only if every writer uses the same fixed-width format.
	 */
	@XStreamAsAttribute
	private String BEGIN_TIME;
	@XStreamAsAttribute
	private String END_TIME;
	@XStreamAsAttribute
	private String PARAMETERS;
	@XStreamAsAttribute
	private String TASK_STATE;
	@XStreamAsAttribute
	private String TASK_NAME;
	/**
	 * TASK_CLASS is only stored here; nothing in this class loads or checks it.
	 */
	@XStreamAsAttribute
	private String TASK_CLASS;
	@XStreamAsAttribute
	private String PARAM_KEY;

	public String getTask_id() {
		return TASK_ID;
	}

	public void setTask_id(String taskId) {
		TASK_ID = taskId;
	}

	public String getTask_no() {
		return TASK_NO;
	}

	public void setTask_no(String taskNo) {
		TASK_NO = taskNo;
	}

	public String getGroup_id() {
		return GROUP_ID;
	}

	public void setGroup_id(String groupId) {
		GROUP_ID = groupId;
	}

	public String getModel_code() {
		return MODEL_CODE;
	}

	public void setModel_code(String modelCode) {
		MODEL_CODE = modelCode;
	}

	public String getRun_type() {
		return RUN_TYPE;
	}

	public void setRun_type(String runType) {
		RUN_TYPE = runType;
	}

	public String getBegin_time() {
		return BEGIN_TIME;
	}

	public void setBegin_time(String beginTime) {
		BEGIN_TIME = beginTime;
	}

	public String getEnd_time() {
		return END_TIME;
	}

	public void setEnd_time(String endTime) {
		END_TIME = endTime;
	}

	public String getParameters() {
		return PARAMETERS;
	}

	public void setParameters(String parameters) {
		PARAMETERS = parameters;
	}

	public String getTask_state() {
		return TASK_STATE;
	}

	public void setTask_state(String taskState) {
		TASK_STATE = taskState;
	}

	public String getTask_name() {
		return TASK_NAME;
	}

	public void setTask_name(String taskName) {
		TASK_NAME = taskName;
	}

	public String getTask_class() {
		return TASK_CLASS;
	}

	public void setTask_class(String taskClass) {
		TASK_CLASS = taskClass;
	}

	public String getParam_key() {
		return PARAM_KEY;
	}

	public void setParam_key(String paramKey) {
		PARAM_KEY = paramKey;
	}

	/**
	 * Lists the fields in alphabetical order, not declaration order, and prints unset fields as
	 * "null"; PARAMETERS is printed in full, so a long value makes a long log line.
	 */
	@Override
	public String toString() {
		return "LifeCycleStrategyBean [BEGIN_TIME=" + BEGIN_TIME
				+ ", END_TIME=" + END_TIME + ", GROUP_ID=" + GROUP_ID
				+ ", MODEL_CODE=" + MODEL_CODE + ", PARAM_KEY=" + PARAM_KEY
				+ ", PARAMETERS=" + PARAMETERS + ", RUN_TYPE=" + RUN_TYPE
				+ ", TASK_CLASS=" + TASK_CLASS + ", TASK_ID=" + TASK_ID
				+ ", TASK_NAME=" + TASK_NAME + ", TASK_NO=" + TASK_NO
				+ ", TASK_STATE=" + TASK_STATE + "]";
	}

}
