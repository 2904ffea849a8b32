/*
 * InputStream wrapper that holds reads to about maxbps bytes per second, averaged since
 * construction. Before each read it sleeps until the bytes already counted fit that rate.
 */
package com.welbera.client.conn;

import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;

/**
 * 流量控制器：从输入流读取时每秒最多读取maxbps个字节
 */
public class FlowController extends InputStream {
	private static final Logger log = Logger.getLogger(FlowController.class);

	private InputStream in;
	/** 每秒最多读取的字节数 */
	private int maxbps;
	private long start = System.currentTimeMillis();
	/** 已读取的字节数 */
	private long readBytes = 0;

	public FlowController(InputStream in, int maxbps) {
		this.in = in;
		this.maxbps = maxbps;
	}

	/**
	 * 当前速率(字节/秒)
	 */
	public int check() {
		long elapsed = Math.max(1, System.currentTimeMillis() - start);
		return (int) (readBytes * 1000 / elapsed);
	}

	/**
	 * 已读字节数超过限速允许的数量时等待
	 */
	private void waitForRate() throws IOException {
		// Time the bytes so far should take at maxbps, minus the time elapsed. For example, maxbps
		// 1000, 3000 bytes read and 2000 ms elapsed give a 1000 ms sleep.
		long wait = readBytes * 1000 / maxbps - (System.currentTimeMillis() - start);
		if (wait > 0) {
			try {
				Thread.sleep(wait);
			} catch (InterruptedException e) {
				log.warn("限速等待被中断", e);
				throw new IOException(e.toString());
			}
		}
	}

	@Override
	public int read() throws IOException {
		waitForRate();
		int b = in.read();
		if (b >= 0) {
			readBytes++;
		}
		return b;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		waitForRate();
		// Caps each request at maxbps bytes, so one call reads at most one second's allowance; end
		// of stream (-1) adds nothing.
		int n = in.read(b, off, Math.min(len, maxbps));
		if (n > 0) {
			readBytes += n;
		}
		return n;
	}

	@Override
	public int available() throws IOException {
		return in.available();
	}

	@Override
	public void close() throws IOException {
		in.close();
	}
}
