/*
 * Declares the client operations against the content servers, each returning its result as a
 * String and declaring throws Exception, so every caller must handle that checked exception. The
 * methods group into session calls, batch operations addressed by a ClientBatchBean and a server
 * name, system management queries, migration of a MigrateBatchBean, and token creation.
 */
package com.welbera.client;

import com.welbera.client.bean.ClientBatchBean;
import com.welbera.client.bean.ClientHeightQuery;
import com.welbera.ecm.server.bean.MigrateBatchBean;

public interface SunEcmClientApi {

	/**
	 * 通过客户端id查影像类型信息
	 */
	public String inquireDMByGroup(String userName,String groupName) throws Exception;

	public  String login(String userName, String password)throws Exception;
	
	public String logout(String userName)throws Exception;


	/*************************************************************************************
	 * 批次操作类接口
	 *************************************************************************************/
	

	public String upload(ClientBatchBean batchBean, String dmsName)throws Exception;
	/**
	 * Unlike the other batch calls, update takes an extra isAutoCheck flag alongside the batch and
	 * server name.
	 */
	public String update(ClientBatchBean batchBean, String dmsName, boolean isAutoCheck)throws Exception;
	public String delete(ClientBatchBean batchBean, String dmsName)throws Exception;
	public String checkIn(ClientBatchBean batchBean, String dmsName)throws Exception;
	public String checkOut(ClientBatchBean batchBean, String dmsName)throws Exception;
	/**
	 * This call is addressed by groupName, while the neighbouring batch calls take dmsName.
	 */
	public String createContentID(ClientBatchBean batchBean, String groupName)throws Exception;
	public String queryBatch(ClientBatchBean batchBean, String dmsName)throws Exception;
	
	/**
	 * 高拍仪查询
	 */
	public String heightQuery(ClientHeightQuery clientHeightQuery,String dmsName)throws Exception;
	
	public String operAnnotation(ClientBatchBean batchBean, String dmsName)throws Exception;
	
	public String queryAnnotation(ClientBatchBean batchBean, String dmsName)throws Exception;
	
	/*************************************************************************************
	 * 系统管理类接口（如，权限、模板、内容服务等）
	 *************************************************************************************/
	

	
	
	public String getPermissions_Client(String userName, String passWord)throws Exception;
	
	public String getContentServerInfo_Client()throws Exception;

	public String getAllModelMsg_Client()throws Exception;
	
	/**
	 * Takes an array of model codes, so one call can request templates for several models.
	 */
	public String getModelTemplate_Client(String[] modeCodes)throws Exception;
	
	/**
	 * Token requests pass the caller's ipAddress, a check value, the user name and an operation
	 * code together.
	 */
	public String getToken(String ipAddress,String tokenCheckValue,String userName,String operationCode)throws Exception;
	/*************************************************************************************
	 * 迁移接口
	 *************************************************************************************/
	public String immedMigrate(MigrateBatchBean migrateBean, String dmsName)throws Exception;
	
	public String queryNodeInfoByGroupIdAndInsNo(String itemType,String insNo)throws Exception;//根据客户端和影像类型查询节点服务信息（注意：是查询服务并不是节点信息）
	
	/**
	 * 创建用户令牌
	 */
	public String createUserToken(String username, String password)throws Exception;
}
