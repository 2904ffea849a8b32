/*
 * Converts between beans and XML with XStream, building a new instance for each call. Writing uses
 * a single-line writer that leaves names as they are and copies text as is. Reading first
 * registers the target class's annotations so aliases map back to classes, and only types under
 * com.welbera are allowed.
 */
package com.welbera.ws.utils;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.core.util.QuickWriter;
import com.thoughtworks.xstream.io.naming.NoNameCoder;
import com.thoughtworks.xstream.io.xml.CompactWriter;
import com.thoughtworks.xstream.io.xml.XppDriver;

import java.io.StringWriter;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * XML与Bean互转工具类(XStream)<br>
 * XML放在一行报文中传输，所以不换行；节点名的下划线原样保留；
 * 自定义转换器把bean2XML的结果作为节点文本写入，所以文本不再转义
 */
public class XMLUtil {
	private static final Logger log = Logger.getLogger(XMLUtil.class);

	private static XStream createXStream() {
		XStream xStream = new XStream(new XppDriver(new NoNameCoder()));
		xStream.allowTypesByWildcard(new String[] { "com.welbera.**" });
		xStream.autodetectAnnotations(true);
		return xStream;
	}

	/** 读取时先处理目标类型(及其字段类型)的注解，XML中的别名才能对应到类 */
	private static XStream createReader(Class<?> clazz) {
		XStream xStream = createXStream();
		xStream.processAnnotations(clazz);
		return xStream;
	}

	/**
	 * 将对象转换为XML
	 */
	public static String bean2XML(Object obj) {
		StringWriter writer = new StringWriter();
		createXStream().marshal(obj, new CompactWriter(writer, new NoNameCoder()) {
			@Override
			protected void writeText(QuickWriter quickWriter, String text) {
				quickWriter.write(text);
			}
		});
		return writer.toString();
	}

	/**
	 * 将XML转换为指定类型的对象
	 */
	public static Object xml2Bean(String xml, Class<?> clazz) {
		log.debug("xml2Bean-->" + clazz.getName());
		return createReader(clazz).fromXML(xml);
	}

	/**
	 * 将XML转换为指定元素类型的列表
	 */
	@SuppressWarnings("unchecked")
	public static <T> List<T> xml2list(String xml, Class<T> clazz) {
		// Unchecked cast: the XML root must map to a List, and the elements are only checked
		// against clazz when used, where a mismatch throws ClassCastException.
		return (List<T>) createReader(clazz).fromXML(xml);
	}
}
