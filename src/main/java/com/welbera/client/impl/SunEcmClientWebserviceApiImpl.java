/*
 * Client-side ECM calls built on one WSConn. Each request is a comma-joined "OPTION=...,KEY=value"
 * text message, and each reply is split on the "<<::>>" separator held in splitSym. Most methods
 * send one message and either return the reply raw or read its status field "0001" and a
 * SUCCESS/other field. upload and the private update run a longer exchange on the same connection:
 * a START message with the batch XML, then the file data, then an END message naming the content
 * ID. The public update can wrap that exchange in checkOut and checkIn, carrying the checkout
 * token in the bean, while getToken alone bypasses the connection and calls a separate console web
 * service.
 */
package com.welbera.client.impl;

import com.welbera.client.bean.ClientBatchBean;
import com.welbera.client.bean.ClientBatchFileBean;
import com.welbera.client.bean.ClientFileBean;
import com.welbera.client.bean.ClientHeightQuery;
import com.welbera.client.conn.WSConn;
import com.welbera.ecm.server.bean.MigrateBatchBean;
import com.welbera.exception.SunECMException;
import com.welbera.util.CodeUtil;
import com.welbera.util.OptionKey;
import com.welbera.ws.client.WSConsoleClient;
import com.welbera.ws.internalapi.SunEcmConsole;
import com.welbera.ws.utils.XMLUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * ecm客户端Webservice接口实现类
 * 
 * ecm用来客户端交互的接口API，通过WSConn与服务端收发消息，
 * 根据实际的需求使用不同的方法
 */
public class SunEcmClientWebserviceApiImpl extends AbstractSunECMClientApi {

	private static final Logger log = Logger.getLogger(SunEcmClientWebserviceApiImpl.class);

	/**
	 * Shared by every method except getToken. Each call reads the reply right after its own send,
	 * so replies are matched to requests only by this order.
	 */
	private WSConn conn;
	
	/**
	 * Field separator for server replies, and also for the strings several methods return, such as
	 * "SUCCESS<<::>>" plus a token from checkOut.
	 */
	private String splitSym = "<<::>>";

	public SunEcmClientWebserviceApiImpl(String ip, int port, String serverName) {
		conn = new WSConn(ip, port, serverName);
	}

	/**
	 * Returns "SUCCESS<<::>>" when the reply's first field is 0001 and its second is SUCCESS.
	 * Returns "FAIL" when the first is 0001 and the second is anything else. Otherwise it throws
	 * SunECMException carrying the whole reply. The public update splits this result and checks
	 * only its first field.
	 */
	@Override
	public String checkIn(ClientBatchBean clientBatchBean, String dmsName) throws Exception {
		log.info("--checkIn-->检入");
		String result = "FAIL";
		// Encoding is applied to the bean before bean2XML, so the XML is built from the encoded
		// values.
		CodeUtil.encodeInBean(clientBatchBean);
		String sendMsg = "OPTION=" + OptionKey.CHECKIN + ",XML=" + XMLUtil.bean2XML(clientBatchBean) + ",DMSNAME="
				+ dmsName;
		// The inherited helper receives the finished message and returns the version that is
		// actually sent.
		sendMsg = this.createBatchSendMsgbyToken(clientBatchBean, sendMsg);
		conn.sendMsg(sendMsg);
		log.debug("--checkIn-->检入时发送的消息：" + sendMsg);
		String msg = conn.receiveMsg();
		log.debug("--checkIn-->检入时返回的消息：" + msg);
		// Example: "0001<<::>>SUCCESS" splits into ["0001","SUCCESS"]. A reply led by 0001 must
		// therefore hold at least two fields for strArray[1] to exist.
		String[] strArray = msg.split(splitSym);
		if(strArray[0].equals("0001")){
			if (strArray[1].equals("SUCCESS")) {
				result = "SUCCESS"+splitSym;
			} else {
				result = "FAIL";
			}
			log.info("--checkIn-->检入(over)-->result:" + result);
			return result;
		}
		log.warn("--checkIn-->检入时发生异常,异常代码：" + msg);
		throw new SunECMException("--checkIn-->检入时发生异常,异常代码：" + msg);
	}

