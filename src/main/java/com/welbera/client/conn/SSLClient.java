package com.welbera.client.conn;

import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.log4j.Logger;

/**
 * HTTPS客户端：https协议信任服务端证书，不需要配置信任库
 */
public class SSLClient extends DefaultHttpClient {
	private static final Logger log = Logger.getLogger(SSLClient.class);

	public SSLClient() {
		try {
			X509TrustManager trustManager = new X509TrustManager() {
				public void checkClientTrusted(X509Certificate[] chain, String authType) {
				}
				public void checkServerTrusted(X509Certificate[] chain, String authType) {
				}
				public X509Certificate[] getAcceptedIssuers() {
					return new X509Certificate[0];
				}
			};
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, new TrustManager[] { trustManager }, null);
			SSLSocketFactory socketFactory = new SSLSocketFactory(context);
			socketFactory.setHostnameVerifier(SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
			getConnectionManager().getSchemeRegistry().register(new Scheme("https", socketFactory, 443));
		} catch (GeneralSecurityException e) {
			log.error("建立HTTPS客户端出错", e);
			throw new IllegalStateException(e);
		}
	}
}
