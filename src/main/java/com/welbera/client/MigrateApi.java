/*
 * Pushes one content batch to a server node of a target group over HTTP, HTTPS or a socket, chosen
 * by the static agreement setting. migrate sends a start message carrying the batch XML. For
 * models of type 1 or 2 it then sends each stored file. It finishes with an end message and marks
 * the batch migrated through the DAO. getTransTypeImpl builds each connection; in socket mode it
 * keeps the SocketConnObject in the instance field connObject, which removeSocketConn closes in
 * migrate's finally block, so the field is shared per instance across one migration.
 */
package com.welbera.client;

import com.welbera.client.bean.HttpConnType;
import com.welbera.client.conn.HttpConn;
import com.welbera.client.conn.HttpsConn;
import com.welbera.client.conn.TransConn;
import com.welbera.client.connQueueControl.SocketConnObject;
import com.welbera.common.Configuration;
import com.welbera.ecm.server.Report;
import com.welbera.ecm.server.bean.BatchFileBean;
import com.welbera.ecm.server.bean.FileBean;
import com.welbera.ecm.server.bean.GroupBean;
import com.welbera.ecm.server.bean.MigrateBatchBean;
import com.welbera.ecm.server.bean.NodeInfo;
import com.welbera.ecm.server.bean.StoreObjectBean;
import com.welbera.ecm.server.cache.LazySingleton;
import com.welbera.ecm.server.util.EcmUtil;
import com.welbera.ecm.server.util.GroupServerUtil;
import com.welbera.ecm.server.util.ModelUtil;
import com.welbera.ecm.server.util.VolumnUtils;
import com.welbera.exception.SunECMException;
import com.welbera.exception.SunECMExceptionStatus;
import com.welbera.scheduler.dao.ContentMigrateDao;
import com.welbera.util.CodeUtil;
import com.welbera.util.SpringUtil;

import java.util.List;

import org.apache.log4j.Logger;

public class MigrateApi {
	/**
	 * Fetched from Spring when the instance is built; migrate uses it to read earlier failed
	 * versions, record error rows and mark success.
	 */
	private ContentMigrateDao migrateDao = (ContentMigrateDao) SpringUtil
			.getSpringBean("contentMigrateDao");
	private final static Logger log = Logger.getLogger(MigrateApi.class);

	/**
	 * Set only by getTransTypeImpl in socket mode and cleared only by removeSocketConn; each
	 * socket-mode call replaces the previous object without closing it.
	 */
	private SocketConnObject connObject = null;

	private String serverName = Configuration.get("localName", "SunECMDM");
	/**
	 * Read once at class load and shared by all instances: "http" selects HttpConn, "socket"
	 * selects a socket, and any other value, null included, falls through to HttpsConn.
	 */
	private static String agreement = LazySingleton.getInstance().load.getConfigBean().getAgreement();

	/**
	 * A type of "MSG" targets the dispatcher URL and any other type targets the file-receive URL;
	 * socket mode ignores type and uses socket_port. Both HTTP timeouts are 30 * 1000 = 30000 ms.
	 */
	private TransConn getTransTypeImpl(NodeInfo nodeInfo, String type)
			throws SunECMException {
		if (nodeInfo == null) {
			throw new SunECMException(SunECMExceptionStatus.MIGRATE_FAIL,
					"获取传输连接对象时，nodeInfo 为空(nodeInfo is null ,to get trans conn object)");
		}
		TransConn conn = null;
		if ("http".equals(agreement)) {
			String url = "";
			int connTimeOut = 30 * 1000;
			int reqTimeOut = 30 * 1000;
			if ("MSG".equals(type)) {// 发送的消息的连接
				url = createMsgURL(nodeInfo.getServer_ip(),
						nodeInfo.getHttp_port());
			} else {// 发送文件的连接
				url = createFileURL(nodeInfo.getServer_ip(),
						nodeInfo.getHttp_port());
			}

			conn = new HttpConn(url, connTimeOut, reqTimeOut);
		} else if ("socket".equals(agreement)) {
			connObject = new SocketConnObject(nodeInfo.getServer_ip(),
					nodeInfo.getSocket_port());
			conn = connObject.getClientTrans();
		} else {
			String url = "";
			int connTimeOut = 30 * 1000;
			int reqTimeOut = 30 * 1000;
			if ("MSG".equals(type)) {// 发送的消息的连接
				url = createMsgURL(nodeInfo.getServer_ip(),
						nodeInfo.getHTTPS_PORT());
			} else {// 发送文件的连接
				url = createFileURL(nodeInfo.getServer_ip(),
						nodeInfo.getHTTPS_PORT());
			}

			conn = new HttpsConn(url, connTimeOut, reqTimeOut);

		}
		return conn;
	}