	/**
	 * Same status handling as checkIn, but the third reply field is kept.
	 * "0001<<::>>SUCCESS<<::>>T1" becomes "SUCCESS<<::>>T1", and a 0001 reply with another second
	 * field becomes "FAIL<<::>>" plus its third field. The public update takes field [1] of the
	 * success form as the check token.
	 */
	@Override
	public String checkOut(ClientBatchBean clientBatchBean, String dmsName) throws Exception {
		log.info("--checkOut-->检出");
		String result = "FAIL";
		CodeUtil.encodeInBean(clientBatchBean);
		String sendMsg = "OPTION=" + OptionKey.CHECKOUT + ",XML=" + XMLUtil.bean2XML(clientBatchBean) + ",DMSNAME="
				+ dmsName;
		sendMsg = this.createBatchSendMsgbyToken(clientBatchBean, sendMsg);
		conn.sendMsg(sendMsg);
		log.debug("--checkOut-->检出时发送的消息：" + sendMsg);
		String msg = conn.receiveMsg();
		log.debug("--checkOut-->检出时返回的消息：" + msg);
		String[] strArray = msg.split(splitSym);
		if(strArray[0].equals("0001")){
			if (strArray[1].equals("SUCCESS")) {
				result = "SUCCESS"+splitSym+strArray[2];
			} else {
				result = "FAIL"+splitSym+strArray[2];
			}
			log.info("--checkOut-->检出(over)-->result:"+result);
			return result;
		}
		
		log.warn("--checkOut-->检出时发生异常,异常代码：" + msg);
		throw new SunECMException("--checkOut-->检出时发生异常,异常代码：" + msg);
	}

	/**
	 * On success the whole reply is returned unchanged, leading 0001 field included, so callers
	 * split it themselves. A 0001 reply with a non-SUCCESS second field gives "FAIL", and any
	 * other first field throws.
	 */
	@Override
	public String createContentID(ClientBatchBean clientBatchBean, String groupName) throws SunECMException,
			IOException {
		log.info("--createID-->申请批次号");
		String result = "";
		CodeUtil.encodeInBean(clientBatchBean);
		// The group name travels under the GROUPNAME key here, where most batch calls use DMSNAME.
		String sendMsg = "OPTION=" + OptionKey.CREATEID + ",XML=" + XMLUtil.bean2XML(clientBatchBean) + ",GROUPNAME="
				+ groupName;
		sendMsg = this.createBatchSendMsgbyToken(clientBatchBean, sendMsg);
		conn.sendMsg(sendMsg);
		String msg = conn.receiveMsg();
		log.debug("--createContentID-->申请批次号时返回的信息："+msg);
		String[] strArray = msg.split(splitSym);
		if(strArray[0].equals("0001")){
			if (strArray[1].equals("SUCCESS")) {
				result = msg;
			} else {
				result = "FAIL";
			}
			log.info("--createContentID-->申请批次号-->result:" + result);
			return result;
		}
		else{
			log.warn("--createContentID-->申请批次号时发生异常...异常代码：" + msg);
			throw new SunECMException("--createContentID-->申请批次号时发生异常...异常代码：" + msg);
		}		
	}

	/**
	 * No status parsing: the raw reply is returned whatever it says, replacing the initial "FAIL".
	 */
	@Override
	public String delete(ClientBatchBean clientBatchBean, String dmsName) throws Exception {
		log.info("--delete-->删除");
		String resultStr = "FAIL";
		CodeUtil.encodeInBean(clientBatchBean);
		String sendMsg = "OPTION=" + OptionKey.DEL + ",XML=" + XMLUtil.bean2XML(clientBatchBean) + ",DMSNAME="
				+ dmsName;
		sendMsg = this.createBatchSendMsgbyToken(clientBatchBean, sendMsg);
		conn.sendMsg(sendMsg);
		log.debug("--delete-->删除时发送的消息：" + sendMsg);
		resultStr = conn.receiveMsg();
		log.info("--delete-->删除时返回的消息：" + resultStr);
		return resultStr;
	}

	@Override
	public String getAllModelMsg_Client() throws Exception {
		log.info("--getAllModelMsg_Client-->获取内容模型列表信息");
		String resultStr = "FAIL";
		// No bean or token is needed; the option alone is the request, and the raw reply is the
		// result.
		String sendMsg = "OPTION=" + OptionKey.ALLMODELMSG;
		conn.sendMsg(sendMsg);
		log.debug("--getAllModelMsg_Client-->获取内容模型列表信息时发送的消息：" + sendMsg);
		resultStr = conn.receiveMsg();
		log.info("--getAllModelMsg_Client-->获取内容模型列表信息时返回的消息：" + resultStr);
		return resultStr;
	}

	@Override
	public String getContentServerInfo_Client() throws Exception {
		log.info("--getContentServerInfo_Client-->获取所有服务器信息");
		String resultStr = "FAIL";
		String sendMsg = "OPTION=" + OptionKey.GET_NODE;
		conn.sendMsg(sendMsg);
		log.debug("--getContentServerInfo_Client-->获取所有服务器信息时发送的消息：" + sendMsg);
		resultStr = conn.receiveMsg();
		log.info("--getContentServerInfo_Client-->获取所有服务器信息时返回的消息：" + resultStr);
		return resultStr;
	}

