/*
 * Links a model code to a permission code, both written by XStream as attributes of a
 * modelPermissionBean element, and holds a fixed table of six permission names.
 */
package com.welbera.ecm.server.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias("modelPermissionBean")
public class ModelPermissionBean {
	@XStreamAsAttribute
	private String MODEL_CODE;
	@XStreamAsAttribute
	private String PERMISSION_CODE;
	/**
	 * The array holds six names in fixed order, including the literal text "NULL" at index 4.
	 */
	public static final String[] permission_Name = { "UPLOAD", "DELETE",
			"UPDATE", "SEARCH", "NULL", "ANNO_OPERATION" };

	public String getModel_code() {
		return MODEL_CODE;
	}

	public void setModel_code(String MODEL_CODE) {
		this.MODEL_CODE = MODEL_CODE;
	}

	public String getPermission_code() {
		return PERMISSION_CODE;
	}

	public void setPermission_code(String PERMISSION_CODE) {
		this.PERMISSION_CODE = PERMISSION_CODE;
	}

}
