/*
 * Stand-in for the SunECM content server (stubs/), for tests and tries: not the product's server.
 * Web-service transport: SunEcmAccess published with JAX-WS at /<serverName>/webservices/WsInterface,
 * answering through the same request handling as the other transports.
 */
package com.welbera.stub;

import com.welbera.util.MapUtil;
import com.welbera.ws.internalapi.SunEcmAccess;

import java.io.ByteArrayInputStream;
import java.util.Map;

import javax.jws.WebService;

import org.apache.commons.codec.binary.Base64;

@WebService(endpointInterface = "com.welbera.ws.internalapi.SunEcmAccess", targetNamespace = "http://internalapi.ws.welbera.com/",
		serviceName = "SunEcmAccessService", portName = "SunEcmAccessPort")
public class StubAccessService implements SunEcmAccess {
	private final StubContentServer server;

	public StubAccessService(StubContentServer server) {
		this.server = server;
	}

	public String receiveMsgFromClient(String msg) {
		return server.handle(msg, null);
	}

	/** 文件描述报文，FILE=之后为Base64编码的文件内容 */
	public String receiveFileFromClient(String msg) {
		Map<String, String> file = MapUtil.parseMap(msg, null);
		return server.receiveFile(file, new ByteArrayInputStream(Base64.decodeBase64(file.get("FILE"))), false);
	}
}