	@Override
	public String getModelTemplate_Client(String[] modeCodes) throws Exception {
		log.info("--getModelTemplate_Client-->获取内容模型模版");
		String resultStr = "FAIL";
		// Codes are joined with "::" after each one, so {"A","B"} sends MODENAMES=A::B:: and an
		// empty array sends MODENAMES= with no value.
		StringBuffer modeNamesStr = new StringBuffer();
		for (String modeCode : modeCodes) {
			modeNamesStr.append(modeCode).append("::");
		}
		String sendMsg = "OPTION=" + OptionKey.METATEMPLATE + ",MODENAMES=" + modeNamesStr.toString();
		conn.sendMsg(sendMsg);
		log.debug("--getModelTemplate_Client-->获取内容模型模版时发送的消息：" + sendMsg);
		resultStr = conn.receiveMsg();
		log.info("--getModelTemplate_Client-->获取内容模型模版时返回的消息：" + resultStr);
		return resultStr;
	}

	@Override
	public String getPermissions_Client(String userName, String passWord) throws Exception {
		log.info("--getPermissions_Client-->获取内容模型权限");
		String resultStr = "FAIL";
		// Only the encoded password is sent, and the debug log passes the message through
		// maskPassword first.
		String sendMsg = "OPTION=" + OptionKey.PERMISSION + ",USERNAME=" + userName + ",PASSWORD="
				+ CodeUtil.encode(passWord);
		conn.sendMsg(sendMsg);
		log.debug("--getPermissions_Client-->获取内容模型权限时发送的消息：" + maskPassword(sendMsg));
		resultStr = conn.receiveMsg();
		log.info("--getPermissions_Client-->获取内容模型权限时返回的消息：" + resultStr);
		return resultStr;
	}

	/**
	 * Does not use conn. A console client is built for ipAddress + "/webservices/WsInterface",
	 * with 300000L as its second argument. The token it returns is passed back unchanged, so
	 * ipAddress is the base address that the path is appended to.
	 */
	@Override
	public String getToken(String ipAddress, String tokenCheckValue, String userName, String operationCode)
			throws Exception {
		log.info("--getToken-->获取令牌");
		String token = "FAIL";
		WSConsoleClient consoleClient = new WSConsoleClient();
		SunEcmConsole console = consoleClient.getEcmConsoleClient(ipAddress+"/webservices/WsInterface",300000L);
		token = console.getToken(tokenCheckValue, userName, operationCode);
		log.info("--getToken-->获取令牌(over)-->token:"+token);
		return token;
	}

	@Override
	public String heightQuery(ClientHeightQuery heightQuery, String dmsName) throws Exception {
		log.info("--heightQuery-->高级查询");
		String resultStr = "FAIL";
		CodeUtil.encodeInBean(heightQuery);
		log.debug(XMLUtil.bean2XML(heightQuery));
		String sendMsg = "OPTION=" + OptionKey.HEIGHT_QUERY + ",XML=" + XMLUtil.bean2XML(heightQuery) + ",DMSNAME="
				+ dmsName;
		// Uses the query-specific token helper instead of the batch one, because the bean here is
		// a ClientHeightQuery.
		sendMsg = this.createHeightQuerySendMsgbyToken(heightQuery, sendMsg);
		conn.sendMsg(sendMsg);
		log.debug("--heightQuery-->高级查询时发送的消息：" + sendMsg);
		resultStr = conn.receiveMsg();
		log.info("--heightQuery-->高级查询时返回的消息：" + resultStr);
		return resultStr;
	}

	@Override
	public String inquireDMByGroup(String userName, String groupName) throws Exception {
		log.info("--inquireDMByGroup-->向统一接入问询内容存储服务器的地址");
		String resultStr = "FAIL";
		// The group name is sent under the DMSNAME key.
		String sendMsg = "OPTION=" + OptionKey.INQUIREDM + ",USERNAME=" + userName + ",DMSNAME=" + groupName;
		conn.sendMsg(sendMsg);
		log.debug("--inquireDMByGroup-->向统一接入问询内容存储服务器的地址时发送的消息：" + sendMsg);
		resultStr = conn.receiveMsg();
		log.info("--inquireDMByGroup-->向统一接入问询内容存储服务器的地址时返回的消息：" + resultStr);
		return resultStr;
	}

