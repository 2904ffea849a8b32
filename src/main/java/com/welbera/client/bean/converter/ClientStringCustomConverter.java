/*
 * Uses the same map-to-XML shape as the annotation converter, but for maps whose values are read
 * back as strings. Marshalling writes one element per entry, recursing into nested maps and
 * rendering other values through XMLUtil.bean2XML. Unmarshalling turns each key element's single
 * child into a String through the context and stores it under the element name.
 */
package com.welbera.client.bean.converter;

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

public class ClientStringCustomConverter implements Converter {

	public void marshal(Object value, HierarchicalStreamWriter writer,
			MarshallingContext context) {
		map2xml(value, writer, context);
	}

	@SuppressWarnings("unchecked")
	protected void map2xml(Object value, HierarchicalStreamWriter writer,
			MarshallingContext context) {
		Map map = (Map) value;
		Iterator<Map.Entry<String, Object>> iterator = map.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, Object> entry = iterator.next();
			String key = entry.getKey();
			Object subvalue = entry.getValue();
			writer.startNode(key);
			// Null values are replaced before the map check, so getClass is never called on null.
			if (subvalue == null) {
				subvalue = "";
			}
			if (canConvert(subvalue.getClass())){
				map2xml(subvalue, writer, context);
			}else{
				writer.setValue(XMLUtil.bean2XML(subvalue));
			}
			writer.endNode();
		}
	}

	public Object unmarshal(HierarchicalStreamReader reader,
			UnmarshallingContext context) {
		return populateMap(reader, context);
	}

	@SuppressWarnings("unchecked")
	protected Object populateMap(HierarchicalStreamReader reader,
                                 UnmarshallingContext context) {
		// A later element with the same name overwrites the earlier value, and element order is
		// not kept.
		Map<String, String> map = new HashMap<String, String>();
		String key = "";
		String value = null;

		while (reader.hasMoreChildren()) {
			reader.moveDown(); // 移动到键值节点

			key = reader.getNodeName();
			
			value = this.convertAttributeBean(reader, context);
			
			reader.moveUp(); // 结束建值节点

			map.put(key, value);
		}
		return map;
	}

	
	protected String convertAttributeBean(HierarchicalStreamReader reader,
			UnmarshallingContext context) {

		// convertAnother takes this object as its parent, not as a target to fill; the String it
		// returns replaces it.
		String str = new String();

		// Each key element must contain one child element to descend into.
		reader.moveDown();

		str = (String) context.convertAnother(str, String.class);

		reader.moveUp();

		return str;
	}
	
	@SuppressWarnings("unchecked")
	public boolean canConvert(Class clazz) {
		// Only these three exact classes match; in map2xml a value of any other class, including
		// other map types, is written as text.
		return clazz.equals(Map.class)
				|| clazz.equals(HashMap.class)
				|| clazz.equals(LinkedMap.class);
	}

}
