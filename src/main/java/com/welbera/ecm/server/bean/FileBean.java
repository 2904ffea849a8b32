/*
 * Describes one stored file as a FileBean XML element. Almost every field is a string written as
 * an attribute. otherAtt goes through StringCustomConverter, and annoList nests AnnotationBean
 * elements. Getters return the raw fields, so unset values come back null, except getReceived,
 * which reports null as 0. addOtherAtt and addAnno create their collections on first use, so
 * either accessor order works.
 */
package com.welbera.ecm.server.bean;

import com.welbera.ecm.server.bean.converter.StringCustomConverter;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@XStreamAlias("FileBean")
public class FileBean {

	@XStreamAsAttribute
	private String VERSION;
	@XStreamAsAttribute
	private String MIGRATION_STATUS;
	@XStreamAsAttribute
	private String UPLOAD_TIME;
	@XStreamAsAttribute
	private String UPLOAD_USER;
	@XStreamAsAttribute
	private String FILE_FORMAT; 

	@XStreamAsAttribute
	private String FILE_NO;
	@XStreamAsAttribute
	private String SAVE_NAME;
	@XStreamAsAttribute
	private String FILE_REPLACE_NO;
	@XStreamAsAttribute
	private String CONTENT_ID;
	@XStreamAsAttribute
	private String FILE_STATUS;

	/**
	 * The blank line does not detach the annotation; FILE_NAME is still an attribute.
	 */
	@XStreamAsAttribute

	private String FILE_NAME;
	@XStreamAsAttribute
	private String OPTION_TYPE;
	@XStreamAsAttribute
	private String VALID_PERIOD;
	/**
	 * FILE_SIZE and REAL_FILE_SIZE are independent strings that are never parsed or compared here;
	 * getFilesize and getRealFilesize read them.
	 */
	@XStreamAsAttribute
	private String FILE_SIZE;//文件大小
	@XStreamAsAttribute
	private String REAL_FILE_SIZE;//文档实际大小
	@XStreamAsAttribute
	private String SERVER_ID;
	@XStreamAsAttribute
	private String GROUP_ID;
	@XStreamAsAttribute
	private String URL;
	@XStreamAsAttribute
	private String MD5_STR;
	@XStreamAsAttribute
	private String FILE_PATH;
	@XStreamAsAttribute
	private String VOLUME_ID; 
	/**
	 * StringCustomConverter decides how this map appears in XML, in place of XStream's default map
	 * form.
	 */
	@XStreamConverter(StringCustomConverter.class)
	private Map<String,String> otherAtt;
	/**
	 * No converter is set, so XStream writes the list in its default form, as nested elements.
	 */
	private List<AnnotationBean> annoList;
	@XStreamAsAttribute
	private String origName;
	/**
	 * A boxed Long whose null means "not set"; only getReceived turns that into a number.
	 */
	@XStreamAsAttribute
	private Long received = null;
	// 协议类型和数据链接
	@XStreamAsAttribute
	private String PROTOCOL;
	@XStreamAsAttribute
	private String LOCATION;

	public String getProtocol() {
		return PROTOCOL;
	}

	public void setProtocol(String protocol) {
		PROTOCOL = protocol;
	}

	public String getLocation() {
		return LOCATION;
	}

	public void setLocation(String location) {
		LOCATION = location;
	}

	/**
	 * Example: on a new bean this returns 0L; after setReceived(1024L) it returns 1024; after
	 * setReceived(null) it returns 0L again.
	 */
	public Long getReceived() {
		if (received==null) {
			return 0L;
		}
		return received;
	}

	public void setReceived(Long received) {
		this.received = received;
	}

