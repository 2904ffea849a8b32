/*
 * Encrypts and decrypts strings with a Triple DES key that is loaded by Java deserialization from
 * a classpath resource, and carries the ciphertext as Base64 text. Instances are recycled through
 * a static queue of soft references: getInstance takes one out, and each Encrypt or deEncrypt call
 * puts it back once, guarded by the pooled flag. A caller should therefore call getInstance again
 * before each operation instead of holding on to an instance.
 */
package com.welbera.util;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.SoftReference;
import java.security.Key;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.apache.log4j.Logger;

/**
 * 用于Des加密解密和字符串序列化0101 字符串的<br>
 * 转换工具类
 */
public class EncryptUtil {
	// 密钥
	private Key key = null;

	// 实例化对象.
	private Cipher cipher;

	// 记录日志
	public static final Logger logger = Logger.getLogger(EncryptUtil.class);
	
	// 私有对象池
	private static ConcurrentLinkedQueue<SoftReference<EncryptUtil>> pool = 
		new ConcurrentLinkedQueue<SoftReference<EncryptUtil>>();
	
	// 软引用持有自身实例
	private SoftReference<EncryptUtil> ref;

	// 密钥文件
	private String keyFile;

	// 是否已放回对象池
	private final AtomicBoolean pooled = new AtomicBoolean(false);

	/**
	 * 从对象池获取实例，池中无可用对象时新建
	 */
	public static EncryptUtil getInstance(String keyFile) {
		EncryptUtil imp = null;

		// 池中无可用对象
		SoftReference<EncryptUtil> pref = pool.poll();
		// An empty queue leads to a new instance, which gets a soft reference to itself so it can
		// be queued later.
		if (pref == null) {
			imp = new EncryptUtil(keyFile);
			imp.ref = new SoftReference<EncryptUtil>(imp);
		}
		// 池中有(密钥文件不同时新建)
		else {
			// A polled reference may be empty after garbage collection, or may hold an instance
			// built for another key file. In both cases a new instance replaces it, and the polled
			// instance is not queued again.
			imp = pref.get();
			if (imp != null) {
				// Clearing pooled marks the instance as checked out, so the next Encrypt or
				// deEncrypt call may queue it again.
				imp.pooled.set(false);
			}
			if (imp == null || !imp.keyFile.equals(keyFile)) {
				imp = new EncryptUtil(keyFile);
				pref = new SoftReference<EncryptUtil>(imp);
				imp.ref = pref;
			}
		}
		return imp;
	}

	/**
	 * 构造函数
	 */
	private EncryptUtil(String keyFile) {
		this.keyFile = keyFile;
		// key is always null at this point because of its initializer, so the key file is read on
		// every construction. A null result from readInformation leaves key null.
		if (key == null) {
			SecretKeySpec keyspec = readInformation(keyFile);
			key = keyspec;
		}

		try {
			// "DESede" is given without a mode or padding, so the provider's defaults apply. If
			// the lookup fails, cipher stays null, and later calls throw an exception that Encrypt
			// or deEncrypt catch before returning null.
			cipher = Cipher.getInstance("DESede");
		} catch (NoSuchAlgorithmException e) {
			logger.error("实例化对称密钥对象失败：" + e.getMessage());
			logger.error("NoSuchAlgorithmException：", e);
		} catch (NoSuchPaddingException e) {
			logger.error("实例化加密解密对象失败：" + e.getMessage());
			logger.error("NoSuchPaddingException：", e);
		}
	}

	/**
	 * 加密Str，失败时返回null
	 */
	public String Encrypt(String str) {
		String encStr = "";
		byte[] encryptArray = {};
		try {
			// init runs on every call because the same cipher object switches between encrypt and
			// decrypt mode.
			cipher.init(Cipher.ENCRYPT_MODE, key);
			byte[] arrayStr = str.getBytes("UTF-8");
			encryptArray = cipher.doFinal(arrayStr);
			encStr = byteArrayToString(encryptArray);
		} catch (Exception e) {
			logger.error("出错", e);
			encStr = null;
		}

		// compareAndSet ensures the instance is queued only once per checkout, even if both
		// methods are called on it.
		if (pooled.compareAndSet(false, true)) {
			pool.offer(ref);
		}
		return encStr;
	}

	/**
	 * 解密，失败时返回null
	 */
	public String deEncrypt(String obj) {
		byte[] dencryptArray = {};

		try {
			String value = new String(obj.getBytes("UTF-8"));
			byte[] dencStr = this.stringToByteArray(value);
			cipher.init(Cipher.DECRYPT_MODE, key);
			dencryptArray = cipher.doFinal(dencStr);
		} catch (Exception e) {
			// A null or malformed input, or a wrong key, ends up here. Only the input text is
			// logged, and null is returned.
			logger.error("出错[" + obj + "]");
			dencryptArray = null;
		}
		if (pooled.compareAndSet(false, true)) {
			pool.offer(ref);
		}
		return dencryptArray == null ? null : new String(dencryptArray, StandardCharsets.UTF_8);
	}

	/**
	 * 将字符串通过base64 转换成字节数组
	 */
	public byte[] stringToByteArray(String serializerStr) {
		Base64 decoder = new Base64();
		byte[] strByte = decoder.decode(serializerStr.getBytes());
		return strByte;
	}

	/**
	 * 将字节数组通过base64 转换成字符串
	 */
	public String byteArrayToString(byte[] stream) {

		Base64 enc = new Base64();

		return new String(enc.encode(stream));
	}

	/**
	 * 通过key文件，读取SecretKeySpec
	 */
	public final SecretKeySpec readInformation(String keyFile) {
		SecretKeySpec keyGenerator = null;

		ObjectInputStream ois = null;

		try {

			ois = new ObjectInputStream(EncryptUtil.class.getClassLoader()
					.getResourceAsStream(keyFile));
			if (ois != null) {
				keyGenerator = (SecretKeySpec) ois.readObject();
			}
		} catch (ClassNotFoundException e) {
			logger.error("找不到类：" + e.getMessage());
			logger.error("ClassNotFoundException：", e);
		} catch (FileNotFoundException e) {
			logger.error("找不到文件：" + e.getMessage());
			logger.error("FileNotFoundException：", e);
		} catch (IOException e) {
			logger.error("IO流异常：" + e.getMessage());
			logger.error("IOException：", e);
		} finally {
			if (ois != null) {
				try {
					ois.close();
				} catch (IOException e) {
					logger.error("关闭出错");
				}
			}
		}
		return keyGenerator;
	}

	/**
	 * 按指定的序列化对象和File写入文件
	 */
	public static void writeInformation(String allpath, Object obj)
			throws IOException {

		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			fos = new FileOutputStream(allpath);

			oos = new ObjectOutputStream(fos);
			oos.writeObject(obj);
			oos.flush();
		} finally {
			if (fos != null) {
				fos.close();
			}
			if (oos != null) {
				oos.close();
			}
		}
	}
}
