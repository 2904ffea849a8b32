/*
 * Implements an HTTP client for a content server: each public operation opens a message connection
 * through connectToHost, builds a comma-separated "OPTION=...,KEY=value" request (often with bean
 * XML and a token suffix from the base-class helpers), sends it, reads one reply and destroys the
 * connection in a finally block. Replies are split on "<<::>>"; a first field of "0001" means the
 * server handled the request, and the second field says SUCCESS or not. Upload and update use
 * three steps: a START message, one fresh file-receive connection per local file, then an END
 * message on a new message connection. The conn field is shared by every method and replaced at
 * each step, so calls on one instance depend on running one at a time.
 */
package com.welbera.client.impl;

import com.welbera.client.bean.ClientBatchBean;
import com.welbera.client.bean.ClientBatchFileBean;
import com.welbera.client.bean.ClientFileBean;
import com.welbera.client.bean.ClientHeightQuery;
import com.welbera.client.bean.HttpConnType;
import com.welbera.client.conn.HttpConn;
import com.welbera.ecm.server.bean.MigrateBatchBean;
import com.welbera.exception.SunECMException;
import com.welbera.exception.SunECMExceptionStatus;
import com.welbera.util.CodeUtil;
import com.welbera.util.OptionKey;
import com.welbera.ws.client.WSConsoleClient;
import com.welbera.ws.internalapi.SunEcmConsole;
import com.welbera.ws.utils.XMLUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.apache.log4j.Logger;

@SuppressWarnings("deprecation")
public class SunEcmClientHttpApiImpl extends AbstractSunECMClientApi {

	private static final Logger log = Logger
			.getLogger(SunEcmClientHttpApiImpl.class);
	
	/**
	 * Current connection. newHost and the file-sending helpers replace it, destroying the old one
	 * first, and every public operation destroys it before returning.
	 */
	protected HttpConn conn;
	private String ip;
	private int httpPort;
	/**
	 * Connect and request timeouts in milliseconds, 30000 being 30 seconds, passed to every
	 * HttpConn this class creates.
	 */
	private int connTimeOut=30000;
	private int reqTimeOut=30000;
	private String serverName = null;
	/**
	 * Reply field separator. Several methods also hard-code the literal "<<::>>" in their results,
	 * so the two must stay equal.
	 */
	private String splitSym = "<<::>>";
	
	/**
	 * @param ip        内容处理服务器IP
	 * @param httpPort  内容处理服务器httpPort端口
	 * @param serverName  内容管理中部署成功的app名称(例如ContentClient)
	 */
	public SunEcmClientHttpApiImpl(String ip,int httpPort,String serverName) {
		this.ip =ip;
		this.httpPort = httpPort;
		this.serverName = serverName;
	}
	
	/**
	 * Calls newHost up to five times with a 200 ms pause after each failure. On the fifth failure
	 * it throws, so a call either returns true or throws, and the worst case waits five pauses,
	 * 1000 ms in total. Callers ignore the return value and rely on the exception.
	 */
	protected boolean connectToHost(String type) throws SunECMException {
		log.info("--connectToHost-->建立HTTP连接"+type);
		int connectretrytimes=5;
		for (int i = 0; i < connectretrytimes; i++) {
			if (newHost(type))
				return true;
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				log.debug("--SunEcmClientHttpApiImpl-->connectToHost-->当前连接次数："+(i + 1));
				// Restores the interrupt flag before wrapping the exception, so code further up
				// can still see that the thread was interrupted.
				Thread.currentThread().interrupt();
				throw new SunECMException(SunECMExceptionStatus.CLIENT_CONNECT_TO_SERVER_ERROR,"--SunEcmClientHttpApiImpl-->connectToHost-->HTTP连接主机："+ip+" 端口:"+httpPort+"时被中断", e);
			}

			if ((i == (connectretrytimes - 1))) {
				log.warn("--SunEcmClientHttpApiImpl-->connectToHost-->HTTP连接主机："+ip+" 端口:"+httpPort+"失败");
				throw new SunECMException(SunECMExceptionStatus.CLIENT_CONNECT_TO_SERVER_ERROR,"--SunEcmClientHttpApiImpl-->connectToHost-->HTTP连接主机："+ip+" 端口:"+httpPort+"失败");
			}
		}

