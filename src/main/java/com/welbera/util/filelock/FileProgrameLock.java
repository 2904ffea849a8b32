/*
 * Implements Lock with an OS file lock on a file under the TMP folder of a content model's storage
 * path. obtain creates the file, takes a non-blocking lock on it, and checks that the file at that
 * path is still the one it locked. unlock deletes the file while still holding the lock, then
 * releases it. The channel and lock fields stay set between a successful obtain and unlock.
 */
package com.welbera.util.filelock;

import com.welbera.ecm.server.bean.StoreObjectBean;
import com.welbera.ecm.server.util.VolumnUtils;
import com.welbera.exception.SunECMException;
import com.welbera.util.ecm3_1.StoreObjectUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;

import org.apache.log4j.Logger;

/**
 * 文件锁对象，只能应用于进程间锁定
 */
public class FileProgrameLock implements Lock {

	private static final Logger log = Logger.getLogger(FileProgrameLock.class);
	
	private String lockFileName = null;

	private FileChannel channel = null;

	private FileLock lock = null;

	// 文件锁的互斥性只针对不同的进程，同一进程内的文件锁不具有互斥性(取决于JVM的实现)

	/**
	 * @param lockFileName 锁文件名
	 * @param modeCode 内容模型代码
	 * @throws SunECMException
	 */
	public FileProgrameLock(String lockFileName, String modeCode) throws SunECMException {
		this.lockFileName = getLockFileFullPath(lockFileName, modeCode);
	}

	@Override
	public boolean obtain() throws IOException {
		log.debug("obtain-->获取锁文件，新建文件为 [" + lockFileName + "]");
		// 创建文件
		File tf = new File(lockFileName);
		createFile();
		boolean locked = false;
		try {
			// 获取文件锁
			Object fileKey = getFileKey(tf);
			// The file key is read before locking so it can be compared with the key after the
			// lock is taken.
			channel = new RandomAccessFile(tf, "rw").getChannel();
			// tryLock returns null when another process holds the lock, so obtain fails at once
			// instead of waiting.
			lock = channel.tryLock();
			if (lock == null) {
				log.debug(" lock 的一个bug  此时lock文件 为空");
				return false;
			} else if (fileKey == null || !fileKey.equals(getFileKey(tf))) {
				// 锁住的文件已被释放锁的进程删除(或换成了新文件)，重新获取
				channel.close();
				// Setting locked from the retry keeps this call's finally block from closing the
				// channel that a successful retry left in the field.
				locked = obtain();
				return locked;
			} else {
				log.debug("--FileProgrameLock-->obtain-->获取锁文件成功，文件 [" + lockFileName + "] 已独占使用");
				locked = true;
				return true;
			}
		} catch (OverlappingFileLockException e) {
			log.warn("--FileProgrameLock-->obtain-->获取锁文件失败，文件 [" + lockFileName + "] 已被别的进程使用");
			return false;
		} catch (Exception e) {
			log.error("--FileProgrameLock-->obtain-->获取锁文件失败，文件 [" + lockFileName + "] 发生异常状况,异常信息为: ", e);
			return false;
		} finally {
			// 加锁成功时保持通道打开，由unlock释放
			if (!locked) {
				// Closing on failure drops any lock taken on this channel, so a failed obtain
				// holds nothing.
				if (channel != null && channel.isOpen()) {
					channel.close();
				}
				channel = null;
			}
		}
	}

	@Override
	public void unlock() {
		log.debug("--FileProgrameLock-->unlock-->释放锁文件，文件为 [" + lockFileName + "]");
		try {
			// 持锁时删除锁文件，之后锁住旧文件的进程可发现它已被删除
			deleteFile();
			if (lock != null) {
				lock.release();
			}
			if (channel != null && channel.isOpen()) {
				channel.close();
			}
			lock = null;
			channel = null;
		} catch (IOException e) {
			log.warn("--FileProgrameLock-->unlock-->释放锁文件异常，文件为 [" + lockFileName + "], 异常信息为:" + e.toString());
		}
	}

	/**
	 * @param fileName 锁文件名
	 * @param modeCodeName 内容模型代码
	 * @return 获取锁文件的文件路径
	 * @throws SunECMException 
	 */
	private static String getLockFileFullPath(String fileName, String modeCodeName) throws SunECMException {
		StoreObjectBean storeObjectBean = StoreObjectUtil.getStoreObj(modeCodeName);
		String filePath = VolumnUtils.getsavePath(storeObjectBean.getRoot_path(), storeObjectBean.getSave_path());
		// TMP is appended straight after the save path with no separator of its own, e.g. save
		// path /data/s/ and name b1 give /data/s/TMP/b1.
		String file = filePath + "TMP" + File.separator + fileName;
		log.debug("getLockFileFullPath-->内容模型:[" + modeCodeName + "] ,批次ID:[" + fileName + "] ,锁文件路径:["+file+"]");
		return file;
	}

	/**
	 * @return 文件的标识(同一路径上新建的文件标识不同)，文件不存在时为null
	 */
	private static Object getFileKey(File file) {
		try {
			Object fileKey = Files.readAttributes(file.toPath(), BasicFileAttributes.class).fileKey();
			// Where the platform gives no file key, the path is used, so only deletion, not
			// replacement, changes the result.
			return fileKey != null ? fileKey : file.getPath();
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * 创建文件
	 * 
	 * @throws IOException 
	 */
	private void createFile() throws IOException {
		try {
			File tf = new File(lockFileName);
			// 判断父目录是否存在
			File parent = tf.getParentFile();
			if (!parent.exists()) {
				parent.mkdirs();
			}
			// 创建锁文件
			if (!tf.exists()) {
				tf.createNewFile();//不存在，直接新建
			} else {
				// A directory at the lock path is deleted first so a regular file can be created
				// there; an existing file is left as it is.
				if (tf.isDirectory()) {
					tf.delete();//如果为文件夹，则先删除
				}
				tf.createNewFile();//重新创建
			}
		} catch (IOException e) {
			log.error("createFile-->创建锁文件异常，文件为 ["+lockFileName+"]:",e);
			throw e;
		}
	}

	/**
	 * 删除文件
	 */
	private void deleteFile() {
		log.debug("--FileProgrameLock-->deleteFile-->删除锁文件,文件为 :" + lockFileName);
		File tf = new File(lockFileName);
		if (tf.exists()) {
			tf.delete();
		}
	}
}
