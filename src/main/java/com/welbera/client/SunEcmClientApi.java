package com.welbera.client;

import com.welbera.client.bean.ClientBatchBean;
import com.welbera.client.bean.ClientHeightQuery;
import com.welbera.ecm.server.bean.MigrateBatchBean;

public interface SunEcmClientApi {

	/**
	 * 通过客户端id查影像类型信息
	 */
	public String inquireDMByGroup(String groupId,String insNo) throws Exception;

	public  String login(String user, String password)throws Exception;
	
	public String logout(String userCenterId)throws Exception;


	/*************************************************************************************
	 * 批次操作类接口
	 *************************************************************************************/
	

	public String upload(ClientBatchBean batchBean, String token)throws Exception;
	public String update(ClientBatchBean batchBean, String token, boolean isVersionControl)throws Exception;
	public String delete(ClientBatchBean batchBean, String token)throws Exception;
	public String checkIn(ClientBatchBean batchBean, String token)throws Exception;
	public String checkOut(ClientBatchBean batchBean, String token)throws Exception;
	public String createContentID(ClientBatchBean batchBean, String token)throws Exception;
	public String queryBatch(ClientBatchBean batchBean, String token)throws Exception;
	
	/**
	 * 高拍仪查询
	 */
	public String heightQuery(ClientHeightQuery clientHeightQuery,String userCenterId)throws Exception;
	
	public String operAnnotation(ClientBatchBean batchBean, String token)throws Exception;
	
	public String queryAnnotation(ClientBatchBean batchBean, String token)throws Exception;
	
	/*************************************************************************************
	 * 系统管理类接口（如，权限、模板、内容服务等）
	 *************************************************************************************/
	

	
	
	public String getPermissions_Client(String modelCode, String token)throws Exception;
	
	public String getContentServerInfo_Client()throws Exception;

	public String getAllModelMsg_Client()throws Exception;
	
	public String getModelTemplate_Client(String[] modelCodeL)throws Exception;
	
	public String getToken(String userId,String password,String loginFlag,String clientIp)throws Exception;
	/*************************************************************************************
	 * 迁移接口
	 *************************************************************************************/
	public String immedMigrate(MigrateBatchBean migrateBean, String token)throws Exception;
	
	public String queryNodeInfoByGroupIdAndInsNo(String groupId,String insNo)throws Exception;//根据客户端和影像类型查询节点服务信息（注意：是查询服务并不是节点信息）
	
	/**
	 * 创建用户令牌
	 */
	public String createUserToken(String ipAddress, String userId)throws Exception;
}
