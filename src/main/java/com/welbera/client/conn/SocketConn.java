/*
 * Talks to a server over an already connected Socket, using a line-based text protocol plus raw
 * file bytes. Text goes through a UTF-8 reader and a PrintWriter, and file content goes through a
 * DataOutputStream on the same socket output. A file transfer is a handshake: a descriptor line
 * goes out, and the reply must start with 0001 and may carry a rate limit and a resume offset. The
 * bytes follow, then a closing reply whose second field must be 0001. close sends 0009 and reads
 * one reply before destroy closes the streams and the socket.
 */
package com.welbera.client.conn;

import com.welbera.client.common.ClientConfiguration;
import com.welbera.exception.SunECMException;
import com.welbera.exception.SunECMExceptionStatus;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;

import org.apache.log4j.Logger;

public class SocketConn implements TransConn ,Closeable{

	private static final Logger log = Logger.getLogger(SocketConn.class);

	private Socket socket = null;

	private BufferedReader in  = null;

	private PrintWriter out = null;

	private String socketAddrress;

	/**
	 * Shares the socket output with out, which is why sendMsg flushes the writer before any file
	 * bytes are written here.
	 */
	private DataOutputStream outStream;
	
	public SocketConn(Socket socket) throws IOException {
		this.socket = socket;
		try {
			socketAddrress = socket.getRemoteSocketAddress().toString();
			
			socket.setSendBufferSize(ClientConfiguration.getInt("client.socket.sendbuffersize", 65536));
			
			socket.setReceiveBufferSize(ClientConfiguration.getInt("client.socket.receivebuffersize", 65536));
			
			// The configured value is in seconds. The default 0 makes reads block with no time
			// limit.
			socket.setSoTimeout(ClientConfiguration.getInt("client.socket.timeout", 0)*1000);		
			
			in = new BufferedReader(new InputStreamReader(socket.getInputStream(),"UTF-8"));
			
			// Outgoing text uses the configurable charset, while incoming text is always read as
			// UTF-8. Autoflush is off, so each line relies on the flush in sendMsg.
			out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(),ClientConfiguration.get("client.socket.charset", "UTF-8"))),false);
			
			outStream = new DataOutputStream(socket.getOutputStream());
		} catch (IOException e) {
			log.error("--SocketConn-->SocketConn-->IOException-->"
					+ e.toString());
			throw new IOException(e.toString());
		}
	}
	
	public void sendMsg(String msg){
		out.println(msg);
		out.flush();
	}

	public String receiveMsg() throws IOException {

		try {
			String msg = in.readLine();
			return msg;
		} catch (IOException e) {
			log.error("-->SocketConn-->receiveMsg-->IOException-->" + e.toString());
			// When the exception text ends with this recv-failure suffix, a fixed failure reply is
			// returned instead of throwing.
			if(e.toString().endsWith(" Software caused connection abort: recv failed")){
				return "#######上传批次返回的信息[FAIL<<::>>741]#######";
			}
			throw new IOException(e.toString());
			
		}	
	}
