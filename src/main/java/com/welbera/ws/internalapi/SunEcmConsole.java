package com.welbera.ws.internalapi;

import javax.jws.WebParam;
import javax.jws.WebService;

/**
 * 统一控制台的WEBSERVICE接口
 */
@WebService(targetNamespace = "http://internalapi.ws.welbera.com/")
public interface SunEcmConsole {
	/**
	 * 获取动态令牌
	 */
	public String getToken(@WebParam(name = "tokenCheckValue") String tokenCheckValue,
			@WebParam(name = "userName") String userName, @WebParam(name = "operationCode") String operationCode);
}