	private String createMsgURL(String ip, String port) {
		ip = CodeUtil.changeIp(ip);
		if ("http".equals(agreement))
			return "http://" + ip + ":" + port + "/" + serverName
					+ "/servlet/httpReqDispacher";
		else
			return "https://" + ip + ":" + port + "/" + serverName
					+ "/servlet/httpReqDispacher";
	}

	/**
	 * Same layout as createMsgURL, ending in /servlet/httpMigrateFileReceive instead.
	 */
	private String createFileURL(String ip, String httpPort) {
		ip = CodeUtil.changeIp(ip);
		if ("http".equals(agreement))
			return "http://" + ip + ":" + httpPort + "/" + serverName
					+ "/servlet/httpMigrateFileReceive";
		else
			return "https://" + ip + ":" + httpPort + "/" + serverName
					+ "/servlet/httpMigrateFileReceive";
	}

	/**
	 * Acts only in socket mode with a live connObject. The inner finally clears the field even if
	 * closeConn throws, and the outer catch only logs, so a second call (as from migrate's finally
	 * after a send failure) does nothing.
	 */
	private void removeSocketConn() {
		log.debug("removeSocketConn-->移除socket连接");

		if (connObject != null) {
			try {
				if ("socket".equals(agreement)) {
					try {
						log.debug("关闭socket连接");
						connObject.closeConn();
					} finally {
						connObject = null;
					}
				}
			} catch (Exception e) {
				log.warn("close socket get exception" + e.getMessage());
			}

		}
	}

