/*
 * Checks the client's message helpers against one another: MapUtil.parseMap and parseList decoding
 * the wire format's escape tokens, StringUtil building SQL value lists, and TokenUtil.addClientIp
 * on batch XML, other XML and XML that does not parse. Inputs are built with the encoding helpers
 * wherever possible, so each assertion checks the encoding side and the decoding side together.
 */
package com.welbera.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.welbera.ecm.server.bean.BatchBean;
import com.welbera.ws.utils.XMLUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class MessageParsingTest {

	@Test
	public void parseMapRestoresEncodedCommas() {
		// The expected result shows the encoder turning the comma into the <<DH>> token and
		// doubling the single quote, so the value can sit inside a comma-separated message.
		String value = SymbolChange.clientSocketSymbolChange("a,b'c");
		assertEquals("a<<DH>>b''c", value);
		// The message tests several cases at once: spaces around a key, an XML value that holds
		// "=" and quotes, and a trailing item with no "=". The CLIENT_IP entry comes from the
		// second argument.
		Map<String, String> map = MapUtil.parseMap("OPTION=QUERY, NAME = " + value + ",XML=<a b=\"1\"/>,ignored", "127.0.0.1");
		assertEquals("QUERY", map.get("OPTION"));
		// Only the <<DH>> token is turned back into a comma here; the doubled quote stays doubled.
		assertEquals("a,b''c", map.get("NAME"));
		assertEquals("<a b=\"1\"/>", map.get("XML"));
		assertEquals("127.0.0.1", map.get("CLIENT_IP"));
		// Four entries means OPTION, NAME, XML and CLIENT_IP, so the "ignored" item is dropped.
		assertEquals(4, map.size());

		Map<String, String> params = new HashMap<String, String>();
		params.put("K", "v<<DH>>w");
		// The one-argument parseMap must also restore commas in text built by assembleURL.
		assertEquals("v,w", MapUtil.parseMap(URLAssembleUtil.assembleURL(params)).get("K"));
	}

	@Test
	public void parseListSplitsEachMap() {
		// The list sits in brackets, with each map in braces. Maps, and the pairs within a map,
		// are separated by <<DOU>>, and a key is separated from its value by <<@@>>.
		List<Map> list = MapUtil.parseList("[{A<<@@>>1<<DOU>>B<<@@>>2}<<DOU>>{A<<@@>>3}]");
		assertEquals(2, list.size());
		assertEquals("2", list.get(0).get("B"));
		assertEquals("3", list.get(1).get("A"));
		// An empty value must come back as "" rather than null or a missing key.
		assertEquals("", MapUtil.parseList("[{A<<@@>><<DOU>>B<<@@>>2}]").get(0).get("A"));
	}

	@Test
	public void stringHelpersBuildSqlValues() {
		StringBuffer values = new StringBuffer();
		StringUtil.convertToAttType("1", "a", values);
		StringUtil.convertToAttType("4", "", values);
		StringUtil.convertToAttTypeWithOutDot("3", "", values);
		// The expected text shows that convertToAttType adds a trailing comma and the WithOutDot
		// form does not, and that an empty value under type "4" or "3" becomes null.
		assertEquals("'a',null,null", values.toString());
		values.setLength(0);
		StringUtil.convertToAttType("1", "O'Brien", values);
		StringUtil.convertToAttTypeWithOutDot("12", SymbolChange.clientSocketSymbolChange("O'Neil"), values);
		// The value from SymbolChange already has its quote doubled, and it must not be doubled a
		// second time.
		assertEquals("'O''Brien','O''Neil'", values.toString());
		try {
			StringUtil.convertToAttType("4", "12a", values);
			fail("not a number");
		} catch (NumberFormatException e) {
			// A value that is not a number must throw before anything is appended to the buffer.
			assertEquals("'O''Brien','O''Neil'", values.toString());
		}
		assertTrue(StringUtil.stringIsNull("NULL"));
		Map<String, String> custom = new HashMap<String, String>(EasyMap.map("BUSI_NO", "1"));
		custom.put("CONTENT_ID", "x");
		assertEquals(EasyMap.map("BUSI_NO", "1"), StringUtil.removeSYSATTR(custom, new String[] { "CONTENT_ID" }));
		// With no list of system keys, the result is expected to be null rather than the map it
		// was given.
		assertEquals(null, StringUtil.removeSYSATTR(custom, null));
	}

	@Test
	public void addClientIpMarksBatchXmlOnly() throws Exception {
		BatchBean bean = new BatchBean();
		bean.setModelCode("DOC");
		String xml = TokenUtil.addClientIp(XMLUtil.bean2XML(bean), "127.0.0.1");
		assertEquals("127.0.0.1", ((BatchBean) XMLUtil.xml2Bean(xml, BatchBean.class)).getCLIENT_IP());

		String other = "<User USER_NAME=\"admin\"/>";
		// Only batch XML is changed; other XML comes back exactly as it was given.
		assertEquals(other, TokenUtil.addClientIp(other, "127.0.0.1"));

		Map<String, String> map = new HashMap<String, String>();
		map.put("XML", "<BatchBean><broken");
		TokenUtil.addClientIp(map, "127.0.0.1");
		// XML that does not parse must be left in the map as it is, with no exception.
		assertEquals("<BatchBean><broken", map.get("XML"));
	}
}
