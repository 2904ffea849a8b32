/*
 * A client for a content server over HTTPS. Each public operation opens a fresh HttpsConn to
 * either a message servlet or a file servlet URL, built from ip, httpsPort and serverName. It
 * sends a comma-separated "OPTION=..." string, reads a reply whose fields are split on "<<::>>",
 * and destroys the connection in a finally block. A first reply field of "0001" means the request
 * was handled. Upload and update run in three steps: a START message, per-file transfers on the
 * file URL, then an END message on a reopened message connection. All of this shares the single
 * conn field, which each connect and each file transfer replaces, so concurrent calls on one
 * instance would overwrite each other's connection.
 */
package com.welbera.client.impl;

import com.welbera.client.bean.ClientBatchBean;
import com.welbera.client.bean.ClientBatchFileBean;
import com.welbera.client.bean.ClientFileBean;
import com.welbera.client.bean.ClientHeightQuery;
import com.welbera.client.bean.HttpConnType;
import com.welbera.client.conn.HttpsConn;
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

/**
 * 
 * @Comments 文件相关操作(HTTPS)实现类
 */
public class SunEcmClientHttpsApiImpl extends AbstractSunECMClientApi {
	private static final Logger log = Logger.getLogger(SunEcmClientHttpsApiImpl.class);
	/**
	 * The one live connection. newHost and the file senders destroy it and assign a new one, and
	 * each public operation destroys it in its finally block.
	 */
	protected HttpsConn conn;

	private String ip;

	private int httpsPort;

	/**
	 * 30 * 1000, passed unchanged to every HttpsConn this class creates, both message and file
	 * connections.
	 */
	private int connTimeOut = 30 * 1000;
	private int reqTimeOut = 30 * 1000;
	private String serverName = null;

	/**
	 * Field delimiter in server replies and in the values this class returns. String.split treats
	 * it as a regex, but it holds no regex metacharacters, so it matches literally.
	 */
	private String splitSym = "<<::>>";

	/**
	 * Only stores the address parts; no connection is opened until an operation calls
	 * connectToHost.
	 */
	public SunEcmClientHttpsApiImpl(String ip, int httpsPort, String serverName) {
		this.ip = ip;
		this.httpsPort = httpsPort;
		this.serverName = serverName;
	}

