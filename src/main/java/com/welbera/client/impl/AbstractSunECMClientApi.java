/*
 * Appends credentials to a comma-separated request message for three request beans. When
 * StringUtil.stringIsNull finds the user name empty, the bean's token is used; otherwise the user
 * name and password are used. For example, "X" with no user and token "t" becomes "X,TOKEN=t".
 * Only the batch variant also adds a compression flag.
 */
package com.welbera.client.impl;

import com.welbera.client.SunEcmClientApi;
import com.welbera.client.bean.ClientBatchBean;
import com.welbera.client.bean.ClientHeightQuery;
import com.welbera.ecm.server.bean.MigrateBatchBean;
import com.welbera.util.StringUtil;

/**
 * 客户端接口公共部分：拼接请求报文中的认证信息
 */
public abstract class AbstractSunECMClientApi implements SunEcmClientApi {
	protected String createBatchSendMsgbyToken(ClientBatchBean clientBatchBean,String sendMsg){
		if (StringUtil.stringIsNull(clientBatchBean.getUser())) {
			sendMsg += ",TOKEN=" + clientBatchBean.getToken();
		} else {
			sendMsg += ",USERNAME=" + clientBatchBean.getUser() + ",PASSWORD="
					+ clientBatchBean.getPassWord();
		}
		// The compression flag goes after the credentials, so a compressed batch with user "u" and
		// password "p" ends in ",USERNAME=u,PASSWORD=p,ISCOMPRESS=TRUE".
		sendMsg = createIsCompressMsg(clientBatchBean.isCompress(),sendMsg);
		return sendMsg;
	}
	protected String createHeightQuerySendMsgbyToken(ClientHeightQuery heightQuery,String sendMsg){
		if (StringUtil.stringIsNull(heightQuery.getUserName())) {
			sendMsg += ",TOKEN=" + heightQuery.getToken();
		} else {
			sendMsg += ",USERNAME=" + heightQuery.getUserName() + ",PASSWORD="
					+ heightQuery.getPassWord();
		}
		return sendMsg;
	}
	protected String createImmigrateBatchSendMsgbyToken(MigrateBatchBean migrateBatchBean,String sendMsg){
		if (StringUtil.stringIsNull(migrateBatchBean.getUserName())) {
			sendMsg += ",TOKEN=" + migrateBatchBean.getToken();
		} else {
			sendMsg += ",USERNAME=" + migrateBatchBean.getUserName() + ",PASSWORD="
					+ migrateBatchBean.getPassWord();
		}
		return sendMsg;
	}
	/**
	 * Adds the flag only when it is true; false adds nothing rather than ISCOMPRESS=FALSE.
	 */
	private String createIsCompressMsg(boolean isCompress,String sendMsg){
		if (isCompress) {
			sendMsg += ",ISCOMPRESS=TRUE";
		}
		return sendMsg;
	}
}
