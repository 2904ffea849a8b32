/*
 * Pools SocketConnObject instances per ip in static maps shared by the whole process and guarded
 * by one lock object. A caller gets a connection from getSocketConnObject, which retries every
 * five seconds until that ip's count of running connections is below maxTreadSum, then reuses an
 * idle pooled object or creates a new one. The caller then hands it back with returnSocketConn or
 * drops it with removeConn. runThreadSumMap holds the running count per ip and connThreadMap holds
 * every pooled object per ip, so each step updates both together. closeALlSocketConn closes only
 * idle objects, while killSocketConn destroys every transport and empties both maps.
 */
package com.welbera.client.connQueueControl;

import com.welbera.exception.SunECMException;
import com.welbera.exception.SunECMExceptionStatus;
import com.welbera.util.RandomGUID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class SocketConnThreadControl {

    private static Logger log = Logger.getLogger(SocketConnThreadControl.class);

    // ip + 该ip对应的socket连接对象列表
    private static Map<String, List<SocketConnObject>> connThreadMap = new HashMap<String, List<SocketConnObject>>();

    // ip + 该ip当前正在运行的socket连接线程总数
    private static Map<String, Integer> runThreadSumMap = new HashMap<String, Integer>();

    // 该socket同一个ip对应的最大连接数目
    public static int maxTreadSum = 30;

    /**
     * Single monitor for both maps; createNewSocketConnObject takes no lock itself, so it is
     * guarded only when reached through getConnObject.
     */
    private static final Object conObject = new Object();

    /**
     * Adds the running counts of all ips, e.g. counts of 3 and 2 for two ips give 5.
     */
    public static int getRunThreadSum() {
        synchronized (conObject) {
            int runThreadSum = 0;
            for (int temp : runThreadSumMap.values()) {
                runThreadSum += temp;
            }
            return runThreadSum;
        }
    }

    // 回收socket 连接对象
    public static void returnSocketConn(SocketConnObject object) {
        synchronized (conObject) {
            if (object == null) {
                return;
            }
            log.debug("--SocketConnThreadControl-->returnSocketConn-->" + object.getName()
                    + "返回连接对象");
            int temp = 0;
            // An ip with no entry counts as zero.
            if (runThreadSumMap.get(object.getIp()) != null) {
                temp = runThreadSumMap.get(object.getIp());
            }
            // The count is lowered only while positive, so returning an object a second time, or
            // after killSocketConn cleared the maps, leaves the count at zero and the object's run
            // status unchanged.
            if (object != null && temp > 0) {
                object.setRunStatus(false);
                runThreadSumMap.put(object.getIp(), temp - 1);
                log.debug("--SocketConnThreadControl-->returnSocketConn-->"
                        + runThreadSumMap.get(object.getIp()) + "ip==" + object.getIp());
            }
        }
    }

    // 根据ip、端口号取连接对象
    public static SocketConnObject getSocketConnObject(String ip, String port)
            throws SunECMException {
        SocketConnObject object = null;
        // A null from getConnObject means the ip is at its limit; the sleep happens outside the
        // lock so other threads can return connections meanwhile.
        while (object == null) {
            object = getConnObject(ip, port);
            if (object == null) {
                try {
                    log.debug("连接对象不够，等待其它线程释放，5秒后重新获取");
                    Thread.sleep(1000 * 5);
                } catch (InterruptedException e) {
                    log.error("--SocketConnObject-->InterruptedException:" + e.toString());
                    // Restores the interrupt flag before wrapping the interruption in
                    // SunECMException, so code further up can still see it.
                    Thread.currentThread().interrupt();
                    throw new SunECMException(SunECMExceptionStatus.SERVER_CONNECTION_FAIL, "等待连接对象时被中断", e);
                }
            }
        }
        return object;
    }

    private static SocketConnObject getConnObject(String ip, String port)
            throws SunECMException {
        synchronized (conObject) {
            // 连接对象
            SocketConnObject object = null;
            int temp = 0;
            if (runThreadSumMap.get(ip) != null) {
                temp = runThreadSumMap.get(ip);
            }
            // At or above the limit no object is picked and null is returned, which makes
            // getSocketConnObject wait; below it, an idle pooled object is reused, else a new one
            // is created.
            if (temp < maxTreadSum) {
                int i = 0;
                List<SocketConnObject> list = connThreadMap.get(ip);
                if (list != null) {
                    for (; i < list.size(); i++) {
                        object = connThreadMap.get(ip).get(i);
                        // The first idle object in list order is reused; it is marked running
                        // before the count is raised, e.g. with maxTreadSum 30 and a count of 29
                        // this makes 30, so the next caller for that ip gets null.
                        if (!object.isRunStatus(ip)) {
                            object.resetRunTime();
                            object.setRunStatus(true);
                            runThreadSumMap.put(ip, temp + 1);
                            log.debug("--SocketConnThreadControl--getConnObject-->"
                                    + runThreadSumMap.get(ip));
                            return object;
                        }
                    }
                }
                // 新建一个对象
                object = createNewSocketConnObject(ip, port);
            }
            return object;
        }
    }

    /**
     * Builds a connection named by a fresh GUID, marks it running, raises the ip's count by one
     * and appends it to the ip's list.
     */
    public static SocketConnObject createNewSocketConnObject(String ip, String port)
            throws SunECMException {
        log.info("--创建ip:" + ip + "端口：" + port + "连接对象");
        SocketConnObject object = null;
        object = new SocketConnObject(ip, port);
        object.setThreadName(RandomGUID.getGUIDStr());
        object.setRunStatus(true);
        int temp = 0;
        if (runThreadSumMap.get(ip) != null) {
            temp = runThreadSumMap.get(ip);
        }
        runThreadSumMap.put(ip, temp + 1);
        log.debug("--createNewSocketConnObject-->" + runThreadSumMap.get(ip));
        // A missing or empty list is replaced by a new list holding only this object.
        if (connThreadMap.get(ip) == null || connThreadMap.get(ip).size() == 0) {
            List<SocketConnObject> list = new ArrayList<SocketConnObject>();
            list.add(object);
            connThreadMap.put(ip, list);
        } else {
            connThreadMap.get(ip).add(object);
        }
        return object;
    }

    // 删除连接
    public static void removeConn(SocketConnObject object) {
        // The count drops by one whatever the object's run status, and an ip with no count entry
        // ends at -1.
        synchronized (conObject) {
            if (object != null) {
                log.info("--removeConn-->删除连接对象:" + object.getName() + "");
                int temp = 0;
                if (runThreadSumMap.get(object.getIp()) != null) {
                    temp = runThreadSumMap.get(object.getIp());
                }
                runThreadSumMap.put(object.getIp(), temp - 1);
                log.debug("--removeConn-->" + runThreadSumMap.get(object.getIp()) + "ip:"
                        + object.getIp());
                if (connThreadMap.get(object.getIp()) != null) {
                    connThreadMap.get(object.getIp()).remove(object);
                }
            }
        }
    }

    // 关闭当前连接池的所有空闲连接
    public static void closeALlSocketConn() {
        synchronized (conObject) {
            if (connThreadMap != null) {
                log.info("--closeALlSocketConn-->关闭所有的socket连接");
                // Entries are copied into a separate list and iterated there, so removing closed
                // objects from the pooled list does not shift indexes or skip entries.
                List<SocketConnObject> list = new ArrayList<SocketConnObject>();
                String key = "";
                Iterator<String> iterator = connThreadMap.keySet().iterator();
                while (iterator.hasNext()) {
                    key = iterator.next();
                    list.clear();
                    list.addAll(connThreadMap.get(key));
                    SocketConnObject object = null;
                    int temp = 0;
                    if (runThreadSumMap.get(key) != null) {
                        temp = runThreadSumMap.get(key);
                    }
                    log.debug("--closeALlSocketConn-->close before runThreadSumMap.get("
                            + key + ")=" + temp + "queue size=" + list.size());
                    for (int i = 0; i < list.size(); i++) {
                        object = list.get(i);
                        log.debug("--closeALlSocketConn-->移除" + object.getName() + "运行状态为"
                                + object.isRunStatus(key));
                        // Running objects stay pooled and the counts are left alone, since idle
                        // objects are not included in them.
                        if (!object.isRunStatus(key)) {
                            object.closeConn();
                            connThreadMap.get(key).remove(object);
                        }
                    }
                    // temp is still the count read before closing and list is the unchanged copy,
                    // so both values match the earlier log line.
                    log.debug("--closeALlSocketConn-->close after runThreadSumMap.get(" + key
                            + ")=" + temp + "queue size=" + list.size());
                }
            }
        }
    }

    // 强行关闭所有连接池的连接
    public static void killSocketConn() {
        synchronized (conObject) {
            log.info("--killSocketConn-->强制关闭所有的socket连接，不管该socket是否正在运行");
            String key = "";
            Iterator<String> iterator = connThreadMap.keySet().iterator();
            while (iterator.hasNext()) {
                key = iterator.next();
                SocketConnObject object = null;
                // Nothing is removed while looping, so indexes stay valid; each destroy failure is
                // only logged, so the remaining transports are still destroyed.
                for (int i = 0; i < connThreadMap.get(key).size(); i++) {
                    object = connThreadMap.get(key).get(i);
                    try {
                        object.getClientTrans().destroy();
                    } catch (Exception e) {
                        log.error("--killSocketConn-->socket close exception, error info-->"
                                + e.getMessage());
                    }
                }
            }
            // Both maps are emptied after destroying, so objects still held by callers are
            // forgotten, and a later returnSocketConn for them finds no count and changes nothing.
            connThreadMap.clear();
            runThreadSumMap.clear();
            log.debug("--killSocketConn-->runThreadSeumMap size:" + runThreadSumMap.size()
                    + ", connThreadMap size:" + connThreadMap.size());
        }
    }

    public static void main(String[] args) throws Exception {


    }

}
