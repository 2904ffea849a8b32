/*
 * One named file part of a batch, written as a BatchFileBean element, with the name as an
 * attribute and the filter map and file list as child elements. addFile goes through getFiles,
 * which creates the list on first use, so adding never meets a null list.
 */
package com.welbera.client.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 客户端文件部分信息，与服务端BatchFileBean的XML一致
 */
@XStreamAlias("BatchFileBean")
public class ClientBatchFileBean {
	@XStreamAsAttribute
	private String FILE_PART_NAME;   //档案部分名称
	private HashMap<String,String> FILTERS;//档案部分过滤条件
	private List<ClientFileBean> files ;

	public String getFilePartName() {
		return FILE_PART_NAME;
	}
	public void setFilePartName(String filePartName) {
		this.FILE_PART_NAME = filePartName;
	}
	public void setFilters(HashMap<String, String> filters) {
		this.FILTERS = filters;
	}
	public List<ClientFileBean> getFiles() {
		if(files==null){
			files=new ArrayList<ClientFileBean>();
		}
		return files;
	}
	public void addFile(ClientFileBean file){
		getFiles().add(file);
	}
}