	/**
	 * Returns false when an earlier version failed, the start or end reply is empty, or a file
	 * send fails. Throws SunECMException when a reply's first <<::>>-separated field is not 0001.
	 * Returns true only after updateMigrateSuccess; the socket is released on every exit.
	 */
	public boolean migrate(MigrateBatchBean migrateBean, String modelType,
			GroupBean groupBean) throws SunECMException, Exception {
		try {
			String id = migrateBean.getIndex_Object().getContentID();
			// 判断是否可迁移的版本控制
			boolean versionContorl = ModelUtil.isVersionControl(migrateBean
					.getModelCode());
			// 判断是否是版本控制
			String verStr = migrateBean.getIndex_Object().getVersion();
			if (versionContorl) {
				// A non-numeric version string throws NumberFormatException here. For example,
				// version 3 with a recorded error version inserts an error row and returns false;
				// version 1 skips the lookup.
				int version = Integer.parseInt(verStr);
				if (version > 1) {
					// 如果是版本控制
					String errorVersion = migrateDao
							.getMigrateErrorVersion(migrateBean);
					if (EcmUtil.isNotBlank(errorVersion)) {
						// 如果存在迁移失败的版本因此需要退回，因此新版本迁移会失败
						log.warn("批次：[" + id + "] 存在迁移失败的版本["
								+ errorVersion + "]，因此不能迁移");
						migrateDao.insertIntoMigrate_error(id,
								migrateBean.getTABLE_NAME(),
								migrateBean.getModelCode(), "errorversion="
										+ errorVersion
										+ "  migrate already has error", verStr);
						return false;
					}
				}
			}

			// 查询一个可以供迁移的节点
			NodeInfo nodeInfo = GroupServerUtil
					.getGroupNodeServerById(groupBean.getGroup_id());
			// A group with no node yields null, which getTransTypeImpl turns into a MIGRATE_FAIL
			// exception before anything is sent.
			TransConn conn = getTransTypeImpl(nodeInfo, HttpConnType.MSG);

			// 发送消息,发送首消息包
			String msg = "";
			String startCont = "OPTION=MIGRATE,START=START,CONTENTID=" + id;
			// XML信息
			String migrateContent = migrateBean.toString();

			// Message layout: a code, the <<::>> separator, then comma-separated KEY=VALUE pairs,
			// with the batch XML from toString appended last.
			msg = "0002<<::>>" + startCont + ",XML=" + migrateContent;
			conn.sendMsg(msg);
			log.debug(msg);

			String rMsg1 = conn.receiveMsg();
			if (!"".equals(rMsg1)) {// 如果失败了，是不会有rMasg消息返回的
				if (!"0001".equals(
						rMsg1.split("<<::>>")[0])) {
					log.error("--MigrateApi-->MigrateApi-->迁移批次服务端发生错误, migrate content server error, the content id is"
							+ rMsg1 + ";migrateBean is" + migrateBean.toString());
					throw new SunECMException(SunECMExceptionStatus.MIGRATE_SERVER_ERROR,
							"--MigrateApi-->MigrateApi-->迁移批次服务端发生错误, migrate content server error, the content id is"
									+ rMsg1
									+ ";migrateBean is"
									+ migrateBean.toString());
				}
			} else {
				return false;
			}

			// 循环发送文件
			// 当是版本控制模式时不需要发送文件（modelType= '0' 版本按文件控制）
			if (!"0".equals(modelType)) {
				// 如果是单个文件模式和页面控制模式时需要发送文件
				if ("1".equals(modelType) || "2".equals(modelType)) {
					// The HTTP modes open a fresh connection to the file URL; socket mode keeps
					// one connection for the start message, files and end message.
					if (!"socket".equals(agreement))// 发送文件前重新获取HttpConn/HttpsConn；socket传输沿用同一连接
						conn = getTransTypeImpl(nodeInfo, HttpConnType.FILE);
					String modelName = migrateBean.getModelCode();

					List<BatchFileBean> tempList = migrateBean
							.getDocument_Objects();
					if (tempList != null) {
						String root = "";
						String filePath = "";
						String contentID = migrateBean.getIndex_Object()
								.getContentID();
						// When the index carries no content id, the first file of the first
						// document object supplies it; an empty list would throw here.
						if (contentID == null) {
							contentID = tempList.get(0).getFiles().get(0)
									.getContentID();
						}
						for (BatchFileBean fileBean : tempList) {
							List<FileBean> files = fileBean.getFiles();
							String file_part_table_name = fileBean
									.getFILE_PART_TABLE_NAME();
							if (files != null) {
								for (FileBean bean : files) {
									// 只发送有效的文件
									String optionType = bean.getOptionType();
									/*
									 * 迁移上传的优化
									 * 版本管理按文件控制、按页控制：迁移时，对于修改的旧的记录，不迁移；新增的和修改后新增的记录，要迁移； 删除的记录，不迁移
									 */
									if (optionType.equals("3")) {
										continue;
									} else if (optionType.equals("4")
											&& versionContorl) {
										continue;
									}

									if (bean.getFilePath() == null
											|| "".equals(bean.getFilePath())
											|| "null".equals(bean.getFilePath())) {
										// 文件路径不存在，说明这种文件就只有索引
									} else {// 文件路径存在
										// Root is reset after every file, so each file with a path
										// resolves the store root from its own volume.
										if ("".equals(root)) {
											StoreObjectBean storeBean = LazySingleton
													.getInstance().storeObject
													.getStoreObjectBeanByVId(bean
															.getVolume_id());
											root = VolumnUtils.getsavePath(
													storeBean.getRoot_path(),
													storeBean.getSave_path());
										}
										// Parts are concatenated with no separator, so the save
										// path and stored file path must carry their own slashes.
										filePath = root + bean.getFilePath()
												+ bean.getSaveName();
										msg = "0007<<::>>MODEL_NAME=" + modelName
												+ ",FILE_NO=" + bean.getFileNO()
												+ ",SAVE_NAME="
												+ bean.getSaveName()
												+ ",FILE_FORMAT="
												+ bean.getFileFormat()
												+ ",VERSION="
												+ bean.getVersion()
												+ ",FILESIZE="
												+ bean.getFilesize();
										// On failure the socket is closed, a detail error row is
										// recorded and false is returned, so no end message is
										// sent.
										if (!conn.sendFileData(filePath,
												contentID, msg)) {
											this.removeSocketConn();
											log.error("migrate-->send file fail ,contentID:"
													+ contentID
													+ ", file path:" + filePath);
											migrateDao
													.insertIntoMigrate_error_detail(
															contentID,
															migrateBean
																	.getTABLE_NAME(),
															file_part_table_name,
															migrateBean
																	.getModelCode(),
															fileBean.getFilePartName(),
															migrateBean
																	.getBusinessStartDate(),
															verStr);
											return false;
										} else {
											// In the HTTP modes each file gets a receipt. An empty
											// receipt is neither counted nor treated as an error.
											// Socket mode counts the file as soon as sendFileData
											// succeeds.
											if (!"socket".equals(agreement)) {
												String rMsg = conn
														.receiveMsg();// 接受图片回执消息
												log.debug("--MigrateApi-->migrate-->返回的消息："
														+ rMsg);
												if (!"".equals(rMsg)) {// 如果失败了，是不会有rMasg消息返回的
													if (!"0001".equals(rMsg
																	.split("<<::>>")[0])) {
														log.error("--migrate-->MigrateApi-->send file fail ,contentID："
																+ contentID
																+ ", file path："
																+ filePath);
														throw new SunECMException(SunECMExceptionStatus.MIGRATE_SERVER_ERROR, "--migrate-->MigrateApi-->send file fail ,contentID："
																+ contentID + ", file path：" + filePath + ", " + rMsg);
													} else {
														Report.addSendFileSumMap(
																modelName, 1L);
													}
												}
											} else {
												Report.addSendFileSumMap(
														modelName, 1L);
											}
										}
									}

									root = "";
								}
							}
						}
					}
				}

			}

			// 发送迁移结束信息
			if (!"socket".equals(agreement)) {
				// The HTTP file connection is replaced by a message connection for the end
				// message.
				conn = getTransTypeImpl(nodeInfo, HttpConnType.MSG);
			}
			msg = "0002<<::>>" + "OPTION=MIGRATE,START=END,CONTENTID=" + id;
			conn.sendMsg(msg);

			log.debug("--MigrateApi-->MigrateApi-->内容迁移发送的消息："
					+ msg);
			String rMsg = conn.receiveMsg();
			log.debug("--MigrateApi-->MigrateApi-->内容迁移返回的消息："
					+ rMsg);
			if ("".equals(rMsg)) {
				return false;
			} else {
				if (!"0001".equals(
						rMsg.split("<<::>>")[0])) {
					log.error("--MigrateApi-->MigrateApi-->迁移批次服务端发生错误, migrate content server error, the content id is"
							+ rMsg + ";migrateBean is" + migrateBean.toString());
					throw new SunECMException(SunECMExceptionStatus.MIGRATE_SERVER_ERROR,
							"--MigrateApi-->MigrateApi-->迁移批次服务端发生错误, migrate content server error, the content id is"
									+ rMsg + ";migrateBean is"
									+ migrateBean.toString());
				}
			}

			// 批次标志置为迁移成功
			migrateDao.updateMigrateSuccess(migrateBean);

			return true;
		} finally {

			this.removeSocketConn();
		}

	}

}