	/**
	 * 连接主机
	 * 
	 * @param type
	 *            消息类型(MSG或FILE)
	 * @return true:连接成功,false:连接失败
	 * @throws SunECMException
	 */
	protected boolean connectToHost(String type) throws SunECMException {
		// Makes up to five attempts, sleeping 200 ms after each failed one. On the fifth failure
		// it throws CLIENT_CONNECT_TO_SERVER_ERROR rather than returning false, so callers that
		// ignore the return value still stop on failure.
		log.info("--connectToHost-->建立HTTP连接" + type);
		int connectretrytimes = 5;
		for (int i = 0; i < connectretrytimes; i++) {
			if (newHost(type)) {
				return true;
			}
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				log.debug("--SunEcmClientHttpsApiImpl-->connectToHost-->当前连接次数：" + (i + 1));
				// Restores the interrupt flag before converting the interruption into a
				// SunECMException, so code further up can still see it.
				Thread.currentThread().interrupt();
				throw new SunECMException(SunECMExceptionStatus.CLIENT_CONNECT_TO_SERVER_ERROR, "--SunEcmClientHttpsApiImpl-->connectToHost-->HTTP连接主机：" + ip + " 端口:" + httpsPort + "时被中断", e);
			}
			if (i == connectretrytimes - 1) {
				log.warn("--SunEcmClientHttpsApiImpl-->connectToHost-->HTTP连接主机：" + ip + " 端口:" + httpsPort + "失败");
				throw new SunECMException(SunECMExceptionStatus.CLIENT_CONNECT_TO_SERVER_ERROR, "--SunEcmClientHttpsApiImpl-->connectToHost-->HTTP连接主机："
						+ ip + " 端口:" + httpsPort + "失败");
			}
		}
		return false;
	}

	/**
	 * 建立连接
	 * 
	 * @param type
	 *            String
	 * @return boolean true:连接成功,false:连接失败
	 */
	private boolean newHost(String type) {
		log.info("--newHost-->新建连接");
		try {
			String url = "";
			// Any type other than HttpConnType.MSG gets the file servlet URL.
			if (type.equals(HttpConnType.MSG)) {
				url = createMsgURL(ip, httpsPort);
			} else {
				url = createFileURL(ip, httpsPort);
			}
			log.debug("--newHost-->HTTPs连接地址：[" + url + "]");
			// Destroys the previous connection before replacing it, so repeated connects do not
			// leave the old HttpsConn open.
			if (conn != null) {
				conn.destroy();
			}
			conn = new HttpsConn(url, connTimeOut, reqTimeOut);
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * 检入批次
	 * 
	 * @throws Exception
	 */
	@Override
	public String checkIn(ClientBatchBean clientBatchBean, String dmsName) throws Exception {
		log.info("--checkIn-->检入clientBatchBean");
		connectToHost(HttpConnType.MSG);
		String result = "FAIL";
		// Runs CodeUtil.encodeInBean on the caller's bean before serializing, so the XML and the
		// token suffix are built from the encoded bean.
		CodeUtil.encodeInBean(clientBatchBean);
		try {
			String sendMsg = "OPTION=" + OptionKey.CHECKIN + ",XML=" + XMLUtil.bean2XML(clientBatchBean) + ",DMSNAME=" + dmsName;
			sendMsg = createBatchSendMsgbyToken(clientBatchBean, sendMsg);
			conn.sendMsg(sendMsg);
			log.info("--checkIn-->检入发送的消息：" + sendMsg);
			String msg = conn.receiveMsg();
			log.info("--checkIn-->检入返回的消息：" + msg);
			// A first field other than "0001" throws with the whole reply. For example,
			// "0001<<::>>SUCCESS" yields "SUCCESS<<::>>", which splits back to "SUCCESS" at index
			// 0, as update checks.
			String[] strArray = msg.split(splitSym);
			if (!strArray[0].equals("0001")) {
				log.warn("检入时发生异常...异常代码：" + msg);
				throw new SunECMException("检入时发生异常...异常代码：" + msg);
			} else {
				if (strArray[1].equals("SUCCESS")) {
					result = "SUCCESS" + splitSym;
				} else {
					result = "FAIL";
				}
			}
		} finally {
			conn.destroy();
		}
		log.info("--checkIn(over)-->检入" + result);
		return result;
	}

	/**
	 * 检出批次
	 * 
	 * @throws Exception
	 */
	@Override
	public String checkOut(ClientBatchBean clientBatchBean, String dmsName) throws Exception {
		log.info("--checkOut-->检出 clientBatchBean");
		connectToHost(HttpConnType.MSG);
		String result = "FAIL";
		CodeUtil.encodeInBean(clientBatchBean);
		try {
			String sendMsg = "OPTION=" + OptionKey.CHECKOUT + ",XML=" + XMLUtil.bean2XML(clientBatchBean) + ",DMSNAME=" + dmsName;
			sendMsg = createBatchSendMsgbyToken(clientBatchBean, sendMsg);
			conn.sendMsg(sendMsg);
			log.debug("--checkOut-->检出发送的消息：" + sendMsg);
			String msg = conn.receiveMsg();
			log.debug("--checkOut-->检出返回的消息：" + msg);
			// A "0001" reply needs at least three fields in both branches. The third field is
			// passed back after SUCCESS or FAIL, and update uses it as the check token.
			String[] strArray = msg.split(splitSym);
			if (!strArray[0].equals("0001")) {
				throw new SunECMException("检出时发生异常...异常代码：" + msg);
			} else {
				if (strArray[1].equals("SUCCESS")) {
					result = "SUCCESS" + splitSym + strArray[2];
				} else {
					result = "FAIL" + splitSym + strArray[2];
				}
			}
		} finally {
			conn.destroy();
		}
		log.info("--checkOut-->检出(over)-->result:" + result);
		return result;
	}

	/**
	 * 申请一个批次ID
	 * 
	 * @throws SunECMException
	 * @throws IOException
	 */
	@Override
	public String createContentID(ClientBatchBean clientBatchBean, String groupName) throws SunECMException, IOException {
		log.info("--createID-->申请批次号");
		connectToHost(HttpConnType.MSG);
		String result = "";
		CodeUtil.encodeInBean(clientBatchBean);
		try {
			String sendMsg = "OPTION=" + OptionKey.CREATEID + ",XML=" + XMLUtil.bean2XML(clientBatchBean) + ",GROUPNAME=" + groupName;
			sendMsg = createBatchSendMsgbyToken(clientBatchBean, sendMsg);
			conn.sendMsg(sendMsg);
			String msg = conn.receiveMsg();
			log.debug("--createContentID-->申请批次号时返回的信息：" + msg);
			// On success the raw server reply is returned unchanged, so the caller parses the ID
			// out of it. Any other "0001" reply gives "FAIL", and a non-"0001" reply throws.
			String[] strArray = msg.split(splitSym);
			if (!strArray[0].equals("0001")) {
				log.warn("--createContentID-->申请批次号时发生异常...异常代码：" + msg);
				throw new SunECMException("--createContentID-->申请批次号时发生异常...异常代码：" + msg);
			} else {
				if (strArray[1].equals("SUCCESS")) {
					result = msg;
				} else {
					result = "FAIL";
				}
			}
		} finally {
			conn.destroy();
		}
		log.info("--createContentID-->申请批次号-->result:" + result);
		return result;
	}

	/**
	 * 删除批次及文件
	 * 
	 * @throws Exception
	 */
	@Override
	public String delete(ClientBatchBean clientBatchBean, String dmsName) throws Exception {
		log.info("--delete-->删除 clientBatchBean");
		connectToHost(HttpConnType.MSG);
		String resultStr = "FAIL";
		CodeUtil.encodeInBean(clientBatchBean);
		try {
			// The reply is returned as received, and the caller interprets its status fields.
			String sendMsg = "OPTION=" + OptionKey.DEL + ",XML=" + XMLUtil.bean2XML(clientBatchBean) + ",DMSNAME=" + dmsName;
			sendMsg = createBatchSendMsgbyToken(clientBatchBean, sendMsg);
			conn.sendMsg(sendMsg);
			log.debug("--delete-->删除时发送的消息：" + sendMsg);
			resultStr = conn.receiveMsg();
			log.debug("--delete-->删除时返回的消息：" + resultStr);
		} finally {
			conn.destroy();
		}
		log.info("--delete(over)");
		return resultStr;
	}

	/**
	 * 获取内容模型列表
	 */
	@Override
	public String getAllModelMsg_Client() throws Exception {
		log.info("--getAllModelMsg_Client-->获取内容模型列表信息");
		connectToHost(HttpConnType.MSG);
		String resultStr = "FAIL";
		try {
			// Carries no parameters beyond the option key. The reply is passed straight back.
			String sendMsg = "OPTION=" + OptionKey.ALLMODELMSG;
			conn.sendMsg(sendMsg);
			log.debug("--getAllModelMsg_Client-->获取内容模型列表信息时发送的消息：" + sendMsg);
			resultStr = conn.receiveMsg();
			log.debug("--getAllModelMsg_Client-->获取内容模型列表信息时返回的消息：" + resultStr);
		} finally {
			conn.destroy();
		}
		log.info("--getAllModelMsg_Client(over)");
		return resultStr;
	}

	/**
	 * 获取服务器信息列表
	 */
	@Override
	public String getContentServerInfo_Client() throws Exception {
		log.info("--getContentServerInfo_Client-->获取所有服务器信息");
		connectToHost(HttpConnType.MSG);
		String resultStr = "FAIL";
		try {
			String sendMsg = "OPTION=" + OptionKey.GET_NODE;
			conn.sendMsg(sendMsg);
			log.debug("--getContentServerInfo_Client-->获取所有服务器时发送的消息：" + sendMsg);
			resultStr = conn.receiveMsg();
			log.debug("--getContentServerInfo_Client-->获取所有服务器时返回的消息：" + resultStr);
		} finally {
			conn.destroy();
		}
		log.info("--getContentServerInfo_Client-->获取所有服务器信息(over)");
		return resultStr;
	}

	/**
	 * 根据内容模型名称获取模板列表
	 */
	@Override
	public String getModelTemplate_Client(String[] modeCodes) throws Exception {
		log.info("--getModelTemplate_Client-->获取内容模型模版");
		connectToHost(HttpConnType.MSG);
		String resultStr = "FAIL";
		try {
			// Each code is followed by "::", including the last. For {"A","B"} this sends
			// "MODENAMES=A::B::", and an empty array sends "MODENAMES=" with nothing after it.
			StringBuffer modeNamesStr = new StringBuffer();
			for (String modeCode : modeCodes) {
				modeNamesStr.append(modeCode).append("::");
			}
			String sendMsg = "OPTION=" + OptionKey.METATEMPLATE + ",MODENAMES=" + modeNamesStr.toString();
			conn.sendMsg(sendMsg);
			log.debug("--getModelTemplate_Client-->获取内容模型模版时发送的消息：" + sendMsg);
			resultStr = conn.receiveMsg();
			log.debug("--getModelTemplate_Client-->获取内容模型模版时返回的消息：" + resultStr);
		} finally {
			conn.destroy();
		}
		log.info("--getModelTemplate_Client-->获取内容模型模版(over)");
		return resultStr;
	}

	/**
	 * 获得客户端权限菜单
	 */
	@Override
	public String getPermissions_Client(String userName, String passWord) throws Exception {
		log.info("--getPermissions_Client-->获得内容模型权限获取 username:" + userName);
		connectToHost(HttpConnType.MSG);
		String resultStr = "FAIL";
		try {
			// Only the password goes through CodeUtil.encode; the user name is sent as given.
			String sendMsg = "OPTION=" + OptionKey.PERMISSION + ",USERNAME=" + userName + ",PASSWORD=" + CodeUtil.encode(passWord);
			conn.sendMsg(sendMsg);
			log.debug("--getPermissions_Client-->获得内容模型权限时发送的消息：" + sendMsg);
			resultStr = conn.receiveMsg();
			log.debug("--getPermissions_Client-->获得内容模型权限时返回的消息：" + resultStr);
		} finally {
			conn.destroy();
		}
		log.info("--getPermissions_Client-->获得内容模型权限获取(over)");
		return resultStr;
	}

	/**
	 * 获得执行操作的签名
	 */
	@Override
	public String getToken(String ipAddress, String tokenCheckValue, String userName, String operationCode) throws Exception {
		log.info("--getToken-->获得令牌");
		String token = "FAIL";
		// Does not use conn or the ip and port fields. It calls a web service at ipAddress +
		// "/webservices/WsInterface", so ipAddress must be a base address that this path can be
		// appended to.
		WSConsoleClient consoleClient = new WSConsoleClient();
		SunEcmConsole console = consoleClient.getEcmConsoleClient(ipAddress + "/webservices/WsInterface", 300000L);
		token = console.getToken(tokenCheckValue, userName, operationCode);
		log.info("--getToken-->获得令牌 token:" + token);
		return token;
	}

	/**
	 * 高级查询
	 * 
	 * @throws Exception
	 */
	@Override
	public String heightQuery(ClientHeightQuery heightQuery, String dmsName) throws Exception {
		log.info("--heightQuery-->高级查询");
		connectToHost(HttpConnType.MSG);
		String resultStr = "FAIL";
		// Encodes the query bean before it is serialized twice: once for the debug log and once
		// for the message.
		CodeUtil.encodeInBean(heightQuery);
		try {
			log.debug(XMLUtil.bean2XML(heightQuery));
			String sendMsg = "OPTION=" + OptionKey.HEIGHT_QUERY + ",XML=" + XMLUtil.bean2XML(heightQuery) + ",DMSNAME=" + dmsName;
			// The token suffix comes from createHeightQuerySendMsgbyToken rather than the batch
			// variant, because the argument is a ClientHeightQuery.
			sendMsg = createHeightQuerySendMsgbyToken(heightQuery, sendMsg);
			conn.sendMsg(sendMsg);
			log.debug("--heightQuery-->高级查询时发送的消息：" + sendMsg);
			resultStr = conn.receiveMsg();
			log.debug("--heightQuery-->高级查询时返回的消息：" + resultStr);
		} finally {
			conn.destroy();
		}
		log.info("--heightQuery-->高级查询(over)");
		return resultStr;
	}

	/**
	 * 向统一接入问询匹配的内容服务器
	 */
	@Override
	public String inquireDMByGroup(String userName, String groupName) throws Exception {
		log.info("--inquireDMByGroup-->向统一接入问询内容存储服务器的地址");
		connectToHost(HttpConnType.MSG);
		String resultStr = "FAIL";
		try {
			// The group name goes out under the DMSNAME key.
			String sendMsg = "OPTION=" + OptionKey.INQUIREDM + ",USERNAME=" + userName + ",DMSNAME=" + groupName;
			conn.sendMsg(sendMsg);
			log.debug("--inquireDMByGroup-->查询内容存储服务器的地址时发送的消息：" + sendMsg);
			resultStr = conn.receiveMsg();
			log.debug("--inquireDMByGroup-->查询内容存储服务器的地址时返回的消息：" + resultStr);
		} finally {
			conn.destroy();
		}
		log.info("--inquireDMByGroup-->向统一接入问询内容存储服务器的地址(over)");
		return resultStr;
	}

	/**
	 * 登陆
	 * 
	 * @throws Exception
	 */
	@Override
	public String login(String userName, String password) throws Exception {
		// The password is encoded before anything is logged or sent. The encoded form is what
		// appears in the debug log of the message.
		password = CodeUtil.encode(password);
		log.info("--login-->登录userName" + userName);
		connectToHost(HttpConnType.MSG);
		String resultMsg = "FAIL";
		try {
			StringBuffer sbuf = new StringBuffer();
			sbuf.append("OPTION=" + OptionKey.LOGIN + ",USERNAME=").append(userName).append(",PASSWORD=").append(password);
			conn.sendMsg(sbuf.toString());
			log.debug("--login-->登录时发送的消息：" + sbuf.toString());
			String msg = conn.receiveMsg();
			log.debug("--login-->登录时返回的消息：" + msg);
			// A null reply, or the literal text "null", throws. A non-"0001" reply or a
			// non-SUCCESS status does not throw; it just returns "FAIL".
			if (msg == null || "null".equals(msg)) {
				log.warn("--login-->登陆失败-->msg=" + msg);
				throw new SunECMException("--login-->登陆失败");
			}
			String[] strArray = msg.split(splitSym);
			if (strArray[0].equals("0001")) {
				if (strArray[1].equals("SUCCESS")) {
					resultMsg = "SUCCESS";
				} else {
					log.warn("登陆失败");
				}
			}
		} finally {
			conn.destroy();
		}
		log.info("--login-->登录(over)-->resultMsg:" + resultMsg);
		return resultMsg;
	}

	/**
	 * 登出
	 * 
	 * @throws Exception
	 */
	@Override
	public String logout(String userName) throws Exception {
		log.info("--logout-->登出userName" + userName);
		connectToHost(HttpConnType.MSG);
		String resultMsg = "FAIL";
		try {
			StringBuffer sbuf = new StringBuffer();
			sbuf.append("OPTION=" + OptionKey.LOGOUT + ",USERNAME=").append(userName);
			conn.sendMsg(sbuf.toString());
			log.debug("--logout-->登出时发送的消息：" + sbuf.toString());
			String msg = conn.receiveMsg();
			log.debug("--logout-->登出时返回的消息：" + msg);
			// Unlike login, a "0001" reply with a non-SUCCESS status throws here. A non-"0001"
			// reply returns "FAIL" without an exception.
			String[] strArray = msg.split(splitSym);
			if (strArray[0].equals("0001")) {
				if (!strArray[1].equals("SUCCESS")) {
					log.warn("登出异常");
					throw new SunECMException("登出异常");
				}
				resultMsg = "SUCCESS";
			}
		} finally {
			conn.destroy();
		}
		log.info("--logout-->登出(over)");
		return resultMsg;
	}

	/**
	 * 批注操作(添加或更新批注)
	 * 
	 * @throws Exception
	 */
	@Override
	public String operAnnotation(ClientBatchBean clientBatchBean, String dmsName) throws Exception {
		log.info("--operAnnotation-->批注操作 clientBatchBean");
		connectToHost(HttpConnType.MSG);
		String resultStr = "FAIL";
		try {
			// Unlike queryBatch, this neither encodes the bean nor appends a token suffix. The XML
			// goes out as the bean currently holds it.
			String sendMsg = "OPTION=" + OptionKey.A_OR_U_ANNOTATION + ",XML=" + XMLUtil.bean2XML(clientBatchBean) + ",DMSNAME=" + dmsName;
			conn.sendMsg(sendMsg);
			log.debug("--operAnnotation-->批注操作时发送的消息：" + sendMsg);
			resultStr = conn.receiveMsg();
			log.debug("--operAnnotation-->批注操作时返回的消息：" + resultStr);
		} finally {
			conn.destroy();
		}
		log.info("--operAnnotation-->批注操作(over)");
		return resultStr;
	}

	/**
	 * 批注查询
	 * 
	 * @throws Exception
	 */
	@Override
	public String queryAnnotation(ClientBatchBean clientBatchBean, String dmsName) throws Exception {
		log.info("--queryAnnotation-->批注查询");
		connectToHost(HttpConnType.MSG);
		String resultStr = "FAIL";
		try {
			// Like operAnnotation, no encodeInBean or token suffix is applied before sending.
			String sendMsg = "OPTION=" + OptionKey.ANNOTATION + ",XML=" + XMLUtil.bean2XML(clientBatchBean) + ",DMSNAME=" + dmsName;
			conn.sendMsg(sendMsg);
			log.debug("--queryAnnotation-->批注查询时发送的消息：" + sendMsg);
			resultStr = conn.receiveMsg();
			log.debug("--queryAnnotation-->批注查询时返回的消息：" + resultStr);
		} finally {
			conn.destroy();
		}
		log.info("--queryAnnotation-->批注查询(over)");
		return resultStr;
	}

	/**
	 * 查询批次及批次下的文件列表
	 * 
	 * @throws Exception
	 */
	@Override
	public String queryBatch(ClientBatchBean clientBatchBean, String dmsName) throws Exception {
		log.info("--queryBatch-->查询");
		connectToHost(HttpConnType.MSG);
		String resultStr = "FAIL";
		CodeUtil.encodeInBean(clientBatchBean);
		try {
			// Encodes the bean, then appends the batch token suffix, the same way checkIn and
			// checkOut do.
			String sendMsg = "OPTION=" + OptionKey.QUERY + ",XML=" + XMLUtil.bean2XML(clientBatchBean) + ",DMSNAME=" + dmsName;
			sendMsg = createBatchSendMsgbyToken(clientBatchBean, sendMsg);
			conn.sendMsg(sendMsg);
			log.debug("--queryBatch-->查询时发送的消息：" + sendMsg);
			resultStr = conn.receiveMsg();
			log.debug("--queryBatch-->查询时返回的消息：" + resultStr);
		} finally {
			conn.destroy();
		}
		log.info("--queryBatch-->查询(over)");
		return resultStr;
	}

	/**
	 * 更新批次
	 * 
	 * @throws Exception
	 */
	@Override
	public String update(ClientBatchBean clientBatchBean, String dmsName, boolean isAutoCheck) throws Exception {
		log.info("--update-->更新");
		connectToHost(HttpConnType.MSG);
		String resultStr = "FAIL";
		// Fails early with "FAIL<<::>>707" when a listed local file is missing or is a directory.
		// checkFileExist may also fill in the batch amount.
		if (!checkFileExist(clientBatchBean)) {
			return "FAIL" + splitSym + "707";
		}
		// MD5 codes are added once here, before the optional checkout. Every later message in this
		// call therefore carries the same codes.
		MD5Util.addBatchMD5Code(clientBatchBean);
		if (isAutoCheck) {
			// The password is captured before checkOut, which runs encodeInBean on this same bean.
			// It is put back before update and again before checkIn, so each later call starts
			// from the value the caller supplied.
			String OldPassWord = clientBatchBean.getPassWord();
			String checkOutMsg = checkOut(clientBatchBean, dmsName);
			// checkOut returns "SUCCESS<<::>>token", and the token in field 1 becomes the bean's
			// check token for the update and the checkin.
			if (!checkOutMsg.split(splitSym)[0].equals("SUCCESS")) {
				log.warn("批次[" + clientBatchBean.getIndex_Object().getContentID() + "]自动检出失败:" + checkOutMsg);
				throw new SunECMException("批次[" + clientBatchBean.getIndex_Object().getContentID() + "]自动检出失败:" + checkOutMsg);
			}
			clientBatchBean.setCheckToken(checkOutMsg.split(splitSym)[1]);
			log.debug("--update-->批次[" + clientBatchBean.getIndex_Object().getContentID() + "]自动检出成功...");
			try {
				clientBatchBean.setPassWord(OldPassWord);
				resultStr = update(clientBatchBean, dmsName);
				log.debug("--update-->自动检入检出更新返回结果：" + resultStr);
			} finally {
				clientBatchBean.setPassWord(OldPassWord);
				String checkInMsg = checkIn(clientBatchBean, dmsName);
				if (!checkInMsg.split(splitSym)[0].equals("SUCCESS")) {
					log.warn("批次[" + clientBatchBean.getIndex_Object().getContentID() + "]自动检入失败:" + checkInMsg);
					throw new SunECMException("批次[" + clientBatchBean.getIndex_Object().getContentID() + "]自动检入失败:" + checkInMsg);
				}

			}
			log.debug("--update-->批次[" + clientBatchBean.getIndex_Object().getContentID() + "]自动检入成功...");
		} else {
			resultStr = update(clientBatchBean, dmsName);
			log.debug("--update-->手动检入检出更新返回结果：" + resultStr);

		}
		log.info("--update-->更新(over)");
		return resultStr;
	}

	/**
	 * 更新批次
	 * 
	 * @throws SunECMException
	 * @throws IOException
	 */
	private String update(ClientBatchBean clientBatchBean, String dmsName) throws SunECMException, IOException {
		// Three steps: a START message with the batch XML, the file transfers, then an END message
		// naming the content ID. A START reply that is not "0001" is returned as the result
		// unchanged.
		log.info("--update-->更新");
		String resultStr = "FAIL";
		log.debug("--update-->更新时的报文:" + XMLUtil.bean2XML(clientBatchBean));
		connectToHost(HttpConnType.MSG);
		CodeUtil.encodeInBean(clientBatchBean);
		try {
			String sendMsg = "OPTION=" + OptionKey.UPDATE + ",START=START,XML=" + XMLUtil.bean2XML(clientBatchBean) + ",DMSNAME=" + dmsName;
			sendMsg = createBatchSendMsgbyToken(clientBatchBean, sendMsg);
			conn.sendMsg(sendMsg);
			String msg = conn.receiveMsg();
			log.debug("--update-->更新前建立连接时服务端返回：" + msg);
			String[] msgArray = msg.split(splitSym);
			if (msgArray[0].equals("0001")) {
				// In breakpoint mode, the server is first asked which files it already has on the
				// still-open message connection. This must happen before any file transfer
				// replaces conn.
				if (clientBatchBean.isBreakPoint()) {
					sendBreakClientBatchFileBean(clientBatchBean.getDocument_Objects(), clientBatchBean.getIndex_Object()
							.getContentID(), clientBatchBean.getModelCode());
				} else {
					sendClientBatchFileBean(clientBatchBean.getDocument_Objects(), clientBatchBean.getIndex_Object().getContentID());
				}
				// The file senders leave conn pointing at the file servlet, so a message
				// connection is reopened before END is sent.
				connectToHost(HttpConnType.MSG);
				conn.sendMsg("OPTION=" + OptionKey.UPDATE + ",START=END,CONTENTID=" + clientBatchBean.getIndex_Object().getContentID()
						+ ",DMSNAME=" + dmsName);
				msg = conn.receiveMsg();
				log.debug("--update-->更新文件上传完成后服务端返回：" + msg);
				String[] strArray = msg.split(splitSym);
				// An END reply of "0001" with SUCCESS gives "SUCCESS", and "0001" with any other
				// status leaves "FAIL". A non-"0001" reply gives "FAIL<<::>>" followed by the
				// reply.
				if (strArray[0].equals("0001")) {
					if (strArray[1].equals("SUCCESS")) {
						resultStr = "SUCCESS";
					}
				} else {
					resultStr += "<<::>>" + msg;
				}
			} else {
				resultStr = msg;
			}
		} finally {
			conn.destroy();
		}
		log.info("update-->更新(over)-->resultStr=" + resultStr);
		return resultStr;
	}

	/**
	 * 上传批次
	 * 
	 * @throws Exception
	 */
	@Override
	public String upload(ClientBatchBean clientBatchBean, String dmsName) throws Exception {
		log.info("--upload-->上传");
		// Returns plain "FAIL" without contacting the server when a listed file is missing. This
		// differs from update's "FAIL<<::>>707".
		if (!checkFileExist(clientBatchBean)) {
			return "FAIL";
		}
		CodeUtil.encodeInBean(clientBatchBean);
		MD5Util.addBatchMD5Code(clientBatchBean);
		log.debug("--upload-->上传开始");
		String reslutMsg = "FAIL";
		StringBuffer uploadMsg = new StringBuffer();
		uploadMsg.append("OPTION=" + OptionKey.UPLOAD + ",START=START,XML=" + XMLUtil.bean2XML(clientBatchBean) + ",DMSNAME=" + dmsName);
		// Passing "" returns just the token suffix, which is appended after DMSNAME. The XML is
		// built before connecting because encodeInBean and the MD5 step must already have run on
		// the bean.
		uploadMsg.append(createBatchSendMsgbyToken(clientBatchBean, ""));
		connectToHost(HttpConnType.MSG);
		try {
			log.debug("--upload-->上传文件前发送的信息：" + uploadMsg.toString());
			conn.sendMsg(uploadMsg.toString());
			String returnMsg = conn.receiveMsg();
			log.debug("--upload-->上传文件前返回的信息：" + returnMsg);
			String[] params = returnMsg.split(splitSym);
			String contentID = "FAIL";
			// A non-"0001" START reply ends the upload with "FAIL<<::>>" followed by the reply.
			// The finally block still destroys the connection.
			if (!params[0].equals("0001")) {
				return "FAIL" + splitSym + returnMsg;
			} else if (params[0].equals("0001")) {
				// Field 1 of the START reply is the new content ID. It is written into the bean so
				// the END message uses it, and the result is preset to "FAIL<<::>>id" so a later
				// failure still reports the ID.
				contentID = params[1];
				reslutMsg = "FAIL" + splitSym + contentID;
				clientBatchBean.getIndex_Object().setContentID(contentID);
				long start = System.currentTimeMillis();
				if (clientBatchBean.isBreakPoint()) {
					sendBreakClientBatchFileBean(clientBatchBean.getDocument_Objects(), contentID, clientBatchBean.getModelCode());
				} else {
					sendClientBatchFileBean(clientBatchBean.getDocument_Objects(), contentID);
				}
				long end = System.currentTimeMillis();
				log.debug("--upload-->上传文件耗时毫秒：" + (end - start));
			}
			connectToHost(HttpConnType.MSG);
			String sendMsg = "OPTION=" + OptionKey.UPLOAD + ",START=END,CONTENTID=" + clientBatchBean.getIndex_Object().getContentID() + ",DMSNAME=" + dmsName;
			conn.sendMsg(sendMsg);
			log.debug("--SunEcmClientHttpsApiImpl-->upload-->上传文件后发送的消息" + sendMsg);
			returnMsg = conn.receiveMsg();
			log.debug("--SunEcmClientHttpsApiImpl-->upload-->上传文件后返回的消息" + returnMsg);
			String[] strArray = returnMsg.split(splitSym);
			// On success, field 2 of the END reply is returned after "SUCCESS<<::>>". Otherwise
			// the reply is appended to the preset "FAIL<<::>>id".
			if (strArray[0].equals("0001")) {
				if (strArray[1].equals("SUCCESS")) {
					reslutMsg = "SUCCESS" + splitSym + strArray[2];
				}
			} else {
				reslutMsg += "<<::>>" + returnMsg;
			}
		} finally {
			conn.destroy();
		}
		log.info("--upload-->上传(over)-->reslutMsg=" + reslutMsg);
		return reslutMsg;
	}

	/**
	 * Sends every file entry that has a local file name, each over a newly created connection to
	 * the file servlet. Entries without a name, such as protocol-only entries, are skipped. The
	 * last connection is left in conn, which is why callers reconnect before sending END.
	 */
	private void sendClientBatchFileBean(List<ClientBatchFileBean> ClientBatchFileBeans, String contentID) throws UnsupportedEncodingException,
			ClientProtocolException, IOException, SunECMException {
		log.debug("--sendClientBatchFileBean-->上传文件contentID:" + contentID);
		for (ClientBatchFileBean batchFileBean : ClientBatchFileBeans) {
			List<ClientFileBean> fileBeans = batchFileBean.getFiles();
			for (ClientFileBean fileBean : fileBeans) {
				if (fileBean.getFileName() != null) {
					String url = createFileURL(ip, httpsPort);
					log.debug("--SunEcmClientHttpsApiImpl-->sendClientBatchFileBean-->上传文件的地址：" + url);
					conn.destroy();
					conn = new HttpsConn(url, connTimeOut, reqTimeOut);
					conn.sendFileData(fileBean.getFileName(), contentID, null);
				}
			}
		}
	}

	/**
	 * Asks the server which files it already holds, then resends only those that are missing or
	 * incomplete. It relies on conn still being the message connection left by the START step.
	 */
	private void sendBreakClientBatchFileBean(List<ClientBatchFileBean> ClientBatchFileBeans, String contentID, String modeCode)
			throws UnsupportedEncodingException, IOException, SunECMException {
		log.debug("--sendBreakClientBatchFileBean-->断点上传文件contentID:" + contentID);
		conn.sendMsg("OPTION=" + OptionKey.BREAK_POINT + ",CONTENTID=" + contentID + ",MODECODE=" + modeCode);
		// Field 1 of the reply is an XML list of ClientFileBean records, parsed with
		// XMLUtil.xml2list.
		String filesStr = conn.receiveMsg().split(splitSym)[1];
		log.debug("--SunEcmClientHttpsApiImpl-->sendBreakClientBatchFileBean-->断点续传返回消息：" + filesStr);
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
		// An empty list means the server has nothing for this content ID, so every file goes
		// through the normal sender, without the "0003<<::>>" argument.
		if (completeFiles.size() != 0) {
			// 只重传服务端未收到或未收全的文件
			List<ClientFileBean> breakFileBean = new ArrayList<ClientFileBean>();
			for (ClientFileBean fileBean : totalFileBean) {
				boolean flag = true;
				// Matches each local path against the server's original name. Example: a.jpg is
				// 1000 bytes locally and the server received 600, so it is resent; b.jpg is 500
				// and 500, so it is skipped; c.jpg has no record, so flag stays true and it is
				// resent. A match whose received value is null is skipped.
				for (ClientFileBean complteFile : completeFiles) {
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
				conn.destroy();
				conn = new HttpsConn(createFileURL(ip, httpsPort), connTimeOut, reqTimeOut);
				// Each resend uses a fresh file-servlet connection and passes "0003<<::>>" as the
				// third argument. The plain sender passes null there instead.
				conn.sendFileData(fileBean.getFileName(), contentID, "0003<<::>>");
			}
		} else {
			sendClientBatchFileBean(ClientBatchFileBeans, contentID);
		}

	}

	/**
	 * 校验文件是否存在,并统计文件数
	 */
	private boolean checkFileExist(ClientBatchBean clientBatchBean) {
		// Has side effects on the bean: it can set the index's custom map and its amount. It
		// returns false at the first file path that does not exist or is a directory, and in that
		// case the amount is left untouched.
		log.info("--checkFileExist-->校验文件是否存在,并统计文件数");
		boolean flag = false;
		// The amount is computed only when the caller left it null or empty. A caller-supplied
		// amount is kept as is.
		if(clientBatchBean.getIndex_Object().getAmount()==null||clientBatchBean.getIndex_Object().getAmount().equals("")){
			flag=true;
		}
		int totalFile = 0;
		List<ClientBatchFileBean> batchFileBeans = clientBatchBean.getDocument_Objects();
		for (ClientBatchFileBean clientBatchFileBean : batchFileBeans) {
			List<ClientFileBean> files = clientBatchFileBean.getFiles();
			for (ClientFileBean clientFileBean : files) {
				// For files in the part whose name equals the model code, the index's custom map
				// is set from each file's otherAtt in turn, so the last such file's map wins.
				if (clientBatchFileBean.getFilePartName().equals(clientBatchBean.getModelCode())) {
					clientBatchBean.getIndex_Object().setCustomMap(clientFileBean.getOtherAtt());
				}
				if (clientFileBean.getFileName() != null) {
					File file = new File(clientFileBean.getFileName());
					if (!file.exists() || file.isDirectory()) {
						log.debug("--checkFileExist-->" + file.getPath() + "文件不存在");
						return false;
					}
					if(flag){
						totalFile++;
					}
				}
				// An entry with both a file name and a protocol is counted twice. For example, two
				// named local files plus one protocol-only entry give an amount of "3".
				if (clientFileBean.getProtocol() != null) {
					if(flag){
						totalFile++;
					}
				}
			}
		}
		if(flag){
			clientBatchBean.getIndex_Object().setAmount(String.valueOf(totalFile));
		}
		return true;
	}

	/**
	 * 建立消息连接
	 */
	private String createMsgURL(String ip, int httpsPort) {
		log.info("--createMsgURL-->建立消息连接");
		String url = "https://" + ip + ":" + httpsPort + "/" + serverName + "/servlet/httpReqDispacher";
		return url;
	}

	/**
	 * 建立文件连接
	 */
	private String createFileURL(String ip, int httpsPort) {
		log.info("--createFileURL-->建立文件连接");
		// Same host, port and serverName as the message URL; only the servlet path differs.
		String url = "https://" + ip + ":" + httpsPort + "/" + serverName + "/servlet/httpFileReceive";
		return url;
	}

	/**
	 * Encodes the migrate bean, serializes it, and appends a suffix from the migrate-specific
	 * token helper before sending the immediate-migrate request. The raw reply is returned.
	 */
	@Override
	public String immedMigrate(MigrateBatchBean migrateBatchBean, String dmsName) throws Exception {
		log.info("--immedMigrate-->立即迁移");
		connectToHost(HttpConnType.MSG);
		String resultStr = "FAIL";
		CodeUtil.encodeInBean(migrateBatchBean);
		try {
			String sendMsg = "OPTION=" + OptionKey.IMMEDIATEMIGRATE + ",XML=" + XMLUtil.bean2XML(migrateBatchBean) + ",DMSNAME=" + dmsName;
			sendMsg = createImmigrateBatchSendMsgbyToken(migrateBatchBean, sendMsg);
			conn.sendMsg(sendMsg);
			log.debug("--SunEcmClientHttpsApiImpl-->immedMigrate-->立即迁移发送的消息：" + sendMsg);
			resultStr = conn.receiveMsg();
			log.debug("--SunEcmClientHttpsApiImpl-->immedMigrate-->立即迁移返回的消息：" + resultStr);
		} finally {
			conn.destroy();
		}
		log.info("--immedMigrate-->立即迁移(over)");
		return resultStr;
	}

	/**
	 * 向统一接入问询机构配置信息的服务器信息
	 */
	@Override
	public String queryNodeInfoByGroupIdAndInsNo(String itemType, String insNo) throws Exception {
		log.info("--queryNodeInfoByGroupIdAndInsNo-->向统一接入问询机构配置信息的服务器信息,modelCode" + itemType + "insNo" + insNo);
		connectToHost(HttpConnType.MSG);
		// Starts as null rather than "FAIL", but the reply is always assigned before returning,
		// because a failed receive throws out of the method.
		String resultStr = null;
		try {
			StringBuffer sbuf = new StringBuffer();
			sbuf.append("OPTION=" + OptionKey.QUERY_NODEINFO_BY_GROUPID_AND_INSNO + ",MODELCODE=").append(itemType).append(",INSNO=")
					.append(insNo);
			conn.sendMsg(sbuf.toString());
			log.debug("--queryNodeInfoByGroupIdAndInsNo-->向统一接入问询机构配置信息的服务器信息" + sbuf.toString());
			resultStr = conn.receiveMsg();
			log.debug("--queryNodeInfoByGroupIdAndInsNo-->向统一接入问询机构配置信息的服务器信息" + resultStr);
		} finally {
			conn.destroy();
		}
		log.info("--queryNodeInfoByGroupIdAndInsNo-->向统一接入问询机构配置信息的服务器信息(over)-->resultStr:" + resultStr);
		return resultStr;
	}

	/**
	 * Unlike every other message, this request is prefixed with "0002" and the delimiter. A null
	 * or "null" reply throws, and a non-"0001" reply throws with the whole reply. Otherwise it
	 * returns SUCCESS or FAIL joined to field 2 of the reply, so a "0001" reply needs at least
	 * three fields.
	 */
	@Override
	public String createUserToken(String username, String password) throws Exception {
		log.info("开始获取用户令牌");
		String result = "FAIL";
		try {
			this.connectToHost(HttpConnType.MSG);
			String sendMsg = "0002" + this.splitSym + "OPTION=" + OptionKey.CREATEUSERTOKEN + ",USERNAME=" + username + ",PASSWORD=" + CodeUtil.encode(password);
			conn.sendMsg(sendMsg);
			log.debug("--createUserToken-->获取用户令牌时发送的消息：" + sendMsg);
			String res = conn.receiveMsg();
			log.debug("--createUserToken-->获取用户令牌时返回的消息：" + res);
			if (res == null || "null".equals(res)) {
				log.warn("--login-->获取用户令牌失败-->msg=" + res);
				throw new SunECMException("--createUserToken-->获取用户令牌失败");
			}
			String[] strArray = res.split(this.splitSym);
			if (!strArray[0].equals("0001")) {
				throw new SunECMException("获取用户令牌时发生异常...异常代码：" + res);
			} else if (strArray[1].equals("SUCCESS")) {
				result = "SUCCESS" + this.splitSym + strArray[2];
			} else {
				result = "FAIL" + this.splitSym + strArray[2];
			}
		}
		finally {
			conn.destroy();
		}
		return result;
	}

}
