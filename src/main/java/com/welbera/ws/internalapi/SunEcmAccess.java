package com.welbera.ws.internalapi;

import javax.jws.WebParam;
import javax.jws.WebService;

/**
 * 内容服务器的WEBSERVICE接口
 */
@WebService(targetNamespace = "http://internalapi.ws.welbera.com/")
public interface SunEcmAccess {
	/**
	 * 接收客户端报文，返回处理结果
	 */
	public String receiveMsgFromClient(@WebParam(name = "msg") String msg);

	/**
	 * 接收客户端文件：文件描述报文，FILE=之后为Base64编码的文件内容
	 */
	public String receiveFileFromClient(@WebParam(name = "msg") String msg);
}
