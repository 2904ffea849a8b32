package com.welbera.client.bean;

/**
 * HTTP连接类型
 */
public class HttpConnType {
	/** 消息连接 */
	public static final String MSG = "MSG";
}