	/**
	 * Returns "SUCCESS" only for a 0001/SUCCESS reply, and "FAIL" for any other non-null reply,
	 * including one whose first field is not 0001. Only a null reply or the literal text "null"
	 * throws.
	 */
	@Override
	public String login(String userName, String password) throws Exception {
		// The password parameter is replaced by its encoded form before the message is built, so
		// the message and the logs carry only that form.
		password = CodeUtil.encode(password);
		log.info("--login-->登录 userName:" + userName);
		String resultMsg = "FAIL";
		StringBuffer sbuf = new StringBuffer();
		sbuf.append("OPTION=" + OptionKey.LOGIN + ",USERNAME=").append(userName).append(",PASSWORD=").append(password);
		conn.sendMsg(sbuf.toString());
		log.debug("--login-->登录时发送的消息："+maskPassword(sbuf.toString()));
		String msg = conn.receiveMsg();
		log.debug("--login-->登录时返回的消息："+msg);
		if(msg != null && !"null".equals(msg)){
			String[] strArray = msg.split(splitSym);
			if(strArray[0].equals("0001")){
				if (strArray[1].equals("SUCCESS")) {
					resultMsg = "SUCCESS";
				} else {
					log.warn("登陆失败");
				}
			}
			log.info("--login-->登录(over)-->resultMsg:"+resultMsg);
			return resultMsg;
		}

		throw new SunECMException("--SunEcmClientSocketApiImpl-->login-->登陆失败");
	}

	/**
	 * Status handling differs from login. A reply whose first field is not 0001 returns "FAIL"
	 * without an exception, while a 0001 reply with a non-SUCCESS second field throws
	 * SunECMException.
	 */
	@Override
	public String logout(String userName) throws Exception {
		log.info("--logout-->登出 userName:" + userName);
		String resultMsg = "FAIL";
		StringBuffer sbuf = new StringBuffer();
		sbuf.append("OPTION=" + OptionKey.LOGOUT + ",USERNAME=").append(userName);
		conn.sendMsg(sbuf.toString());
		log.debug("--logout-->登出时发送的消息："+sbuf.toString());
		String msg = conn.receiveMsg();
		log.debug("--logout-->登出时返回的消息："+msg);
		log.debug(msg);
		String[] strArray = msg.split(splitSym);
		if(strArray[0].equals("0001")){
			if (strArray[1].equals("SUCCESS")) {
				resultMsg = "SUCCESS";
			} else {
				log.warn("登出异常");
				throw new SunECMException("登出异常");
			}
		}
		log.info("--logout-->登出(over)-->resultMsg:" + resultMsg);
		return resultMsg;
	}

	@Override
	public String operAnnotation(ClientBatchBean clientBatchBean, String dmsName) throws Exception {
		log.info("--operAnnotation-->批注操作");
		String resultStr = "FAIL";
		// Neither this method nor queryAnnotation runs encodeInBean or a token helper before
		// sending; the reply is returned raw.
		conn.sendMsg("OPTION=" + OptionKey.A_OR_U_ANNOTATION + ",XML=" + XMLUtil.bean2XML(clientBatchBean)
				+ ",DMSNAME=" + dmsName);
		resultStr = conn.receiveMsg();
		log.info("--operAnnotation-->批注操作(over)-->resultStr:" + resultStr);
		return resultStr;
	}

	@Override
	public String queryAnnotation(ClientBatchBean clientBatchBean, String dmsName) throws Exception{
		log.info("--queryAnnotation-->批注查询");
		String resultStr = "FAIL";
		conn.sendMsg("OPTION=" + OptionKey.ANNOTATION + ",XML=" + XMLUtil.bean2XML(clientBatchBean) + ",DMSNAME="
				+ dmsName);
		resultStr = conn.receiveMsg();
		log.info("--queryAnnotation-->批注查询(over)-->resultStr:" + resultStr);
		return resultStr;
	}

	@Override
	public String queryBatch(ClientBatchBean clientBatchBean, String dmsName) throws Exception {
		log.info("--queryBatch-->查询");
		String resultStr = "FAIL";
		CodeUtil.encodeInBean(clientBatchBean);
		// User and password are read from the bean after encodeInBean has run and are sent as
		// plain message fields rather than through a token helper. maskPassword hides the password
		// in the debug log.
		String sendMsg = "OPTION=" + OptionKey.QUERY + ",XML=" + XMLUtil.bean2XML(clientBatchBean) + ",DMSNAME="
				+ dmsName + ",USERNAME=" + clientBatchBean.getUser() + ",PASSWORD=" + clientBatchBean.getPassWord();
		conn.sendMsg(sendMsg);
		log.debug("--queryBatch-->查询时发送的消息：" + maskPassword(sendMsg));
		resultStr = conn.receiveMsg();
		log.info("--queryBatch-->查询时返回的消息：" + resultStr);
		return resultStr;
	}

