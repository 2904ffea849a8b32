/*
 * Holds one model's metadata for XML exchange through XStream. The element is aliased
 * AllModelMsgBean, and all thirteen fields are String attributes named exactly like the fields. No
 * value is parsed, checked or given a default, so fields that are never set stay null. XStream
 * reads and writes the fields directly, so the lower-case accessors matter only to Java callers.
 */
package com.welbera.ecm.server.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/**
 * The alias fixes the element name apart from the package, so moving the class leaves the XML
 * unchanged. Changing the alias breaks matching with existing XML.
 */
@XStreamAlias("AllModelMsgBean")
public class AllModelMsgBean {
	/**
	 * Each attribute name on the wire is the field name itself, so renaming a field changes the
	 * XML format even though the accessor names stay the same.
	 */
	@XStreamAsAttribute
	private String MODEL_NAME;
	@XStreamAsAttribute
	private String MODEL_CODE;
	@XStreamAsAttribute
	private String MODEL_DEFINES_TIME;
	@XStreamAsAttribute
	private String MODEL_DELINES_PERSON;
	@XStreamAsAttribute
	private String MODEL_TYPE;
	@XStreamAsAttribute
	private String F_MODEL_ID;
	@XStreamAsAttribute
	private String SEPARATE_TABLE_DAYS;//分表时间
	@XStreamAsAttribute
	private String VERSION_CONTROL;
	@XStreamAsAttribute
	private String DATA_FROM;
	@XStreamAsAttribute
	private String TOKEN_CHECK;
	@XStreamAsAttribute
	private String TEXT_SEARCH;
	@XStreamAsAttribute
	private String CREATION_DATE_COLUMN; //归属表建表时间
	@XStreamAsAttribute
	private String FINISH_DATE_COLUMN;   //归属表完成时间

	/**
	 * Accessor names do not follow the field spelling, for example getModel_name for MODEL_NAME.
	 * Code that derives bean properties from them sees names like model_name.
	 */
	public String getModel_name() {
		return MODEL_NAME;
	}

	public void setModel_name(String modelName) {
		MODEL_NAME = modelName;
	}

	public String getModel_code() {
		return MODEL_CODE;
	}

	public void setModel_code(String modelCode) {
		MODEL_CODE = modelCode;
	}

	public String getModel_defines_time() {
		return MODEL_DEFINES_TIME;
	}

	public void setModel_defines_time(String modelDefinesTime) {
		MODEL_DEFINES_TIME = modelDefinesTime;
	}

	public String getModel_delines_person() {
		return MODEL_DELINES_PERSON;
	}

	public void setModel_delines_person(String modelDelinesPerson) {
		MODEL_DELINES_PERSON = modelDelinesPerson;
	}

	public String getModel_type() {
		return MODEL_TYPE;
	}

	public void setModel_type(String modelType) {
		MODEL_TYPE = modelType;
	}

	public String getF_model_id() {
		return F_MODEL_ID;
	}

	public void setF_model_id(String fModelId) {
		F_MODEL_ID = fModelId;
	}

	public String getSeparate_table_days() {
		return SEPARATE_TABLE_DAYS;
	}

	public void setSeparate_table_days(String separateTableDays) {
		SEPARATE_TABLE_DAYS = separateTableDays;
	}

	public String getVersion_control() {
		return VERSION_CONTROL;
	}

	public void setVersion_control(String versionControl) {
		VERSION_CONTROL = versionControl;
	}

	public String getData_from() {
		return DATA_FROM;
	}

	public void setData_from(String dataFrom) {
		DATA_FROM = dataFrom;
	}

	public String getToken_check() {
		return TOKEN_CHECK;
	}

	public void setToken_check(String tokenCheck) {
		TOKEN_CHECK = tokenCheck;
	}

	public String getText_search() {
		return TEXT_SEARCH;
	}

	public void setText_search(String textSearch) {
		TEXT_SEARCH = textSearch;
	}

	public String getCreation_date_column() {
		return CREATION_DATE_COLUMN;
	}

	public void setCreation_date_column(String creationDateColumn) {
		CREATION_DATE_COLUMN = creationDateColumn;
	}

	public String getFinish_date_column() {
		return FINISH_DATE_COLUMN;
	}

	public void setFinish_date_column(String finishDateColumn) {
		FINISH_DATE_COLUMN = finishDateColumn;
	}

	/**
	 * Prints all thirteen fields under their field names, in an order that differs from their
	 * declaration. Fields that are not set print as null.
	 */
	@Override
	public String toString() {
		return "AllModelMsgBean [CREATION_DATE_COLUMN=" + CREATION_DATE_COLUMN
				+ ", DATA_FROM=" + DATA_FROM + ", F_MODEL_ID=" + F_MODEL_ID
				+ ", FINISH_DATE_COLUMN=" + FINISH_DATE_COLUMN
				+ ", MODEL_CODE=" + MODEL_CODE + ", MODEL_DEFINES_TIME="
				+ MODEL_DEFINES_TIME + ", MODEL_DELINES_PERSON="
				+ MODEL_DELINES_PERSON + ", MODEL_NAME=" + MODEL_NAME
				+ ", MODEL_TYPE=" + MODEL_TYPE + ", SEPARATE_TABLE_DAYS="
				+ SEPARATE_TABLE_DAYS + ", TEXT_SEARCH=" + TEXT_SEARCH
				+ ", TOKEN_CHECK=" + TOKEN_CHECK + ", VERSION_CONTROL="
				+ VERSION_CONTROL + "]";
	}
	
}
