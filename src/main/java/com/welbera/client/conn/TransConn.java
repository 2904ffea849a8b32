package com.welbera.client.conn;

import com.welbera.exception.SunECMException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.client.ClientProtocolException;

/**
 * 链接接口
 * 
 */
public interface TransConn {

	/**
	 * 发消息
	 */
	public void sendMsg(String msg) throws UnsupportedEncodingException,IOException, SunECMException;

	/**
	 * 接收消息
	 */
	public String receiveMsg() throws IOException;

	/**
	 * 发送文件流
	 */
	public boolean sendFileData(String filePath, String contentID,String transType) throws UnsupportedEncodingException,ClientProtocolException, IOException, SunECMException;

	/**
	 * 关闭连接
	 */
	public void destroy() throws IOException;
}
