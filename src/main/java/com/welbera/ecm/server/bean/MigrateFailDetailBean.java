/*
 * Record of one content item whose migration failed. It holds the source content id, the index and
 * file table names and model codes, the business date, the last error text, the version, the group
 * id and the time of the last attempt. Under XStream every field except business_start_date is
 * written as an attribute of a MigrateFailDetailBean element. The accessors mirror the lower-case
 * field names, and a second pair, getLast_time and setLast_time, reads and writes fail_time as
 * well.
 */
package com.welbera.ecm.server.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias("MigrateFailDetailBean")
public class MigrateFailDetailBean {
	@XStreamAsAttribute
	private String content_id;
	@XStreamAsAttribute
	private String index_table_name;
	@XStreamAsAttribute
	private String file_table_name;
	// 业务日期
	private String business_start_date;
	@XStreamAsAttribute
	private String index_model_code;
	@XStreamAsAttribute
	private String file_model_code;

	@XStreamAsAttribute
	private String error_case;// 最后一次错误
	@XStreamAsAttribute
	private String version;// 版本号
	@XStreamAsAttribute
	private String fail_time;// 最后一次迁移时间
	@XStreamAsAttribute
	private String group_id;// 组ID

	public String getIndex_table_name() {
		return index_table_name;
	}

	public void setIndex_table_name(String index_table_name) {
		this.index_table_name = index_table_name;
	}

	public String getFile_table_name() {
		return file_table_name;
	}

	public void setFile_table_name(String file_table_name) {
		this.file_table_name = file_table_name;
	}

	public String getBusiness_start_date() {
		return business_start_date;
	}

	public void setBusiness_start_date(String business_start_date) {
		this.business_start_date = business_start_date;
	}

	public String getIndex_model_code() {
		return index_model_code;
	}

	public void setIndex_model_code(String index_model_code) {
		this.index_model_code = index_model_code;
	}

	public String getFile_model_code() {
		return file_model_code;
	}

	public void setFile_model_code(String file_model_code) {
		this.file_model_code = file_model_code;
	}

	/**
	 * fail_time is plain text; no time format is parsed or enforced here.
	 */
	public String getFail_time() {
		return fail_time;
	}

	public void setFail_time(String fail_time) {
		this.fail_time = fail_time;
	}

	public String getContent_id() {
		return content_id;
	}

	public void setContent_id(String contentId) {
		content_id = contentId;
	}

	public String getGroup_id() {
		return group_id;
	}

	public void setGroup_id(String groupId) {
		group_id = groupId;
	}

	public String getError_case() {
		return error_case;
	}

	public void setError_case(String errorCase) {
		error_case = errorCase;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * A second name for fail_time: setLast_time and setFail_time write the same field, so
	 * whichever runs last wins, and both getters return the same value.
	 */
	public String getLast_time() {
		return fail_time;
	}

	public void setLast_time(String lastTime) {
		fail_time = lastTime;
	}

}
