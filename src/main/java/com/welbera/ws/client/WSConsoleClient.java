package com.welbera.ws.client;

import com.welbera.ws.internalapi.SunEcmConsole;

/**
 * 统一控制台WEBSERVICE客户端
 */
public class WSConsoleClient {
	/**
	 * 取得地址为url的SunEcmConsole代理
	 * @param url 接口地址
	 * @param timeout 连接及请求超时时间(毫秒)
	 */
	public SunEcmConsole getEcmConsoleClient(String url, long timeout) {
		return WSAccessClient.createClient(url, timeout, SunEcmConsole.class, "SunEcmConsoleService");
	}
}
