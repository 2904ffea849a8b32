/*
 * Describes one file part of a batch. Its name and version are XML attributes, while its filter
 * map, FileBean list and table name are child elements. addFilter and addFile create their
 * collections on first use, so getFilters and getFiles return null until something is added or
 * set.
 */
package com.welbera.ecm.server.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@XStreamAlias("BatchFileBean")
public class BatchFileBean {
	@XStreamAsAttribute
	private String FILE_PART_NAME;   //档案部分名称
	@XStreamAsAttribute
	private String VERSION;
	/**
	 * As a HashMap it holds one value per key and keeps no insertion order.
	 */
	private HashMap<String,String> FILTERS;//档案部分过滤条件
	private List<FileBean> files ;
	private String FILE_PART_TABLE_NAME;
	public String getFILE_PART_TABLE_NAME() {
		return FILE_PART_TABLE_NAME;
	}
	public void setFILE_PART_TABLE_NAME(String fILE_PART_TABLE_NAME) {
		FILE_PART_TABLE_NAME = fILE_PART_TABLE_NAME;
	}
	public HashMap<String, String> getFilters() {
		return FILTERS;
	}
	public void setFilters(HashMap<String, String> filters) {
		this.FILTERS = filters;
	}
	
	/**
	 * Example: addFilter("A","1") then addFilter("A","2") leaves one entry, A=2. With a map from
	 * setFilters, the entry is put into that same map.
	 */
	public void addFilter(String key,String value){
		if(FILTERS==null){
			FILTERS=new HashMap<String, String>();
		}
		FILTERS.put(key, value);
	}
	public String getFilePartName() {
		return FILE_PART_NAME;
	}
	public void setFilePartName(String filePartName) {
		this.FILE_PART_NAME = filePartName;
	}
	public String getVersion() {
		return VERSION;
	}
	public void setVersion(String version) {
		this.VERSION = version;
	}
	/**
	 * @return the files
	 */
	public List<FileBean> getFiles() {
		return files;
	}
	/**
	 * @param files the files to set
	 */
	public void setFiles(List<FileBean> files) {
		this.files = files;
	}
	/**
	 * Appends in call order and keeps duplicates; after setFiles, additions go into the caller's
	 * list object.
	 */
	public void addFile(FileBean file){
		if(files==null){
			files=new ArrayList<FileBean>();
		}
		files.add(file);
	}
	/**
	 * Shows only FILE_PART_NAME; BatchBean.toString prints its parts through this.
	 */
	@Override
	public String toString() {
		return "BatchFileBean [" +
				"FILE_PART_NAME=" + FILE_PART_NAME + "]";
	}
	
	
}
