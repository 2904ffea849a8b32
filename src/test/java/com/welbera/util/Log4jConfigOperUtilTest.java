/*
 * Checks that Log4jConfigOperUtil writes logger levels and rule-based rolling appenders into a
 * properties file that readProperties then reads back.
 */
package com.welbera.util;

import static org.junit.Assert.assertEquals;

import com.welbera.ecm.server.bean.DMLogRuleBean;

import java.io.File;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class Log4jConfigOperUtilTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final Log4jConfigOperUtil util = new Log4jConfigOperUtil();

	@Test
	public void writePropertiesStoresLoggerLevel() throws Exception {
		String path = folder.newFile("log4j.properties").getPath();
		// Level WARN for test.sample is stored under the key log4j.logger.test.sample.
		util.writeProperties(new Properties(), path, "test.sample", "WARN");
		assertEquals("WARN", util.readProperties(path).getProperty("log4j.logger.test.sample"));
	}

	@Test
	public void writeDMLogRuleAddsRollingAppenderBesideMainLog() throws Exception {
		String path = folder.newFile("log4j.properties").getPath();
		Properties properties = new Properties();
		properties.setProperty("log4j.appender.File.file", new File(folder.getRoot(), "dm.log").getPath());
		// Rule level 3 must come out as WARN. The save path rule becomes both the appender name
		// and a file rule-log4j.log beside the main File appender's log, and log size 10 becomes
		// 10MB.
		DMLogRuleBean rule = new DMLogRuleBean();
		rule.setClass_path("test.rule");
		rule.setLevel("3");
		rule.setSave_path("rule");
		rule.setLog_size("10");
		util.writeDMLogRule(properties, path, rule);

		Properties written = util.readProperties(path);
		assertEquals("WARN,rule", written.getProperty("log4j.logger.test.rule"));
		assertEquals(new File(folder.getRoot(), "rule-log4j.log").getPath(), written.getProperty("log4j.appender.rule.File"));
		assertEquals("10MB", written.getProperty("log4j.appender.rule.MaxFileSize"));
	}
}
