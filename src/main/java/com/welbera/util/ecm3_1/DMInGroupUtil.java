/*
 * Chooses a content storage server for a group and checks that servers can be reached, using
 * configuration cached in the LazySingleton. getNodeInfoByGroupID calls getGroupNodeList, which
 * first passes the cached node table through removeAbandonedNode. It then picks an enabled member
 * of the group at random, weighted by each server's weight. isDMOnLive uses the agreement value
 * read at class load to choose between retried HTTP and socket probes. getSuperGroupNodeID and
 * hasLowerGroupNodeID scan the cached lifecycle strategies and read the SUPER_GROUPID entry that
 * getParameters parses from each task's parameter string.
 */
package com.welbera.util.ecm3_1;

import com.welbera.client.conn.HttpConn;
import com.welbera.ecm.server.bean.LifeCycleStrategyBean;
import com.welbera.ecm.server.bean.NodeInfo;
import com.welbera.ecm.server.cache.LazySingleton;
import com.welbera.exception.SunECMException;
import com.welbera.exception.SunECMExceptionStatus;
import com.welbera.initialization.LoadConfigFile;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * 组内路由定位
 *
 */
public class DMInGroupUtil {

    private static final Logger log = Logger.getLogger(DMInGroupUtil.class);

    /**
     * Read once when the class loads. Changing the protocol in configuration later does not affect
     * isDMOnLive until the class is loaded again.
     */
    private static final String agreement = LazySingleton.getInstance().load.getConfigBean().getAgreement();

    /**
     * 获取服务器组下挂载的一个内容存储服务器
     *
     * @param groupID
     * @return
     * @throws SunECMException 
     */
    public static NodeInfo getNodeInfoByGroupID(String groupID) throws SunECMException {

        // 判断传入groupID是否为空
        if (groupID == null) {
            // A null group returns null without an error. Any other group either yields a server
            // or throws, so callers must handle both outcomes.
            return null;
        }

        // 废弃的节点列表(保存包括宕机的服务器节点)
        List<NodeInfo> abandonedNodes = new ArrayList<NodeInfo>();

        // 第一次寻找该组[基于权重]
        NodeInfo resultServer = getGroupNodeList(groupID, abandonedNodes);

        // getGroupNodeList already throws when the group has no enabled server. This branch is a
        // second guard that turns a null pick into the same DMSNAME_ERROR.
        if (resultServer == null) { // 证明找不到符合要求的服务器，或者服务器都已经停用
            log.warn("--DMInGroupUtil-->getNodeInfoByGroupID-->" + "服务器组名称传入[" + groupID + "]不正确,或统一接入未从Console接收到该服务器组的配置信息,或所查询的內容存储服务器组[" + groupID + "]下所有服务器均已停用");
            throw new SunECMException(SunECMExceptionStatus.DMSNAME_ERROR, "--DMInGroupUtil-->getNodeInfoByGroupID-->" + "服务器组名称不正确,统一接入未从Console接收到该[" + groupID + "]服务器组的配置信息,所查詢的內容存儲服务器组所有服务器均已停用");
        } else {
            return resultServer;
        }

    }

