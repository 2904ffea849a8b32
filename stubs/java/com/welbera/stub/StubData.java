/*
 * Stand-in for the SunECM content server (stubs/), for tests and tries: not the product's server.
 * The stand-in's data, read from stubs/data.xml: users, their model permissions, models with their
 * attribute templates, server groups and the group serving each institution and model.
 */
package com.welbera.stub;

import com.welbera.ecm.server.bean.AllModelMsgBean;
import com.welbera.ecm.server.bean.FileObjectBean;
import com.welbera.ecm.server.bean.GroupBean;
import com.welbera.ecm.server.bean.User;
import com.welbera.ecm.server.bean.UserInfoBean;
import com.welbera.ws.utils.XMLUtil;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

@XStreamAlias("StubData")
public class StubData {
	@XStreamImplicit(itemFieldName = "user")
	List<User> users;
	@XStreamImplicit(itemFieldName = "permission")
	List<UserInfoBean> permissions;
	@XStreamImplicit(itemFieldName = "model")
	List<AllModelMsgBean> models;
	@XStreamImplicit(itemFieldName = "template")
	List<FileObjectBean> templates;
	@XStreamImplicit(itemFieldName = "group")
	List<GroupBean> groups;
	@XStreamImplicit(itemFieldName = "institution")
	List<Institution> institutions;

	/** 机构号与内容模型由哪个服务器组服务 */
	public static class Institution {
		@XStreamAsAttribute
		String INS_NO;
		@XStreamAsAttribute
		String MODEL_CODE;
		@XStreamAsAttribute
		String GROUP_ID;
	}

	public static StubData read(File file) throws IOException {
		return (StubData) XMLUtil.xml2Bean(new String(Files.readAllBytes(file.toPath()), "UTF-8"), StubData.class);
	}
}
