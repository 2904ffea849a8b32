/*
 * Converts string-keyed maps of AttributeBean values for XStream, writing them the same way as
 * AnnoCustomConverter: one element per key, nested Map, HashMap or LinkedMap values as child
 * elements, anything else as text from XMLUtil.bean2XML. Reading walks the children of the current
 * element, using each name as a key and letting XStream build an AttributeBean from the element
 * nested one level deeper.
 */
package com.welbera.ecm.server.bean.converter;

import com.welbera.ecm.server.bean.AttributeBean;
import com.welbera.ws.utils.XMLUtil;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;

/**
 * 
 * 转换attributeBean的自定义转换器
 *
 */
public class AttributeBeanConverter implements Converter {

	@Override
	public void marshal(Object value, HierarchicalStreamWriter writer, MarshallingContext context) {
		map2xml(value, writer, context);
	}
	
	@SuppressWarnings("unchecked")
	protected void map2xml(Object value, HierarchicalStreamWriter writer, MarshallingContext context) {
		Map<String, Object> map = (Map<String, Object>) value;
		for (Iterator<Map.Entry<String, Object>> iterator = map.entrySet().iterator(); iterator.hasNext(); ) {
			Map.Entry<String, Object> entry = iterator.next();
			String key = entry.getKey();
			Object subvalue = entry.getValue();
			
			writer.startNode(key);
			if (subvalue == null) {
				subvalue = "";
			}
			if (canConvert(subvalue.getClass())) {
				map2xml(subvalue, writer, context);
			} else {
				writer.setValue(XMLUtil.bean2XML(subvalue));
			}
			writer.endNode();
		}
	}

	@Override
	public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
		return populateMap(reader, context);
	}

	protected Object populateMap(HierarchicalStreamReader reader, UnmarshallingContext context) {
		// Backed by a HashMap, so the written order is not kept on reading and a duplicate element
		// name overwrites the earlier entry.
		Map<String, AttributeBean> map = new HashMap<>();

		String key = "";
		AttributeBean value = null;

		while (reader.hasMoreChildren()) {
			reader.moveDown();
			key = reader.getNodeName();
			value = convertAttributeBean(reader, context);
			reader.moveUp();

			map.put(key, value);
		}

		return map;
	}

	/**
	 * Expects each keyed element to wrap a child: moveDown enters it and moveUp returns, so the
	 * moveUp in populateMap lands back on the map element. The first AttributeBean is only passed
	 * as the parent argument; the returned object replaces it.
	 */
	protected AttributeBean convertAttributeBean(HierarchicalStreamReader reader, UnmarshallingContext context) {
		AttributeBean attributeBean=new AttributeBean();
		reader.moveDown();
        attributeBean = (AttributeBean) context.convertAnother(attributeBean, AttributeBean.class);
		reader.moveUp();
        
		return attributeBean;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public boolean canConvert(Class clazz) {
		return clazz.equals(Map.class) 
				|| clazz.equals(HashMap.class)
				|| clazz.equals(LinkedMap.class);
	}

}
