/*
 * Stand-in for the SunECM content server (stubs/), for tests and tries: not the product's server.
 * HTTP and HTTPS transport on the JDK's HttpServer: the form field HTTPMSG posted to
 * /<serverName>/servlet/httpReqDispacher, and multipart file posts to httpFileReceive.
 */
package com.welbera.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.SequenceInputStream;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.james.mime4j.field.ContentDispositionField;
import org.apache.james.mime4j.message.BodyPart;
import org.apache.james.mime4j.message.Message;
import org.apache.james.mime4j.message.Multipart;
import org.apache.james.mime4j.message.SingleBody;
import org.apache.james.mime4j.parser.MimeEntityConfig;

public class StubHttpServer {
	private final StubContentServer server;

	public StubHttpServer(HttpServer httpServer, String serverName, StubContentServer server) {
		this.server = server;
		httpServer.createContext("/" + serverName + "/servlet/httpReqDispacher", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				reply(exchange, 200, StubHttpServer.this.server.handle(formField(exchange, "HTTPMSG"), clientIp(exchange)));
			}
		});
		httpServer.createContext("/" + serverName + "/servlet/httpFileReceive", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				receiveFile(exchange);
			}
		});
	}

	private static String clientIp(HttpExchange exchange) {
		return exchange.getRemoteAddress().getAddress().getHostAddress();
	}

	private static String formField(HttpExchange exchange, String name) throws IOException {
		for (String pair : IOUtils.toString(exchange.getRequestBody(), "UTF-8").split("&")) {
			if (pair.startsWith(name + "=")) {
				return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
			}
		}
		return "";
	}

	/** 文件上传：各表单部分为文件报文的参数，fileBody为文件内容 */
	private void receiveFile(HttpExchange exchange) throws IOException {
		String header = "Content-Type: " + exchange.getRequestHeaders().getFirst("Content-Type") + "\r\n\r\n";
		MimeEntityConfig config = new MimeEntityConfig();
		config.setMaxLineLen(-1);
		Message message = new Message(new SequenceInputStream(new ByteArrayInputStream(header.getBytes("ISO-8859-1")),
				exchange.getRequestBody()), config);
		Map<String, String> file = new HashMap<String, String>();
		InputStream content = new ByteArrayInputStream(new byte[0]);
		for (BodyPart part : ((Multipart) message.getBody()).getBodyParts()) {
			String name = ((ContentDispositionField) part.getHeader().getField("Content-Disposition")).getParameter("name");
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			((SingleBody) part.getBody()).writeTo(bytes);
			if ("fileBody".equals(name)) {
				content = new ByteArrayInputStream(bytes.toByteArray());
			} else {
				file.put(name, bytes.toString("UTF-8"));
			}
		}
		String result = server.receiveFile(file, content, false);
		reply(exchange, result.startsWith("0001") ? 200 : 500, result);
	}

	private static void reply(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes("UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