	/**
	 * Runs the file check first and returns "FAIL<<::>>707" if it fails, then adds MD5 codes. With
	 * isAutoCheck, the batch is checked out, the checkout token is stored on the bean, the private
	 * update runs, and the batch is checked in again in a finally block. A failure in either check
	 * step throws SunECMException. Without isAutoCheck, the private update runs directly.
	 */
	@Override
	public String update(ClientBatchBean clientBatchBean, String dmsName, boolean isAutoCheck) throws Exception {
		log.info("--update-->更新");
		String resultStr = "FAIL";
		if(!this.checkFileExist(clientBatchBean)){
			return resultStr+splitSym+"707";
		}
		MD5Util.addBatchMD5Code(clientBatchBean);
		if(isAutoCheck){
			// The password is saved before checkOut and written back before each later call. This
			// way the private update and checkIn each start from the same value, whatever the
			// earlier calls left in the bean.
			String OldPassWord = clientBatchBean.getPassWord();
			String checkOutMsg = checkOut(clientBatchBean, dmsName);
			if(!checkOutMsg.split(splitSym)[0].equals("SUCCESS")){
				log.warn("--update-->批次["+clientBatchBean.getIndex_Object().getContentID()+"]自动检出失败:"+checkOutMsg);
				throw new SunECMException("--update-->批次["+clientBatchBean.getIndex_Object().getContentID()+"]自动检出失败:"+checkOutMsg);
			}
			// Field [1] of checkOut's "SUCCESS<<::>>token" result is stored on the bean before the
			// update and checkIn build their messages from it.
			clientBatchBean.setCheckToken(checkOutMsg.split(splitSym)[1]);
			log.debug("--update-->批次["+clientBatchBean.getIndex_Object().getContentID()+"]自动检出成功...");
			try{
				clientBatchBean.setPassWord(OldPassWord);
				resultStr = update(clientBatchBean, dmsName);
				log.debug("--update-->自动检入检出更新返回结果："+resultStr);
			}finally{
				clientBatchBean.setPassWord(OldPassWord);
				String checkInMsg = checkIn(clientBatchBean, dmsName);
				if(!checkInMsg.split(splitSym)[0].equals("SUCCESS")){
					log.warn("--update-->批次["+clientBatchBean.getIndex_Object().getContentID()+"]自动检入失败:"+checkInMsg);
					throw new SunECMException("--update-->批次["+clientBatchBean.getIndex_Object().getContentID()+"]自动检入失败:"+checkInMsg);
				}
			}
			log.debug("--update-->批次["+clientBatchBean.getIndex_Object().getContentID()+"]自动检入成功...");
		}else{
			resultStr = update(clientBatchBean, dmsName);
			log.debug("--update-->手动检入检出更新返回结果："+resultStr);
		}
		log.info("--update-->更新(over)");
		return resultStr;
	}
	
	/**
	 * Three-step exchange: a START message with the batch XML, then the files, then an END message
	 * naming the content ID from the bean's index object. A START reply not led by 0001 is
	 * returned raw. For the END reply, "0001<<::>>SUCCESS" gives "SUCCESS", "0001<<::>>X" leaves
	 * "FAIL", and "E9" gives "FAIL<<::>>E9".
	 */
	private String update(ClientBatchBean clientBatchBean, String dmsName) throws SunECMException, IOException{
		log.info("--update-->更新");
		String resultStr = "FAIL";
		CodeUtil.encodeInBean(clientBatchBean);
		String sendMsg = "OPTION=" + OptionKey.UPDATE + ",START=START,XML="
				+ XMLUtil.bean2XML(clientBatchBean) + ",DMSNAME=" + dmsName;
		sendMsg = this.createBatchSendMsgbyToken(clientBatchBean, sendMsg);
		conn.sendMsg(sendMsg);
		log.debug("--update-->更新前建立连接时发送的消息："+sendMsg);
		String msg = conn.receiveMsg();
		log.debug("--update-->更新前建立连接时返回的消息："+msg);
		String msgArray[] = msg.split(splitSym);
		if (msgArray[0].equals("0001")) {
			// Breakpoint mode first asks the server what it already holds and sends only missing
			// or differing files; otherwise every named file is sent.
			if (clientBatchBean.isBreakPoint()) {
				sendBreakClientBatchFileBean(clientBatchBean.getDocument_Objects(), clientBatchBean.getIndex_Object()
						.getContentID(), clientBatchBean.getModelCode());
			} else {
				sendClientBatchFileBean(clientBatchBean.getDocument_Objects(), clientBatchBean.getIndex_Object()
						.getContentID());
			}
			String endMsg = "OPTION=" + OptionKey.UPDATE + ",START=END,CONTENTID="
					+ clientBatchBean.getIndex_Object().getContentID() + ",DMSNAME=" + dmsName;
			conn.sendMsg(endMsg);
			log.debug("--update-->更新文件上传完成后发送的消息："+endMsg);
			msg = conn.receiveMsg();
			log.debug("--update-->更新文件上传完成后返回的消息："+msg);
			String[] strArray = msg.split(splitSym);
			if (strArray[0].equals("0001")) {
				if (strArray[1].equals("SUCCESS")) {
					resultStr = "SUCCESS";
				}
			} else {
				resultStr = resultStr + splitSym + msg;
			}
		} else {
			resultStr = msg;
		}
		log.info("--update-->更新(over)-->resultStr:" + resultStr);
		return resultStr;		
	}

