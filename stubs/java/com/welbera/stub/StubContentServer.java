/*
 * Stand-in for the SunECM content server (stubs/), for tests and tries: not the product's server.
 * One set of request handling for every transport: it keeps batches (index, file parts, files whose
 * bytes are saved under a temporary folder), check-out tokens, user tokens and annotations in memory,
 * and answers each OPTION of the client's wire protocol from that state and from StubData.
 */
package com.welbera.stub;

import com.welbera.ecm.server.bean.AnnotationBean;
import com.welbera.ecm.server.bean.BatchBean;
import com.welbera.ecm.server.bean.BatchFileBean;
import com.welbera.ecm.server.bean.FileBean;
import com.welbera.ecm.server.bean.FileObjectBean;
import com.welbera.ecm.server.bean.GroupBean;
import com.welbera.ecm.server.bean.MigrateBatchBean;
import com.welbera.ecm.server.bean.MigrateStatusCode;
import com.welbera.ecm.server.bean.User;
import com.welbera.ecm.server.bean.UserInfoBean;
import com.welbera.exception.SunECMException;
import com.welbera.exception.SunECMExceptionStatus;
import com.welbera.util.CodeUtil;
import com.welbera.util.DateUtil;
import com.welbera.util.FileMD5Verify;
import com.welbera.util.MapUtil;
import com.welbera.util.OptionKey;
import com.welbera.util.StringUtil;
import com.welbera.ws.utils.XMLUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class StubContentServer {
	private static final Logger log = Logger.getLogger(StubContentServer.class);
	private static final String SPLIT = "<<::>>";
	private static final String OK = "0001" + SPLIT;

	private final StubData data;
	private final File storeDir;
	/** 答复给Socket文件发送的限速(字节/秒)，0为不限速 */
	private volatile int maxbps;
	private final AtomicInteger sequence = new AtomicInteger();
	/** 已收全的文件数 */
	private final AtomicInteger filesReceived = new AtomicInteger();
	/** 内容ID -> 已保存的批次 */
	private final Map<String, BatchBean> batches = new HashMap<String, BatchBean>();
	/** 内容ID -> 正在上传或更新的批次 */
	private final Map<String, BatchBean> sessions = new HashMap<String, BatchBean>();
	/** 内容ID -> 检出令牌 */
	private final Map<String, String> checkOuts = new HashMap<String, String>();
	/** 用户令牌 -> 用户 */
	private final Map<String, String> userTokens = new HashMap<String, String>();
	private final Set<String> loggedIn = new HashSet<String>();

	public StubContentServer(StubData data, File storeDir, int maxbps) {
		this.data = data;
		this.storeDir = storeDir;
		this.maxbps = maxbps;
	}

	public void setMaxbps(int maxbps) {
		this.maxbps = maxbps;
	}

	public int getFilesReceived() {
		return filesReceived.get();
	}

	/**
	 * 处理一条请求报文(OPTION=...,KEY=VALUE)，返回答复
	 */
	public synchronized String handle(String msg, String clientIp) {
		if (msg.startsWith("0002" + SPLIT)) {
			msg = msg.substring(("0002" + SPLIT).length());
		}
		Map<String, String> req = MapUtil.parseMap(msg, clientIp);
		String option = req.get("OPTION");
		log.debug("stub request " + option);
		try {
			if (msg.indexOf("OPTION=") != msg.lastIndexOf("OPTION=")) {// 一条报文只有一组参数
				throw new SunECMException(SunECMExceptionStatus.PARSING_ERROR, "报文参数重复");
			}
			if (OptionKey.LOGIN.equals(option)) {
				checkPassword(req.get("USERNAME"), req.get("PASSWORD"));
				loggedIn.add(req.get("USERNAME"));
				return OK + "SUCCESS";
			} else if (OptionKey.LOGOUT.equals(option)) {
				if (!loggedIn.remove(req.get("USERNAME"))) {
					throw new SunECMException(SunECMExceptionStatus.USER_WITHOUT_LOGIN, "用户未登录");
				}
				return OK + "SUCCESS";
			} else if (OptionKey.CREATEUSERTOKEN.equals(option)) {
				return createUserToken(req);
			} else if (OptionKey.CREATEID.equals(option)) {
				authUser(req);
				return OK + "SUCCESS" + SPLIT + newContentID();
			} else if (OptionKey.UPLOAD.equals(option)) {
				return "START".equals(req.get("START")) ? uploadStart(req) : uploadEnd(req.get("CONTENTID"));
			} else if (OptionKey.UPDATE.equals(option)) {
				return "START".equals(req.get("START")) ? updateStart(req) : updateEnd(req.get("CONTENTID"));
			} else if (OptionKey.BREAK_POINT.equals(option)) {
				return breakPoint(req.get("CONTENTID"));
			} else if (OptionKey.QUERY.equals(option)) {
				authUser(req);
				return OK + XMLUtil.bean2XML(stored(batch(req).getIndex_Object().getContentID()));
			} else if (OptionKey.DEL.equals(option)) {
				authUser(req);
				String contentID = batch(req).getIndex_Object().getContentID();
				stored(contentID);
				batches.remove(contentID);
				checkOuts.remove(contentID);
				return OK + "SUCCESS";
			} else if (OptionKey.CHECKOUT.equals(option)) {
				return checkOut(req);
			} else if (OptionKey.CHECKIN.equals(option)) {
				authUser(req);
				BatchBean batch = batch(req);
				checkToken(batch);
				checkOuts.remove(batch.getIndex_Object().getContentID());
				return OK + "SUCCESS";
			} else if (OptionKey.HEIGHT_QUERY.equals(option)) {
				return heightQuery(req);
			} else if (OptionKey.A_OR_U_ANNOTATION.equals(option)) {
				return operAnnotation(batch(req));
			} else if (OptionKey.ANNOTATION.equals(option)) {
				return queryAnnotation(batch(req));
			} else if (OptionKey.IMMEDIATEMIGRATE.equals(option)) {
				authUser(req);
				BatchBean batch = stored(MigrateBatchBean.toBean(req.get("XML")).getIndex_Object().getContentID());
				for (FileBean file : files(batch)) {
					file.setMigrationStatus(MigrateStatusCode.ALREADYMIGRATE);
				}
				return OK + "SUCCESS";
			} else if (OptionKey.PERMISSION.equals(option)) {
				checkPassword(req.get("USERNAME"), req.get("PASSWORD"));
				return OK + XMLUtil.bean2XML(permission(req.get("USERNAME")));
			} else if (OptionKey.GET_NODE.equals(option)) {
				return OK + XMLUtil.bean2XML(data.groups);
			} else if (OptionKey.ALLMODELMSG.equals(option)) {
				return OK + XMLUtil.bean2XML(data.models);
			} else if (OptionKey.METATEMPLATE.equals(option)) {
				return modelTemplate(req.get("MODENAMES"));
			} else if (OptionKey.INQUIREDM.equals(option)) {
				return inquireDM(req.get("USERNAME"), req.get("DMSNAME"));
			} else if (OptionKey.QUERY_NODEINFO_BY_GROUPID_AND_INSNO.equals(option)) {
				List<GroupBean> groups = new ArrayList<GroupBean>();
				for (StubData.Institution ins : data.institutions) {
					if (ins.INS_NO.equals(req.get("INSNO")) && ins.MODEL_CODE.equals(req.get("MODELCODE"))) {
						groups.add(group(ins.GROUP_ID));
					}
				}
				return OK + XMLUtil.bean2XML(groups);
			}
			throw new SunECMException(SunECMExceptionStatus.SERVER_EXCEPTION, "不支持的操作:" + option);
		} catch (SunECMException e) {
			log.debug("stub refused " + option + ": " + e.getMessage());
			return e.getCode() + SPLIT + e.getMessage();
		} catch (RuntimeException e) {
			log.warn("stub error " + option, e);
			return SunECMExceptionStatus.SERVER_EXCEPTION + SPLIT + e;
		}
	}

	/**
	 * Socket文件报文的答复：0001<<::>>限速<<::>>已收到的字节数(断点续传)
	 */
	public synchronized String beginFile(Map<String, String> file) {
		try {
			return OK + maxbps + SPLIT + heldBytes(sessionFile(file), file);
		} catch (SunECMException e) {
			return e.getCode() + SPLIT + e.getMessage();
		}
	}

	/**
	 * 接收文件内容(FILESIZE个字节，resume时只接收断点之后的部分)，收全后记下大小和MD5码
	 */
	public String receiveFile(Map<String, String> file, InputStream in, boolean resume) {
		try {
			FileBean fileBean;
			long held;
			synchronized (this) {
				fileBean = sessionFile(file);
				held = resume ? heldBytes(fileBean, file) : 0;
				if (fileBean.getFileNO() == null) {
					fileBean.setFileNO(UUID.randomUUID().toString().replace("-", ""));
				}
			}
			long size = Long.parseLong(file.get("FILESIZE"));
			File saved = new File(storeDir, fileBean.getFileNO());
			OutputStream out = new FileOutputStream(saved, held > 0);
			long left = size - held;
			try {
				byte[] buf = new byte[8192];
				int n;
				while (left > 0 && (n = in.read(buf, 0, (int) Math.min(buf.length, left))) > 0) {
					out.write(buf, 0, n);
					left -= n;
					fileBean.setReceived(size - left);
				}
			} finally {
				out.close();
			}
			fileBean.setReceived(size - left);
			if (left > 0) {
				throw new SunECMException(SunECMExceptionStatus.RECEVIE_FILE_FAIL, "文件未收全:" + file.get("FILEPATH"));
			}
			synchronized (this) {
				fileBean.setOrigName(file.get("FILEPATH"));
				fileBean.setContentID(file.get("CONTENTID"));
				fileBean.setFileFormat(file.get("FORMAT"));
				fileBean.setSaveName(saved.getName());
				fileBean.setFilesize(String.valueOf(size));
				fileBean.setMd5Str(new FileMD5Verify().getFileMD5String(saved));
			}
			filesReceived.incrementAndGet();
			return OK + "0001";
		} catch (SunECMException e) {
			return e.getCode() + SPLIT + e.getMessage();
		} catch (IOException e) {
			return SunECMExceptionStatus.IO_EXCEPTION + SPLIT + e;
		}
	}

	private long heldBytes(FileBean fileBean, Map<String, String> file) {
		long received = fileBean.getReceived();
		return received < Long.parseLong(file.get("FILESIZE")) ? received : 0;
	}

	/** 文件报文对应的正在上传或更新的批次中的文件 */
	private FileBean sessionFile(Map<String, String> file) throws SunECMException {
		BatchBean session = sessions.get(file.get("CONTENTID"));
		if (session == null) {
			throw new SunECMException(SunECMExceptionStatus.BATCHFILE_NOEXIST, "批次未在上传或更新:" + file.get("CONTENTID"));
		}
		for (FileBean fileBean : files(session)) {
			if (file.get("FILEPATH").equals(fileBean.getFileName())) {
				return fileBean;
			}
		}
		throw new SunECMException(SunECMExceptionStatus.BATCHFILE_NOEXIST, "批次中没有文件:" + file.get("FILEPATH"));
	}

	private String createUserToken(Map<String, String> req) {
		try {
			checkPassword(req.get("USERNAME"), req.get("PASSWORD"));
		} catch (SunECMException e) {
			return OK + "FAIL" + SPLIT + e.getMessage();
		}
		String token = UUID.randomUUID().toString();
		userTokens.put(token, req.get("USERNAME"));
		return OK + "SUCCESS" + SPLIT + token;
	}

	private String uploadStart(Map<String, String> req) throws SunECMException {
		authUser(req);
		BatchBean batch = batch(req);
		model(batch.getModelCode());
		String contentID = newContentID();
		batch.getIndex_Object().setContentID(contentID);
		sessions.put(contentID, batch);
		return OK + contentID;
	}

	private String uploadEnd(String contentID) throws SunECMException {
		BatchBean batch = session(contentID);
		int amount = 0;
		for (FileBean file : files(batch)) {
			if (file.getFileName() != null) {
				checkArrived(file);
				file.setVersion("1");
				amount++;
			}
		}
		batch.getIndex_Object().setVersion("1");
		batch.getIndex_Object().setAmount(String.valueOf(amount));
		clearCredentials(batch);
		sessions.remove(contentID);
		batches.put(contentID, batch);
		return OK + "SUCCESS" + SPLIT + contentID;
	}

	private String updateStart(Map<String, String> req) throws SunECMException {
		authUser(req);
		BatchBean batch = batch(req);
		stored(batch.getIndex_Object().getContentID());
		checkToken(batch);
		sessions.put(batch.getIndex_Object().getContentID(), batch);
		return OK + "SUCCESS";
	}

	/**
	 * 更新完成：本次收到的文件加入批次(同一本地文件则替换)，断点续传时未重发的文件须已在批次中，版本加一
	 */
	private String updateEnd(String contentID) throws SunECMException {
		BatchBean update = session(contentID);
		BatchBean batch = stored(contentID);
		String version = String.valueOf(Integer.parseInt(batch.getIndex_Object().getVersion()) + 1);
		for (BatchFileBean part : parts(update)) {
			for (FileBean file : part.getFiles()) {
				if (file.getFileName() == null) {
					continue;
				}
				if (file.getFilesize() == null && heldFile(batch, file.getFileName()) != null) {
					continue;
				}
				checkArrived(file);
				removeFile(batch, file.getFileName());
				file.setVersion(version);
				part(batch, part.getFilePartName()).addFile(file);
			}
		}
		if (update.getIndex_Object().getCustomMap() != null) {
			batch.getIndex_Object().setCustomMap(update.getIndex_Object().getCustomMap());
		}
		batch.getIndex_Object().setVersion(version);
		batch.getIndex_Object().setAmount(String.valueOf(files(batch).size()));
		sessions.remove(contentID);
		return OK + "SUCCESS";
	}

	/**
	 * 断点续传：列出服务端已有的文件及收到的字节数
	 */
	private String breakPoint(String contentID) throws SunECMException {
		List<FileBean> held = new ArrayList<FileBean>();
		List<FileBean> known = new ArrayList<FileBean>();
		if (batches.containsKey(contentID)) {
			known.addAll(files(batches.get(contentID)));
		}
		known.addAll(files(session(contentID)));
		for (FileBean file : known) {
			if (file.getReceived() > 0) {
				FileBean copy = new FileBean();
				copy.setOrigName(file.getFileName());
				copy.setReceived(file.getReceived());
				held.add(copy);
			}
		}
		return OK + XMLUtil.bean2XML(held);
	}

	private String checkOut(Map<String, String> req) throws SunECMException {
		authUser(req);
		String contentID = batch(req).getIndex_Object().getContentID();
		stored(contentID);
		if (checkOuts.containsKey(contentID)) {
			return OK + "FAIL" + SPLIT + "批次已被检出";
		}
		String token = UUID.randomUUID().toString();
		checkOuts.put(contentID, token);
		return OK + "SUCCESS" + SPLIT + token;
	}

	private void checkToken(BatchBean batch) throws SunECMException {
		String contentID = batch.getIndex_Object().getContentID();
		stored(contentID);
		String token = checkOuts.get(contentID);
		if (token == null) {
			throw new SunECMException(SunECMExceptionStatus.BATCH_NOT_CHECKOUT, "批次未被检出:" + contentID);
		}
		if (!token.equals(batch.getCheckToken())) {
			throw new SunECMException(SunECMExceptionStatus.TOKEN_CHECK_ERROR, "检出令牌错误:" + contentID);
		}
	}

	/**
	 * 高级查询：内容模型相同且索引属性满足全部条件的批次
	 */
	private String heightQuery(Map<String, String> req) throws SunECMException {
		authUser(req);
		Element query;
		try {
			query = DocumentHelper.parseText(req.get("XML")).getRootElement();
		} catch (Exception e) {
			throw new SunECMException(SunECMExceptionStatus.PARSING_ERROR, e.toString());
		}
		Map<String, String> conditions = new HashMap<String, String>();
		Element customAtt = query.element("customAtt");
		if (customAtt != null) {
			for (Iterator<?> it = customAtt.elementIterator(); it.hasNext();) {
				Element condition = (Element) it.next();
				conditions.put(condition.getName(), condition.elementText("string"));
			}
		}
		List<BatchBean> found = new ArrayList<BatchBean>();
		for (BatchBean batch : batches.values()) {
			Map<String, String> custom = batch.getIndex_Object().getCustomMap();
			if (batch.getModelCode().equals(query.attributeValue("MODEL_CODE"))
					&& (conditions.isEmpty() || custom != null && custom.entrySet().containsAll(conditions.entrySet()))) {
				found.add(batch);
			}
		}
		return OK + XMLUtil.bean2XML(found);
	}

	/**
	 * 增加或更新批注：按文件号找到文件，无批注ID的为新批注
	 */
	private String operAnnotation(BatchBean request) throws SunECMException {
		BatchBean batch = stored(request.getIndex_Object().getContentID());
		for (FileBean file : files(request)) {
			if (file.getAnnoList() == null) {
				continue;
			}
			FileBean target = fileByNo(batch, file.getFileNO());
			for (AnnotationBean anno : file.getAnnoList()) {
				if (anno.getAnnotation_id() == null) {
					anno.setAnnotation_id(String.valueOf(sequence.incrementAndGet()));
				} else if (target.getAnnoList() != null) {
					for (Iterator<AnnotationBean> it = target.getAnnoList().iterator(); it.hasNext();) {
						if (anno.getAnnotation_id().equals(it.next().getAnnotation_id())) {
							it.remove();
						}
					}
				}
				target.addAnno(anno);
			}
		}
		return OK + "SUCCESS";
	}

	/**
	 * 批注查询：批次(或请求中列出的文件)的文件号及批注
	 */
	private String queryAnnotation(BatchBean request) throws SunECMException {
		BatchBean batch = stored(request.getIndex_Object().getContentID());
		Set<String> asked = new HashSet<String>();
		for (FileBean file : files(request)) {
			asked.add(file.getFileNO());
		}
		List<FileBean> result = new ArrayList<FileBean>();
		for (FileBean file : files(batch)) {
			if (file.getAnnoList() != null && (asked.isEmpty() || asked.contains(file.getFileNO()))) {
				FileBean copy = new FileBean();
				copy.setFileNO(file.getFileNO());
				copy.setAnnoList(file.getAnnoList());
				result.add(copy);
			}
		}
		return OK + XMLUtil.bean2XML(result);
	}

	private UserInfoBean permission(String userName) {
		for (UserInfoBean info : data.permissions) {
			if (info.getLogin_id().equals(userName)) {
				return info;
			}
		}
		UserInfoBean info = new UserInfoBean();
		info.setLogin_id(userName);
		return info;
	}

	private String modelTemplate(String modeNames) throws SunECMException {
		List<FileObjectBean> templates = new ArrayList<FileObjectBean>();
		for (String modelCode : modeNames.split("::")) {
			model(modelCode);
			for (FileObjectBean template : data.templates) {
				if (template.getModle_code().equals(modelCode)) {
					templates.add(template);
				}
			}
		}
		return OK + XMLUtil.bean2XML(templates);
	}

	private String inquireDM(String userName, String groupName) throws SunECMException {
		user(userName);
		for (GroupBean group : data.groups) {
			if (group.getGroup_name().equals(groupName)) {
				return OK + XMLUtil.bean2XML(group);
			}
		}
		throw new SunECMException(SunECMExceptionStatus.DMSNAME_ERROR, "没有服务器组:" + groupName);
	}

	private GroupBean group(String groupId) {
		for (GroupBean group : data.groups) {
			if (group.getGroup_id().equals(groupId)) {
				return group;
			}
		}
		throw new IllegalStateException("stubs data: no group " + groupId);
	}

	private void model(String modelCode) throws SunECMException {
		for (int i = 0; i < data.models.size(); i++) {
			if (data.models.get(i).getModel_code().equals(modelCode)) {
				return;
			}
		}
		throw new SunECMException(SunECMExceptionStatus.SERVER_UNSUPPORT_CONTENTMODEL, "不支持的内容模型:" + modelCode);
	}

	private User user(String userName) throws SunECMException {
		for (User user : data.users) {
			if (user.getUserName().equals(userName)) {
				return user;
			}
		}
		throw new SunECMException(SunECMExceptionStatus.PERMISSION_CHECK_ERROR, "用户不存在:" + userName);
	}

	private void checkPassword(String userName, String encodedPassword) throws SunECMException {
		if (!user(userName).getPassword().equals(CodeUtil.decode(encodedPassword))) {
			throw new SunECMException(SunECMExceptionStatus.PERMISSION_CHECK_ERROR, "用户名或密码错误:" + userName);
		}
	}

	/** 批次请求的认证：用户名及密码，或用户令牌 */
	private String authUser(Map<String, String> req) throws SunECMException {
		String userName = req.get("USERNAME");
		if (StringUtil.stringIsNull(userName)) {
			userName = userTokens.get(req.get("TOKEN"));
			if (userName == null) {
				throw new SunECMException(SunECMExceptionStatus.TOKEN_CHECK_ERROR, "用户令牌无效");
			}
			return userName;
		}
		checkPassword(userName, req.get("PASSWORD"));
		return userName;
	}

	private BatchBean batch(Map<String, String> req) {
		return (BatchBean) XMLUtil.xml2Bean(req.get("XML"), BatchBean.class);
	}

	private BatchBean stored(String contentID) throws SunECMException {
		BatchBean batch = batches.get(contentID);
		if (batch == null) {
			throw new SunECMException(SunECMExceptionStatus.BATCHFILE_NOEXIST, "批次不存在:" + contentID);
		}
		return batch;
	}

	private BatchBean session(String contentID) throws SunECMException {
		BatchBean batch = sessions.get(contentID);
		if (batch == null) {
			throw new SunECMException(SunECMExceptionStatus.BATCHFILE_NOEXIST, "批次未在上传或更新:" + contentID);
		}
		return batch;
	}

	private void checkArrived(FileBean file) throws SunECMException {
		if (file.getFilesize() == null) {
			throw new SunECMException(SunECMExceptionStatus.FILE_UPLOAD_ERROR, "文件未上传:" + file.getFileName());
		}
	}

	private void clearCredentials(BatchBean batch) {
		batch.setUser(null);
		batch.setPassWord(null);
		batch.setPASSWD(null);
		batch.setCheckToken(null);
	}

	private String newContentID() {
		return DateUtil.get8bitDateStr() + "_" + sequence.incrementAndGet();
	}

	private static List<BatchFileBean> parts(BatchBean batch) {
		return batch.getDocument_Objects() == null ? new ArrayList<BatchFileBean>() : batch.getDocument_Objects();
	}

	private static List<FileBean> files(BatchBean batch) {
		List<FileBean> files = new ArrayList<FileBean>();
		for (BatchFileBean part : parts(batch)) {
			if (part.getFiles() != null) {
				files.addAll(part.getFiles());
			}
		}
		return files;
	}

	private static BatchFileBean part(BatchBean batch, String partName) {
		for (BatchFileBean part : parts(batch)) {
			if (part.getFilePartName().equals(partName)) {
				return part;
			}
		}
		BatchFileBean part = new BatchFileBean();
		part.setFilePartName(partName);
		batch.addDocument_Object(part);
		return part;
	}

	private static FileBean heldFile(BatchBean batch, String fileName) {
		for (FileBean file : files(batch)) {
			if (fileName.equals(file.getFileName())) {
				return file;
			}
		}
		return null;
	}

	private static void removeFile(BatchBean batch, String fileName) {
		for (BatchFileBean part : parts(batch)) {
			if (part.getFiles() != null) {
				part.getFiles().remove(heldFile(batch, fileName));
			}
		}
	}

	private static FileBean fileByNo(BatchBean batch, String fileNo) throws SunECMException {
		for (FileBean file : files(batch)) {
			if (file.getFileNO() != null && file.getFileNO().equals(fileNo)) {
				return file;
			}
		}
		throw new SunECMException(SunECMExceptionStatus.ANNO_OPER_FAIL, "批次中没有文件号:" + fileNo);
	}
}
