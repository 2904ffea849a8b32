/*
 * Stand-in for the SunECM content server (stubs/), for tests and tries: not the product's server.
 * Socket transport (plain or SSL): one request line after another, 0003 file frames whose bytes follow
 * on the same stream, and 0009 to end the conversation.
 */
package com.welbera.stub;

import com.welbera.util.MapUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;

import org.apache.log4j.Logger;

public class StubSocketServer implements Runnable {
	private static final Logger log = Logger.getLogger(StubSocketServer.class);
	private static final String FILE_FRAME = "0003<<::>>";

	private final ServerSocket serverSocket;
	private final StubContentServer server;

	public StubSocketServer(ServerSocket serverSocket, StubContentServer server) {
		this.serverSocket = serverSocket;
		this.server = server;
		Thread thread = new Thread(this, "stub-socket-" + serverSocket.getLocalPort());
		thread.setDaemon(true);
		thread.start();
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	public void close() throws IOException {
		serverSocket.close();
	}

	public void run() {
		while (!serverSocket.isClosed()) {
			try {
				final Socket socket = serverSocket.accept();
				Thread thread = new Thread(new Runnable() {
					public void run() {
						serve(socket);
					}
				});
				thread.setDaemon(true);
				thread.start();
			} catch (IOException e) {
				log.debug("stub socket closed: " + e);
			}
		}
	}

	private void serve(Socket socket) {
		String clientIp = socket.getInetAddress().getHostAddress();
		try {
			InputStream in = new BufferedInputStream(socket.getInputStream());
			OutputStream out = socket.getOutputStream();
			String line;
			while ((line = readLine(in)) != null) {
				if (line.equals("0009")) {
					writeLine(out, "0001");
					break;
				}
				if (line.startsWith(FILE_FRAME)) {
					Map<String, String> file = MapUtil.parseMap(line.substring(FILE_FRAME.length()), clientIp);
					String reply = server.beginFile(file);
					writeLine(out, reply);
					if (reply.startsWith("0001")) {
						writeLine(out, server.receiveFile(file, in, true));
					}
				} else {
					writeLine(out, server.handle(line, clientIp));
				}
			}
		} catch (IOException e) {
			log.debug("stub socket conversation ended: " + e);
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
				log.debug(e);
			}
		}
	}

	/** 读一行(UTF-8)，流结束时返回null */
	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != -1 && b != '\n') {
			line.write(b);
		}
		if (b == -1 && line.size() == 0) {
			return null;
		}
		String text = line.toString("UTF-8");
		return text.endsWith("\r") ? text.substring(0, text.length() - 1) : text;
	}

	private static void writeLine(OutputStream out, String line) throws IOException {
		out.write((line + "\n").getBytes("UTF-8"));
		out.flush();
	}
}
