/*
 * Singleton created when the class initializes; it loads client.properties and copies
 * openChanageIp into a ConfigBean.
 */
package com.welbera.initialization;

import com.welbera.client.common.ClientConfiguration;

/**
 * 加载配置文件(client.properties)中的配置信息
 */
public class LoadConfigFile {
	private static final LoadConfigFile instance = new LoadConfigFile();

	private final ConfigBean configBean = new ConfigBean();

	private LoadConfigFile() {
		ClientConfiguration.init();
		// parseBoolean is true only for "true" in any case, so a missing or misspelled value gives
		// false.
		configBean.setOpenChanageIp(Boolean.parseBoolean(ClientConfiguration.get("openChanageIp", "false")));
	}

	public static LoadConfigFile getInstance() {
		return instance;
	}

	public ConfigBean getConfigBean() {
		return configBean;
	}
}
