/*
 * Tracks which server nodes answer on their socket port, keeping them per group name in two shared
 * static maps of alive and dead lists. start launches a thread that loads every eligible node from
 * the node-info cache into the alive lists, with an empty dead list per group. It then schedules
 * two repeating checks on a two-thread pool. The alive check moves nodes it cannot reach into
 * their group's dead list, and the dead check moves reachable nodes back; both probe with a plain
 * TCP connect. Callers read current alive nodes through getAliveServersByGroup.
 */
package com.welbera.client.conn;

import com.welbera.ecm.server.bean.NodeInfo;
import com.welbera.ecm.server.cache.LazySingleton;
import com.welbera.initialization.LoadConfigFile;
import com.syd.common.serviceinit.ServiceInterface;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.math.RandomUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HeartBeatOfDM implements ServiceInterface,Runnable {
	/**
	 * Keyed by group name; with CopyOnWriteArrayList lists, the checks can remove from a list
	 * while iterating over it, and readers see a consistent snapshot.
	 */
	public static Map<String, CopyOnWriteArrayList<NodeInfo>> aliveServers = new ConcurrentHashMap<String, CopyOnWriteArrayList<NodeInfo>>();
	public static Map<String, CopyOnWriteArrayList<NodeInfo>> deadServers = new ConcurrentHashMap<String, CopyOnWriteArrayList<NodeInfo>>();
	/**
	 * Two threads let the alive and dead checks run at the same time; the pool belongs to this
	 * instance while the maps are static.
	 */
	private final ScheduledExecutorService scheduledPool = Executors.newScheduledThreadPool(2);
	
	private static final Logger log = LoggerFactory.getLogger(HeartBeatOfDM.class);
	
	public String getServiceName() {
		return "HeartBeatOfDM";
	}

	public boolean start() {
		// init runs on its own thread, so start returns true at once, before any server has been
		// loaded.
		Thread t = new Thread(this);
		t.start();
		return true;
	}
	
	private String print(Map<String, CopyOnWriteArrayList<NodeInfo>> maps) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, CopyOnWriteArrayList<NodeInfo>> entry : maps.entrySet()) {
			// For Group-0 holding ip-0:8020 and ip-1:8021 this builds
			// [groupName=Group-0,serverInfo:ip-0:8020,ip-1:8021,], with a comma after every node.
			sb.append("[groupName=" + entry.getKey());
			sb.append(",serverInfo:");
			for (NodeInfo node : entry.getValue()) {
				sb.append(node.getServer_ip() + ":" + node.getSocket_port());
				sb.append(",");
			}
			sb.append("]");
		}
		return sb.toString();
	}

	@Override
	public void run() {
		init();
	}

	/**
	 * 暂停服务
	 */
	public void stop(){
		scheduledPool.shutdownNow();
	}
	
	public void init() {
		try {
			log.info("begin to get heart");
			initAliveServers();
			
			// The first alive check runs after 4 seconds, then waits the configured alive delay
			// between the end of one run and the start of the next; an exception escaping a run
			// stops all later runs of that task.
			scheduledPool.scheduleWithFixedDelay(new Runnable() {
				public void run() {
					log.info("begin to checkAliveServers");
					checkAliveServers();
					log.debug("AliveServers:" + print(aliveServers));
					log.debug("DeadServers:"+print(deadServers) + "\n\n");
				}
			}, 4, LoadConfigFile.getInstance().getConfigBean().getClient_dm_heartbeat_alive(),
					TimeUnit.SECONDS);

			scheduledPool.scheduleWithFixedDelay(new Runnable() {
				public void run() {
					log.info("begin to checkDeadServers");
					checkDeadServers();
					log.info("AliveServers:" + print(aliveServers));
					log.info("DeadServers:" + print(deadServers)+ "\n\n");
				}
			}, 5, LoadConfigFile.getInstance().getConfigBean().getClient_dm_heartbeat_dead(),
					TimeUnit.SECONDS);
		} catch (Exception e) {
			log.error("heartBeatOfDM init error-",e);
		}
	}

	/**
	 * For every  aliveServer segment,you get a is same group seg list
	 */
	public static void initAliveServers() {
		initAllServers();
	}

	public static void initAllServers() {
		log.info("begin to initAllServers");
		// Both maps are emptied first, so each call rebuilds the state from the node table instead
		// of merging into it.
		aliveServers.clear();
		deadServers.clear();
		Map<String, NodeInfo> map = LazySingleton.getInstance().allNodeInfoTable
				.getAllNodeInfoTable();
		Set<String> set = map.keySet();
		List<String> allGroupName = new ArrayList<String>();
		Iterator<String> idSetIterator = set.iterator();
		CopyOnWriteArrayList<NodeInfo> nodelist = null;
		while (idSetIterator.hasNext()) {
			String serverID = idSetIterator.next();
			// IDs starting with "UA" are left out of both maps.
			if (serverID.startsWith("UA")){
				continue;
			}
			NodeInfo node = map.get(serverID);
			// 部署模式不为"0"的节点跳过
			if (!"0".equals(node.getDeploy_mode())){
				continue;
			}
			String groupName = node.getGroup_name();
			nodelist = aliveServers.get(groupName);
			if (nodelist != null) {
				// addIfAbsent uses equals, so a node equal to one already listed is not added to
				// the group twice.
				aliveServers.get(groupName).addIfAbsent(node);
			} else {
				nodelist = new CopyOnWriteArrayList<NodeInfo>();
				nodelist.add(node);
				aliveServers.put(groupName, nodelist);
			}
			// A group can appear here several times; each repeat only replaces its empty dead
			// list, so every tracked group ends up with one empty dead list.
			allGroupName.add(groupName);
		}
		for (String gname : allGroupName) {
			deadServers.put(gname, new CopyOnWriteArrayList<NodeInfo>());
		}
		log.info("end to initAllServers");
	}

	public static void mockAliveServers() {
		NodeInfo serverBean;
		// Builds a single group, Group-0, with nodes 0, 1 and 2 at ip-0 to ip-2 on ports 8020 to
		// 8022, plus an empty dead list; other groups are not cleared.
		for (int groupSize = 0; groupSize < 1; groupSize++) {
			CopyOnWriteArrayList<NodeInfo> list = new CopyOnWriteArrayList<NodeInfo>();
			for (int i = 0; i < 3; i++) {
				serverBean = new NodeInfo();
				serverBean.setServer_id(String.valueOf(i));
				serverBean.setServer_ip("ip-" + i);
				serverBean.setSocket_port("802" + i);
				serverBean.setState("1");
				list.add(serverBean);
			}
			aliveServers.put("Group-" + groupSize, list);
			deadServers.put("Group-" + groupSize, new CopyOnWriteArrayList<NodeInfo>());
		}
	}

	public static List<NodeInfo> getAliveServersByGroup(String group) {
		if (aliveServers!= null) {
			// Returns the shared list itself, so the caller sees later moves; an unknown group
			// gives null.
			return aliveServers.get(group);
		}
		return null;
	}

	/**
	 * Check whether conn or not,if disconnect, from lifelist remove ip
	 */
	public static void checkAliveServers() {
		if (aliveServers== null) {
			log.warn("begin to checkAliveServers,aliveServer is null");
		}
		boolean connected = true;
		for (Map.Entry<String, CopyOnWriteArrayList<NodeInfo>> entry : aliveServers.entrySet()) {
			List<NodeInfo> serverList = entry.getValue();
			// This iterator works on a snapshot, so removing the node below neither disturbs the
			// loop nor throws.
			Iterator<NodeInfo> startServerListIterator = serverList.iterator();
			while (startServerListIterator.hasNext()) {
				NodeInfo node = startServerListIterator.next();
				// The port must parse as an int; each probe can block for up to 5 seconds, so a
				// run lasts longer as more nodes go unreachable.
				connected = checkRealConnect(node.getServer_ip(),Integer.parseInt(node.getSocket_port()));
				String startGname = entry.getKey();
				if (!connected) {
					aliveServers.get(startGname).remove(node);
					// Relies on deadServers having a list for every alive group, which
					// initAllServers and mockAliveServers create.
					deadServers.get(startGname).addIfAbsent(node);
					log.error(node.getServer_ip() + "[" + startGname+ "] disconnect, remove");
				} else {
					log.debug(node.getServer_ip() + "[" + startGname +"] can connect");
				}
			}
		}
	}

	public static void checkDeadServers() {
		if (deadServers == null) {
			log.info("begin to checkDeadServers,deadServer.size is null");
			return;
		}

		boolean connected = true;
		for (Map.Entry<String, CopyOnWriteArrayList<NodeInfo>> entry : deadServers.entrySet()) {
			List<NodeInfo> serverList = entry.getValue();
			Iterator<NodeInfo> stopServerListIterator = serverList.iterator();
			while (stopServerListIterator.hasNext()) {
				NodeInfo node = stopServerListIterator.next();
				connected = checkRealConnect(node.getServer_ip(),Integer.parseInt(node.getSocket_port()));
				String stopGname = entry.getKey();
				if (connected) {
					deadServers.get(stopGname).remove(node);
					aliveServers.get(stopGname).addIfAbsent(node);
					log.info(node.getServer_ip() + "[" + stopGname + "] connect, add");
				} else {
					log.error(node.getServer_ip() + "[" + stopGname + "] can not connect");
				}
			}
		}
	}

	public static boolean checkConnected(String ip, int port) {
		boolean connection = true;
		// nextInt(5) returns 0 to 4, and the values 0 and 1 give false, so about two calls in five
		// report no connection, whatever the ip and port.
		if (RandomUtils.nextInt(5)<2) {
			connection = false;
		}
		return connection;
	}

	/**
	 * 方法作用: 测试服务器端口联通方法
	 */
	public static boolean checkRealConnect(String ip, int port) {
		boolean connection = true;
		Socket socket = null;
		try {
			socket = new Socket();
			// Success only means the TCP handshake finished within the timeout; nothing is sent,
			// and the socket is closed right after.
			socket.connect(new InetSocketAddress(ip, port), 5000); // 建立一个Socket连接，5秒连不上视为不通
		} catch (UnknownHostException e) {
			connection = false;
			log.error("无法连接["+ip+":"+port+"]");
		} catch (IOException e1) {
			connection = false;
			log.error("无法连接["+ip+":"+port+"]");
		} finally {
			// A failure to close is logged but does not change the result.
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e) {
					log.error("测试socket联通，关闭socket出错");
				}
			}
		}
		return connection;
	}
}
