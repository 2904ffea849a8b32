package com.welbera.util.filelock;

import java.io.IOException;

/**
 * 锁对象的接口
 */
public interface Lock {

	/**
	 * 实现加锁的方法
	 * 
	 * @return boolean 枷锁是否成功，true代表成功，false代表失败
	 * @throws IOException
	 *             当加锁过程中发生IO错误时抛出的异常
	 */
	public boolean obtain() throws IOException;

	/**
	 * 释放锁定
	 */
	public void unlock();

}