	/**
	 * Returns "FAIL" with no code if the file check fails, and "FAIL<<::>>" plus the reply if the
	 * START reply is not led by 0001. Otherwise the reply's second field becomes the new content
	 * ID. The result is then "SUCCESS<<::>>" plus the END reply's third field, or "FAIL<<::>>id"
	 * for a 0001 END reply without SUCCESS, or "FAIL<<::>>id<<::>>reply" for any other END reply.
	 */
	@Override
	public String upload(ClientBatchBean clientBatchBean, String dmsName) throws Exception {
		log.info("--upload-->上传");
		if (!checkFileExist(clientBatchBean))
			return "FAIL";
		MD5Util.addBatchMD5Code(clientBatchBean);
		String reslutMsg = "FAIL";
		CodeUtil.encodeInBean(clientBatchBean);
		StringBuffer uploadMsg = new StringBuffer();
		{// 发送上传文件块前的信息
			uploadMsg.append("OPTION=" + OptionKey.UPLOAD + ",START=START,XML="
					+ XMLUtil.bean2XML(clientBatchBean) + ",DMSNAME=" + dmsName);
			// The token helper is given an empty message here, so what it returns is appended to
			// the START text already in the buffer.
			uploadMsg.append(this.createBatchSendMsgbyToken(clientBatchBean, ""));		
			conn.sendMsg(uploadMsg.toString());
			log.debug("--upload-->上传文件前发送的消息："+uploadMsg.toString());
		}
		String returnMsg = conn.receiveMsg();
		log.debug("--upload-->上传文件前返回的信息："+returnMsg);
		String[] params = returnMsg.split(splitSym);
		String contentID = "FAIL";

		if (!params[0].equals("0001")) {
			return "FAIL" + splitSym +returnMsg;
		} 
		
		if (params[0].equals("0001")) {
			contentID = params[1];
			reslutMsg = "FAIL" + splitSym +contentID;
			// The server's content ID is written into the bean's index object, and the END message
			// below reads it back from there, so the file transfer and both messages name the same
			// batch.
			clientBatchBean.getIndex_Object().setContentID(contentID);
			if (clientBatchBean.isBreakPoint()) {
				sendBreakClientBatchFileBean(clientBatchBean.getDocument_Objects(),
						contentID, clientBatchBean.getModelCode());
			} else {
				sendClientBatchFileBean(clientBatchBean.getDocument_Objects(),
						contentID);
			}

		}
		String sendMsg = "OPTION=" + OptionKey.UPLOAD + ",START=END,CONTENTID="
				+ clientBatchBean.getIndex_Object().getContentID() + ",DMSNAME=" + dmsName;
		
		
		conn.sendMsg(sendMsg);
		log.debug("--upload-->上传文件完成后发送的消息："+sendMsg);
		returnMsg = conn.receiveMsg();
		log.debug("--upload-->上传文件完成后返回的信息："+returnMsg);
		// Example: a START reply "0001<<::>>B42" sets the id to B42, and an END reply
		// "0001<<::>>SUCCESS<<::>>ok" then returns "SUCCESS<<::>>ok".
		String[] strArray = returnMsg.split(splitSym);
		if(strArray[0].equals("0001")){
			if (strArray[1].equals("SUCCESS")) {
				reslutMsg = "SUCCESS" + splitSym + strArray[2];
			} 
		}else{
			reslutMsg = reslutMsg + splitSym +returnMsg;
		}
		log.info("--upload-->上传(over)-->reslutMsg:" + reslutMsg);
		return reslutMsg;
	}

