/*
 * Adds a CLIENT_IP attribute to the root element of a request XML, passed either directly or under
 * the XML key of a parameter map. The map version calls the string version and writes the result
 * back. Parsing turns off external entities and external DTD loading.
 */
package com.welbera.util;

import java.util.Map;

import org.apache.commons.io.input.CharSequenceInputStream;
import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class TokenUtil {
	private static final Logger log=Logger.getLogger(TokenUtil.class);
	public static String addClientIp(String xml,String clientIp) throws DocumentException {
		// This is a plain substring test anywhere in the text. Input that fails it is returned
		// unchanged, with a warning logged.
		if(!xml.contains("BatchBean")&&!xml.contains("BatchDownBean")){
			log.warn("May be a bad xml :"+xml);
			return xml;
		}
		SAXReader reader = new SAXReader();
		//不解析外部实体和外部DTD
		try {
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			throw new DocumentException(e);
		}
		// The text is read as UTF-8 bytes. Returning the root element's asXML drops any XML
		// declaration.
		Document d=reader.read(new CharSequenceInputStream(xml,"utf-8"));
		d.getRootElement().addAttribute("CLIENT_IP", clientIp);
		return d.getRootElement().asXML();
	}
	
	/**
	 * A missing XML entry does nothing. A parse failure is logged and leaves the map unchanged, so
	 * the caller carries on.
	 */
	public static void addClientIp(Map<String, String> map,String clientIp)  {
		String xml = map.get("XML");
		if(xml==null){
			return;
		}
		try {
			String newXml = addClientIp(xml, clientIp);
			map.put("XML", newXml);
		} catch (DocumentException e) {
			//遇到解析xml异常时，不影响其它操作
			log.warn("Add clientIp to xml get a exception",e);
		}
	}
}
