/*
 * Static settings read from client.properties on the classpath. Until init has run, or if the file
 * is missing, every lookup returns the given default.
 */
package com.welbera.client.common;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * 客户端配置，读取类路径下的client.properties
 */
public class ClientConfiguration {
	private static final Logger log = Logger.getLogger(ClientConfiguration.class);

	private static final Properties properties = new Properties();

	/**
	 * 加载配置文件
	 */
	public static synchronized void init() {
		InputStream in = ClientConfiguration.class.getClassLoader().getResourceAsStream("client.properties");
		if (in == null) {
			log.warn("找不到配置文件client.properties,使用默认配置");
			return;
		}
		try {
			properties.load(in);
			in.close();
		} catch (IOException e) {
			log.error("读取配置文件client.properties出错", e);
		}
	}

	public static String get(String key, String defaultValue) {
		return properties.getProperty(key, defaultValue);
	}

	public static int getInt(String key, int defaultValue) {
		// A missing key yields defaultValue, while a non-numeric value in the file throws
		// NumberFormatException.
		return Integer.parseInt(get(key, String.valueOf(defaultValue)));
	}
}
