/*
 * Holds the IP-conversion switch, false unless set.
 */
package com.welbera.initialization;

/**
 * 配置信息
 */
public class ConfigBean {
	private boolean openChanageIp;                    //是否转换IP

	public boolean isOpenChanageIp() {
		return openChanageIp;
	}
	public void setOpenChanageIp(boolean openChanageIp) {
		this.openChanageIp = openChanageIp;
	}
}
