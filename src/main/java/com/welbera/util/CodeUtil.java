/*
 * Provides a reversible string scrambling for passwords, in-place wrappers that apply it to the
 * password field of three request beans, and an optional IP remapping through host-name lookup
 * that depends on the loaded configuration. encode and decode reverse each other when both run
 * with the same default charset. The bean methods only call encode.
 */
package com.welbera.util;

import com.welbera.client.bean.ClientBatchBean;
import com.welbera.client.bean.ClientHeightQuery;
import com.welbera.ecm.server.bean.MigrateBatchBean;
import com.welbera.initialization.LoadConfigFile;

import java.net.InetAddress;

import org.apache.commons.codec.binary.Base64;
import org.apache.log4j.Logger;

/**
 * 加密与解密辅助类
 */
public class CodeUtil {
	private static final Logger log=Logger.getLogger(CodeUtil.class);
	/*
	 * 加密,将msg字符串加密
	 */
	public static String encode(String  content){
		String msg=content;
		if(msg==null){
			log.debug("encode msg,msg is null");
			return null;
		}
		// Each char code is raised by 2 before Base64 is applied. For example, "abc" becomes "cde"
		// and then "Y2Rl". The char cast wraps values past 0xFFFF.
		char[] array = msg.toCharArray();  
        for (int i = 0; i < array.length; i++){  
            int singlec = array[i];  
            array[i] = (char) (singlec + 2);  
        }  
        // The false flag requests unchunked Base64, so the result has no line breaks. getBytes
        // uses the platform default charset.
        byte[] b = Base64.encodeBase64(new String(array).getBytes(),false);  
        return new String(b);  
	}
	/*
	 * 解密,将msg字符串解密
	 */
	public static String decode(String  content){
		String msg=content;
		if(msg==null){
			log.debug("decode msg,msg is null");
			return null;
		}
		// Reverses encode: Base64 is decoded first, then each char code is lowered by 2, so "Y2Rl"
		// gives back "abc".
		byte[] b = Base64.decodeBase64(msg.getBytes());  
        String offsetContent = new String(b);  
        char[] array = offsetContent.toCharArray();  
        for (int i = 0; i < array.length; i++){  
            int singlec = array[i];  
            array[i] = (char) (singlec - 2);  
        }  
        return new String(array); 
	}
	
	/*
	 * 加密,将clientBatchBean中的passWord字符串加密
	 */
	public static void encodeInBean(ClientBatchBean clientBatchBean){
		if(clientBatchBean!=null){
			String passWord = clientBatchBean.getPassWord();
			if(passWord!=null){
				clientBatchBean.setPassWord(encode(passWord));
			}else{
				log.debug("doing encodeInBean,passWord is null");
			}
		}
	}
	
	/*
	 * 加密,将clientHeightQuery中的passWord字符串加密
	 */
	public static void encodeInBean(ClientHeightQuery clientHeightQuery){
		if(clientHeightQuery!=null){
			String passWord = clientHeightQuery.getPassWord();
			if(passWord!=null){
				clientHeightQuery.setPassWord(encode(passWord));
			}else{
				log.debug("doing encodeInBean,passWord is null");
			}
		}
	}
	
	/*
	 * 加密,将MigrateBatchBean中的passWord字符串加密
	 */
	public static void encodeInBean(MigrateBatchBean migrateBatchBean){
		if(migrateBatchBean!=null){
			String passWord = migrateBatchBean.getPassWord();
			if(passWord!=null){
				migrateBatchBean.setPassWord(encode(passWord));
			}else{
				log.debug("doing encodeInBean,passWord is null");
			}
		}
	}
	
	public static String  changeIp(String ip){
		if(!LoadConfigFile.getInstance().getConfigBean().isOpenChanageIp()){
			log.debug("no need changeip");
			return ip;
		}
		log.debug("changeIp:"+ip);
		String changedIp=ip;
		try{
			InetAddress ia= InetAddress.getByName("c"+ip);
			changedIp=ia.getHostAddress();
		}catch(Exception e){
		}
		log.info("ip:"+ip+",changeTo:"+changedIp);
		return changedIp;
	}
}
