/*
 * Sends messages and files to a server as HTTP or HTTPS POST requests through Apache HttpClient,
 * behind the TransConn interface. The constructor fixes the URL, picks the client by scheme and
 * sets both timeouts. sendMsg and sendFileData store the server's response in a shared field that
 * receiveMsg reads, so receiveMsg only has something to read after a send. A non-200 status from
 * either send becomes a SunECMException carrying the response body. destroy aborts the stored POST
 * and shuts down the connection manager, after which the instance cannot send again.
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
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.apache.james.mime4j.util.CharsetUtil;
import org.apache.log4j.Logger;

/**
 * Http连接
 * 
 */
public class HttpsConn implements TransConn {
	private static final Logger log = Logger.getLogger(HttpsConn.class);

	/**
	 * Created once in the constructor and used for every request.
	 */
	private HttpClient httpClient = null;

	/**
	 * POST bound to the constructor URL. sendMsg reuses it and destroy aborts it, while
	 * sendFileData builds its own.
	 */
	private HttpPost httppost = null;

	/**
	 * Holds the last response from sendMsg or sendFileData, and stays null until one of them has
	 * run.
	 */
	private HttpResponse response = null;
	
	private String url = "";

	/**
	 * 构造方法创建http/https连接
	 * @param url 地址
	 * @param connTimeOut 连接超时时间
	 * @param reqTimeOut  请求超时时间
	 */
	public HttpsConn(String url,
			int connTimeOut, int reqTimeOut) {

		log.info("建立HTTP连接,URL:"+url+",连接超时时间:"+connTimeOut+",请求超时时间:"+reqTimeOut);

		this.url = url;

		httpClient = url.startsWith("https://")?new SSLClient():new DefaultHttpClient();
		
		httppost = new HttpPost(url);

		// 设置连接超时时间
		httpClient.getParams().setIntParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, connTimeOut);

		// 设置请求超时时间
		httpClient.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT,
				reqTimeOut);

	}

	/**
	 * 关闭连接
	 */
	public void destroy() {
		log.info("关闭HTTP连接");
		if (httppost != null) {
			httppost.abort();
		}

		if (httpClient != null) {
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * 接收消息
	 */
	public String receiveMsg() throws IOException {

		log.info("HTTP接受消息");

		String xmlString = "";
		try {
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				// The body is decoded as UTF-8 whatever charset the server declares. With no
				// entity the result stays the empty string.
				xmlString = EntityUtils.toString(entity, "utf-8");
			}

		} catch (IOException e) {
			log.error("--HttpConn-->receiveMsg-->IOException-->"
					+ e.getMessage());
			throw new IOException(e.toString());
		}

		return xmlString;
	}

	/**
	 * 发送文件流
	 * @throws IOException 
	 * @throws ClientProtocolException 
	 * @throws UnsupportedEncodingException 
	 */
	public boolean sendFileData(String filePath, String contentID,String transType)
			throws UnsupportedEncodingException, ClientProtocolException, IOException, SunECMException {
		log.info("发送文件,文件路径："+filePath+",contentID:"+contentID);
		// The format is the text after the last dot: "/tmp/a.pdf" gives "pdf", while a path with
		// no dot, or one ending in a dot, gives "".
		int i = filePath.lastIndexOf('.');
		String format = "";
		if (i > -1 && i < filePath.length()) {
			format = filePath.substring(i + 1, filePath.length());
		}
		File file = new File(filePath);
		
		//检查文件是否存在
		if (!file.exists()) {
			log.debug("文件不存在,文件路径："+file.getPath());
			return false;
		}

		// A fresh POST to the same URL is built for each file, so the entity on the field request
		// used by sendMsg is left alone.
		HttpPost httppost = new HttpPost(url);
		MultipartEntity reqEntity = new MultipartEntity();
		try {

			
			StringBody contentIDBody = new StringBody(contentID,CharsetUtil.getCharset("UTF-8"));
			StringBody filePathBody = new StringBody(filePath,CharsetUtil.getCharset("UTF-8"));
			StringBody formatBody = new StringBody(format,CharsetUtil.getCharset("UTF-8"));
			StringBody fileSizeBody = new StringBody(String.valueOf(file.length()),CharsetUtil.getCharset("UTF-8"));
			log.debug("--sendFileData-->transType:" + transType);
			// The MSG part is added only when transType is non-null. The four metadata parts below
			// are always sent.
			if(transType != null){
				StringBody msg = new StringBody(transType,CharsetUtil.getCharset("UTF-8"));
				reqEntity.addPart("MSG", msg);
			}


			reqEntity.addPart("CONTENTID",contentIDBody);
			reqEntity.addPart("FILEPATH",filePathBody);
			reqEntity.addPart("FORMAT",formatBody);
			reqEntity.addPart("FILESIZE",fileSizeBody);

		} catch (UnsupportedEncodingException e) {
			log.error("--HttpConn-->sendFileData-->UnsupportedEncodingException-->"+ e.toString());
			throw new UnsupportedEncodingException(e.toString());
		}
		// The file content is the last multipart part, named "fileBody", and is read from disk
		// when the request is executed.
		FileBody fileBody = new FileBody(file, "application/octet-stream; charset=UTF-8");
		reqEntity.addPart("fileBody",fileBody);
		httppost.setEntity(reqEntity);
		
		try {
			response = httpClient.execute(httppost);
		} catch (ClientProtocolException e) {
			log.error("--HttpConn-->sendFileData-->ClientProtocolException-->"+ e.toString());
			throw new ClientProtocolException(e.toString());
		} catch (IOException e) {
			log.error("--HttpConn-->sendFileData-->IOException-->"+ e.toString());
			throw new IOException(e.toString());
		}
		int status = response.getStatusLine().getStatusCode();
		// Only 200 counts as success. Any other code, including other 2xx codes, raises
		// HTTP_RESPONSE_ERROR with the body text as the message.
		if (status != HttpStatus.SC_OK) {
			String res = EntityUtils.toString(response.getEntity(),"UTF-8");
			log.error("--HttpConn-->sendFileData-->Exception-->" + res);
			throw new SunECMException(SunECMExceptionStatus.HTTP_RESPONSE_ERROR, res);
		}

		return true;
	}

	/**
	 * 发送消息
	 */
	public void sendMsg(String msg) throws UnsupportedEncodingException,IOException, SunECMException {
		log.info("HTTP发送消息msg:"+msg);
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		// The whole message travels as one form field named HTTPMSG, URL-encoded as UTF-8.
		NameValuePair nvp = new BasicNameValuePair("HTTPMSG", msg);
		nvps.add(nvp);
		try {
			httppost.setEntity(new UrlEncodedFormEntity(nvps,"UTF-8"));
			response = httpClient.execute(httppost);
		} catch (UnsupportedEncodingException e) {
			log.error("--HttpConn-->sendMsg-->UnsupportedEncodingException-->"+ e.toString());
			throw new UnsupportedEncodingException(e.toString());
		} catch (IOException e) {
			log.error("--HttpConn-->sendMsg-->IOException-->:",e);
			throw e;
		}

		int status = response.getStatusLine().getStatusCode();

		if (status != HttpStatus.SC_OK) {
			log.error("--HttpConn-->sendMsg-->Exception-->" + status);
			// Here the HTTP status code itself becomes the exception status, unlike in
			// sendFileData. Reading the body consumes the entity, so receiveMsg cannot read it
			// afterwards.
			throw new SunECMException(status,EntityUtils.toString(response.getEntity(), "utf-8"));
		}
	}
}
