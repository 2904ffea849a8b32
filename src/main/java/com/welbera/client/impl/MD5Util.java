/*
 * Computes and stores an MD5 string for every file of a batch, but only when the batch's isOwnMD5
 * is true. It walks each document object and then each of its files, treating the file name as a
 * path and skipping null names.
 */
package com.welbera.client.impl;

import com.welbera.client.bean.ClientBatchBean;
import com.welbera.client.bean.ClientBatchFileBean;
import com.welbera.client.bean.ClientFileBean;
import com.welbera.exception.SunECMException;
import com.welbera.exception.SunECMExceptionStatus;
import com.welbera.util.FileMD5Verify;

import java.io.File;
import java.util.List;

public class MD5Util {
	public  static void addBatchMD5Code(ClientBatchBean clientBatchBean) throws SunECMException{
		if(clientBatchBean.isOwnMD5()){
			List<ClientBatchFileBean> fileobjs = clientBatchBean.getDocument_Objects();
			for(ClientBatchFileBean clientBatchFileBean:fileobjs){
				List<ClientFileBean> files = clientBatchFileBean.getFiles();
				for(ClientFileBean clientFileBean:files){
				         if(clientFileBean.getFileName()!=null){
				        	 File file = new File(clientFileBean.getFileName());
							 clientFileBean.setMd5Str(getMD5Code(file));
							}
				       }
				}
			}
		}
	private static String getMD5Code(File file) throws SunECMException{
		// A missing path throws FILE_NOT_FOUND with the absolute path and ends the walk. Files
		// handled before it keep the MD5 strings already set.
		if(file.exists()){
			FileMD5Verify md5Verify = new FileMD5Verify();
			String md5Code = md5Verify.getFileMD5String(file);
		    return md5Code;
		}else{
			throw new SunECMException(SunECMExceptionStatus.FILE_NOT_FOUND,"MD5码生成时找不到文件["+file.getAbsolutePath()+"]");
		}
	}
}