/**
 * 发送文件：先发送文件描述报文，收到服务端应答后按限速或分块方式写入文件内容
 * @param filePath
 * @param contentID
 * @param transType
 * @return
 * @throws SunECMException 
 * @throws IOException 
 */
	public boolean sendFileData(String filePath, String contentID,String transType) throws SunECMException, IOException {
		int i = filePath.lastIndexOf('.');
		String format = "";
		if(i > -1 && i < filePath.length()) {
			format = filePath.substring(i+1,filePath.length());
		}
		int transBufferSize = ClientConfiguration.getInt("client.socket.buffersize", 65536);
		int maxbps = 0;
		FileInputStream fileInputStream =null ;
		int status = SunECMExceptionStatus.SERVER_EXCEPTION;
		try {
		try {
			File file = new File(filePath);
			//检查文件是否存在
			if (!file.exists()) {
				log.error("文件不存在,文件路径："+file.getPath());
				return false;
			}
			
			long fileSize = file.length();
			// Commas in the path become <<DH>> so they cannot be taken as the comma separators of
			// the descriptor. The file that is opened was already resolved from the original path.
			filePath = filePath.replaceAll(",", "<<DH>>");
			
			String str = transType+"FILENAME="+ file.getName()+ ",FILESIZE="+ Long.toString(fileSize) + ",BUFFERSIZE="+ transBufferSize 
					+ ",FILEPATH="+filePath+ ",CONTENTID = "+ contentID+ ",FORMAT=" + format;
			
			log.debug("客户端发送文件报文 , socket client send file msg=" + str);
			
			this.sendMsg(str);
			
			String result = this.receiveMsg();
			
			if (result == null || result.equals("")) {
				log.error("客户端文件发送前接收返回的报文,return msg 为空 ["+ result + "]");
				return false ;
			}

			log.debug("客户端文件发送前接收返回的报文,return msg = " + result);

			// The reply has the form "0001<<::>>maxbps<<::>>offset". For example,
			// "0001<<::>>0<<::>>1024" means no rate limit and resume after 1024 bytes. Any other
			// first field is parsed as an integer status and thrown.
			String[] content = result.split("<<::>>");
			
			//返回报文为0001，则走正常流程。
			if(!"0001".equals(content[0])){
				status = Integer.parseInt(content[0]) ;
				
				String errorMsg = " server no msg";
				if (content.length > 1) {
					errorMsg = content[1];
				}

				log.error("---SunDM-->SocketClientTransImpl-->sendFile-->服务端异常--" + errorMsg);

				throw new SunECMException(status,"---SunDM-->SocketClientTransImpl-->sendFile-->服务端异常--" + errorMsg);
			}

			long skipLength = 0;
			if (content.length >= 2) {
				maxbps = Integer.valueOf(content[1]);
			}
			if (content.length == 3) {
				skipLength = Long.valueOf(content[2]);
			}
			
			fileSize = fileSize - skipLength;
			
			fileInputStream = new FileInputStream(file);
			
			//断点跳过字节数,如果服务端返回的断点大小已经大于0，则跳过相应字节数
			long skipedLength = fileInputStream.skip(skipLength);
			// A file shorter than the resume offset makes skip return fewer bytes, and the
			// transfer stops with an error.
			if (skipedLength != skipLength) {
				throw new SunECMException("断点文件与服务端文件大小不一致");
			}

			boolean transFlag = true;
			

			int off = 0;
			
			//上传限速，大于0则上传限速
			if (maxbps > 0) {
				// 用流量控制器进行限速设置
				FlowController fin = new FlowController(fileInputStream, maxbps);

				log.debug("当前速率" + fin.check() / 1000 + "kbps,文件大小"+ fin.available() / 1024 + "kb");
				
				long start = System.currentTimeMillis();		
				byte[] buffer = new byte[1024]; // 每次读1024个字节
				int realLength = 0;
				// With a positive maxbps, the file is read in 1024-byte blocks through the
				// FlowController until read returns 0 or less.
				while ((realLength = fin.read(buffer)) > 0) {
					outStream.write(buffer, 0, realLength);
				}
				fin.close();
				long end = System.currentTimeMillis();
				log.debug(Thread.currentThread().getName() + "读取文件" + file + "耗时"+ (end - start) / 1000 + "秒");

			} 
			if (maxbps == 0) {
				// Trace with 65536-byte chunks and 150000 bytes left: two full chunks leave 18928,
				// which is below the buffer size, so the third chunk is sized 18928 and ends the
				// loop. If the remainder is exactly 0, a zero-length final chunk ends it.
				while (transFlag) {
					int bufSize = transBufferSize;
					if (fileSize < transBufferSize) {
						bufSize = Integer.parseInt(Long.toString(fileSize));
						transFlag = false;
					}
					byte[] buf = new byte[bufSize];
					int l = fileInputStream.read(buf);
					if (l != -1) {
						outStream.write(buf, 0, l);
					}
					outStream.flush();
					fileSize = fileSize - transBufferSize;
					off += transBufferSize;
				}
			}
			
			String afterXml = this.receiveMsg();
			
			if (afterXml == null) {
				log.error("返回为空");
				return false;
			}
			
			log.debug("客户端文件发送后完成返回的报文,return msg = "+ afterXml);
			
			String[] results = afterXml.split("<<::>>");
			// The closing reply is checked on its second field, not on its first field as in the
			// handshake.
			if(!"0001".equals(results[1])){
				log.warn(afterXml);
				throw new SunECMException(afterXml);
			}
			return true;
		} catch(SunECMException e){
			log.error("-->SocketConn-->sendFileData-->SunECMException-->"+ e.toString());
			// Every SunECMException is rethrown with status, which stays SERVER_EXCEPTION unless
			// the handshake reply set it.
			throw new SunECMException(status,e.toString());
		} finally{
			if(fileInputStream != null)
				fileInputStream.close();
		}
		}catch (IOException e) {
			log.error("-->sendFileData-->sendFileData-->IOException-->"+ e.toString());
			throw new IOException(e.toString());
		}

	}
	
	/**
	 * 关闭socket连接
	 */
	public void destroy(){
		log.info("关闭SOCKET连接"+ this.socketAddrress);
		try {
			in.close();
		} catch (IOException e) {
			log.error("关闭连接出错",e);
		}
		if(this.outStream!=null) {
			try {
				this.outStream.flush();
				this.outStream.close();
				if(out!=null){
					out.close();
				}
			} catch (IOException e) {
				log.error("",e);
			}
		}
		try {
			socket.close();
		} catch (IOException e) {
			log.warn("close socket get excption："+this.socketAddrress,e);
		}
		log.info("关闭SOCKET连接over"+ this.socketAddrress);
	}
	
	public boolean isClosed(){
		return socket.isClosed();
	}
	
	public OutputStream getOutputStream() throws IOException {
		return this.socket.getOutputStream() ;
	}

	public String getSocketAddrress() {
		return socketAddrress;
	}

	@Override
	public void close() {
		// Any failure while sending the end message or reading its reply is only logged, and
		// destroy still runs.
		try {
			//发送结束消息
			this.sendMsg("0009");
			this.receiveMsg();
		} catch (Exception e) {
			log.error("出错", e);
		}finally{
			destroy();
		}		
	}
}
