/*
 * Client API that carries out content-server operations over a TCP socket, plain or SSL, opening a
 * fresh connection for each operation. Most public methods share one pattern: connectToHost fills
 * the shared conn field, a text message is built as "0002", splitSym, then comma-separated
 * KEY=VALUE fields (often the XML form of a bean), one reply is read and split on splitSym, and a
 * finally block sends "0009", reads one reply and destroys conn. Because conn is a single instance
 * field replaced on every connect, one instance cannot serve overlapping calls. upload and the
 * private update run a START message, a file transfer and an END message over the same connection.
 * With auto-check, the public update wraps that in checkOut and checkIn, each on its own
 * connection. getToken is the exception: it calls a web service and never touches the socket.
 */
package com.welbera.client.impl;

import com.welbera.client.SunEcmClientApi;
import com.welbera.client.bean.ClientBatchBean;
import com.welbera.client.bean.ClientBatchFileBean;
import com.welbera.client.bean.ClientFileBean;
import com.welbera.client.bean.ClientHeightQuery;
import com.welbera.client.common.ClientConfiguration;
import com.welbera.client.conn.SocketConn;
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
import java.net.Socket;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.apache.log4j.Logger;

/**
 * Socket方式调用的客户端API
 */
public class SunEcmClientSocketApiImpl extends AbstractSunECMClientApi implements SunEcmClientApi {
	/** 日志记录器 */
	private static final Logger log = Logger.getLogger(SunEcmClientSocketApiImpl.class);
	
	/** 服务器连接 */
	protected SocketConn conn;
	/** 分割多个参数标识符 */
	protected String splitSym = "<<::>>";
	/** ip地址 */
	protected String ipAddress;
	/** 端口号 */
	protected int socketPort;
	
	/** 是否启用SSL */
	private boolean ssl = false;
	
	static {
		// Runs once, when the class is first initialised and before any constructor, so the
		// ClientConfiguration.getInt lookups in connectToHost and newHost come after it.
		ClientConfiguration.init();
	}
	
	/**
	 * Only stores the address; no connection is opened here. The ssl flag keeps its false default,
	 * so newHost creates plain sockets.
	 */
	public SunEcmClientSocketApiImpl(String ip, int socketPort) {
		this.ipAddress = ip;
		this.socketPort = socketPort;
	}
	
	/**
	 * The flag is read on every newHost call, so it takes effect from the next operation on.
	 * setSsl can change it later.
	 */
	public SunEcmClientSocketApiImpl(String ip, int socketPort, boolean ssl) {
		this.ipAddress = ip;
		this.socketPort = socketPort;
		this.ssl = ssl;
	}
	
