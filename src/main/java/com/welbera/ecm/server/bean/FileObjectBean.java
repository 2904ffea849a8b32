/*
 * Groups a model's file attribute definitions as a FileObjectBean element. MODLE_CODE and
 * VERSION_CONTROL are attributes, and fileAttr is a string-keyed map of AttributeBean values
 * written through AttributeBeanConverter. No field has a default, so each getter returns null
 * until its setter runs.
 */
package com.welbera.ecm.server.bean;

import com.welbera.ecm.server.bean.converter.AttributeBeanConverter;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import java.util.Map;

@XStreamAlias("FileObjectBean")
public class FileObjectBean {

	@XStreamAsAttribute
	private String MODLE_CODE;
	@XStreamAsAttribute
	private String VERSION_CONTROL;
	/**
	 * AttributeBeanConverter decides the XML form of the map; setFileAttr stores the caller's map
	 * object itself.
	 */
	@XStreamConverter(value=AttributeBeanConverter.class)
	private Map<String, AttributeBean> fileAttr;
	
	
	public String getModle_code() {
		return MODLE_CODE;
	}
	public void setModle_code(String modleCode) {
		this.MODLE_CODE = modleCode;
	}
	public Map<String, AttributeBean> getFileAttr() {
		return fileAttr;
	}
	public void setFileAttr(Map<String, AttributeBean> fileAttr) {
		this.fileAttr = fileAttr;
	}
	public String getVersion_control() {
		return VERSION_CONTROL;
	}
	public void setVersion_control(String versionControl) {
		this.VERSION_CONTROL = versionControl;
	}
	
	/**
	 * The map prints through its own toString, which calls AttributeBean.toString for each value.
	 */
	@Override
	public String toString() {
		return "FileObjectBean [fileAttr=" + fileAttr + ", MODLE_CODE="
				+ MODLE_CODE + ", VERSION_CONTROL=" + VERSION_CONTROL + "]";
	}
	
	
}
