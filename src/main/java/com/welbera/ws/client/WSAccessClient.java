/*
 * Builds JAX-WS proxies for the content server. createClient, which WSConsoleClient also uses,
 * loads the WSDL at url plus ?wsdl and looks up the service in NAMESPACE. It then points the proxy
 * back at url with connect and request timeouts.
 */
package com.welbera.ws.client;

import com.welbera.ws.internalapi.SunEcmAccess;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.Service;

import org.apache.log4j.Logger;

/**
 * 内容服务器WEBSERVICE客户端
 */
public class WSAccessClient {
	private static final Logger log = Logger.getLogger(WSAccessClient.class);

	/** WEBSERVICE接口的命名空间 */
	public static final String NAMESPACE = "http://internalapi.ws.welbera.com/";

	/**
	 * 取得地址为url的SunEcmAccess代理
	 * @param url 接口地址
	 * @param timeout 连接及请求超时时间(毫秒)
	 */
	public SunEcmAccess getAccessClient(String url, long timeout) {
		return createClient(url, timeout, SunEcmAccess.class, "SunEcmAccessService");
	}

	/**
	 * 按接口地址的WSDL创建代理，并设置连接及请求超时时间
	 */
	static <T> T createClient(String url, long timeout, Class<T> type, String serviceName) {
		log.debug("--createClient-->" + type.getSimpleName() + ":" + url);
		Service service;
		try {
			// A malformed url becomes an IllegalArgumentException whose message is the url.
			service = Service.create(new URL(url + "?wsdl"), new QName(NAMESPACE, serviceName));
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException(url, e);
		}
		T port = service.getPort(type);
		Map<String, Object> context = ((BindingProvider) port).getRequestContext();
		context.put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, url);
		// These reference-implementation properties take int milliseconds, so timeout is narrowed
		// to int.
		context.put("com.sun.xml.ws.connect.timeout", (int) timeout);
		context.put("com.sun.xml.ws.request.timeout", (int) timeout);
		return port;
	}
}