	public String getVersion() {
		return VERSION;
	}
	public void setVersion(String version) {
		this.VERSION = version;
	}
	public String getUploadTime() {
		return UPLOAD_TIME;
	}
	public void setUploadTime(String uploadTime) {
		this.UPLOAD_TIME = uploadTime;
	}
	public String getUploadUser() {
		return UPLOAD_USER;
	}
	public void setUploadUser(String uploadUser) {
		this.UPLOAD_USER = uploadUser;
	}
	public String getFileFormat() {
		return FILE_FORMAT;
	}
	public void setFileFormat(String fileFormat) {
		this.FILE_FORMAT = fileFormat;
	}
	public String getContentID() {
		return CONTENT_ID;
	}
	public void setContentID(String contentID) {
		this.CONTENT_ID = contentID;
	}
	public String getFileStatus() {
		return FILE_STATUS;
	}
	public void setFileStatus(String fileStatus) {
		this.FILE_STATUS = fileStatus;
	}
	public String getFileName() {
		return FILE_NAME;
	}
	public void setFileName(String fileName) {
		this.FILE_NAME = fileName;
	}
	public String getOptionType() {
		return OPTION_TYPE;
	}
	public void setOptionType(String optionType) {
		this.OPTION_TYPE = optionType;
	}
	public String getValidPeriod() {
		return VALID_PERIOD;
	}
	public void setValidPeriod(String validPeriod) {
		this.VALID_PERIOD = validPeriod;
	}

	public String getFilesize() {
		return FILE_SIZE;
	}
	public void setFilesize(String filesize) {
		this.FILE_SIZE = filesize;
	}



	public String getRealFilesize() {
		return REAL_FILE_SIZE;
	}
	public void setRealFilesize(String filesize) {
		this.REAL_FILE_SIZE = filesize;
	}


	public String getUrl() {
		return URL;
	}
	public void setUrl(String url) {
		this.URL = url;
	}

	public Map<String, String> getOtherAtt() {
		return otherAtt;
	}

	public void setOtherAtt(Map<String, String> otherAtt) {
		this.otherAtt = otherAtt;
	}
	/**
	 * One value per key, so a repeated key replaces the earlier value. After setOtherAtt, entries
	 * go into the caller's map object.
	 */
	public void addOtherAtt(String key,String value){
		if(otherAtt==null){
			otherAtt=new HashMap<String, String>();
		}
		otherAtt.put(key, value);
	}

	public String getMd5Str() {
		return MD5_STR;
	}

	public void setMd5Str(String md5Str) {
		this.MD5_STR = md5Str;
	}

	public List<AnnotationBean> getAnnoList() {
		return annoList;
	}

	public void setAnnoList(List<AnnotationBean> annoList) {
		this.annoList = annoList;
	}

	/**
	 * Appends in call order and keeps duplicates; after setAnnoList, additions go into that list
	 * object.
	 */
	public void addAnno(AnnotationBean anno){
		if(annoList==null){
			annoList=new ArrayList<AnnotationBean>();
		}
		annoList.add(anno);
	}

	/**
	 * Accessor names differ in case from their fields (getVolume_id, getFileNO, getServerID),
	 * which matters to bean-name-based tools.
	 */
	public String getVolume_id() {
		return VOLUME_ID;
	}

	public void setVolume_id(String volumeId) {
		VOLUME_ID = volumeId;
	}

	public String getFileNO() {
		return FILE_NO;
	}

	public void setFileNO(String fileNO) {
		FILE_NO = fileNO;
	}

	public String getSaveName() {
		return SAVE_NAME;
	}

	public void setSaveName(String saveName) {
		SAVE_NAME = saveName;
	}

	public String getServerID() {
		return SERVER_ID;
	}

	public void setServerID(String serverID) {
		SERVER_ID = serverID;
	}

	public String getGroupID() {
		return GROUP_ID;
	}

	public void setGroupID(String groupID) {
		GROUP_ID = groupID;
	}

	public String getMigrationStatus() {
		return MIGRATION_STATUS;
	}

	public void setMigrationStatus(String migrationStatus) {
		MIGRATION_STATUS = migrationStatus;
	}

	public String getFilePath() {
		return FILE_PATH;
	}

	public void setFilePath(String filePath) {
		FILE_PATH = filePath;
	}

	public String getFileReplaceNO() {
		return FILE_REPLACE_NO;
	}

	public void setFileReplaceNO(String fileReplaceNO) {
		FILE_REPLACE_NO = fileReplaceNO;
	}

	public String getOrigName() {
		return origName;
	}

	public void setOrigName(String origName) {
		this.origName = origName;
	}
}