	/**
	 * Calls newHost up to client.socket.retrytimes times (default 5) and sleeps 200 ms after each
	 * failure. It returns true on the first success. After the last failure it throws
	 * CLIENT_CONNECT_TO_SERVER_ERROR. With the default, five failed attempts take five sleeps,
	 * about one second, before the throw. Callers ignore the boolean and rely on the exception. If
	 * the setting is zero or negative the loop never runs and false is returned without
	 * connecting.
	 */
	protected boolean connectToHost(String host, int port) throws SunECMException {
		log.debug("--connectToHost-->建立socket连接-->host: " + host + "port: " + port);
		int connectretrytimes = ClientConfiguration.getInt("client.socket.retrytimes", 5);
		for (int i = 0; i < connectretrytimes; i++) {
			if (newHost(host, port)) {
				return true;
			} else {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					log.debug("--connectToHost-->建立socket连接尝试连接次数：" + (i + 1));
					// Re-sets the interrupt flag that Thread.sleep cleared, so code further up can
					// still see the interruption. The wrapped exception then ends the retries at
					// once.
					Thread.currentThread().interrupt();
					throw new SunECMException(SunECMExceptionStatus.CLIENT_CONNECT_TO_SERVER_ERROR, "连接主机：" + host + " 端口:" + port + "时被中断", e);
				}
			}
			// This check comes after the sleep, so even the final failed attempt waits 200 ms
			// before the exception is raised.
			if (i == connectretrytimes - 1) {
				log.warn("连接主机：" + host + " 端口:" + port + "失败");
				throw new SunECMException(SunECMExceptionStatus.CLIENT_CONNECT_TO_SERVER_ERROR, "连接主机："
						+ host + " 端口:" + port + "失败");
			}
		}
		return false;
	}
	
	/**
	 * 初始化一个连接
	 * @param ip ip地址
	 * @param socketPort 端口
	 * @return boolean
	 */
	private boolean newHost(String ip, int socketPort) {
		log.debug("--newHost-->建立连接-->ip: " + ip + " socketPort:" + socketPort);
		Socket socket = null;
		try {
			// The "SSL" context is initialised with null key and trust managers, so the JDK
			// default managers apply, plus a new SecureRandom.
			if (ssl) {
				SSLContext context = SSLContext.getInstance("SSL");
				context.init(null, null, new SecureRandom());
				SSLSocketFactory factory = context.getSocketFactory();
				socket = factory.createSocket(ip, socketPort);				
			} else {
				socket = new Socket(ip, socketPort);
			}
			// The send buffer size comes from client.socket.sendbuffersize, default 8192 bytes,
			// and is set before the socket is wrapped.
			socket.setSendBufferSize(ClientConfiguration.getInt("client.socket.sendbuffersize", 8192));
			// Replaces the shared conn that every operation method then uses. The previous conn
			// object is not touched here.
			conn = new SocketConn(socket);
			return true;
		} catch (Exception e) {
			log.error("error", e);
			return false;
		}
	}
	
	/**
	 * 检入 <br>
	 * 返回  “SUCCESS” or “FAIL” <br>
	 * 异常发生时通过抛出异常来体现
	 * @param clientBatchBean 批次信息
	 * @return 成功SUCCESS<<::>> 失败FAIL
	 * @throws SunECMException 
	 */
	public String checkIn(ClientBatchBean clientBatchBean, String dmsName) 
			throws SunECMException, java.io.IOException {
		log.debug("--checkIn-->检入");
		// The connection is opened before the try block. If it throws, no closing exchange runs,
		// because there is no connection to close.
		connectToHost(ipAddress, socketPort);
		String result = "FAIL";
		// Called on the bean before it is turned into XML, so whatever encodeInBean changes in the
		// bean is what the XML carries.
		CodeUtil.encodeInBean(clientBatchBean);
		try {
			// Builds e.g. "0002<<::>>OPTION=<CHECKIN>,XML=<bean xml>,DMSNAME=<name>".
			// createBatchSendMsgbyToken then returns the string that is actually sent.
			String sendMsg =
				"0002" + splitSym + "OPTION=" + OptionKey.CHECKIN + ",XML="
					+ XMLUtil.bean2XML(clientBatchBean)+",DMSNAME="+dmsName;
			sendMsg = this.createBatchSendMsgbyToken(clientBatchBean, sendMsg);
			conn.sendMsg(sendMsg);
			log.debug("--checkIn-->检入时发送的信息：" + sendMsg);
			String msg = conn.receiveMsg();
			// A null reply returns an empty string. The finally block still performs the closing
			// exchange.
			if(msg==null){
				  log.error("返回为 空");
				  return "";}
			log.debug("--checkIn-->检入时返回的信息：" + msg);
			// String.split takes a regular expression, but "<<::>>" has no metacharacters, so it
			// splits literally. A reply "0001<<::>>SUCCESS" becomes ["0001","SUCCESS"]. Any first
			// field other than 0001 raises an exception.
			String[] strArray = msg.split(splitSym);
			if (strArray[0].equals("0001")) {
				if (strArray[1].equals("SUCCESS")) {
					// The trailing separator is harmless to callers:
					// "SUCCESS<<::>>".split(splitSym) yields ["SUCCESS"], which is the form update
					// tests at index 0.
					result = "SUCCESS" + splitSym;
				} else {
					result = "FAIL";
				}
			} else {
				log.warn("--checkIn-->检入时发生异常...异常代码：" + msg);
				throw new SunECMException("--checkIn-->检入时发生异常...异常代码：" + msg);
			}
		} finally {
			try {
				conn.sendMsg("0009");
				conn.receiveMsg();
			} catch (Exception e) {
				log.warn(e);
			} finally{
				conn.destroy();
			}
		}
		log.debug("--checkIn-->检入-->result:" + result);
		return result;
	}

	/**
	 * 检出 <br>
	 * 返回  “SUCCESS” or “FAIL” <br>
	 * 异常发生时通过抛出异常来体现
	 * @param clientBatchBean 批次信息
	 * @return 成功SUCCESS<<::>>token 失败FAIL<<::>>msg  
	 * @throws SunECMException 
	 */
	public String checkOut(ClientBatchBean clientBatchBean,String dmsName) 
			throws SunECMException, java.io.IOException {
		log.debug("---->checkOut-->检出");
		connectToHost(ipAddress, socketPort);
		String result = "FAIL";
		CodeUtil.encodeInBean(clientBatchBean);
		try {
			String sendMsg =
				"0002" + splitSym + "OPTION=" + OptionKey.CHECKOUT + ",XML="
					+ XMLUtil.bean2XML(clientBatchBean)+",DMSNAME="+dmsName;
			sendMsg = this.createBatchSendMsgbyToken(clientBatchBean, sendMsg);
			conn.sendMsg(sendMsg);
			log.debug("--checkOut-->检出时发送的信息：" + sendMsg);
			String msg = conn.receiveMsg();
			if(msg==null){
				  log.error("返回为 空");
				  return "";}
			log.debug("--checkOut-->检出时返回的信息：" + msg);
			// The reply must have three fields. For example "0001<<::>>SUCCESS<<::>>T1" becomes
			// "SUCCESS<<::>>T1", and update later uses T1 as the check token. A two-field reply
			// raises ArrayIndexOutOfBoundsException.
			String[] strArray = msg.split(splitSym); 
			if (strArray[0].equals("0001")) {
				if (strArray[1].equals("SUCCESS")) {
					result = "SUCCESS" + splitSym + strArray[2];
				} else {
					// On refusal the third field, the server's message, is kept after "FAIL".
					result =  "FAIL" + splitSym + strArray[2];
				}
			} else {
				log.warn("--checkOut-->检出时发生异常...异常代码：" + msg);
				throw new SunECMException("--checkOut-->检出时发生异常...异常代码：" + msg);
			}
		} finally {
			try {
				conn.sendMsg("0009");
				conn.receiveMsg();
			} catch (Exception e) {
				log.warn(e);
			}finally {
				conn.destroy();
			}
		}
		log.debug("---->checkOut-->检出(over)" + "-->result:" + result);
		return result;
	}

	/**
	 * 上传前申请内容id <br>
	 * 异常发生时通过抛出异常来体现
	 * @param clientBatchBean 批次信息
	 * @return 成功返回服务端消息 失败0001<<::>>FAIL+msg  
	 * @throws SunECMException 
	 */
	public String createContentID(ClientBatchBean clientBatchBean,String groupname) 
			throws SunECMException, java.io.IOException {
		log.debug("--createContentID-->申请批次号");
		connectToHost(ipAddress, socketPort);
		String result = "";
		CodeUtil.encodeInBean(clientBatchBean);
		try {
			// The group name travels under the GROUPNAME key, not DMSNAME as in the other batch
			// operations.
			String sendMsg =
				"0002" + splitSym + "OPTION=" + OptionKey.CREATEID + ",XML="
					+ XMLUtil.bean2XML(clientBatchBean)+ ",GROUPNAME=" + groupname;
			sendMsg = this.createBatchSendMsgbyToken(clientBatchBean, sendMsg);
			conn.sendMsg(sendMsg);
			String msg = conn.receiveMsg();
			if(msg==null){
				  log.error("返回为 空");
				  return "";}
			log.debug("--createContentID-->申请批次号时返回的信息：" + msg);
			String[] strArray = msg.split(splitSym);
			if (strArray[0].equals("0001")) {
				if (strArray[1].equals("SUCCESS")) {
					// On success the whole raw reply is returned unchanged, including its "0001"
					// prefix. Callers parse it themselves.
					result = msg;
				} else {
					// "FAIL" is joined to the third field with no separator. For example
					// "0001<<::>>FAIL<<::>>busy" gives "0001<<::>>FAILbusy".
					result = "0001" + splitSym + "FAIL" + strArray[2];
				}
			} else {
				log.warn("--createContentID-->申请批次号时发生异常...异常代码：" + msg);
				throw new SunECMException("--createContentID-->申请批次号时发生异常...异常代码：" + msg);
			}
		} finally {
			try {
				conn.sendMsg("0009");
				conn.receiveMsg();
			} catch (Exception e) {
				log.warn(e);
			} finally{
				conn.destroy();
			}
		}
		log.debug("--createContentID-->申请批次号" + "-->result:" + result);
		return result;
	}
	
	/**
	 * 删除
	 * @param clientBatchBean
	 * @param dmsName 内容服务器名称
	 * @return 服务端返回的消息 
	 * @throws SunECMException
	 * @throws IOException 
	 */
	public String delete(ClientBatchBean clientBatchBean,String dmsName)throws SunECMException, IOException {
		log.debug("--delete-->删除");
		connectToHost(ipAddress, socketPort);
		String resultStr = "";
		CodeUtil.encodeInBean(clientBatchBean);
		try {
			String sendMsg =
				"0002" + splitSym + "OPTION=" + OptionKey.DEL + ",XML="+ XMLUtil.bean2XML(clientBatchBean)+ ",DMSNAME="+dmsName;
			sendMsg = this.createBatchSendMsgbyToken(clientBatchBean, sendMsg);
			conn.sendMsg(sendMsg);
			log.debug("--delete-->删除时发送的信息：" + sendMsg);
			// The reply is returned without interpretation and may be null. No status field is
			// checked here.
			resultStr = conn.receiveMsg();
			log.debug("--delete-->删除时返回的信息：" + resultStr);
		} finally{
			try {
				conn.sendMsg("0009");
				conn.receiveMsg();
			} catch (Exception e) {
				log.warn(e);
			}finally {
				conn.destroy();
			}
		}
		log.debug("--delete-->删除(over)");
		return resultStr;
	}
	
	/**
	 * 登录
	 * @param userName
	 * @param password 未加密的密码
	 * @return 成功 SUCCESS , 失败 FAIL  
	 * @throws SunECMException
	 * @throws java.io.IOException 
	 */
	public String login(String userName, String password) throws SunECMException,java.io.IOException {
		// The password is passed through CodeUtil.encode before anything is sent. The debug line
		// below leaves the PASSWORD field out of the log.
		password = CodeUtil.encode(password);
		log.debug("--login-->登录" + " userName:" + userName);
		connectToHost(ipAddress, socketPort);
		String resultMsg = "FAIL";
		try {
			StringBuffer sbuf = new StringBuffer();
			sbuf.append("0002").append(splitSym + "OPTION=" + OptionKey.LOGIN + ",USERNAME=").append(userName)
					.append(",PASSWORD=").append(password);
			conn.sendMsg(sbuf.toString());
			log.debug("--login-->登录时发送的消息：" + "OPTION=" + OptionKey.LOGIN + ",USERNAME=" + userName);
			String msg = conn.receiveMsg();
			log.debug("--login-->登录时返回的信息：" + msg);
			// Both a null reply and the literal text "null" count as a failed login and raise an
			// exception.
			if (msg == null||"null".equals(msg))
				throw new SunECMException("--login-->登陆失败");
			String[] strArray = msg.split(splitSym);
			// Unlike checkIn, a first field other than 0001 does not throw; the method simply
			// returns "FAIL".
			if (strArray[0].equals("0001")) {
				if (strArray[1].equals("SUCCESS")) {
					resultMsg = "SUCCESS";
				} else {
					log.warn("--login-->登陆失败");
				}
			}
		} finally {
			try {
				conn.sendMsg("0009");
				conn.receiveMsg();
			} catch (Exception e) {
				log.warn(e);
			} finally {
				conn.destroy();
			}
		}
		log.debug("--login-->登录(over)-->resultMsg:" + resultMsg);
		return resultMsg;
	}

	/**
	 * 登出
	 * @param userName
	 * @return 成功 SUCCESS , 失败 FAIL  
	 * @throws SunECMException
	 * @throws java.io.IOException 
	 */
	public String logout(String userName) throws SunECMException, java.io.IOException {
		log.debug("--logout-->登出" + "  userName:" + userName);
		connectToHost(ipAddress, socketPort);
		String resultMsg = "FAIL";
		try {
			StringBuffer sbuf = new StringBuffer();
			sbuf.append("0002").append(
					splitSym + "OPTION=" + OptionKey.LOGOUT + ",USERNAME=").append(userName);
			conn.sendMsg(sbuf.toString());
			log.debug("--logout-->登出时发送的消息：" + sbuf.toString());
			String msg = conn.receiveMsg();
			if(msg==null){
				  log.error("返回为 空");
				  return "";}
			log.debug("--logout-->登出时返回的消息：" + msg);
			log.debug(msg);
			String[] strArray = msg.split(splitSym);
			// A first field other than 0001 returns "FAIL". A 0001 reply whose second field is not
			// SUCCESS throws instead.
			if(strArray[0].equals("0001")){
				if(strArray[1].equals("SUCCESS")){
					resultMsg = "SUCCESS";
				}else {
					log.warn("--logout-->登出异常");
					throw new SunECMException("--logout-->登出异常");
				}
			}
		} finally {
			try {
				conn.sendMsg("0009");
				conn.receiveMsg();
			} catch (Exception e) {
				log.warn(e);
			} finally {
				conn.destroy();
			}
		}
		log.debug("--logout-->登出 (over)-->resultMsg:" + resultMsg);
		return resultMsg;
	}

	/**
	 * 批注操作
	 * @param clientBatchBean
	 * @param dmsName 内容服务器名
	 * @return 服务端返回的消息  
	 * @throws SunECMException
	 * @throws IOException 
	 */
	public String operAnnotation(ClientBatchBean clientBatchBean,String dmsName) throws SunECMException, IOException {
		log.debug("--operAnnotation-->批注操作");
		connectToHost(ipAddress, socketPort);
		String resultStr = "";
		// Unlike the other batch operations, the bean is not passed through encodeInBean and the
		// message does not go through createBatchSendMsgbyToken.
		try {
			StringBuffer sbuf = new StringBuffer();
			sbuf.append("0002").append(
					splitSym + "OPTION=" + OptionKey.A_OR_U_ANNOTATION + ",XML=").append(XMLUtil.bean2XML(clientBatchBean))
					.append(",DMSNAME=").append(dmsName);
			conn.sendMsg(sbuf.toString());
			resultStr = conn.receiveMsg();
			log.debug("--operAnnotation-->批注操作时返回的消息：" + resultStr);
		} finally {
			try {
				conn.sendMsg("0009");
				conn.receiveMsg();
			} catch (Exception e) {
				log.warn(e);
			} finally {
				conn.destroy();
			}
		}
		log.debug("--operAnnotation-->批注操作(over)");
		return resultStr;
	}

	/**
	 * 批注查询
	 * @param clientBatchBean
	 * @param dmsName 内容服务器名
	 * @return 服务端返回的消息  
	 * @throws SunECMException
	 * @throws IOException 
	 */
	public String queryAnnotation(ClientBatchBean clientBatchBean,String dmsName) throws SunECMException, IOException {
		log.debug("--queryAnnotation-->批注查询");
		connectToHost(ipAddress, socketPort);
		String resultStr = "";
		try {
			// As with operAnnotation, there is no encodeInBean call and no token step before
			// sending. The raw reply is returned.
			String sendMsg =
				"0002" + splitSym + "OPTION=" + OptionKey.ANNOTATION + ",XML="
					+ XMLUtil.bean2XML(clientBatchBean)+ ",DMSNAME="+dmsName;
			conn.sendMsg(sendMsg);
			resultStr = conn.receiveMsg();
			log.debug("--queryAnnotation-->批注查询时返回的消息：" + resultStr);
		} finally {
			try {
				conn.sendMsg("0009");
				conn.receiveMsg();
			} catch (Exception e) {
				log.warn(e);
			} finally {
				conn.destroy();
			}
		}
		log.debug("--queryAnnotation-->批注查询(over)");
		return resultStr;
	}
	
	/**
	 * 查询
	 * @param clientBatchBean 查询信息
	 * @param dmsName  内容服务器名
	 * @return 服务端返回的消息 
	 * @throws SunECMException 
	 */
	public String queryBatch(ClientBatchBean clientBatchBean,String dmsName) 
		throws SunECMException, java.io.IOException {
		log.debug("--queryBatch-->查询");
		connectToHost(ipAddress, socketPort);
		String resultStr = "";
		CodeUtil.encodeInBean(clientBatchBean);
		// After encoding, the value returned by getPassWord is copied into PASSWD, so the XML
		// carries it in both fields.
		clientBatchBean.setPASSWD(clientBatchBean.getPassWord());
		try {
			String sendMsg =
				"0002" + splitSym + "OPTION=" + OptionKey.QUERY + ",XML="
					+ XMLUtil.bean2XML(clientBatchBean)+",DMSNAME="+dmsName;
			sendMsg = this.createBatchSendMsgbyToken(clientBatchBean, sendMsg);
			conn.sendMsg(sendMsg);
			log.debug("--queryBatch-->查询时发送的消息：" + sendMsg);
			resultStr = conn.receiveMsg();
			log.debug("--queryBatch-->查询时返回的消息：" + resultStr);
		} finally {
			try {
				conn.sendMsg("0009");
				conn.receiveMsg();
			} catch (Exception e) {
				log.warn(e);
			} finally {
				conn.destroy();
			}
		}
		log.debug("--queryBatch-->查询(over)");
		return resultStr;
	}

	/**
	 * 更新批次,
	 * 更新成功返回 “SUCCESS”或 “msg” <br>
	 * 异常发生时抛出 SunECMException<br>
	 * @param clientBatchBean 批次信息
	 * @param dmsName  内容服务器名字
	 * @param isAutoCheck 是否自动检出检入
	 * @return java.lang.String
	 */
	public String update(ClientBatchBean clientBatchBean, String dmsName, boolean isAutoCheck)
			throws SunECMException, java.io.IOException {
		log.debug("--update-->更新");
		String resultStr = "FAIL";
		// Validation happens before any connection is opened. A missing file returns
		// "FAIL<<::>>707" with no network traffic. The check also fills the batch amount when it
		// is empty.
		if(!this.checkFileExist(clientBatchBean)){
			return "FAIL<<::>>707";
		}
		// Runs once, on the caller's bean, before both the auto-check path and the direct path.
		MD5Util.addBatchMD5Code(clientBatchBean);
		if (isAutoCheck) {
			//自动检出检入
			String OldPassWord = clientBatchBean.getPassWord();
			String checkOutMsg = this.checkOut(clientBatchBean, dmsName);
			log.debug("--update-->检出时返回的消息: " + checkOutMsg);
			// checkOut returns e.g. "SUCCESS<<::>>T1". Index 0 must be SUCCESS, and index 1 (T1)
			// becomes the bean's check token for the update and check-in that follow.
			if (!checkOutMsg.split(splitSym)[0].equals("SUCCESS")) {
				throw new SunECMException("--update-->批次[" + clientBatchBean.getIndex_Object().getContentID()
						+ "]自动检出失败:" + checkOutMsg);
			}
			clientBatchBean.setCheckToken(checkOutMsg.split(splitSym)[1]);
			log.debug("--update-->批次[" + clientBatchBean.getIndex_Object().getContentID() + "]自动检出成功");
			try {
				clientBatchBean.setPassWord(OldPassWord);
				resultStr = this.update(clientBatchBean, dmsName);
				log.debug("--update-->自动检入检出更新返回消息：" + resultStr);
			} finally {
				clientBatchBean.setPassWord(OldPassWord);
				String checkInMsg = this.checkIn(clientBatchBean, dmsName);
				if (!checkInMsg.split(splitSym)[0].equals("SUCCESS")) {
					throw new SunECMException("--update-->批次[" + clientBatchBean.getIndex_Object().getContentID()
							+ "]自动检入失败:" + checkInMsg);
				}
			}
			log.debug("--update-->批次[" + clientBatchBean.getIndex_Object().getContentID() + "]自动检入成功");
		} else {
			resultStr =this.update(clientBatchBean, dmsName);
			log.debug("--update-->手动检入检出更新返回消息：" + resultStr);
		}
		log.debug("--update-->更新(over)-->resultStr:" + resultStr);
		return resultStr;
	}
	
	
	/**
	 * 更新,更新成功返回 “SUCCESS”; <br>
	 * 异常发生时抛出 SunECMException
	 * @param clientBatchBean 批次信息
	 * @param dmsName  内容服务器名
	 * @throws com.welbera.exception.SunECMException
	 * @throws java.io.IOException
	 * @return java.lang.String 成功 SUCCESS , 失败 “FAIL<<::>>msg”或服务端返回的消息
	 */
	private String update(ClientBatchBean clientBatchBean,String dmsName) throws SunECMException, java.io.IOException {
		// Performs one update on one connection: a START message carrying the bean XML, then the
		// file transfer, then an END message naming the content ID.
		connectToHost(ipAddress, socketPort);
		String resultStr = "FAIL";
		CodeUtil.encodeInBean(clientBatchBean);
		try {
			String sendMsg = "0002" + splitSym + "OPTION=" + OptionKey.UPDATE 
					+ ",START=START"+",XML="+ XMLUtil.bean2XML(clientBatchBean)+ ",DMSNAME="+dmsName;
			sendMsg = this.createBatchSendMsgbyToken(clientBatchBean, sendMsg);
			conn.sendMsg(sendMsg);
			log.debug("--update-->更新时发送的消息：" + sendMsg);
			String msg = conn.receiveMsg();
			if(msg==null){
				  log.error("返回为 空");
				  return "";}
			log.debug("--update-->更新前建立连接时服务端返回的消息：" + msg);
			String[] msgArray = msg.split(splitSym);
			// Only an accepted START leads to the transfer. Breakpoint mode first asks the server
			// which files it already has; otherwise every named file is streamed.
			if (msgArray[0].equals("0001")) {
				if (clientBatchBean.isBreakPoint()) {
					sendBreakClientBatchFileBean(clientBatchBean.getDocument_Objects(), 
							clientBatchBean.getIndex_Object().getContentID(), clientBatchBean.getModelCode());
				} else {
					sendClientBatchFileBean(clientBatchBean.getDocument_Objects(), clientBatchBean.getIndex_Object().getContentID());
				}
				// The END message identifies the batch by the content ID already held in the
				// bean's index object, not by XML.
				sendMsg = "0002" + splitSym + "OPTION=" + OptionKey.UPDATE 
						+ ",START=END" + ",CONTENTID=" + clientBatchBean.getIndex_Object().getContentID()+ ",DMSNAME="+dmsName;
				conn.sendMsg(sendMsg);
				log.debug("--update-->更新文件上传完成后发送的消息：" + sendMsg);
				msg = conn.receiveMsg();
				if(msg==null){
					  log.error("返回为 空");
					  return "";}
				log.debug("--update-->更新文件上传完成后服务端返回：" +msg);
				String[] strArray = msg.split(splitSym);
				// The result is "SUCCESS" only for a 0001 reply whose second field is SUCCESS. A
				// 0001 reply with any other status leaves "FAIL". Any other first field gives
				// "FAIL<<::>>" followed by the raw reply.
				if (strArray[0].equals("0001")) {
					if (strArray[1].equals("SUCCESS")) {
						resultStr = "SUCCESS";
					}
				} else {
					resultStr += "<<::>>" + msg;
				}
			} else {
				// When START is refused, the server's raw reply is returned as it is.
				resultStr = msg;
			}
		} finally {
			try {
				conn.sendMsg("0009");
				conn.receiveMsg();
			} catch (Exception e) {
				log.warn(e);
			} finally {
				conn.destroy();
			}
		}
		log.debug("--update-->return:" + resultStr);
		return resultStr;
	}
	
	/**
	 * 上传，上传成功返回 “SUCCESS”; <br>
	 * @param clientBatchBean 批次信息
	 * @param dmsName 名字
	 * @return java.lang.String 成功 SUCCESS<<::>>contentID  失败“FAIL<<::>>msg”
	 * @throws SunECMException 
	 */
	public String upload(ClientBatchBean clientBatchBean, String dmsName) throws SunECMException, java.io.IOException {
		log.debug("--upload-->上传");
		long start = System.currentTimeMillis();
		// Here the connection is opened before the file check. When the check fails, conn is
		// destroyed directly, without the "0009" exchange, and "FAIL<<::>>707" is returned.
		connectToHost(ipAddress, socketPort);
		if(!this.checkFileExist(clientBatchBean)){
			conn.destroy();
			return "FAIL<<::>>707";
		}
		// Encoding and checksumming happen only after the files have been verified, just before
		// the bean is turned into XML.
		CodeUtil.encodeInBean(clientBatchBean);
		MD5Util.addBatchMD5Code(clientBatchBean);
		String sendMsg = "";
		String resultStr = "";
		String contentID = "FAIL";
		try {
			long beginstart = System.currentTimeMillis();
			long beginend = System.currentTimeMillis();
			log.debug("--upload-->socket连接和校验耗时[" + (beginend - beginstart) + "]毫秒");
			long end1 = System.currentTimeMillis();
			String str = XMLUtil.bean2XML(clientBatchBean);
			long end3 = System.currentTimeMillis();
			sendMsg = "0002" + splitSym + "OPTION=" + OptionKey.UPLOAD 
					+ ",START=START" + ",XML=" + str + ",DMSNAME=" + dmsName;
			sendMsg = this.createBatchSendMsgbyToken(clientBatchBean, sendMsg);
			log.debug("--upload-->组装BEAN的XML耗时[" + (end3 - end1) + "]毫秒" + (sendMsg));
			conn.sendMsg(sendMsg);
			String msg = conn.receiveMsg();
			if(msg==null){
				log.error("返回为空"); 
				return "";
			}
			long end2 = System.currentTimeMillis();
			log.debug("--upload-->发送耗时[" + (end2 - end3) + "]毫秒");
			log.debug("--upload-->上传文件前返回:" + msg);
			String[] params = msg.split(splitSym);
			// The second field of the START reply is the new content ID. For example
			// "0001<<::>>ID42" sets contentID to ID42. It is stored in the index object so the END
			// message can name it, and resultStr is preset to "FAIL<<::>>ID42" so later failures
			// still report the ID.
			if (params[0].equals("0001")) {
				long filesStart = System.currentTimeMillis();
				contentID = params[1];
				resultStr = "FAIL<<::>>"+contentID;
				clientBatchBean.getIndex_Object().setContentID(contentID);
				// Files go over the same connection, after the START reply and before END. In
				// breakpoint mode the model code is sent along for the resume query.
				if (clientBatchBean.isBreakPoint()) {
					sendBreakClientBatchFileBean(clientBatchBean.getDocument_Objects(), contentID, 
							clientBatchBean.getModelCode());
				} else {
					sendClientBatchFileBean(clientBatchBean.getDocument_Objects(), contentID);
				}
				long filesEnd = System.currentTimeMillis();
				log.debug("--upload-->上传文件耗时[" + (filesEnd - filesStart) + "]毫秒");
				sendMsg = "0002" + splitSym + "OPTION=" + OptionKey.UPLOAD 
						+ ",START=END" + ",CONTENTID=" + clientBatchBean.getIndex_Object().getContentID()+ ",DMSNAME="+dmsName;
				log.debug("--upload-->上传文件完成" + sendMsg);
				conn.sendMsg(sendMsg);
				msg = conn.receiveMsg();
				if(msg==null){
					log.error("返回为空"); 
					return "";
				}
				long endReplyTime = System.currentTimeMillis();
				log.debug("--upload-->上传文件后发送报文耗时[" + (endReplyTime - filesEnd) + "]毫秒, 服务端返回信息" + msg);
				String[] strArray = msg.split(splitSym);
				if (strArray[0].equals("0001")) {
					if (strArray[1].equals("SUCCESS")) {
						// A successful END reply must carry a third field. For example
						// "0001<<::>>SUCCESS<<::>>X" gives "SUCCESS<<::>>X".
						resultStr = "SUCCESS<<::>>"+strArray[2];
					}
				} else{
					// If the END reply's first field is not 0001, the raw reply is appended, e.g.
					// "FAIL<<::>>ID42<<::>>" followed by that reply.
					resultStr += "<<::>>" + msg;
				}
			} else{
				// When START is refused there is no content ID, so only the server's reply follows
				// "FAIL<<::>>".
				resultStr = "FAIL<<::>>"+msg;
			}
		} finally {
			try {
				conn.sendMsg("0009");
				conn.receiveMsg();
			} catch (Exception e) {
				log.warn(e);
			} finally {
				conn.destroy();
			}
		}
		long end4 = System.currentTimeMillis();
		log.debug("--upload-->上传操作耗时[" + (end4 - start) + "]毫秒");
		log.debug("--upload(over)-->resultStr=" + resultStr);
		return resultStr;
	}
	
	/**
	 * Streams every file bean that has a file name, group by group in list order, through
	 * conn.sendFileData with the "0003<<::>>" prefix. It reads no reply itself, so it must run on
	 * an open connection after an accepted START and before the END message.
	 */
	private void sendClientBatchFileBean(List<ClientBatchFileBean> ClientBatchFileBeans, String contentID) 
			throws SunECMException, java.io.IOException {
		log.debug("--sendClientBatchFileBean-->发送批次文件 contentID:" + contentID);
		for (Iterator<ClientBatchFileBean> itr = ClientBatchFileBeans.iterator(); itr.hasNext();) {
			ClientBatchFileBean batchFileBean = itr.next();
			List<ClientFileBean> fileBeans = batchFileBean.getFiles();
			for (Iterator<ClientFileBean> itr2 = fileBeans.iterator(); itr2.hasNext();) {
				ClientFileBean fileBean = itr2.next();
				if (fileBean.getFileName() != null) {
					conn.sendFileData(fileBean.getFileName(), contentID, "0003<<::>>");
				}
			}
		}
	}
		
	/**
	 * Resumes a transfer. It asks the server, with the BREAK_POINT option, which files of this
	 * content ID already arrived, then sends only what is missing or incomplete. If the server
	 * lists nothing, every named file is sent.
	 */
	private void sendBreakClientBatchFileBean(List<ClientBatchFileBean> ClientBatchFileBeans, String contentID, String modeCode) 
			throws java.io.IOException, SunECMException {
		log.debug("--sendBreakClientBatchFileBean-->发送批次文件");
		conn.sendMsg("0002" + splitSym + "OPTION=" + OptionKey.BREAK_POINT 
				+ ",CONTENTID=" + contentID + ",MODECODE=" + modeCode);
		String breakPointMsg = conn.receiveMsg();
		if(breakPointMsg==null){
			log.error("返回为空"); 
			// With a null reply no files are sent; the caller still goes on to send the END
			// message.
			return ;
		}
		// The second field of the reply is the XML list of files the server already holds. A reply
		// with no second field raises ArrayIndexOutOfBoundsException.
		String filesStr = breakPointMsg.split(splitSym)[1];
		log.debug("--sendBreakClientBatchFileBean-->Break Point Msg is: " + filesStr);
		// Local files are matched to this list by comparing the local file name with each entry's
		// origName.
		List<ClientFileBean> completeFiles = XMLUtil.xml2list(filesStr, ClientFileBean.class);
		log.debug("--sendBreakClientBatchFileBean-->统计所有的待上传文件");
		List<ClientFileBean> totalFileBean = new ArrayList<ClientFileBean>();
		for (Iterator<ClientBatchFileBean> itr = ClientBatchFileBeans.iterator(); itr.hasNext();) {
			ClientBatchFileBean batchFileBean = itr.next();
			List<ClientFileBean> fileBeans = batchFileBean.getFiles();
			for (Iterator<ClientFileBean> itr2 = fileBeans.iterator(); itr2.hasNext();) {
				ClientFileBean fileBean = itr2.next();
				if (fileBean.getFileName() != null) {
					totalFileBean.add(fileBean);
				}
			}
		}
		log.debug("--sendBreakClientBatchFileBean-->totalFileBean:" + totalFileBean.toString());
		log.debug("--sendBreakClientBatchFileBean-->将不属于已上传的文件上传");
		if (completeFiles.size() != 0) {
			List<ClientFileBean> breakFileBean = new ArrayList<ClientFileBean>();
			for (Iterator<ClientFileBean> it = totalFileBean.iterator(); it.hasNext();) {
				ClientFileBean fileBean = it.next();
				boolean flag = true;
				for (Iterator<ClientFileBean> ir = completeFiles.iterator(); ir.hasNext();) {
					ClientFileBean complteFile = ir.next();
					// Example: local a.jpg of 1000 bytes against a server entry for a.jpg with
					// received 600 is resent. Received 1000 is skipped. A file with no entry is
					// sent through the flag test. An entry whose received value is null is not
					// resent.
					if (fileBean.getFileName().equals(complteFile.getOrigName())) {
						flag = false;
						Long l = new File(fileBean.getFileName()).length();
						// l is boxed, so equals compares the two values rather than object
						// identity.
						if (complteFile.getReceived() != null && !l.equals(complteFile.getReceived())) {
							breakFileBean.add(fileBean);
						}
					}
				}
				if (flag) {
					breakFileBean.add(fileBean);
				}
			}
			for (Iterator<ClientFileBean> it = breakFileBean.iterator(); it.hasNext();) {
				ClientFileBean fileBean = it.next();
				conn.sendFileData(fileBean.getFileName(), contentID, "0003<<::>>");
			}
		}else{
			this.sendClientBatchFileBean(ClientBatchFileBeans, contentID);
		} 
	}
	
	/**
	 * Verifies that every file bean with a name points to an existing, non-directory file,
	 * returning false at the first bad one. When the batch amount is null or empty, it also counts
	 * the files and writes the count into the amount. Example: three named files plus one bean
	 * with only a protocol gives amount "4". A bean with both a name and a protocol counts twice.
	 */
	private boolean checkFileExist(ClientBatchBean clientBatchBean) {
		log.debug("--checkFileExist-->校验文件是否存在");
		boolean flag = false;
		if (clientBatchBean.getIndex_Object().getAmount() == null || clientBatchBean.getIndex_Object().getAmount().equals("")) {
			flag = true;
		}
		int totalFile = 0;
		List<ClientBatchFileBean> batchFileBeans = clientBatchBean.getDocument_Objects();
		for (Iterator<ClientBatchFileBean> itr = batchFileBeans.iterator(); itr.hasNext();) {
			ClientBatchFileBean clientBatchFileBean = itr.next();
			List<ClientFileBean> files = clientBatchFileBean.getFiles();
			for (ClientFileBean clientFileBean : files) {
				// For groups whose part name equals the model code, each file's otherAtt replaces
				// the index object's custom map, so the last such file wins. This can happen even
				// when the method later returns false.
				if(clientBatchFileBean.getFilePartName().equals(clientBatchBean.getModelCode())){
					clientBatchBean.getIndex_Object().setCustomMap(clientFileBean.getOtherAtt());
				}
				if (clientFileBean.getFileName() != null) {
					File file = new File(clientFileBean.getFileName());
					if (!file.exists() || file.isDirectory()) {
						log.debug("--checkFileExist-->" + file.getPath() + "文件不存在...");
						return false;
					}
					if (flag) {
						totalFile = totalFile + 1;
					}
				}
				if(clientFileBean.getProtocol() != null){
					if(flag){
						totalFile = totalFile + 1;
					}
				}
			}
		}
		if (flag) {
			// The amount is written only when it started empty and no file failed the check.
			clientBatchBean.getIndex_Object().setAmount(String.valueOf(totalFile));
		}
		return true;
	}
	
	/**
	 * 高级查询
	 * @param heightQuery
	 * @param dmsName  内容服务器名
	 * @return 服务端返回的消息
	 * @throws SunECMException
	 * @throws java.io.IOException 
	 */
	public String heightQuery(ClientHeightQuery heightQuery, String dmsName) 
			throws SunECMException, java.io.IOException {
		log.debug("--heightQuery-->高级查询");
		connectToHost(ipAddress, socketPort);
		String resultStr = "";
		CodeUtil.encodeInBean(heightQuery);
		try {
			String sendMsg =
				"0002" + splitSym + "OPTION=" + OptionKey.HEIGHT_QUERY + ",XML="
					+ XMLUtil.bean2XML(heightQuery)+",DMSNAME="+dmsName;
			// Uses the height-query variant of the token step, since the argument is a
			// ClientHeightQuery rather than a batch bean.
			sendMsg = this.createHeightQuerySendMsgbyToken(heightQuery, sendMsg);
			conn.sendMsg(sendMsg);
			log.debug("--heightQuery-->查询时发送的消息：" + sendMsg);
			resultStr = conn.receiveMsg();
			log.debug("--heightQuery-->查询时返回的消息：" + resultStr);
		}finally{
			try {
				conn.sendMsg("0009");
				conn.receiveMsg();
			} catch (Exception e) {
				log.warn(e);
			}finally {
				conn.destroy();
			}
		}
		log.debug("--heightQuery-->高级查询(over)");
		return resultStr;
	}

	/**
	 * Sends only the ALLMODELMSG option, with no parameters, and returns the raw reply, which may
	 * be null.
	 */
	public String getAllModelMsg_Client()throws SunECMException, java.io.IOException {
		log.debug("--getAllModelMsg_Client-->客户端获得获取内容模型列表信息");
		connectToHost(ipAddress, socketPort);
		String resultStr = "";
		try {
			StringBuffer sbuf = new StringBuffer();
			sbuf.append("0002").append(
					splitSym + "OPTION=" + OptionKey.ALLMODELMSG);
			String sendMsg = sbuf.toString();
			conn.sendMsg(sendMsg);
			log.debug("--getAllModelMsg_Client-->获取内容模型列表信息发送的消息：" + sendMsg);
			resultStr = conn.receiveMsg();
			log.debug("--getAllModelMsg_Client-->获得获取内容模型列表信息返回的消息：" + resultStr);
		} finally {
			try {
				conn.sendMsg("0009");
				conn.receiveMsg();
			} catch (Exception e) {
				log.warn(e);
			} finally {
				conn.destroy();
			}
		}
		
		log.debug("--getAllModelMsg_Client-->客户端获得获取内容模型列表信息(over)");
		return resultStr;
	}
	
	/**
	 * Same single round trip as getAllModelMsg_Client, with the GET_NODE option; the raw reply is
	 * returned.
	 */
	public String getContentServerInfo_Client()throws SunECMException, java.io.IOException {
		log.debug("--getContentServerInfo_Client-->客户端获取所有服务器信息");
		connectToHost(ipAddress, socketPort);
		String resultStr = "";
		try {
			StringBuffer sbuf = new StringBuffer();
			sbuf.append("0002").append(
					splitSym + "OPTION=" + OptionKey.GET_NODE);
			String sendMsg = sbuf.toString();
			conn.sendMsg(sendMsg);
			log.debug("--getContentServerInfo_Client-->获取所有服务器信息发送的消息：" + sendMsg);
			resultStr = conn.receiveMsg();
			log.debug("--getContentServerInfo_Client-->获取所有服务器信息返回的消息：" + resultStr);
		} finally {
			try {
				conn.sendMsg("0009");
				conn.receiveMsg();
			} catch (Exception e) {
				log.warn(e);
			} finally {
				conn.destroy();
			}
		}
		
		log.debug("--getContentServerInfo_Client-->客户端获取所有服务器信息(over)");
		return resultStr;
	}
	
	public String getModelTemplate_Client(String[] modeCodes) throws SunECMException, java.io.IOException {
		log.debug("--getModelTemplate_Client-->客户端获取内容模型模版");
		connectToHost(ipAddress, socketPort);
		String resultStr = "";
		try {
			StringBuffer modeNamesStr = new StringBuffer();
			// Each code is followed by "::". For example {"A","B"} gives "MODENAMES=A::B::", and
			// an empty array gives an empty value.
			for (String modeCode : modeCodes) {
				modeNamesStr.append(modeCode).append("::");
			}
			
			String sendMsg = "0002" + splitSym + "OPTION=" + OptionKey.METATEMPLATE + ",MODENAMES="
					+ modeNamesStr.toString();
			conn.sendMsg(sendMsg);
			log.debug("--getModelTemplate_Client-->获取内容模型模版发送的消息：" + sendMsg);
			resultStr = conn.receiveMsg();
			log.debug("--getModelTemplate_Client-->获取内容模型模版返回的消息：" + resultStr);
		} finally {
			try {
				conn.sendMsg("0009");
				conn.receiveMsg();
			} catch (Exception e) {
				log.warn(e);
			} finally {
				conn.destroy();
			}
		}
		
		log.debug("--getModelTemplate_Client-->客户端获取内容模型模版");
		return resultStr;
	}

	/**
	 * The password is encoded for the message, while the debug line logs only the option and the
	 * user name.
	 */
	public String getPermissions_Client(String userName, String passWord)
			throws SunECMException, java.io.IOException {
		log.debug("--getPermissions_Client-->客户端获取内容模型权限 userName:" + userName);
		connectToHost(ipAddress, socketPort);
		String resultStr = "";
		try {
			String sendMsg = "0002" + splitSym + "OPTION=" + OptionKey.PERMISSION + ",USERNAME=" + userName
					+ ",PASSWORD=" + CodeUtil.encode(passWord);
			conn.sendMsg(sendMsg);
			log.debug("--getPermissions_Client-->获取内容模型权限发送的消息：" + "OPTION=" + OptionKey.PERMISSION
					+ ",USERNAME=" + userName);
			resultStr = conn.receiveMsg();
			log.debug("--getModelTemplate_Client-->获取内容模型权限返回的消息：" + resultStr);
		} finally {
			try {
				conn.sendMsg("0009");
				conn.receiveMsg();
			} catch (Exception e) {
				log.warn(e);
			} finally {
				conn.destroy();
			}
		}
		
		log.debug("--getPermissions_Client-->客户端获取内容模型权限(over)");
		return resultStr;
	}

	/**
	 * Uses the ipAddress parameter, which hides the field of the same name, as the URL prefix for
	 * "/webservices/WsInterface", with a 300000 ms timeout argument. No socket is opened and there
	 * is no "0009" exchange.
	 */
	public String getToken(String ipAddress,String tokenCheckValue,String userName,String operationCode) throws SunECMException {
		log.debug("--getToken-->客户端获取动态令牌");
		String token = "";
		WSConsoleClient consoleClient = new WSConsoleClient();
		SunEcmConsole console = consoleClient.getEcmConsoleClient(ipAddress+"/webservices/WsInterface", 
				300000L);
		log.debug("--getToken-->获取动态令牌发送时的参数[tokenCheckValue,userName,operationCode]:"+tokenCheckValue+","+userName+","+operationCode);
		token = console.getToken(tokenCheckValue, userName, operationCode);
		log.debug("--getToken-->获取动态令牌发返回的消息:"+token);
		return token;
	}
	
	public String inquireDMByGroup(String userName, String groupName)throws Exception{
		log.debug("--inquireDMByGroup-->向统一接入问询内容存储服务器的地址"+"userName:"+userName+"groupName"+groupName);
		connectToHost(ipAddress, socketPort);
		String resultStr = "";
		try {
			// The group name is sent under the DMSNAME key.
			String sendMsg ="0002"+splitSym+"OPTION="+OptionKey.INQUIREDM
							 +",USERNAME="+userName+",DMSNAME="+groupName;
			conn.sendMsg(sendMsg);
			log.debug("--inquireDMByGroup-->向统一接入问询内容存储服务器的地址"+"发送的消息:"+sendMsg);
			resultStr = conn.receiveMsg();
			log.debug("--inquireDMByGroup-->向统一接入问询内容存储服务器的地址"+"返回的消息:"+sendMsg);
		} finally {
			try {
				conn.sendMsg("0009");
				conn.receiveMsg();
			} catch (Exception e) {
				log.warn(e);
			} finally {
				conn.destroy();
			}
		}
		
		log.debug("--inquireDMByGroup-->向统一接入问询内容存储服务器的地址(over)-->resultStr:"+resultStr);
		return resultStr;
	}
	
	public String immedMigrate(MigrateBatchBean migrateBatchBean,String dmsName) throws Exception {
		log.debug("--immedMigrate-->立即迁移");
		connectToHost(ipAddress, socketPort);
		String resultStr = "";
		CodeUtil.encodeInBean(migrateBatchBean);
		try {
			String sendMsg =
				"0002" + splitSym + "OPTION=" + OptionKey.IMMEDIATEMIGRATE + ",XML="
					+ XMLUtil.bean2XML(migrateBatchBean)+ ",DMSNAME="+dmsName;
			// Uses the migration variant of the token step, because the payload is a
			// MigrateBatchBean.
			sendMsg = this.createImmigrateBatchSendMsgbyToken(migrateBatchBean, sendMsg);
			conn.sendMsg(sendMsg);
			log.debug("--immedMigrate-->立即迁移发送的消息:"+sendMsg);
			resultStr = conn.receiveMsg();
			log.debug("--immedMigrate-->立即迁移发送的消息:"+resultStr);
		} finally {
			try {
				conn.sendMsg("0009");
				conn.receiveMsg();
			} catch (Exception e) {
				log.warn(e);
			} finally {
				conn.destroy();
			}
		}	
		log.debug("--immedMigrate-->立即迁移(over)");
		return resultStr;
	}
	
	public String queryNodeInfoByGroupIdAndInsNo(String itemType, String insNo) throws Exception {
		log.debug("--queryNodeInfoByGroupIdAndInsNo-->向统一接入问询机构配置信息的服务器信息");
	    connectToHost(ipAddress, socketPort);
	    String resultStr = "";
	    try {
	      // Model code and institution number are sent as plain fields, with no XML and no token
	      // step.
	      String sendMsg = 
	        "0002" + splitSym + "OPTION=" + OptionKey.QUERY_NODEINFO_BY_GROUPID_AND_INSNO + ",MODELCODE=" + 
	        itemType + ",INSNO=" + insNo;
	      this.conn.sendMsg(sendMsg);
	      log
	        .debug("--queryNodeInfoByGroupIdAndInsNo-->向统一接入问询机构配置信息的服务器信息时候发送的信息:" + 
	          sendMsg);
	      resultStr = this.conn.receiveMsg();
	      log
	        .debug("--queryNodeInfoByGroupIdAndInsNo-->向统一接入问询机构配置信息的服务器信息时候返回的消息:" + 
	          sendMsg);
	    } finally {
	      try {
	        this.conn.sendMsg("0009");
	        this.conn.receiveMsg();
	      } catch (Exception e) {
	        log.warn(e);
	      } finally {
	        this.conn.destroy();
	      } 
	    } 
	    
	    log
	      .debug("--queryNodeInfoByGroupIdAndInsNo-->向统一接入问询机构配置信息的服务器信息(over)-->resultStr:" + 
	        resultStr);
	    return resultStr;
	  }

	/**
	 * Reports the flag that the next newHost call will use.
	 */
	public boolean isSsl() {
		return ssl;
	}

	/**
	 * Affects only connections opened after this call.
	 */
	public void setSsl(boolean ssl) {
		this.ssl = ssl;
	}

	public String createUserToken(String username, String password) throws Exception {
		log.info("开始获取用户令牌");
		String result = "FAIL";
		try {
			connectToHost(ipAddress, socketPort);
			// The password is encoded before sending, and the debug line below omits it.
			String sendMsg = "0002" + splitSym + "OPTION=" + OptionKey.CREATEUSERTOKEN
					+ ",USERNAME=" + username +",PASSWORD=" + CodeUtil.encode(password);
			conn.sendMsg(sendMsg);
			log.debug("--createUserToken-->获取用户令牌时发送的消息：" + "OPTION=" + OptionKey.CREATEUSERTOKEN
					+ ",USERNAME=" + username);
			String res = conn.receiveMsg();
			log.debug("--createUserToken-->获取用户令牌时返回的消息：" + res);
			// A null reply or the literal text "null" is treated as a failure and raises an
			// exception.
			if (res == null || "null".equals(res)) {
				log.warn("--login-->获取用户令牌失败-->msg=" + res);
				throw new SunECMException("--createUserToken-->获取用户令牌失败");
			}
			// A reply whose first field is not 0001 throws. Otherwise the third field is kept
			// after the status word, e.g. "0001<<::>>SUCCESS<<::>>tk" gives "SUCCESS<<::>>tk".
			String[] strArray = res.split(splitSym);
			if (!strArray[0].equals("0001")) {
				// 异常
				throw new SunECMException("获取用户令牌时发生异常...异常代码：" + res);
			}else{
				if (strArray[1].equals("SUCCESS")) {
					result = "SUCCESS" + splitSym + strArray[2];
				} else {
					result = "FAIL" + splitSym + strArray[2];
				}
			}
		} finally {
			try {
				conn.sendMsg("0009");
				conn.receiveMsg();
			} catch (Exception e) {
				log.warn(e);
			}finally{
				conn.destroy();
			}
		}
		return result;
	}
	
}