	/**
	 * 发送文件
	 * 
	 * @param ClientBatchFileBeans
	 * @param contentID
	 * @throws IOException
	 */
	private void sendClientBatchFileBean(List<ClientBatchFileBean> ClientBatchFileBeans, String contentID)
			throws IOException {
		// Sends each named file through conn with a null third argument, part by part in list
		// order. Entries whose file name is null are skipped, and no reply is read between files.
		log.info("--sendClientBatchFileBean-->上传文件 contentID:" + contentID);
		for (ClientBatchFileBean batchFileBean : ClientBatchFileBeans) {
			List<ClientFileBean> fileBeans = batchFileBean.getFiles();
			for (ClientFileBean fileBean : fileBeans) {
				if (fileBean.getFileName() != null) {
					conn.sendFileData(fileBean.getFileName(), contentID, null);
				}
			}
		}
	}

	/**
	 * Sends a BREAK_POINT message asking which files of this content ID the server has received;
	 * the second reply field is an XML list of them. An empty list sends every file the normal
	 * way. Otherwise a local file is resent with the "0003<<::>>" argument when no entry's
	 * origName equals its path, or when a matching entry has a non-null received count that
	 * differs from the local length.
	 */
	private void sendBreakClientBatchFileBean(List<ClientBatchFileBean> ClientBatchFileBeans, String contentID,
			String modeCode) throws IOException {
		log.info("--sendBreakClientBatchFileBean-->断点上传文件");
		conn.sendMsg("OPTION=" + OptionKey.BREAK_POINT + ",CONTENTID=" + contentID + ",MODECODE=" + modeCode);
		// The reply must hold at least two fields; field [1] is parsed as a ClientFileBean list.
		String filesStr = conn.receiveMsg().split(splitSym)[1];
		log.debug("--sendBreakClientBatchFileBean-->Break Point Msg is: " + filesStr);
		List<ClientFileBean> completeFiles = XMLUtil.xml2list(filesStr, ClientFileBean.class);
		List<ClientFileBean> totalFileBean = new ArrayList<ClientFileBean>();
		for (ClientBatchFileBean batchFileBean : ClientBatchFileBeans) {
			List<ClientFileBean> fileBeans = batchFileBean.getFiles();
			for (ClientFileBean fileBean : fileBeans) {
				if (fileBean.getFileName() != null) {
					totalFileBean.add(fileBean);
				}
			}
		}
		if (completeFiles.size() != 0) {
			List<ClientFileBean> breakFileBean = new ArrayList<ClientFileBean>();
			for (ClientFileBean fileBean : totalFileBean) {
				boolean flag = true;
				for (ClientFileBean complteFile : completeFiles) {
					// Matching compares the full local path with origName. Example: a 100-byte
					// file is resent if received is 40, and skipped if received is 100 or null.
					if (fileBean.getFileName().equals(complteFile.getOrigName())) {
						flag = false;
						Long l = new File(fileBean.getFileName()).length();
						if (complteFile.getReceived() != null && !l.equals(complteFile.getReceived())) {
							breakFileBean.add(fileBean);
						}
					}
				}
				if (flag) {
					breakFileBean.add(fileBean);
				}
			}
			for (ClientFileBean fileBean : breakFileBean) {
				conn.sendFileData(fileBean.getFileName(), contentID, "0003<<::>>");
			}
		} else {
			sendClientBatchFileBean(ClientBatchFileBeans, contentID);
		}
	}

	/**
	 * Returns false at the first named file that is missing or is a directory, before amount is
	 * written. When amount is null or empty, it counts each existing named file and each entry
	 * with a protocol, then stores the count as amount. Two local files plus one protocol-only
	 * entry give "3". A non-empty amount is left as given.
	 */
	private boolean checkFileExist(ClientBatchBean clientBatchBean) {
		log.info("--checkFileExist-->校验文件是否存在");
		boolean flag = false;
		if (clientBatchBean.getIndex_Object().getAmount() == null
				|| clientBatchBean.getIndex_Object().getAmount().equals("")) {
			flag = true;
		}
		int totalFile = 0;
		List<ClientBatchFileBean> batchFileBeans = clientBatchBean.getDocument_Objects();
		for (ClientBatchFileBean clientBatchFileBean : batchFileBeans) {
			List<ClientFileBean> files = clientBatchFileBean.getFiles();
			for (ClientFileBean clientFileBean : files) {
				// 将客户附加的自定义索引key-value放入元数据索引对象的customMap中
				if (clientBatchFileBean.getFilePartName().equals(clientBatchBean.getModelCode())) {
					// Runs for every file of the part whose name equals the model code, so the
					// last such file's attributes end up in customMap.
					clientBatchBean.getIndex_Object().setCustomMap(clientFileBean.getOtherAtt());
				}
				if (clientFileBean.getFileName() != null) {
					File file = new File(clientFileBean.getFileName());
					if (!file.exists() || file.isDirectory()) {
						log.info("--checkFileExist-->" + file.getPath() + "文件不存在...");
						return false;
					} else if (flag) {
						totalFile++;
					}
				}
				if (clientFileBean.getProtocol() != null && flag) {
					totalFile++;
				}
			}
		}
		if (flag)
			clientBatchBean.getIndex_Object().setAmount(String.valueOf(totalFile));
		return true;
	}