    /**
     * 基于权重获取包括废弃列表之外的可以正常使用的服务器对象
     *
     * @param groupID
     * @param abandonedNodeList
     * @return
     * @throws SunECMException 
     */
    private static NodeInfo getGroupNodeList(String groupID, List<NodeInfo> abandonedNodeList) throws SunECMException {
        // 在分区表找到所有分区信息，其中包括服务器信息，此处取出后需要去掉宕机的服务器信息
        Map<String, NodeInfo> totalNode = LazySingleton.getInstance().allNodeInfoTable.getAllNodeInfoTable();
        // 返回最终要的存储对象
        NodeInfo resultServer = null;
        // 这一次可能选取的服务器列表
        List<NodeInfo> servers = new ArrayList<>();
        // 除去宕机的服务器列表
        Map<String, NodeInfo> map = removeAbandonedNode(totalNode, abandonedNodeList);

        // removeAbandonedNode removes entries from the map it is given and returns that same map.
        // Here that map is the one obtained from allNodeInfoTable.
        Set<String> set = map.keySet();
        Iterator<String> iterator = set.iterator();
        // 总权重
        int total = 0;
        // 目标组内[无服务器可用]
        boolean flag = true;
        while (iterator.hasNext()) {
            String serverID = iterator.next();
            NodeInfo server = map.get(serverID);

            // 根据groupID的查找
            if (server.getGroup_name() != null && (groupID.equals(server.getGroup_id()))) {
                // 判断服务器是否为1（启用）
                if ("1".equals(server.getState())) {
                    servers.add(server);
                    // Integer.valueOf throws NumberFormatException on a weight that is not an
                    // integer, and that exception ends the selection.
                    total += Integer.valueOf(server.getWetght());
                    flag = false;
                }
            }
        }

        // flag stays true unless at least one server matched both the group ID and state "1".
        // Servers whose group name is null are skipped even when their group ID matches.
        if (flag) { // 服务器列表不存在
            throw new SunECMException(SunECMExceptionStatus.DMSNAME_ERROR, "服务器组名称不正确,未从Console接收到该服务器组的配置信息,所查詢的內容存儲服务器组所有服务器均已停用");
        }

        // 开始范围
        double start = 0;
        // 结束范围
        double end = 0;
        // 取出随机一个数
        double randomNumber = Math.random() * total;
        // Each server owns the range [start, end] of its cumulative weight. For weights 2, 3 and 5
        // the total is 10 and the ranges are 0–2, 2–5 and 5–10, so a draw of 4.2 picks the second
        // server. Bounds are inclusive, so a draw that falls exactly on a boundary goes to the
        // earlier server. When every weight is 0, the draw is 0 and the first server wins.
        for (int i = 0; i < servers.size(); i++) {
            end += Double.valueOf(servers.get(i).getWetght());
            if (randomNumber >= start && randomNumber <= end) {
                resultServer = servers.get(i);
                break;
            } else {
                start = end;
            }
        }

        if (resultServer != null) {
            log.debug("找到groupID[" + groupID + "]下可连接的内容服务器[" + resultServer.getServer_name() + "]");
        } else {
            log.debug("未找到groupID[" + groupID + "]下可连接的内容服务器");
        }
        return resultServer;
    }

    /**
     * 去除总的服务器信息列表中包含在废弃列表中的服务器信息
     *
     * @param totalNode 总的服务器对象集合
     * @param abandonedNodeList 废弃的服务器对象集合
     * @return
     */
    private static Map<String, NodeInfo> removeAbandonedNode(Map<String, NodeInfo> totalNode, List<NodeInfo> abandonedNodeList) {

        // Matching is by server ID only. An ID that is not in the map has no effect.
        Iterator<NodeInfo> iterator = abandonedNodeList.iterator();

        while (iterator.hasNext()) {
            NodeInfo nodeInfo = iterator.next();
            totalNode.remove(nodeInfo.getServer_id());
        }

        return totalNode;
    }

    /**
     * 测试目标节点是否可以连通
     *
     * @param node
     * @return true:可连通 false:不可连通
     * @throws SunECMException 
     */
    public static boolean isDMOnLive(NodeInfo node) throws SunECMException {

        log.info("--DMInGroupUtil-->isDMOnLive-->校验DM是否可以连通");

        // Only the exact value "http" selects the HTTP probe. Any other value, including null,
        // falls through to the socket probe.
        if ("http".equals(agreement)) {// http
            return isHttpLive(node);
        } else {// socket
            return isSocketLive(node);
        }
    }

