/*
 * Maps files and URLs to a MIME type string. For a local file, the extension is looked up in
 * Configuration and the source encoding is appended. For a URL, the result is the Content-Type
 * header of an opened connection.
 */
package com.welbera.util;

import com.welbera.common.Configuration;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * 文件类型辅助类
 */
public class FileMinType {
	private static final Logger log=Logger.getLogger(FileMinType.class);
	/**
	 * 获取文件类型，传入文件后缀，获取配置中相应的文件类型
	 * 
	 * @param extName
	 *            ：文件后缀名
	 * @return 文件类型，未配置时为application/octet-stream
	 */
	public static String getMiniType(String extName) {
		// The extension is used exactly as given, so "PDF" and "pdf" are separate keys.
		return Configuration.get(extName, "application/octet-stream");
	}

	/**
	 * 获取文件类型，传入文件,原编码
	 * 
	 * @param file
	 *            ：文件
	 * @param encoding
	 *            ：原编码
	 * @return 文件类型及编码
	 */
	public static String getFileFormat(File file, String encoding) {
		String fileName = file.getName();
		// The last dot-separated token is the extension: "report.final.pdf" gives "pdf" and a name
		// without a dot gives "". A name ending in a dot also gives "", because split drops
		// trailing empty tokens.
		String token[] = fileName.split("\\.");
		String format = "";
		if (token.length > 1) {
			format = token[token.length - 1];
		} else {
			format = "";
		}
		// For example, "pdf" with "UTF-8" gives the configured type followed by ";charset=UTF-8".
		return getMiniType(format) + ";" + "charset=" + encoding;
	}

	/**
	 * 获取文件类型，传入文件路径,原编码
	 * 
	 * @param filePath
	 *            ：文件路径
	 * @param encoding
	 *            ：原编码
	 * @return 文件类型及编码
	 */
	public static String getFileFormat(String filePath, String encoding) {
		File file = new File(filePath);
		return getFileFormat(file, encoding);
	}

	/**
	 * 从connection中获取文件类型
	 * 
	 * @param c
	 * @return Content-Type头的值，不存在时为null
	 */
	public static String getFileFormatByCooection(URLConnection c) {
		String strencoding = null;
		Map<String, List<String>> map = c.getHeaderFields();
		Set<String> keys = map.keySet();
		Iterator<String> iterator = keys.iterator();
		String key = null;
		String tmp = null;
		while (iterator.hasNext()) {
			key = iterator.next();
			// The header's value list prints as text such as "[text/html; charset=utf-8]" in lower
			// case, and the substring below strips the brackets.
			tmp = map.get(key).toString().toLowerCase();
			log.info(key + "=======" + tmp);
			// The name match is case-sensitive. The null-key entry, which HttpURLConnection uses
			// for the status line, is skipped. If no header matches, the result is null.
			if (key != null && key.equals("Content-Type")) {
				strencoding = tmp.substring(1, tmp.lastIndexOf("]"));
				return strencoding;
			}
		}
		return strencoding;
	}

	/**
	 * 从url中获取文件类型
	 * 
	 * @param url
	 * @return 文件类型，出错时为空串
	 */
	public static String getFileFormatByUrl(URL url) {
		// Callers get one of three results: a type, null when no Content-Type header came back, or
		// "" on an I/O error. A malformed string passed to the overload below raises
		// MalformedURLException, which is an IOException, so it also gives "".
		String strencoding = null;
		try {
			URLConnection c = url.openConnection();
			c.connect();
			strencoding = getFileFormatByCooection(c);
			return strencoding;
		} catch (IOException e) {
			log.error("出错",e);
			return "";
		}
	}

	/**
	 * 从url字符串中获取文件类型
	 * 
	 * @param urlStr
	 * @return 文件类型，出错时为空串
	 */
	public static String getFileFormatByUrl(String urlStr) {
		try {
			URL url = new URL(urlStr);
			return getFileFormatByUrl(url);
		} catch (IOException e) {
			log.error("出错",e);
			return "";
		}
	}

}