	private String maskPassword(String msg) {
		if (msg == null) {
			return null;
		}
		// Replaces every ",PASSWORD=" value up to the next comma.
		// "USERNAME=a,PASSWORD=x1,DMSNAME=d" becomes "USERNAME=a,PASSWORD=******,DMSNAME=d", and
		// null stays null.
		return msg.replaceAll(",PASSWORD=[^,]*", ",PASSWORD=******");
	}

	/**
	 * Same single exchange as the batch calls, but for a MigrateBatchBean with its own token
	 * helper; the reply is returned raw.
	 */
	@Override
	public String immedMigrate(MigrateBatchBean migrateBatchBean, String dmsName) throws Exception {
		log.info("--immedMigrate-->立即迁移");
		String resultStr = "FAIL";
		CodeUtil.encodeInBean(migrateBatchBean);
		String sendMsg = "OPTION=" + OptionKey.IMMEDIATEMIGRATE + ",XML=" + XMLUtil.bean2XML(migrateBatchBean)
				+ ",DMSNAME=" + dmsName;
		sendMsg = this.createImmigrateBatchSendMsgbyToken(migrateBatchBean, sendMsg);
		conn.sendMsg(sendMsg);
		log.debug("--immedMigrate-->立即迁移时发送的消息：" + sendMsg);
		resultStr = conn.receiveMsg();
		log.debug("--immedMigrate-->立即迁移时返回的消息：" + resultStr);
		return resultStr;
	}

	@Override
	public String queryNodeInfoByGroupIdAndInsNo(String itemType, String insNo)  throws Exception {
		log.info("--queryNodeInfoByGroupIdAndInsNo-->向统一接入问询机构配置信息的服务器信息,modelCode"+itemType+"insNo"+insNo);
		String resultStr = "FAIL";
		// itemType is sent under the MODELCODE key, and the raw reply is returned.
		String sendMsg = "OPTION=" + OptionKey.QUERY_NODEINFO_BY_GROUPID_AND_INSNO + ",MODELCODE=" + itemType + ",INSNO=" + insNo;
		conn.sendMsg(sendMsg);
		log.debug("--getContentServerInfo_Client-->向统一接入问询机构配置信息的服务器信息时发送的消息：" + sendMsg);
		resultStr = conn.receiveMsg();
		log.info("--getContentServerInfo_Client-->向统一接入问询机构配置信息的服务器信息时返回的消息：" + resultStr);
		return resultStr;
	}

	/**
	 * When the first reply field is 0001, returns "SUCCESS<<::>>" or "FAIL<<::>>" plus the third
	 * field; for example, "0001<<::>>SUCCESS<<::>>tk" gives "SUCCESS<<::>>tk". Any other first
	 * field, a null reply, or the text "null" throws SunECMException.
	 */
	@Override
	public String createUserToken(String username, String password) throws Exception {
		log.info("开始获取用户令牌");
		String result = "FAIL";
		String sendMsg = "OPTION=" + OptionKey.CREATEUSERTOKEN + ",USERNAME="+username+",PASSWORD="+CodeUtil.encode(password);
		conn.sendMsg(sendMsg);
		log.debug("--createUserToken-->获取用户令牌时发送的消息：" + maskPassword(sendMsg));
		String res = conn.receiveMsg();
		log.debug("--createUserToken-->获取用户令牌时返回的消息：" + res);
		if(res != null && !"null".equals(res)){
			String[] strArray = res.split(splitSym);
			if(strArray[0].equals("0001")){
				if (strArray[1].equals("SUCCESS")) {
					result = "SUCCESS" + splitSym + strArray[2];
				} else {
					result = "FAIL" + splitSym + strArray[2];
				}
				return result;
			}
			else
				throw new SunECMException("获取用户令牌时发生异常...异常代码："+res);
		}else
		{
			log.warn("--login-->获取用户令牌失败-->msg="+res);
			throw new SunECMException("--createUserToken-->获取用户令牌失败");
		}
	}

}
