/*
 * One file entry of a file part, written as a FileBean element. Number, path, MD5, origName,
 * received and PROTOCOL are attributes, the extra-attribute map goes through
 * ClientStringCustomConverter, and annotations are child elements. origName, received and PROTOCOL
 * have getters only, so only XML read back can fill them.
 */
package com.welbera.client.bean;

import com.welbera.client.bean.converter.ClientStringCustomConverter;
import com.welbera.ecm.server.bean.AnnotationBean;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 客户端文件信息，与服务端FileBean的XML一致
 */
@XStreamAlias("FileBean")
public class ClientFileBean {
	@XStreamAsAttribute
	private String FILE_NO;
	@XStreamAsAttribute
	private String FILE_NAME;                        //本地文件路径
	@XStreamAsAttribute
	private String MD5_STR;
	@XStreamConverter(ClientStringCustomConverter.class)
	private Map<String,String> otherAtt;
	private List<AnnotationBean> annoList;
	@XStreamAsAttribute
	private String origName;
	@XStreamAsAttribute
	private Long received;
	// 协议类型
	@XStreamAsAttribute
	private String PROTOCOL;

	public void setFileNO(String fileNO) {
		FILE_NO = fileNO;
	}
	public String getFileName() {
		return FILE_NAME;
	}
	public void setFileName(String fileName) {
		this.FILE_NAME = fileName;
	}
	public void setMd5Str(String md5Str) {
		this.MD5_STR = md5Str;
	}
	public Map<String, String> getOtherAtt() {
		return otherAtt;
	}
	public void setOtherAtt(Map<String, String> otherAtt) {
		this.otherAtt = otherAtt;
	}
	/**
	 * The list is created on the first add; if nothing is added it stays null and XStream writes
	 * no annotation element.
	 */
	public void addAnno(AnnotationBean anno){
		if(annoList==null){
			annoList=new ArrayList<AnnotationBean>();
		}
		annoList.add(anno);
	}
	public String getOrigName() {
		return origName;
	}
	public Long getReceived() {
		return received;
	}
	public String getProtocol() {
		return PROTOCOL;
	}
}