    /**
     * 测试目标节点的HTTP连接是否可以连通
     *
     * @param node
     * @return
     * @throws SunECMException 
     */
    public static boolean isHttpLive(NodeInfo node) throws SunECMException {

        log.debug("DM测试连接目标内容存储器[" + node.getServer_name() + "]的http连接,IP为[" + node.getServer_ip() + "],http端口为[" + node.getHttp_port() + "]");
        // 连接次数
        int connectretrytimes = 5;
        // 目标HOST
        String host = node.getServer_ip();
        // 目标PORT
        int port = Integer.valueOf(node.getHttp_port());
        // The probe makes up to 5 attempts with a 200 ms pause between them. A failed fifth
        // attempt throws CLIENT_CONNECT_TO_SERVER_ERROR, so a total failure shows up as an
        // exception rather than as a false result.
        for (int i = 0; i < connectretrytimes; i++) {
            // 测试单次连接
            if (newhttpHost(host, port)) {
                return true;
            }
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                // An interrupted pause is only logged, and the loop goes on to the next attempt.
                log.debug("当前连接次数：" + (i + 1));
            }
            // This is checked after the pause, so even the last failed attempt waits 200 ms before
            // throwing.
            if (i == (connectretrytimes - 1)) {
                throw new SunECMException(SunECMExceptionStatus.CLIENT_CONNECT_TO_SERVER_ERROR, "HTTP连接主机：" + host + " 端口:" + port + "失败");
            }
        }
        return false;
    }

    /**
     * 测试目标节点的SOCKET连接是否可以连通
     *
     * @param node
     * @return
     * @throws SunECMException 
     */
    public static boolean isSocketLive(NodeInfo node) throws SunECMException {

        log.debug("DM测试连接目标内容存储器[" + node.getServer_name() + "]的socket连接,IP为[" + node.getServer_ip() + "],socket端口为[" + node.getSocket_port() + "]");
        // 连接次数
        int connectretrytimes = 5;
        // 目标HOST
        String host = node.getServer_ip();
        // 目标PORT
        int port = Integer.valueOf(node.getSocket_port());
        // The retry rules are the same as for HTTP: 5 attempts, a 200 ms pause, and an exception
        // after the last failure. A non-numeric socket port throws NumberFormatException before
        // any attempt is made.
        for (int i = 0; i < connectretrytimes; i++) {
            // 单次连接
            if (newSocketHost(host, port)) {
                return true;
            }
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                log.debug("当前连接次数：" + (i + 1));
            }
            if (i == (connectretrytimes - 1)) {
                throw new SunECMException(SunECMExceptionStatus.CLIENT_CONNECT_TO_SERVER_ERROR, "SOCKET连接主机：" + host + " 端口:" + port + "失败");
            }
        }
        return false;
    }

    /**
     * 测试新的SOCKET连接
     *
     * @param ip
     * @param socketPort
     * @return
     */
    private static boolean newSocketHost(String ip, int socketPort) {

        log.debug("尝试向目标服务器建立socekt连接,IP地址为[" + ip + "],socket端口为[" + socketPort + "]");

        Socket socket = null;
        try {
            // Opening the socket is the whole test. The connection carries no data and is closed
            // at once.
            socket = new Socket(ip, socketPort);
        } catch (UnknownHostException e) {
            log.warn("找不到目标服务器,建立socekt连接失败,IP地址为[" + ip + "],socket端口为[" + socketPort + "]");
            return false;
        } catch (IOException e) {
            log.warn("IO异常,建立socekt连接失败,IP地址为[" + ip + "],socket端口为[" + socketPort + "]");
            return false;
        }

        try {
            socket.close();
        } catch (IOException e) {
            // A failure to close is only logged, and the probe still counts as a success.
            log.error("IO异常,DM测试socekt连接成功后关闭连接失败,IP地址为[" + ip + "],socket端口为[" + socketPort + "]");
        }

        return true;
    }

    /**
     * 测试新的HTTP连接
     *
     * @param ip
     * @param httpPort
     * @return
     */
    private static boolean newhttpHost(String ip, int httpPort) {

        log.debug("尝试向目标服务器建立http连接,IP地址为[" + ip + "],http端口为[" + httpPort + "]");
        // The URL path begins with this node's own configured local name, so the probe assumes the
        // target exposes its dispatcher under the same name.
        String serverName = LoadConfigFile.getInstance().getConfigBean().getLocalName();

        int connTimeOut = 30000;
        int reqTimeOut = 30000;
        try {

            String url = "http://" + ip + ":" + httpPort + "/" + serverName + "/servlet/httpReqDispacher";
            log.debug("HTTP连接地址：[" + url + "]");
            // Success means only that the HttpConn constructor returned without throwing. The
            // object is not used afterwards.
            new HttpConn(url, connTimeOut, reqTimeOut);
        } catch (Exception e) {
            log.warn("建立http连接,IP地址为[" + ip + "],http端口为[" + httpPort + "],连接失败,异常信息为" + e.toString());
            return false;
        }

        log.debug("建立http连接,IP地址为[" + ip + "],http端口为[" + httpPort + "],连接成功...");
        return true;
    }


    /**
    * 根据内容模型获取本节点迁移任务配置的上级服务器组ID
    *
    * @param modeCode
    * @return 上级服务器组ID,未找到时为null
    */
   public static String getSuperGroupNodeID(String modeCode){

       log.info("--DMInGroupUtil-->getSuperGroupNodeID-->" + "据内容模型获取生命周期配置的上级服务器节点ID");
       // 本地节点
       NodeInfo localNode = LazySingleton.getInstance().load.getNodeInfoBean();
       // 生命周期策略列表
       Map<String, LifeCycleStrategyBean> map = LazySingleton.getInstance().lifeCycleStrategy.getLifeMap();
       log.debug("获取[" + modeCode + "]的迁移任务,当前节点为[" + localNode.getGroup_id() + "]");
       Set<String> keyset = map.keySet();
       // 上级服务器组
       String superGroupID = null;
       // The first strategy that matches, in the map's iteration order, decides the result. Both
       // task numbers "403" and "2" count.
       for(String key : keyset){
           LifeCycleStrategyBean lifeCycle = map.get(key);
           // 任务类型为迁移任务,模型匹配,任务状态可用
           if(localNode.getGroup_id().equals(lifeCycle.getGroup_id()) && lifeCycle.getModel_code().equals(modeCode) 
                   && "1".equals(lifeCycle.getTask_state()) && ("403".equals(lifeCycle.getTask_no()) || "2".equals(lifeCycle.getTask_no()))){
               // 迁移/归档梯度任务的参数
               String params = lifeCycle.getParameters();
               Map<String, Object> paramMap = getParameters(params);
               log.debug("內容模型[" + modeCode + "]的迁移任务,参数配置为[" + lifeCycle.getParameters() + "]");
               // 获取上级节点
               superGroupID = paramMap.get("SUPER_GROUPID") == null ? null : String.valueOf(paramMap.get("SUPER_GROUPID"));
               log.info("上级服务器组为：" +superGroupID);
               return superGroupID;
           }
       }
       log.warn("未从CONSOLE接收到该[" + modeCode + "]内容模型的迁移任务信息,或者迁移任务已停用,或者本节点[" + localNode.getServer_name() + "][" + localNode.getGroup_name() + "]已是迁移的最高链路节点");
       return null;
   }


   /**
    * 判断是否存在以本节点所在组为上级服务器组的迁移任务
    *
    * @param modeCode
    * @return
    */
   public static boolean hasLowerGroupNodeID(String modeCode){

       log.info("--DMInGroupUtil-->getSuperGroupNodeID-->" + "据内容模型获取生命周期配置的上级服务器节点ID");
       // 本地节点
       NodeInfo localNode = LazySingleton.getInstance().load.getNodeInfoBean();
       // 生命周期策略列表
       Map<String, LifeCycleStrategyBean> map = LazySingleton.getInstance().lifeCycleStrategy.getLifeMap();
       log.debug("获取[" + modeCode + "]的迁移任务,当前节点为[" + localNode.getGroup_id() + "]");
       Set<String> keyset = map.keySet();

       // Unlike getSuperGroupNodeID, this loop does not filter by the local group, and it accepts
       // only task number "2".
       for(String key : keyset){
           LifeCycleStrategyBean lifeCycle = map.get(key);
           // 任务类型为迁移任务,模型匹配,任务状态可用
           if(lifeCycle.getModel_code().equals(modeCode) && "1".equals(lifeCycle.getTask_state()) && "2".equals(lifeCycle.getTask_no())){
               // 迁移/归档梯度任务的参数
               String params = lifeCycle.getParameters();
               Map<String, Object> paramMap = getParameters(params);
               // 获取上级节点
               String superGroupID = String.valueOf(paramMap.get("SUPER_GROUPID"));
               if(localNode.getGroup_id().equals(superGroupID)){
                   return true;
               }
           }
       }
       return false;

   }

   /**
    * 获取任务配置的参数
    * @param parameters
    * @return
    */
   private static Map<String, Object> getParameters(String parameters) {

       // 判空
       if(parameters == null || parameters.length() == 0 || "null".equals(parameters)){
           return new HashMap<String, Object>();
       }else {// 解析参数:形如[K1=V1;K2=V2]
           // For "A=1; B = 2" the result is {A=1, B=2} once the keys and values are trimmed.
           // Segments like "K=", "x=a=b" or an empty middle segment in "A=1;;B=2" do not split
           // into exactly two parts, so they are logged and skipped.
           String[] paras = parameters.split(";");
           Map<String, Object> map = new HashMap<>();

           for(int i = 0; i < paras.length; i++){
               String one = paras[i];
               String[] para = one.split("=");
               if(para.length != 2){
                   log.error("BAD PARAMETER :[" + one + "]");
               }else{
                   // k = v
                   map.put(para[0].trim(), para[1].trim());
               }
           }
           return map;
       }
   }
}
