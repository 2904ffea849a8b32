/*
 * Stand-in for the SunECM content server (stubs/), for tests and tries: not the product's server.
 * Starts every transport, and the console's token service, on the host and ports of stubs/stub.properties
 * (port 0: any free port):
 *   mvn -B -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=com.welbera.stub.StubServer
 */
package com.welbera.stub;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Properties;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.ws.Endpoint;

public class StubServer {
	private final Properties settings;
	private final StubData data;
	private final StubContentServer contentServer;
	private StubSocketServer socketServer;
	private StubSocketServer sslSocketServer;
	private HttpServer httpServer;
	private HttpsServer httpsServer;

	public StubServer(Properties settings) throws IOException {
		this.settings = settings;
		data = StubData.read(new File(settings.getProperty("data.file")));
		contentServer = new StubContentServer(data,
				Files.createTempDirectory("sunecm-stub").toFile(), Integer.parseInt(settings.getProperty("maxbps", "0")));
	}

	public static Properties loadSettings(String path) throws IOException {
		Properties settings = new Properties();
		InputStream in = new FileInputStream(path);
		try {
			settings.load(in);
		} finally {
			in.close();
		}
		return settings;
	}

	public StubServer start() throws Exception {
		InetAddress host = InetAddress.getByName(getHost());
		SSLContext ssl = sslContext();
		socketServer = new StubSocketServer(new ServerSocket(port("socket.port"), 50, host), contentServer);
		sslSocketServer = new StubSocketServer(ssl.getServerSocketFactory().createServerSocket(port("ssl.socket.port"), 50, host),
				contentServer);
		httpServer = HttpServer.create(new InetSocketAddress(host, port("http.port")), 0);
		new StubHttpServer(httpServer, getServerName(), contentServer);
		Endpoint.create(new StubAccessService(contentServer))
				.publish(httpServer.createContext("/" + getServerName() + "/webservices/WsInterface"));
		Endpoint.create(new StubConsole(data)).publish(httpServer.createContext("/" + settings.getProperty("console.name")
				+ "/webservices/WsInterface"));
		httpServer.start();
		httpsServer = HttpsServer.create(new InetSocketAddress(host, port("https.port")), 0);
		httpsServer.setHttpsConfigurator(new HttpsConfigurator(ssl));
		new StubHttpServer(httpsServer, getServerName(), contentServer);
		httpsServer.start();
		return this;
	}

	public void stop() throws IOException {
		socketServer.close();
		sslSocketServer.close();
		httpServer.stop(0);
		httpsServer.stop(0);
	}

	private int port(String key) {
		return Integer.parseInt(settings.getProperty(key));
	}

	private SSLContext sslContext() throws Exception {
		char[] password = settings.getProperty("keystore.password").toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		InputStream in = new FileInputStream(settings.getProperty("keystore.file"));
		try {
			keyStore.load(in, password);
		} finally {
			in.close();
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keyStore, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keyManagers.getKeyManagers(), null, null);
		return context;
	}

	public StubContentServer getContentServer() {
		return contentServer;
	}

	public String getHost() {
		return settings.getProperty("host");
	}

	public String getServerName() {
		return settings.getProperty("server.name");
	}

	/** 控制台地址，getToken的第一个参数 */
	public String getConsoleUrl() {
		return "http://" + getHost() + ":" + getHttpPort() + "/" + settings.getProperty("console.name");
	}

	public int getSocketPort() {
		return socketServer.getPort();
	}

	public int getSslSocketPort() {
		return sslSocketServer.getPort();
	}

	public int getHttpPort() {
		return httpServer.getAddress().getPort();
	}

	public int getHttpsPort() {
		return httpsServer.getAddress().getPort();
	}

	public static void main(String[] args) throws Exception {
		StubServer stub = new StubServer(loadSettings(args.length > 0 ? args[0] : "stubs/stub.properties")).start();
		System.out.println("SunECM stand-in on " + stub.getHost() + ": socket " + stub.getSocketPort() + ", SSL socket "
				+ stub.getSslSocketPort() + ", HTTP " + stub.getHttpPort() + ", HTTPS " + stub.getHttpsPort()
				+ ", server name " + stub.getServerName() + ", web service on the HTTP port, console " + stub.getConsoleUrl());
	}
}
