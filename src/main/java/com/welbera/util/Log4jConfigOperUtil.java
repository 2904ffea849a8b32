/*
 * Reads and rewrites a log4j properties file at run time, then reloads log4j from it.
 * readProperties loads the file into a Properties object. The caller passes that object, with the
 * same path, to writeProperties or writeDMLogRule. Each of these sets keys on the object, stores
 * the whole object over the file, and calls PropertyConfigurator.configure on the path so the new
 * settings take effect. The object passed in is changed in place, so later writes keep earlier
 * changes.
 */
package com.welbera.util;

import com.welbera.ecm.server.bean.DMLogRuleBean;
import com.welbera.exception.SunECMException;
import com.welbera.exception.SunECMExceptionStatus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * 
 * @Des 动态修改log4j.properties
 */
public class Log4jConfigOperUtil {

	private static final Logger  log   = Logger.getLogger(Log4jConfigOperUtil.class);

	/**
	 * @Des 用来读取properties文件的方法
	 * @param filePath
	 *            properties文件的路径以及名称 e.g. E:/test.properties
	 * @return 返回值为Properties,调用者使用自己需要的键值 进行对应的查询
	 */
	public Properties readProperties(String filePath) {
		// If the file cannot be opened or read, the error is logged and no exception reaches the
		// caller. The returned Properties then holds only what loaded before the failure, and is
		// empty when the open itself fails.
		Properties pro = new Properties();
		InputStream in = null;
		try {
			in = new FileInputStream(filePath);
			pro.load(in);
		} catch (IOException e) {
			log.error("出错", e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					log.error("出错");
				}
			}
		}
		return pro;
	}

	/**
	 * @Des 用来写properties文件的方法
	 * @param properties
	 *            需要更改的properties对象
	 * @param path
	 *            需要修改的配置文件路径
	 * @param key
	 *            需要修改的键
	 * @param value
	 *            需要存入的值
	 * @return 修改后的properties对象
	 * @throws SunECMException
	 */
	public Properties writeProperties(Properties properties, String path, String key, String value)
			throws SunECMException {
		OutputStream fos = null;
		try {
			// Opening the stream empties the file at once. The whole in-memory object is then
			// written back, so the file holds every key in properties and not just the changed
			// one.
			fos = new FileOutputStream(path);
			// For example, key com.a.b with value DEBUG,A1 stores the entry
			// log4j.logger.com.a.b=DEBUG,A1.
			String rootKey = "log4j.logger." + key;
			properties.setProperty(rootKey, value);
			properties.store(fos, "Update '" + rootKey + "' value: " + value);
		} catch (IOException e) {
			throw new SunECMException(SunECMExceptionStatus.LOG4J_WRITE_ERROR, "Log4jConfigOperUtil-->writeProperties: " + e.toString());
		} finally {
			if(fos!=null){
				try {
					fos.close();
				} catch (IOException e) {
					log.error("出错");
				}
			}
		}
		// Reached only when the store succeeded, because an IOException is rethrown as
		// SunECMException. log4j then rereads the file so the new level applies.
		PropertyConfigurator.configure(path);
		return properties;
	}
	
	
	public void writeDMLogRule(Properties properties, String path, DMLogRuleBean dmLogRule)
			throws SunECMException {
		OutputStream fos = null;
		String logPathName = dmLogRule.getSave_path();
		// The new log file goes in the directory of the existing appender named File. If that key
		// is missing, getProperty gives null and new File(null) throws NullPointerException.
		File file = new File(properties.getProperty("log4j.appender.File.file"));
		String logFilePath = file.getParent();//获取日志存放文件夹路径
		log.debug("日志路径:"+logFilePath);
		try {
			fos = new FileOutputStream(path);
			// For example, save_path dm, level 2, log_size 10 and a File.file of /logs/ecm.log
			// give the logger value INFO,dm, the appender file /logs/dm-log4j.log (with the
			// platform separator) and MaxFileSize 10MB.
			properties.setProperty("log4j.logger." + dmLogRule.getClass_path(),convertLogLevel(dmLogRule.getLevel())+","+logPathName);
			
			properties.setProperty("log4j.appender." + logPathName,"org.apache.log4j.RollingFileAppender");
			properties.setProperty("log4j.appender." + logPathName + ".File",logFilePath+File.separator+logPathName+"-log4j.log");
			properties.setProperty("log4j.appender." + logPathName + ".MaxFileSize",dmLogRule.getLog_size() + "MB");
			// The RollingFileAppender keeps at most 30 rolled-over files beside the current one.
			properties.setProperty("log4j.appender." + logPathName + ".MaxBackupIndex","30");
			
			
			properties.setProperty("log4j.appender." + logPathName + ".layout","org.apache.log4j.PatternLayout");
			properties.setProperty("log4j.appender." + logPathName + ".layout.ConversionPattern","%d{hh:mm:ss.SSS} [%-5p] %c-%L: %m%n");
			
			properties.store(fos, "Log File Update Time Is: ["+DateUtil.get12bitDateStr()+"]");
			
		} catch (IOException e) {
			throw new SunECMException(SunECMExceptionStatus.LOG4J_WRITE_ERROR, "Log4jConfigOperUtil-->writeProperties: " + e.toString());
		} finally {
			if(fos!=null){
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {
					log.error("内容存储服务器记录日志文件关闭文件流出错");
				}
			}
		}
		// Only reached after a successful store, so a failed write never reloads log4j.
		PropertyConfigurator.configure(path);
	}
	
	/**
	 * Maps the rule's level codes 1 to 5 onto log4j level names. Any other code, including null,
	 * gives null, which the concatenation in writeDMLogRule writes as the text null.
	 */
	private String convertLogLevel(String level){
		if("1".equals(level)){
			return "DEBUG";
		}
		if("2".equals(level)){
			return "INFO";
		}
		if("3".equals(level)){
			return "WARN";
		}
		if("4".equals(level)){
			return "ERROR";
		}
		if("5".equals(level)){
			return "OFF";
		}
		return null;
	}
}
