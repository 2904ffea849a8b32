package com.welbera.client.conn;

import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;

import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.log4j.Logger;

/**
 * HTTPS客户端：按JVM信任库(javax.net.ssl.trustStore)校验服务端证书和主机名
 */
public class SSLClient extends DefaultHttpClient {
	private static final Logger log = Logger.getLogger(SSLClient.class);

	public SSLClient() {
		try {
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, null, null);
			SSLSocketFactory socketFactory = new SSLSocketFactory(context);
			getConnectionManager().getSchemeRegistry().register(new Scheme("https", socketFactory, 443));
		} catch (GeneralSecurityException e) {
			log.error("建立HTTPS客户端出错", e);
			throw new IllegalStateException(e);
		}
	}
}
