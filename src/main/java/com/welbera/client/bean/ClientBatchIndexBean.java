/*
 * Batch index data, written as a BatchIndexBean element. Content ID, file count and version are
 * attributes, and the custom index map is written through ClientStringCustomConverter.
 */
package com.welbera.client.bean;

import com.welbera.client.bean.converter.ClientStringCustomConverter;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import java.util.Map;

/**
 * 客户端批次索引信息，与服务端BatchIndexBean的XML一致
 */
@XStreamAlias("BatchIndexBean")
public class ClientBatchIndexBean {
	@XStreamAsAttribute
	private String CONTENT_ID;                       //内容ID
	/**
	 * Kept as a String, so the count is sent exactly as the caller formats it; nothing here checks
	 * that it is numeric.
	 */
	@XStreamAsAttribute
	private String AMOUNT;                           //文件数
	@XStreamAsAttribute
	private String VERSION;                          //版本
	@XStreamConverter(ClientStringCustomConverter.class)
	private Map<String, String> customMap;           //自定义索引属性

	public String getContentID() {
		return CONTENT_ID;
	}
	public void setContentID(String contentID) {
		this.CONTENT_ID = contentID;
	}
	public String getAmount() {
		return AMOUNT;
	}
	public void setAmount(String amount) {
		this.AMOUNT = amount;
	}
	public void setVersion(String version) {
		this.VERSION = version;
	}
	public Map<String, String> getCustomMap() {
		return customMap;
	}
	public void setCustomMap(Map<String, String> customMap) {
		this.customMap = customMap;
	}
}