		return false;
	}
	
	/**
	 * Uses the message servlet URL when type equals HttpConnType.MSG and the file servlet URL for
	 * any other type. It destroys any previous connection so that only one is held at a time. Any
	 * exception, including a null type, turns into false, which lets connectToHost retry.
	 */
	private boolean newHost(String type) {
		log.info("--newHost-->新建连接");
		try {
			String url = "";
			if(type.equals(HttpConnType.MSG)){
				url = createMsgURL( ip, httpPort);
			}else{
				url = createFileURL( ip, httpPort);
			}
			log.debug("--newHost-->HTTP连接地址：[" + url + "]");
			if (conn != null) {
				conn.destroy();
			}
			conn = new HttpConn(url, connTimeOut,reqTimeOut);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Returns "SUCCESS<<::>>" when the reply is "0001<<::>>SUCCESS" and "FAIL" when it is "0001"
	 * with any other second field. It throws with the raw reply for any other code. The trailing
	 * separator keeps split()[0] equal to "SUCCESS", which the public update tests.
	 */
	@Override
	public String checkIn(ClientBatchBean clientBatchBean,String dmsName) throws Exception {
		log.info("--checkIn-->检入clientBatchBean");
		this.connectToHost(HttpConnType.MSG);
		String result = "FAIL";
		//转换字符串中的字符编码
		CodeUtil.encodeInBean(clientBatchBean);
		// The connection is opened before the try, so a connection failure is thrown without
		// reaching the finally block.
		try {
			String sendMsg = "OPTION="+OptionKey.CHECKIN+",XML="+ XMLUtil.bean2XML(clientBatchBean)+",DMSNAME="+dmsName;
			sendMsg= createBatchSendMsgbyToken(clientBatchBean, sendMsg);
			conn.sendMsg(sendMsg);
			log.info("--checkIn-->检入发送的消息："+sendMsg);
			String msg = conn.receiveMsg();
			log.info("--checkIn-->检入返回的消息："+msg);
			String[] strArray = msg.split(splitSym); 
			if(!strArray[0].equals("0001")){
				log.warn("检入时发生异常...异常代码："+msg);
				throw new SunECMException("检入时发生异常...异常代码："+msg);
			}else if(strArray[1].equals("SUCCESS")){
				result = "SUCCESS"+splitSym;
			}else{
				result = "FAIL";
			}
		} finally{
			conn.destroy();
		}
		log.info("--checkIn(over)-->检入"+result);
		return result;
	}

	@Override
	public String checkOut(ClientBatchBean clientBatchBean,String dmsName) throws Exception {
		log.info("--checkOut-->检出 clientBatchBean");
		this.connectToHost(HttpConnType.MSG);
		String result = "FAIL";
		CodeUtil.encodeInBean(clientBatchBean);
		try {
			String sendMsg = "OPTION="+OptionKey.CHECKOUT+",XML="+ XMLUtil.bean2XML(clientBatchBean)+",DMSNAME="+dmsName;
			sendMsg = createBatchSendMsgbyToken(clientBatchBean, sendMsg);
			conn.sendMsg(sendMsg);
			log.debug("--checkOut-->检出发送的消息："+sendMsg);
			String msg = conn.receiveMsg();
			log.debug("--checkOut-->检出返回的消息："+msg);
			String[] strArray = msg.split(splitSym); 
			if(!strArray[0].equals("0001")){
				throw new SunECMException("检出时发生异常...异常代码："+msg);
			}else if(strArray[1].equals("SUCCESS")){
				result = "SUCCESS"+splitSym+strArray[2];
			}else{
				result = "FAIL"+splitSym+strArray[2];
			}
		}finally{
			conn.destroy();
		}
		log.info("--checkOut-->检出(over)-->result:"+result);
		return result;
	}

	@Override
	public String createContentID(ClientBatchBean clientBatchBean,String groupName) throws SunECMException, IOException {
		log.info("--createID-->申请批次号");
		this.connectToHost(HttpConnType.MSG);
		String result = "";
		CodeUtil.encodeInBean(clientBatchBean);
		try {
			String sendMsg = "OPTION="+OptionKey.CREATEID+",XML="+ XMLUtil.bean2XML(clientBatchBean)+",GROUPNAME="+groupName;
			sendMsg = createBatchSendMsgbyToken(clientBatchBean, sendMsg);
			conn.sendMsg(sendMsg);
			String msg = conn.receiveMsg();
			log.debug("--createContentID-->申请批次号时返回的信息："+msg);
			String[] strArray = msg.split(splitSym); 
			if(!strArray[0].equals("0001")){
				log.warn("--createContentID-->申请批次号时发生异常...异常代码："+msg);
				throw new SunECMException("--createContentID-->申请批次号时发生异常...异常代码："+msg);
			}else if(strArray[1].equals("SUCCESS")){
				result = msg;
			}else{
				result = "FAIL";
			}
		}finally{
			conn.destroy();
		}
		log.info("--createContentID-->申请批次号-->result:"+result);
		return result;
	}

	@Override
	public String delete(ClientBatchBean clientBatchBean,String dmsName) throws Exception {
		log.info("--delete-->删除 clientBatchBean");
		this.connectToHost(HttpConnType.MSG);
		String resultStr = "FAIL";
		CodeUtil.encodeInBean(clientBatchBean);
		try {
			String sendMsg = "OPTION="+OptionKey.DEL+",XML="+ XMLUtil.bean2XML(clientBatchBean)+",DMSNAME="+dmsName;
			sendMsg = createBatchSendMsgbyToken(clientBatchBean, sendMsg);
			conn.sendMsg(sendMsg);
			log.debug("--delete-->删除时发送的消息："+sendMsg);
			resultStr = conn.receiveMsg();
			log.debug("--delete-->删除时返回的消息："+resultStr);
		}finally{
			conn.destroy();
		}
		log.info("--delete(over)");
		return resultStr;
	}

	@Override
	public String getAllModelMsg_Client() throws Exception {
		log.info("--getAllModelMsg_Client-->获取内容模型列表信息");
		this.connectToHost(HttpConnType.MSG);
		String resultStr = "FAIL";
		try {
			String sendMsg = "OPTION="+OptionKey.ALLMODELMSG;
			conn.sendMsg(sendMsg);
			log.debug("--getAllModelMsg_Client-->获取内容模型列表信息时发送的消息："+sendMsg);
			resultStr = conn.receiveMsg();
			log.debug("--getAllModelMsg_Client-->获取内容模型列表信息时返回的消息："+resultStr);
		}finally{
			conn.destroy();
		}
		log.info("--getAllModelMsg_Client(over)");
		return resultStr;
	}

	@Override
	public String getContentServerInfo_Client() throws Exception {
		log.info("--getContentServerInfo_Client-->获取所有服务器信息");
		this.connectToHost(HttpConnType.MSG);
		String resultStr = "FAIL";
		try {
			String sendMsg = "OPTION="+OptionKey.GET_NODE;
			conn.sendMsg(sendMsg);
			log.debug("--getContentServerInfo_Client-->获取所有服务器时发送的消息："+sendMsg);
			resultStr = conn.receiveMsg();
			log.debug("--getContentServerInfo_Client-->获取所有服务器时返回的消息："+resultStr);
		}finally{
			conn.destroy();
		}
		log.info("--getContentServerInfo_Client-->获取所有服务器信息(over)");
		return resultStr;
	}

	@Override
	public String getModelTemplate_Client(String[] modeCodes) throws Exception {
		log.info("--getModelTemplate_Client-->获取内容模型模版");
		this.connectToHost(HttpConnType.MSG);
		String resultStr = "FAIL";
		try {
			StringBuffer modeNamesStr = new StringBuffer();
			// Each code is followed by "::", so {"A","B"} is sent as "MODENAMES=A::B::". An empty
			// array sends "MODENAMES=" with nothing after it.
			for (String modeCode : modeCodes) {
				modeNamesStr.append(modeCode).append("::");
			}
			String sendMsg = "OPTION="+OptionKey.METATEMPLATE+",MODENAMES="+modeNamesStr.toString();
			conn.sendMsg(sendMsg);
			log.debug("--getModelTemplate_Client-->获取内容模型模版时发送的消息："+sendMsg);
			resultStr = conn.receiveMsg();
			log.debug("--getModelTemplate_Client-->获取内容模型模版时返回的消息："+resultStr);
		}finally{
			conn.destroy();
		}
		log.info("--getModelTemplate_Client-->获取内容模型模版(over)");
		return resultStr;
	}

	@Override
	public String getPermissions_Client(String userName, String passWord) throws Exception {
		log.info("--getPermissions_Client-->获得内容模型权限获取 username:"+userName);
		this.connectToHost(HttpConnType.MSG);
		String resultStr = "FAIL";
		try {
			// Only the password goes through CodeUtil.encode. The user name is sent as given.
			String sendMsg = "OPTION="+OptionKey.PERMISSION+",USERNAME="+userName+",PASSWORD="+ CodeUtil.encode(passWord);
			conn.sendMsg(sendMsg);
			log.debug("--getPermissions_Client-->获得内容模型权限时发送的消息："+sendMsg);
			resultStr = conn.receiveMsg();
			log.debug("--getPermissions_Client-->获得内容模型权限时返回的消息："+resultStr);
		}finally{
			conn.destroy();
		}
		log.info("--getPermissions_Client-->获得内容模型权限获取(over)");
		return resultStr;
	}

	@Override
	public String getToken(String ipAddress, String tokenCheckValue, String userName, String operationCode) throws Exception {
		log.info("--getToken-->获得令牌");
		String token = "FAIL";
		WSConsoleClient consoleClient = new WSConsoleClient();
		//300秒，五分钟
		SunEcmConsole console = consoleClient.getEcmConsoleClient(ipAddress+"/webservices/WsInterface", 300000);
		token=console.getToken(tokenCheckValue, userName, operationCode);
		log.info("--getToken-->获得令牌 token:"+token);
		return token;
	}

	@Override
	public String heightQuery(ClientHeightQuery heightQuery, String dmsName) throws Exception {
		log.info("--heightQuery-->高级查询");
		this.connectToHost(HttpConnType.MSG);
		String resultStr = "FAIL";
		CodeUtil.encodeInBean(heightQuery);
		try {
			log.debug(XMLUtil.bean2XML(heightQuery));
			String sendMsg = "OPTION="+OptionKey.HEIGHT_QUERY+",XML="+ XMLUtil.bean2XML(heightQuery)+",DMSNAME="+dmsName;
			sendMsg= createHeightQuerySendMsgbyToken(heightQuery, sendMsg);
			conn.sendMsg(sendMsg);
			log.debug("--heightQuery-->高级查询时发送的消息："+sendMsg);
			resultStr = conn.receiveMsg();
			log.debug("--heightQuery-->高级查询时返回的消息："+resultStr);
		}finally{
			conn.destroy();
		}
		log.info("--heightQuery-->高级查询(over)");
		return resultStr;
	}

	@Override
	public String inquireDMByGroup(String userName, String groupName) throws Exception {
		log.info("--inquireDMByGroup-->向统一接入问询内容存储服务器的地址");
		this.connectToHost(HttpConnType.MSG);
		String resultStr = "FAIL";
		try {
			String sendMsg = "OPTION="+OptionKey.INQUIREDM+",USERNAME="+userName+",DMSNAME="+groupName;
			conn.sendMsg(sendMsg);
			log.debug("--inquireDMByGroup-->查询内容存储服务器的地址时发送的消息："+sendMsg);
			resultStr = conn.receiveMsg();
			log.debug("--inquireDMByGroup-->查询内容存储服务器的地址时返回的消息："+resultStr);
		}finally{
			conn.destroy();
		}
		log.info("--inquireDMByGroup-->向统一接入问询内容存储服务器的地址(over)");
		return resultStr;
	}

	@Override
	public String login(String userName, String password) throws Exception {
		password = CodeUtil.encode(password);	
		log.info("--login-->登录userName"+userName);
		this.connectToHost(HttpConnType.MSG);
		String resultMsg = "FAIL";
		try{
			StringBuffer sbuf = new StringBuffer();
			sbuf.append("OPTION="+OptionKey.LOGIN+",USERNAME=").append(userName).append(",PASSWORD=").append(password);
			conn.sendMsg(sbuf.toString());
			log.debug("--login-->登录时发送的消息："+sbuf.toString());
			String msg = conn.receiveMsg();
			log.debug("--login-->登录时返回的消息："+msg);
			if(msg==null||"null".equals(msg)){
				log.warn("--login-->登陆失败-->msg="+msg);
				throw new SunECMException("--login-->登陆失败");
			}
			String[] strArray = msg.split(splitSym); 
			if(strArray[0].equals("0001")){
				if(strArray[1].equals("SUCCESS")){
					resultMsg="SUCCESS";
				}else{
					log.warn("登陆失败");
				}
			}
		}finally{
			conn.destroy();
		}
		log.info("--login-->登录(over)-->resultMsg:"+resultMsg);
		return resultMsg;
	}

	@Override
	public String logout(String userName) throws Exception {
		log.info("--logout-->登出userName"+userName);
		this.connectToHost(HttpConnType.MSG);
		String resultMsg = "FAIL";
		try{
			StringBuffer sbuf = new StringBuffer();
			sbuf.append("OPTION="+OptionKey.LOGOUT+",USERNAME=").append(userName);
			conn.sendMsg(sbuf.toString());
			log.debug("--logout-->登出时发送的消息："+sbuf.toString());
			String msg = conn.receiveMsg();
			log.debug("--logout-->登出时返回的消息："+msg);
			
			String[] strArray = msg.split(splitSym); 
			if(strArray[0].equals("0001")){
				if(!strArray[1].equals("SUCCESS")){
					log.warn("登出异常");
					throw new SunECMException("登出异常");
				}
				resultMsg="SUCCESS";
			}
		}finally{
			conn.destroy();
		}
		log.info("--logout-->登出(over)");
		return resultMsg;
	}

	@Override
	public String operAnnotation(ClientBatchBean clientBatchBean, String dmsName) throws Exception {
		log.info("--operAnnotation-->批注操作 clientBatchBean");
		this.connectToHost(HttpConnType.MSG);
		String resultStr = "FAIL";
		try {
			String sendMsg = "OPTION="+OptionKey.A_OR_U_ANNOTATION+",XML="+ XMLUtil.bean2XML(clientBatchBean)+",DMSNAME="+dmsName;
			conn.sendMsg(sendMsg);
			log.debug("--operAnnotation-->批注操作时发送的消息："+sendMsg);
			resultStr = conn.receiveMsg();
			log.debug("--operAnnotation-->批注操作时返回的消息："+resultStr);
		}finally{
			conn.destroy();
		}
		log.info("--operAnnotation-->批注操作(over)");
		return resultStr;
	}

	@Override
	public String queryAnnotation(ClientBatchBean clientBatchBean, String dmsName) throws Exception {
		log.info("--queryAnnotation-->批注查询");
		this.connectToHost(HttpConnType.MSG);
		String resultStr = "FAIL";
		try {
			String sendMsg = "OPTION="+OptionKey.ANNOTATION+",XML="+ XMLUtil.bean2XML(clientBatchBean)+",DMSNAME="+dmsName;
			conn.sendMsg(sendMsg);
			log.debug("--queryAnnotation-->批注查询时发送的消息："+sendMsg);
			resultStr = conn.receiveMsg();
			log.debug("--queryAnnotation-->批注查询时返回的消息："+resultStr);
		}finally{
			conn.destroy();
		}
		log.info("--queryAnnotation-->批注查询(over)");
		return resultStr;
	}

	@Override
	public String queryBatch(ClientBatchBean clientBatchBean, String dmsName) throws Exception {
		log.info("--queryBatch-->查询");
		this.connectToHost(HttpConnType.MSG);
		String resultStr = "FAIL";
		CodeUtil.encodeInBean(clientBatchBean);
		try {
			String sendMsg = "OPTION="+OptionKey.QUERY+",XML="+ XMLUtil.bean2XML(clientBatchBean)+",DMSNAME="+dmsName;
			sendMsg= createBatchSendMsgbyToken(clientBatchBean, sendMsg);
			conn.sendMsg(sendMsg);
			log.debug("--queryBatch-->查询时发送的消息："+sendMsg);
			resultStr = conn.receiveMsg();
			log.debug("--queryBatch-->查询时返回的消息："+resultStr);
		}finally{
			conn.destroy();
		}
		log.info("--queryBatch-->查询(over)");
		return resultStr;
	}

	@Override
	public String update(ClientBatchBean clientBatchBean, String dmsName,boolean isAutoCheck) throws Exception {
		log.info("--update-->更新");
		this.connectToHost(HttpConnType.MSG);
		String resultStr = "FAIL";
		// 判断传入的文件是否存在
		if(!this.checkFileExist(clientBatchBean)){
			// A missing or directory file path stops the call here with a fixed failure code and
			// sends nothing.
			return "FAIL<<::>>707";
		}
		//生成检验MD5
		MD5Util.addBatchMD5Code(clientBatchBean);
		if(isAutoCheck){
			// The password read before checkout is put back before the update and again before
			// check-in, so each request carries the caller's original value whatever the earlier
			// calls did to the bean.
			String OldPassWord= clientBatchBean.getPassWord();
			String checkOutMsg=checkOut(clientBatchBean,dmsName);
			if(!checkOutMsg.split(splitSym)[0].equals("SUCCESS")){
				log.warn("批次["+clientBatchBean.getIndex_Object().getContentID()+"]自动检出失败:"+checkOutMsg);
				throw new SunECMException("批次["+clientBatchBean.getIndex_Object().getContentID()+"]自动检出失败:"+checkOutMsg);
			}else{
				// The token is the second field of checkOut's result, as in "SUCCESS<<::>>T1", and
				// the update and check-in messages then send it through the bean.
				clientBatchBean.setCheckToken(checkOutMsg.split(splitSym)[1]);
				log.debug("--update-->批次["+clientBatchBean.getIndex_Object().getContentID()+"]自动检出成功...");
			}
				try {
					clientBatchBean.setPassWord(OldPassWord);//使校对正确
					resultStr = update(clientBatchBean, dmsName);
					log.debug("--update-->自动检入检出更新返回结果："+resultStr);
				}finally{
					clientBatchBean.setPassWord(OldPassWord);
					// 执行检入
					String checkInMsg=checkIn(clientBatchBean,dmsName);
					if(!checkInMsg.split(splitSym)[0].equals("SUCCESS")){
						log.warn("批次["+clientBatchBean.getIndex_Object().getContentID()+"]自动检入失败:"+checkInMsg);
						throw new SunECMException("批次["+clientBatchBean.getIndex_Object().getContentID()+"]自动检入失败:"+checkInMsg);
					}
				}
				log.debug("--update-->批次["+clientBatchBean.getIndex_Object().getContentID()+"]自动检入成功...");
		}else{
			resultStr = this.update(clientBatchBean, dmsName);
			log.debug("--update-->手动检入检出更新返回结果："+resultStr);
		}
		log.info("--update-->更新(over)");
		return resultStr;
	}
	
	/**
	 * 执行请修改后的批次
	 * @throws SunECMException 
	 */
	private String update(ClientBatchBean clientBatchBean,String dmsName) throws SunECMException, IOException {
		log.info("--update-->更新");
		String resultStr = "FAIL";
		log.debug("--update-->更新时的报文:"+XMLUtil.bean2XML(clientBatchBean));
		this.connectToHost(HttpConnType.MSG);
		CodeUtil.encodeInBean(clientBatchBean);
		try {
			String sendMsg = "OPTION="+OptionKey.UPDATE+",START=START,XML="+ XMLUtil.bean2XML(clientBatchBean)+",DMSNAME="+dmsName;
			sendMsg = createBatchSendMsgbyToken(clientBatchBean, sendMsg);
			conn.sendMsg(sendMsg);
			String msg = conn.receiveMsg();
			log.debug("--update-->更新前建立连接时服务端返回："+msg);
			String[] msgArray = msg.split(splitSym); 
			if(msgArray[0].equals("0001")){
				//更新文件之前先连接服务器，返回0001才可以更新文件
				if(clientBatchBean.isBreakPoint()){
					// The break-point helper asks its first question over the still-open START
					// connection, so it has to run before the connection is replaced.
					this.sendBreakClientBatchFileBean(clientBatchBean.getDocument_Objects(), clientBatchBean.getIndex_Object().getContentID(),clientBatchBean.getModelCode());
				}else{
					this.sendClientBatchFileBean(clientBatchBean.getDocument_Objects(), clientBatchBean.getIndex_Object().getContentID());
				}
				// The file helpers leave conn pointing at a file-receive connection, so a new
				// message connection is needed for the END request.
				this.connectToHost(HttpConnType.MSG);
				conn.sendMsg("OPTION="+OptionKey.UPDATE+",START=END,CONTENTID="+ clientBatchBean.getIndex_Object().getContentID()+",DMSNAME="+dmsName);
				msg=conn.receiveMsg();
				log.debug("--update-->更新文件上传完成后服务端返回："+msg);
				String[] strArray=msg.split(splitSym);
				if(strArray[0].equals("0001")){
					if(strArray[1].equals("SUCCESS")){
						resultStr = "SUCCESS";
					}
				}else{
					resultStr = resultStr+"<<::>>"+msg;
				}
			}else{
				resultStr = msg;
			}
		}finally{
			conn.destroy();
		}
		log.info("update-->更新(over)-->resultStr="+resultStr);
		return resultStr;
	}

	@Override
	public String upload(ClientBatchBean clientBatchBean,String dmsName) throws Exception {
		log.info("--upload-->上传");
		if(!this.checkFileExist(clientBatchBean)){
			return "FAIL";
		}
		CodeUtil.encodeInBean(clientBatchBean);
		//生成检验MD5
		MD5Util.addBatchMD5Code(clientBatchBean);
		log.debug("--upload-->上传开始");
		String reslutMsg = "FAIL";
		StringBuffer uploadMsg = new StringBuffer();
		// 请求保存文件
		uploadMsg.append("OPTION="+OptionKey.UPLOAD+",START=START,XML="+ XMLUtil.bean2XML(clientBatchBean)+",DMSNAME="+dmsName);
		// Passing an empty base message makes the helper return only the token suffix, which is
		// appended after DMSNAME.
		uploadMsg.append(createBatchSendMsgbyToken(clientBatchBean, ""));//添加检验用Token
		// The connection is opened only after the message is fully built, so a serialization error
		// throws before any connection exists.
		this.connectToHost(HttpConnType.MSG);
		try {
			log.debug("--upload-->上传文件前发送的信息："+uploadMsg.toString());
			conn.sendMsg( uploadMsg.toString());
			String returnMsg = conn.receiveMsg();
			log.debug("--upload-->上传文件前返回的信息："+returnMsg);
			String[] params = returnMsg.split(splitSym);
			String contentID="FAIL";
			// A START rejection returns at once with the raw reply after "FAIL<<::>>", and the
			// finally block still destroys the connection.
			if(!params[0].equals("0001")){
				//直接返回错误信息
				return "FAIL<<::>>"+returnMsg;
			}
			if(params[0].equals("0001")){
				// The server's second field is the new content ID. It is stored on the bean so the
				// END message can send it. The result is preset to "FAIL<<::>>id" so a failed END
				// still reports which ID was assigned.
				contentID = params[1];
				reslutMsg = "FAIL<<::>>"+contentID;
				clientBatchBean.getIndex_Object().setContentID(contentID);
				//上传文件
				long start = System.currentTimeMillis();
				if(clientBatchBean.isBreakPoint()){
					this.sendBreakClientBatchFileBean(clientBatchBean.getDocument_Objects(), contentID,clientBatchBean.getModelCode());
				}else{
					this.sendClientBatchFileBean(clientBatchBean.getDocument_Objects(), contentID);
				}
				long end = System.currentTimeMillis();
				log.debug("--upload-->上传文件耗时毫秒："+(end-start));
			}
			this.connectToHost(HttpConnType.MSG);
			String sendMsg = "OPTION="+OptionKey.UPLOAD+",START=END,CONTENTID="+ clientBatchBean.getIndex_Object().getContentID()+",DMSNAME="+dmsName;
			conn.sendMsg(sendMsg);
			log.debug("--SunEcmClientHttpApiImpl-->upload-->上传文件后发送的消息"+sendMsg);
			returnMsg = conn.receiveMsg();	
			log.debug("--SunEcmClientHttpApiImpl-->upload-->上传文件后返回的消息"+returnMsg);
			String[] strArray=returnMsg.split(splitSym);
			// With ID B100, the END reply "0001<<::>>SUCCESS<<::>>X" gives "SUCCESS<<::>>X",
			// "0001<<::>>FAIL" keeps "FAIL<<::>>B100", and "0002<<::>>e" gives
			// "FAIL<<::>>B100<<::>>0002<<::>>e". A SUCCESS reply with no third field makes the
			// index throw.
			if(strArray[0].equals("0001")){
				if(strArray[1].equals("SUCCESS")){
					reslutMsg="SUCCESS<<::>>"+strArray[2];
				}
			}else{
				reslutMsg = reslutMsg+"<<::>>"+returnMsg;
			}
		}finally{
			conn.destroy();
		}
		log.info("--upload-->上传(over)-->reslutMsg="+reslutMsg);
		return reslutMsg;
	}
	
	/**
	 * Sends each file that has a local file name over its own new file-receive connection,
	 * destroying the previous one first, and skips entries whose name is null. Afterwards conn is
	 * the last file connection, or unchanged if nothing was sent.
	 */
	private void sendClientBatchFileBean(List<ClientBatchFileBean> ClientBatchFileBeans,String contentID) throws UnsupportedEncodingException, ClientProtocolException, IOException, SunECMException{
		log.debug("--sendClientBatchFileBean-->上传文件contentID:"+contentID);
		// 开始请求上载文件
		for (ClientBatchFileBean batchFileBean : ClientBatchFileBeans) {
			List<ClientFileBean> fileBeans=batchFileBean.getFiles();
			for (ClientFileBean fileBean : fileBeans) {
				//有本地文件时才上传
				if(fileBean.getFileName()!=null){
					String url = createFileURL(ip, httpPort);
					log.debug("--SunEcmClientHttpApiImpl-->sendClientBatchFileBean-->上传文件的地址："+url);
					conn.destroy();
					conn = new HttpConn(url,connTimeOut,reqTimeOut);
					conn.sendFileData(fileBean.getFileName(), contentID, null);
				}
			}
		}
	}
	
	/**
	 * Sends a BREAK_POINT request on the current connection and takes the reply's second field as
	 * an XML list of files the server already holds. When that list is empty, every local file is
	 * sent as in a plain upload. Otherwise only the selected files are resent, each over a fresh
	 * connection and with the "0003<<::>>" marker.
	 */
	private void sendBreakClientBatchFileBean(List<ClientBatchFileBean> ClientBatchFileBeans,String contentID,String modeCode) throws UnsupportedEncodingException, IOException, SunECMException{
		log.debug("--sendBreakClientBatchFileBean-->断点上传文件contentID:"+contentID);
		conn.sendMsg("OPTION="+OptionKey.BREAK_POINT+",CONTENTID="+contentID+",MODECODE="+modeCode);
		String filesStr= conn.receiveMsg().split(splitSym)[1];
		log.debug("--SunEcmClientHttpApiImpl-->sendBreakClientBatchFileBean-->断点续传返回消息："+filesStr);
		List<ClientFileBean> completeFiles= XMLUtil.xml2list(filesStr, ClientFileBean.class);
		
		List<ClientFileBean> totalFileBean = new ArrayList<ClientFileBean>();
		//把所有需要上传的文件放入list
		for (ClientBatchFileBean batchFileBean : ClientBatchFileBeans) {
			List<ClientFileBean> fileBeans=batchFileBean.getFiles();
			for (ClientFileBean fileBean : fileBeans) {
				//有本地文件时才上传
				if(fileBean.getFileName()!=null){
					totalFileBean.add(fileBean);
				}
			}
		}
		if(completeFiles.size()!=0){
			List<ClientFileBean> breakFileBean = new ArrayList<ClientFileBean>();
			// A local file is resent when no server entry has its path as origName, or when a
			// matching entry has a non-null received count that differs from the local length. For
			// a 2048-byte file, a received count of 1024 means it is resent, while 2048 or null
			// means it is skipped.
			for (ClientFileBean fileBean : totalFileBean) {
				boolean flag = true;
				for (ClientFileBean complteFile : completeFiles) {
					if(fileBean.getFileName().equals(complteFile.getOrigName())){
						flag =false;
						Long l = new File(fileBean.getFileName()).length();
						if(!(complteFile.getReceived()==null)){
							if(!l.equals(complteFile.getReceived())){
								breakFileBean.add(fileBean);
							}
						}
					}
				}
				if(flag){
					breakFileBean.add(fileBean);
				}
			}
			for (ClientFileBean fileBean : breakFileBean) {
				//断点续传
				conn.destroy();
				conn = new HttpConn(createFileURL(ip, httpPort),connTimeOut,reqTimeOut);
				conn.sendFileData(fileBean.getFileName(), contentID,"0003<<::>>");
			}
		}else{
			//如果服务端没有成功的文件，就直接上传所有文件
			sendClientBatchFileBean(ClientBatchFileBeans, contentID);
		}
	}
	
	/**
	 * 检查视图中的文件是否存在
	 * @param clientBatchBean
	 * @return true 文件存在；false，文件不存在
	 */
	private boolean checkFileExist(ClientBatchBean clientBatchBean){
		log.info("--checkFileExist-->校验文件是否存在,并统计文件数");
		boolean flag = false;
		if(clientBatchBean.getIndex_Object().getAmount()==null||clientBatchBean.getIndex_Object().getAmount().equals("")){
			flag=true;
		}
		int totalFile = 0;
		List<ClientBatchFileBean> batchFileBeans= clientBatchBean.getDocument_Objects();
		for (ClientBatchFileBean clientBatchFileBean : batchFileBeans) {
			List<ClientFileBean> files = clientBatchFileBean.getFiles();
			for (ClientFileBean clientFileBean : files) {
				// 如果当前部件名和指定的版本控制的部件一致，则设置版本控制字段
				if (clientBatchFileBean.getFilePartName().equals(clientBatchBean.getModelCode())) {
					// For parts whose name equals the model code, the bean's custom map is taken
					// from each file's other attributes in turn, so the last file of such a part
					// wins.
					clientBatchBean.getIndex_Object().setCustomMap(clientFileBean.getOtherAtt());
				}
				//如果本地文件存在
				if (clientFileBean.getFileName() != null) {
					File file = new File(clientFileBean.getFileName());
					if (!file.exists() || file.isDirectory()) {
						log.debug("--checkFileExist-->"+file.getPath()+"文件不存在");
						return false;
					}
					if(flag){
						totalFile=totalFile+1;
					}
				}
				//录音文件存在
				if(clientFileBean.getProtocol()!=null&&flag){
					totalFile=totalFile+1;
				}
			}
		}
		if(flag){
			clientBatchBean.getIndex_Object().setAmount(String.valueOf(totalFile));
		}
		return true;
	}
	
	/**
	 * Joins ip, port and serverName into a plain HTTP URL ending at the message dispatcher servlet
	 * path, which carries every option request.
	 */
	private String createMsgURL(String ip,int httpPort){
		log.info("--createMsgURL-->建立消息连接");
		String url = ("http://" + ip + ":" + httpPort + "/" + serverName
				+ "/servlet/httpReqDispacher");
		return url;
	}
	
	/**
	 * Uses the same host, port and application prefix as createMsgURL but ends at the file-receive
	 * servlet, which carries file data only.
	 */
	private String createFileURL(String ip,int httpPort){
		log.info("--createFileURL-->建立文件连接");
		String url = ("http://" + ip + ":" + httpPort + "/" + serverName
				+ "/servlet/httpFileReceive");
		return url;
	}
	@Override
	public String immedMigrate(MigrateBatchBean migrateBatchBean,String dmsName) throws Exception {
		log.info("--immedMigrate-->立即迁移");
		this.connectToHost(HttpConnType.MSG);
		String resultStr = "FAIL";
		CodeUtil.encodeInBean(migrateBatchBean);
		try {
			String sendMsg = "OPTION="+OptionKey.IMMEDIATEMIGRATE+",XML="+ XMLUtil.bean2XML(migrateBatchBean)+",DMSNAME="+dmsName;
			sendMsg= createImmigrateBatchSendMsgbyToken(migrateBatchBean, sendMsg);
			conn.sendMsg(sendMsg);
			log.debug("--SunEcmClientHttpApiImpl-->immedMigrate-->立即迁移发送的消息："+sendMsg);
			resultStr = conn.receiveMsg();
			log.debug("--SunEcmClientHttpApiImpl-->immedMigrate-->立即迁移返回的消息："+resultStr);
		}finally{
			conn.destroy();
		}
		log.info("--immedMigrate-->立即迁移(over)");
		return resultStr;
	}

	/**
	 * 向统一接入查询机构配置的服务器信息
	 * @param itemType 内容模型代码
	 * @param insNo 机构号
	 */
	@Override
	public String queryNodeInfoByGroupIdAndInsNo(String itemType,
			String insNo) throws Exception {
		log.info("--queryNodeInfoByGroupIdAndInsNo-->向统一接入问询机构配置信息的服务器信息,modelCode"+itemType+"insNo"+insNo);
		this.connectToHost(HttpConnType.MSG);
		String resultStr = null;
		try{
			StringBuffer sbuf = new StringBuffer();
			sbuf.append("OPTION="+OptionKey.QUERY_NODEINFO_BY_GROUPID_AND_INSNO+",MODELCODE=").append(itemType)
				.append(",INSNO=").append(insNo);
			conn.sendMsg(sbuf.toString());
			log.debug("--queryNodeInfoByGroupIdAndInsNo-->向统一接入问询机构配置信息的服务器信息"+sbuf.toString());
			resultStr= conn.receiveMsg();
			log.debug("--queryNodeInfoByGroupIdAndInsNo-->向统一接入问询机构配置信息的服务器信息"+resultStr);
		}finally{
			conn.destroy();
		}
		log.info("--queryNodeInfoByGroupIdAndInsNo-->向统一接入问询机构配置信息的服务器信息(over)-->resultStr:"+resultStr);
		return resultStr;
	}

	@Override
	public String createUserToken(String username, String password) throws Exception {
		log.info("开始获取用户令牌");
		String result = "FAIL";
		try{
			this.connectToHost(HttpConnType.MSG);
			String sendMsg = "0002"+splitSym+"OPTION="+OptionKey.CREATEUSERTOKEN
					+",USERNAME="+username
					+",PASSWORD="+ CodeUtil.encode(password);
			conn.sendMsg(sendMsg);
			log.debug("--createUserToken-->获取用户令牌时发送的消息："+sendMsg);
			String res = conn.receiveMsg();
			log.debug("--createUserToken-->获取用户令牌时返回的消息："+res);
			if(res==null||"null".equals(res)){
				log.warn("--login-->获取用户令牌失败-->msg="+res);
				throw new SunECMException("--createUserToken-->获取用户令牌失败");
			}
			String[] strArray = res.split(splitSym); 
			if(!strArray[0].equals("0001")){
				throw new SunECMException("获取用户令牌时发生异常...异常代码："+res);
			}else if(strArray[1].equals("SUCCESS")){
				result = "SUCCESS"+splitSym+strArray[2];
			}else{
				result = "FAIL"+splitSym+strArray[2];
			}
		}finally{
			conn.destroy();
		}
		return result;
	}

}
