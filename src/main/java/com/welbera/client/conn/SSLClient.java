package com.welbera.client.conn;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * HTTPS客户端：https协议使用DefaultHttpClient默认的SSLSocketFactory，
 * 按JVM信任库(javax.net.ssl.trustStore)校验服务端证书和主机名
 */
public class SSLClient extends DefaultHttpClient {
}
