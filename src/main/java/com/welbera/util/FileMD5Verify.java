/*
 * Computes the MD5 of a file's whole content as lowercase hex through commons-codec and closes the
 * stream in a finally block. Any IOException, including a missing file, becomes a SunECMException
 * with status FILE_NOT_FOUND that names the absolute path.
 */
package com.welbera.util;

import com.welbera.exception.SunECMException;
import com.welbera.exception.SunECMExceptionStatus;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * 文件MD5码生成
 */
public class FileMD5Verify {
	/**
	 * 返回文件内容的MD5码(十六进制)
	 */
	public String getFileMD5String(File file) throws SunECMException {
		try {
			InputStream in = new FileInputStream(file);
			try {
				return DigestUtils.md5Hex(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new SunECMException(SunECMExceptionStatus.FILE_NOT_FOUND, "MD5码生成时读取文件出错[" + file.getAbsolutePath() + "]" + e);
		}
	}
}
