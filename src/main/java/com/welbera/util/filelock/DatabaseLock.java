/*
 * Implements Lock with a row in the group_lock table. obtain looks up the row for this lock name;
 * an existing row with the same server_id and thread type counts as already held, and otherwise it
 * tries to insert a row. unlock deletes that row. The lock name carries the group ID and the
 * server ID comes from the node info, so a lock is scoped to a group and owned per server and
 * thread class. isLock records the outcome of the last obtain and gates unlock.
 */
package com.welbera.util.filelock;

import com.welbera.ecm.server.cache.LazySingleton;
import com.welbera.ecm.server.dao.SunECMDao;
import com.welbera.util.SpringUtil;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 数据库锁对象，以group_lock表中的记录作为锁
 */
public class DatabaseLock implements Lock {

	private static Logger log = LoggerFactory.getLogger(DatabaseLock.class);

	/**
	 * The DAO is fetched from the Spring context when the object is built, so the context must be
	 * up before any instance is made.
	 */
	private SunECMDao lockDao = (SunECMDao) SpringUtil.getSpringBean("sunECMDao");

	private String lockName;//数据库互斥锁列

	private boolean isLock = false;

	/**
	 * serverId and groupID are read once from the node info when the object is built.
	 */
	private String serverId = LazySingleton.getInstance().load.getNodeInfoBean().getServer_id();

	private String groupID = LazySingleton.getInstance().load.getNodeInfoBean().getGroup_id();

	private String threadType;//持锁线程类型

	/**
	 * 
	 * @param lockName 目标锁的code，实际锁名会附加组ID
	 * @param threadType 持锁线程的类，取其简单类名
	 */
	public DatabaseLock(String lockName, Class<?> threadType) {
		// For example, code BATCH in group G1 gives the row name BATCHG1.
		this.lockName = lockName+groupID;
		this.threadType = threadType.getSimpleName();
	}

	@Override
	public boolean obtain() throws IOException {
		log.info("获取锁：目标锁LockName:{},目标锁的server_id:{},目标锁threadType:{}", //
				lockName, serverId, this.threadType);
		String lockSql = "insert into group_lock(lock_name,server_id,thread_type)values(?,?,?)";

		String querySql = "select LOCK_NAME ,SERVER_ID,THREAD_TYPE from group_lock where lock_name=?";
		List<Map<String, String>> record = lockDao.searchSql(querySql, new Object[] { lockName });
		if (record != null && !record.isEmpty()) {
			Map<String, String> map = record.get(0);
			String serverId = map.get("SERVER_ID");
			String threadType = map.get("THREAD_TYPE");
			log.debug("记录的server_id:{},记录的threadType:{},数据库记录为：{}", serverId, threadType, map);
			// A matching row is treated as this owner's own lock, so a repeated obtain succeeds
			// without a second insert.
			if (this.serverId.equals(serverId) && this.threadType.equals(threadType)) {
				log.info("获取锁成功,锁记录:目标锁LockName:{},目标锁的server_id:{},目标锁threadType:{}", lockName, this.serverId, this.threadType);
				isLock = true;
			} else {
				log.info("获取锁失败,该锁已被其他进程或线程获取.锁记录:{}", map);
				isLock = false;
			}
		} else {
			String result = lockDao.insertSql(lockSql, new Object[] { lockName, this.serverId, this.threadType });
			// Only the exact result SUCCESS counts; any other returned text means the insert did
			// not take the lock.
			if ("SUCCESS".equals(result)) {
				log.info("获取锁成功：目标锁LockName:{},目标锁的server_id:{},目标锁threadType:{}", lockName, this.serverId, this.threadType);
				isLock = true;
			} else {
				log.info("获取锁失败,该锁已被其他进程或线程获取,失败信息：{};锁记录:目标锁LockName:{},目标锁的server_id:{},目标锁threadType:{}", //
						result, lockName, this.serverId, this.threadType);
				isLock = false;
			}
		}
		return isLock;
	}

	@Override
	public void unlock() {
		if (isLock) {
			log.info("移除锁记录：lockName:{},serverID:{},threadType:{}", lockName, serverId, threadType);
			String unlockSql = "delete from group_lock where lock_name=? and server_id=? and thread_type=? ";
			String result = lockDao.deleteSql(unlockSql, new Object[] { lockName, serverId, threadType });
			// The exception is thrown before isLock is cleared, so on failure the object still
			// reports holding the lock.
			if (!"SUCCESS".equals(result)) {
				log.error("移除锁记录失败,失败信息为：{};锁记录为:{}", result, lockName);
				throw new RuntimeException(result);
			}
			log.info("移除锁记录成功：lockName:{},serverID:{},threadType:{}", lockName, serverId, threadType);
			isLock = false;
		} else {
			log.info("该对象没有持有锁：lockName:{},serverID:{},threadType:{}", lockName, serverId, threadType);
		}
	}

}
