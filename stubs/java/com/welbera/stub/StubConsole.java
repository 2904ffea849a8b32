/*
 * Stand-in for the SunECM console's token service (stubs/), for tests and tries: not the product's console.
 * SunEcmConsole published with JAX-WS at <consoleBaseUrl>/webservices/WsInterface: it makes a token for a
 * known user of stubs/data.xml and records it with the check value and operation; an unknown user gets FAIL.
 */
package com.welbera.stub;

import com.welbera.ecm.server.bean.TokenBean;
import com.welbera.ecm.server.bean.User;
import com.welbera.ws.internalapi.SunEcmConsole;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.jws.WebService;

@WebService(endpointInterface = "com.welbera.ws.internalapi.SunEcmConsole", targetNamespace = "http://internalapi.ws.welbera.com/",
		serviceName = "SunEcmConsoleService", portName = "SunEcmConsolePort")
public class StubConsole implements SunEcmConsole {
	private final StubData data;
	/** 令牌 -> 令牌记录 */
	private final Map<String, TokenBean> tokens = new ConcurrentHashMap<String, TokenBean>();

	public StubConsole(StubData data) {
		this.data = data;
	}

	public String getToken(String tokenCheckValue, String userName, String operationCode) {
		for (User user : data.users) {
			if (user.getUserName().equals(userName)) {
				TokenBean record = new TokenBean();
				record.setToken_code(UUID.randomUUID().toString());
				record.setCheck_value(tokenCheckValue);
				record.setUser_id(userName);
				record.setOperation_code(operationCode);
				tokens.put(record.getToken_code(), record);
				return record.getToken_code();
			}
		}
		return "FAIL";
	}
}
