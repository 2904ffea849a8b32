/*
 * Opens a plain or SSL socket to a server when constructed and wraps it in a SocketConn, which
 * getClientTrans hands out for message exchange. It also keeps pool bookkeeping that callers set:
 * a thread name, an in-use flag and the time it was last taken. closeConn sends "0009" and then
 * destroys the connection, so it should be the last call made on an object.
 */
package com.welbera.client.connQueueControl;

import com.welbera.client.conn.SocketConn;
import com.welbera.common.Configuration;
import com.welbera.ecm.util.net.JSSEClientSocketFactory;
import com.welbera.exception.SunECMException;
import com.welbera.exception.SunECMExceptionStatus;
import com.welbera.util.CodeUtil;

import java.net.Socket;

import javax.net.SocketFactory;

import org.apache.log4j.Logger;

/**
 * 根据IP，Port 建立一个链接对象
 * 
 * 
 */
public class SocketConnObject
{
	private static final Logger log = Logger.getLogger(SocketConnObject.class);

	private String ip = "";
	private String port = "";
	private SocketConn connObject = null;
	// 连接对象名称
	private String threadName = "";
	// 是否正被线程使用
	private boolean runStatus = false;
	// 最近一次被取用的时间
	private long runTime = System.currentTimeMillis();

	public SocketConnObject(String ip, String port) throws SunECMException
	{
		// SSL is used only when ssl.client.enable is true; the setting defaults to false when
		// absent.
		this(ip, port, Configuration.getBoolean("ssl.client.enable", false));
	}

	public SocketConnObject(String ip, String port, boolean sslEnable) throws SunECMException
	{
		
		ip = CodeUtil.changeIp(ip);
		this.ip = ip;
		this.port = port;
		log.debug(this.ip + "======" + this.port);
		int iport=0;
		SocketFactory scf;
		if (sslEnable)
		{
			// With SSL on, the port argument is not used to connect: the port comes from
			// ssl.client.port (default 8025), and the argument only appears in logs and errors.
			iport = Configuration.getInt("ssl.client.port", 8025);
			scf = new JSSEClientSocketFactory();
		}
		else
		{
			// A non-numeric port throws NumberFormatException here, before the try, so it is not
			// wrapped in SunECMException.
			iport = Integer.parseInt(port);
			scf = SocketFactory.getDefault();
		}

		try
		{
			Socket socket = scf.createSocket(ip, iport);
			connObject = new SocketConn(socket);
		}
		catch (Exception e)
		{
			log.error("连接服务器" + ip + ":" + port + "发生问题", e);
			// Any failure creating the socket or the SocketConn becomes SERVER_CONNECTION_FAIL
			// with the cause attached, so no object is returned without a connection.
			throw new SunECMException(SunECMExceptionStatus.SERVER_CONNECTION_FAIL, "IO exception ip=" + ip + ";port = " + port, e);
		}
	}

	/**
	 * 关闭socket
	 */
	public void closeConn()
	{

		try
		{
			this.connObject.sendMsg("0009");
		}
		catch (Exception e)
		{
			log.error("socket ip=" + ip + "; port = " + port + " close fail , error info-->" + e.getMessage());
		}
		finally
		{
			// destroy runs in finally, so the connection is released even when sending the closing
			// message fails; that failure is only logged.
			this.connObject.destroy();
		}
	}

	public String getIp()
	{
		return ip;
	}

	public SocketConn getClientTrans()
	{
		return connObject;
	}

	public String getName()
	{
		return threadName;
	}

	public void setThreadName(String threadName)
	{
		this.threadName = threadName;
	}

	/**
	 * @param ip 连接池中该对象所属的ip
	 * @return 是否正被线程使用
	 */
	public boolean isRunStatus(String ip)
	{
		// The ip argument is not read; the same stored flag is returned for any ip.
		return runStatus;
	}

	public void setRunStatus(boolean runStatus)
	{
		this.runStatus = runStatus;
	}

	/**
	 * 记下被取用的时间
	 */
	public void resetRunTime()
	{
		this.runTime = System.currentTimeMillis();
	}
}
