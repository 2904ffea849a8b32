/*
 * Migration batch record that extends BatchBean with the SQL, model type, flag, count, user name
 * and business date used for a migration run. toString turns the object into XML through XMLUtil,
 * and the static toBean turns such XML back into an object, so a batch can be passed around as
 * text and rebuilt.
 */
package com.welbera.ecm.server.bean;

import com.welbera.ws.utils.XMLUtil;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias("MigrateBatchBean")
public class MigrateBatchBean extends BatchBean {

	/**
	 * The String fields start as "" and MIGRATE_COUNT as 0, so they are never null on a new bean;
	 * USER_NAME and businessStartDate do start as null, and IS_MIGRATE starts as false.
	 */
	@XStreamAsAttribute
	private String EXE_SQL = "";
	@XStreamAsAttribute
	private String MODEL_TYPE = "";
	@XStreamAsAttribute
	private String MIGRATE_FLAG = "";
	@XStreamAsAttribute
	private int MIGRATE_COUNT = 0;
	@XStreamAsAttribute
	private boolean IS_MIGRATE;
	@XStreamAsAttribute
	private String USER_NAME;// 用户名
	// 业务日期
	private String businessStartDate;

	public String getBusinessStartDate() {
		return businessStartDate;
	}

	public void setBusinessStartDate(String businessStartDate) {
		this.businessStartDate = businessStartDate;
	}

	public String getExeSql() {
		return EXE_SQL;
	}

	public String getUserName() {
		return USER_NAME;
	}

	public void setUserName(String USER_NAME) {
		this.USER_NAME = USER_NAME;
	}

	public String getMigrateFlag() {
		return MIGRATE_FLAG;
	}

	public void setMigrateFlag(String MIGRATE_FLAG) {
		this.MIGRATE_FLAG = MIGRATE_FLAG;
	}

	public int getMigrateCount() {
		return MIGRATE_COUNT;
	}

	public void setMigrateCount(int MIGRATE_COUNT) {
		this.MIGRATE_COUNT = MIGRATE_COUNT;
	}

	public void setExeSql(String EXE_SQL) {
		this.EXE_SQL = EXE_SQL;
	}

	public String getModelType() {
		return MODEL_TYPE;
	}

	public void setModelType(String mODEL_TYPE) {
		MODEL_TYPE = mODEL_TYPE;
	}

	public boolean isMigrate() {
		return IS_MIGRATE;
	}

	public void setMigrate(boolean isMigrate) {
		IS_MIGRATE = isMigrate;
	}

	@Override
	public String toString() {
		// Returns the whole XML document, not a short summary, so logging a bean prints its full
		// serialized form.
		String resultXml = XMLUtil.bean2XML(this);
		return resultXml;
	}

	/**
	 * Inverse of toString: passes the XML and this class to XMLUtil and casts the result.
	 */
	public static MigrateBatchBean toBean(String xmlString) {
		return (MigrateBatchBean) XMLUtil.xml2Bean(xmlString,
				MigrateBatchBean.class);
	}

}
