/*
 * Sends messages and files to one URL by HTTP POST through a single Apache HttpClient that has
 * connection and socket timeouts set. sendMsg posts the text as the form field HTTPMSG on the
 * shared request object. sendFileData builds a fresh multipart request holding the file and its
 * metadata. Both keep the last response in a field, and receiveMsg reads that stored body, so it
 * must follow a send; destroy aborts the shared request and shuts down the client's connection
 * manager.
 */
package com.welbera.client.conn;

import com.welbera.exception.SunECMException;
import com.welbera.exception.SunECMExceptionStatus;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.apache.james.mime4j.util.CharsetUtil;
import org.apache.log4j.Logger;

public class HttpConn implements TransConn {

	private static final Logger log = Logger.getLogger(HttpConn.class);

	private HttpClient httpClient = null;
	private HttpPost httppost = null;
	/**
	 * Set by each send and read by receiveMsg; it stays null until the first send completes.
	 */
	private HttpResponse response = null;
	private String url = "";

	public HttpConn(String url, int connTimeOut, int reqTimeOut) {
		log.info("建立HTTP连接,URL:" + url + ",连接超时时间:" + connTimeOut + ",请求超时时间:"
				+ reqTimeOut);
		this.url = url;
		httpClient = new DefaultHttpClient();
		httppost = new HttpPost(url);
		// Both values are in milliseconds: the first limits how long establishing the connection
		// may take, the second how long to wait for data on it.
		httpClient.getParams().setIntParameter("http.connection.timeout",
				connTimeOut);
		httpClient.getParams().setIntParameter("http.socket.timeout",
				reqTimeOut);
	}

	@Override
	public void destroy() {
		log.info("关闭HTTP连接");
		if (httppost != null) {
			httppost.abort();
		}
		if (httpClient != null) {
			httpClient.getConnectionManager().shutdown();
		}
	}

	@Override
	public String receiveMsg() throws IOException {
		log.info("HTTP接受消息");
		String xmlString = "";
		try {
			// Calling this before any send fails here because response is still null.
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				// utf-8 applies only when the response declares no charset; a response without an
				// entity gives an empty string.
				xmlString = EntityUtils.toString(entity, "utf-8");
			}
		}catch (IOException e) {
			log.error("--HttpConn-->receiveMsg-->IOException-->"
					+ e.getMessage());
			throw new IOException(e.toString());
		}
		return xmlString;
	}

	@Override
	public boolean sendFileData(String filePath, String contentID,String transType)
			throws UnsupportedEncodingException, ClientProtocolException,
			IOException, SunECMException {

		log.info("发送文件,文件路径：" + filePath + ",contentID:" + contentID);
		String format = "";
		// 获取文件格式
		int i = filePath.lastIndexOf('.');

		// Takes the text after the last dot: img.jpg gives jpg, a trailing dot gives an empty
		// string, and with no dot format stays empty.
		if (i > -1 && (i < (filePath.length()))) {
			format = filePath.substring(i + 1, filePath.length());
		}

		File file = new File(filePath);
		// A missing file returns false without contacting the server, while HTTP failures throw.
		if (!file.exists()) {
			log.debug("文件不存在,文件路径：" + file.getPath());
			return false;
		}

		// This local request shadows the field, so the shared request used by sendMsg keeps its
		// own entity.
		HttpPost httppost = new HttpPost(this.url);

		// 创建MultipartEntity，对请求实体进行编码
		MultipartEntity reqEntity = new MultipartEntity();

		try {
			StringBody contentIDBody = new StringBody(contentID, CharsetUtil
					.getCharset("UTF-8"));
			StringBody filePathBody = new StringBody(filePath, CharsetUtil
					.getCharset("UTF-8"));
			StringBody formatBody = new StringBody(format, CharsetUtil
					.getCharset("UTF-8"));
			StringBody fileSizeBody = new StringBody(String
					.valueOf(file.length()), CharsetUtil.getCharset("UTF-8"));

			log.debug("--sendFileData-->transType:" + transType);
			// The MSG part is added only when transType is given; the other parts are always sent.
			if (transType != null) {
				StringBody msg = new StringBody(transType, CharsetUtil.getCharset("UTF-8"));
				reqEntity.addPart("MSG", msg);
			}
            reqEntity.addPart("CONTENTID", contentIDBody);
			reqEntity.addPart("FILEPATH", filePathBody);
			reqEntity.addPart("FORMAT", formatBody);
			reqEntity.addPart("FILESIZE", fileSizeBody);

		} catch (UnsupportedEncodingException e) {
			log.error("--HttpConn-->sendFileData-->UnsupportedEncodingException-->"
					+ e.toString());
			throw new UnsupportedEncodingException(e.toString());
		}

		// The file goes out as a binary part named fileBody, and FILESIZE carries its length in
		// bytes as read when the parts were built.
		FileBody fileBody = new FileBody(file,
				"application/octet-stream; charset=UTF-8");
		// 对文件进行编码
		reqEntity.addPart("fileBody", fileBody);
		httppost.setEntity(reqEntity);

		try {
			response = httpClient.execute(httppost);// 发送请求并另取响应
		} catch (ClientProtocolException e) {
			log.error("--HttpConn-->sendFileData-->ClientProtocolException-->"
					+ e.toString());
			throw new ClientProtocolException(e.toString());
		} catch (IOException e) {
			log.error("--HttpConn-->sendFileData-->IOException-->"
					+ e.toString());
			throw new IOException(e.toString());
		}

		int status = response.getStatusLine().getStatusCode();// 获取服务器响应状态码
		// Any status other than 200, including other 2xx codes, throws, with the response body as
		// the message.
		if (status != HttpStatus.SC_OK) {
			// 处理服务器返回的xml异常,字符集为utf-8
			String res = EntityUtils.toString(response
					.getEntity(), "UTF-8");
			log.error("--HttpConn-->sendFileData-->Exception-->" + res);
			throw new SunECMException(SunECMExceptionStatus.HTTP_RESPONSE_ERROR, res);
		}

		return true;
	}

	@Override
	public void sendMsg(String msg) throws UnsupportedEncodingException,
			IOException, SunECMException {
		log.info("HTTP发送消息msg:" + msg);
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		String key = "HTTPMSG";
		String value = msg;
		nvps.add(new BasicNameValuePair(key, value));

		try {
			// Reusing the shared request replaces the entity set by the previous sendMsg.
			httppost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));

			response = httpClient.execute(httppost);

		} catch (UnsupportedEncodingException e) {
			log.error("--HttpConn-->sendMsg-->UnsupportedEncodingException-->"
					+ e.toString());
			throw new UnsupportedEncodingException(e.toString());
		} catch (IOException e) {
			log.error("--HttpConn-->sendMsg-->IOException-->:", e);
			throw e;
		}

		int status = response.getStatusLine().getStatusCode();// 获取服务器响应状态码

		if (status != HttpStatus.SC_OK) {

			log.error("--HttpConn-->sendMsg-->Exception-->" + status);
			// Unlike sendFileData, this exception carries the raw HTTP status code rather than
			// HTTP_RESPONSE_ERROR.
			throw new SunECMException(status, EntityUtils.toString(response
					.getEntity(), "utf-8"));
		}
	}
}
