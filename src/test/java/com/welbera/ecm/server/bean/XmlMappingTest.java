/*
 * Round-trips beans through XML. A MigrateBatchBean written by toString and read by toBean keeps
 * its model, user, count, content ID, custom map and per-file extra attributes. A FileObjectBean
 * whose attribute value is null still yields that element. A ClientBatchBean written as XML reads
 * as a BatchBean and converts back to client form with its fields intact.
 */
package com.welbera.ecm.server.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welbera.client.bean.ClientBatchBean;
import com.welbera.util.CodeUtil;
import com.welbera.ws.utils.XMLUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class XmlMappingTest {

	@Test
	public void migrateBatchBeanSurvivesToStringThenToBean() {
		MigrateBatchBean bean = new MigrateBatchBean();
		bean.setModelCode("DOC_MODEL");
		bean.setUserName("admin");
		bean.setMigrateCount(3);
		bean.getIndex_Object().setContentID("20261210_1");
		// The space in the value must survive the round trip, since the maps are compared whole.
		bean.getIndex_Object().setCustomMap(new HashMap<String, String>(Collections.singletonMap("BUSI_NO", "B 001")));
		BatchFileBean part = new BatchFileBean();
		part.setFilePartName("DOC_PART");
		FileBean file = new FileBean();
		file.setFileName("/data/a.jpg");
		file.addOtherAtt("PAGE_NO", "1");
		part.addFile(file);
		bean.addDocument_Object(part);

		String xml = bean.toString();
		// toString must produce the XML on one line.
		assertFalse(xml.contains("\n"));
		MigrateBatchBean back = MigrateBatchBean.toBean(xml);

		assertEquals("DOC_MODEL", back.getModelCode());
		assertEquals("admin", back.getUserName());
		assertEquals(3, back.getMigrateCount());
		assertEquals("20261210_1", back.getIndex_Object().getContentID());
		assertEquals(bean.getIndex_Object().getCustomMap(), back.getIndex_Object().getCustomMap());
		FileBean backFile = back.getDocument_Objects().get(0).getFiles().get(0);
		assertEquals("/data/a.jpg", backFile.getFileName());
		assertEquals(file.getOtherAtt(), backFile.getOtherAtt());
	}

	@Test
	public void fileAttributeWithoutValueStillMarshals() {
		FileObjectBean bean = new FileObjectBean();
		// The cast lets singletonMap infer AttributeBean as the value type for a null value.
		bean.setFileAttr(new HashMap<String, AttributeBean>(Collections.singletonMap("PAGE_NO", (AttributeBean) null)));
		assertTrue(XMLUtil.bean2XML(bean).contains("<PAGE_NO>"));
	}

	@Test
	public void clientBatchXmlReadsAsServerBatchBean() {
		ClientBatchBean client = new ClientBatchBean();
		client.setModelCode("DOC_MODEL");
		client.setUser("admin");
		client.setPassWord("111");
		client.setToken("user-token");
		Map<String, String> custom = new HashMap<String, String>();
		custom.put("BUSI_NO", "B001");
		client.getIndex_Object().setContentID("20261210_2");
		client.getIndex_Object().setCustomMap(custom);
		// The bean is encoded before being written. The assertions below require
		// batchBean2ClientBatchBean to return the plain values, such as password 111.
		CodeUtil.encodeInBean(client);

		BatchBean server = (BatchBean) XMLUtil.xml2Bean(XMLUtil.bean2XML(client), BatchBean.class);
		// The token set on the client bean is absent once the XML is read as a BatchBean.
		assertNull(server.getToken());
		ClientBatchBean back = server.batchBean2ClientBatchBean();

		assertEquals("DOC_MODEL", back.getModelCode());
		assertEquals("admin", back.getUser());
		assertEquals("111", back.getPassWord());
		assertEquals("20261210_2", back.getIndex_Object().getContentID());
		assertEquals(custom, back.getIndex_Object().getCustomMap());
	}
}
