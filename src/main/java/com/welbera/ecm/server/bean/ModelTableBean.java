/*
 * Describes one model by name, code and type together with its list of TableBean entries; XStream
 * writes it as a ModelTableBean element, and toString prints all four fields for logs.
 */
package com.welbera.ecm.server.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import java.util.List;

@XStreamAlias("ModelTableBean")
public class ModelTableBean {
	@XStreamAsAttribute
	private String MODEL_NAME;
	@XStreamAsAttribute
	private String MODEL_CODE;
	@XStreamAsAttribute
	private String MODEL_TYPE;
	/**
	 * The list is stored by reference; setTable keeps the caller's list and getTable returns that
	 * same list, so changes made through either are shared.
	 */
	@XStreamAsAttribute
	private List<TableBean> table;

	public String getModel_name() {
		return MODEL_NAME;
	}

	public void setModel_name(String mODEL_NAME) {
		MODEL_NAME = mODEL_NAME;
	}

	public String getModel_code() {
		return MODEL_CODE;
	}

	public void setModel_code(String mODEL_CODE) {
		MODEL_CODE = mODEL_CODE;
	}

	public String getModel_type() {
		return MODEL_TYPE;
	}

	public void setModel_type(String mODEL_TYPE) {
		MODEL_TYPE = mODEL_TYPE;
	}

	public List<TableBean> getTable() {
		return table;
	}

	public void setTable(List<TableBean> table) {
		this.table = table;
	}

	/**
	 * The table list prints through List.toString, so each entry appears as its own
	 * TableBean.toString, and an unset list prints as "null".
	 */
	@Override
	public String toString() {
		return "ModelTableBean [MODEL_CODE=" + MODEL_CODE + ", MODEL_NAME="
				+ MODEL_NAME + ", MODEL_TYPE=" + MODEL_TYPE + ", table="
				+ table + "]";
	}

}
