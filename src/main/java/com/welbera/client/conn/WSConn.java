package com.welbera.client.conn;

import com.welbera.ws.client.WSAccessClient;
import com.welbera.ws.comm.Base64Coder;
import com.welbera.ws.internalapi.SunEcmAccess;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;

/**
 * WEBSERVICE连接
 * 
 */
public class WSConn implements TransConn {
	private static final Logger log = Logger.getLogger(WSConn.class);

	private SunEcmAccess access;

	/**
	 * This client is static, so every WSConn shares it.
	 */
	private static WSAccessClient wsAccessClient = new WSAccessClient();

	public WSConn(String ip, int httpPort, String serverName) {
		String url = "http://" + ip + ":" + httpPort + "/" + serverName
				+ "/webservices/WsInterface";
		log.info("--WSConn-->WSConn-->建立WEBSERVICE连接:" + url);
		// The timeout is 5 minutes, which is 5 * 60 * 1000 = 300000 ms.
		access = wsAccessClient.getAccessClient(url, 5 * 60 * 1000L);
	}

	/**
	 * This holds the reply to the last sendMsg and is what receiveMsg returns. It is "" before any
	 * send, and sendFileData does not change it.
	 */
	private String returnMsg = "";

	private String getReturnMsg() {
		return returnMsg;
	}

	private void setReturnMsg(String returnMsg) {
		this.returnMsg = returnMsg;
	}

	public void destroy() {

	}

	public String receiveMsg() {
		return getReturnMsg();
	}

	/**
	 * 发送文件流，文件内容经Base64编码后附在文件描述报文的FILE=之后
	 * 
	 * @return
	 * @throws IOException 
	 */
	@SuppressWarnings("deprecation")
	public boolean sendFileData(String filePath, String contentID,String transType)
			throws IOException {
		log.info("WEBSERVICE发送文件,文件路径:" + filePath + ",内容ID:"
				+ contentID);

		int i = filePath.lastIndexOf('.');
		String format = "";
		if (i > -1 && i < filePath.length()) {
			format = filePath.substring(i + 1, filePath.length());
		}

		File file = new File(filePath);
		if (!file.exists()) {
			log.debug("文件不存在,文件路径:" + filePath);
			return false;
		}

		long fileSize = file.length();
		StringBuffer sbuf = new StringBuffer();
		// Unlike the socket header, this has no transType and no comma escaping in the path.
		sbuf.append("FILENAME=" + file.getName() + ",FILESIZE="
				+ Long.toString(fileSize) + ",FILEPATH="+filePath+",CONTENTID = "
				+ contentID + ",FORMAT=" + format+
				",FILE=");

		try {
			// The whole file is loaded into memory, and Base64 adds a third. For example, 3 MB
			// becomes 4 MB of characters before the string copies.
			byte[] fileBytes = getBytesFromFile(file);
			char[] fileChars = Base64Coder.encode(fileBytes);
			
			sbuf.append(fileChars);
			access.receiveFileFromClient(sbuf.toString());
		} catch (IOException e) {
			log.error("-->WSConn-->sendFileData-->SunECMException-->"
					+ e.toString());
			throw new IOException(e.toString());
		}

		return true;

	}
	
	// Returns the contents of the file in a byte array.
		private static byte[] getBytesFromFile(File file) throws IOException {
		    InputStream is = null;
		    try {
		        is = new FileInputStream(file);

		        // Get the size of the file
		        long length = file.length();
		        // You cannot create an array using a long type.
		        // It needs to be an int type.
		        // Before converting to an int type, check
		        // to ensure that file is not larger than Integer.MAX_VALUE.
		        if (length > Integer.MAX_VALUE) {
		            // File is too large
		        	is.close();
		        	throw new IOException("File is to large "+file.getName());
		        }
		        // Create the byte array to hold the data
		        byte[] bytes = new byte[(int)length];

		        // Read in the bytes
		        int offset = 0;
		        int numRead = 0;
		        // The loop stops at end of stream or when the array is full. A file that shrank
		        // after length was read is caught below.
		        while (offset < bytes.length
		               && (numRead=is.read(bytes, offset, bytes.length-offset)) >= 0) {
		            offset += numRead;
		        }

		        // Ensure all the bytes have been read in
		        if (offset < bytes.length) {
		        	is.close();
		            throw new IOException("Could not completely read file "+file.getName());
		        }
		        
		        return bytes;
		    } finally {
		        // Close the input stream
		        if (is != null) {
		        	is.close();
		        }
		    }
		}
		
	@Override
	public void sendMsg(String msg) {
		log.info("WEBSERVICE发送消息");
		// The reply is stored so that the next receiveMsg returns it.
		String returnMsg = access.receiveMsgFromClient(msg);
		setReturnMsg(returnMsg);
	}
}
