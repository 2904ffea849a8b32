/*
 * Resolves login tokens to stored user credentials and copies them into incoming requests and
 * parsed request beans. A token is looked up first in an in-memory map and then in the
 * token_user_rel table, where the user info is an encoded "user<<::>>password" string stored with
 * an expiry timestamp in DATE_FORMAT. tokenMessage2NormalMessage fills USERNAME and PASSWORD in a
 * request map and parks the bean in a thread-local slot. A later reqXml... call on the same thread
 * takes that bean back and copies the credentials into the bean it builds, so the two calls must
 * run in that order on one thread. init starts a daemon thread that submits a sweep of expired
 * tokens, from both the map and the table, every ten minutes; destroy stops the thread and the
 * pool.
 */
package com.welbera.util;

import com.welbera.client.common.ClientConfiguration;
import com.welbera.ecm.server.bean.BatchBean;
import com.welbera.ecm.server.bean.HeightQuery;
import com.welbera.ecm.server.bean.MigrateBatchBean;
import com.welbera.ecm.server.dao.SunECMDao;
import com.welbera.exception.SunECMException;
import com.welbera.exception.SunECMExceptionStatus;
import com.welbera.ws.utils.XMLUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Token 与用户相关的工具
 *
 */
public class TokenRelUserUtil {
    /**
     * The digits are fixed-width and most-significant first, so two strings in this format compare
     * in the same order as the times they encode.
     */
    private static final String DATE_FORMAT = "yyyyMMddHHmmssSSS";

    private static Logger log = LoggerFactory.getLogger(TokenRelUserUtil.class);

    /**
     * Hand-off slot between tokenMessage2NormalMessage and the reqXml... methods. It holds at most
     * one bean per thread and is cleared each time it is read.
     */
    private ThreadLocal<TokenInfoBean> threadBatchBean = new ThreadLocal<TokenInfoBean>();

    private static final String TOKEN = "TOKEN";

    /**
     * A concurrent map, because request threads read and remove entries while the sweep task
     * removes them too.
     */
    private Map<String, TokenInfoBean> tokenMap = new ConcurrentHashMap<String, TokenInfoBean>();

    private SunECMDao sunECMDao;

    /**
     * A single worker, so sweeps run one at a time in the order they are submitted.
     */
    private ExecutorService clearPool = Executors.newSingleThreadExecutor();

    private Thread SCHEDULE_CLEAR_TOKEN_TASK;

    /**
     * 10 * 60 * 1000 = 600,000 ms, that is ten minutes between sweeps.
     */
    private static final long interval = 10 * 60 * 1000L;

    public static final String insertSql = "insert into token_user_rel(token_value,user_info,expired_time)values(?,?,?)";
    /**
     * getExpireTime uses this with the parameter name token_expire_time.
     */
    public static final String params_sql = "select PARAM_VALUE from PARAM_TABLE WHERE PARAM_NAME=?";

    /**
     * Credentials tied to a token. expiredTime is in epoch milliseconds; it stays 0 after decoding
     * until getTokenBean sets it from the table.
     */
    public static class TokenInfoBean {
        private String user;
        private String password;
        private long expiredTime;

        public TokenInfoBean(String user, String password, long expiredTime) {
            super();
            this.user = user;
            this.password = password;
            this.expiredTime = expiredTime;
        }

        public String getUser() {
            return user;
        }

        public String getPassword() {
            return password;
        }

        public long getExpiredTime() {
            return expiredTime;
        }

        private void setExpiredTime(long expiredTime) {
            this.expiredTime = expiredTime;
        }



    }

    /**
     * The table value is read as seconds and multiplied by 1000. For example, PARAM_VALUE "600"
     * gives 600,000 ms, so expiry is ten minutes from now. With no row the default 1,800,000 ms
     * gives thirty minutes. A non-numeric value throws NumberFormatException.
     */
    public String getExpireTime() {
        Object[] params = new Object[] { "token_expire_time" };
        List<Map<String, String>> val = sunECMDao.searchSql(params_sql, params);
        long token_expire_time = 1800000;
        if (!val.isEmpty()) {
            token_expire_time = Long.parseLong(val.get(0).get("PARAM_VALUE")) * 1000;
        }
        long expire_time = System.currentTimeMillis() + token_expire_time;
        SimpleDateFormat sf = new SimpleDateFormat(DATE_FORMAT);
        String date = sf.format(new Date(expire_time));
        return date;
    }

    /**
     * Inverse of the formatting in getExpireTime. Text that does not match DATE_FORMAT is rethrown
     * as an unchecked RuntimeException wrapping the ParseException.
     */
    public long StringDate2Long(String date) {
        try {
            SimpleDateFormat sf = new SimpleDateFormat(DATE_FORMAT);
            Date time = sf.parse(date);
            return time.getTime();
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Breakpoint resume is forced off unless the openBreakPoint setting is exactly "true". If this
     * thread has no token bean, the bean keeps whatever credentials the XML carried.
     */
    public BatchBean reqXmlInfo2BatchBean(String xml) {
        BatchBean batchBean = (BatchBean) XMLUtil.xml2Bean(xml, BatchBean.class);
        //未开启断点续传配置时设置断点续传为false
        if (!"true".equals(ClientConfiguration.get("openBreakPoint"))) {
            batchBean.setBreakPoint(false);
            log.info("breakpoint is close");
        }
        // Clearing the slot here stops a later request on the same pooled thread from picking up
        // these credentials.
        TokenInfoBean tokenBean = removeThreadTokenBean();
        if (tokenBean == null) {
            return batchBean;
        } else {
            batchBean.setUser(tokenBean.getUser());
            batchBean.setPassWord(tokenBean.getPassword());
            return batchBean;
        }
    }

    /**
     * Same hand-off as reqXmlInfo2BatchBean, but for migration requests and with no breakpoint
     * handling.
     */
    public MigrateBatchBean reqXmlInfo2MigrateBatchBean(String xml) {
        MigrateBatchBean migrateBean = MigrateBatchBean.toBean(xml);
        TokenInfoBean tokenBean = removeThreadTokenBean();
        if (tokenBean == null) {
            return migrateBean;
        } else {
            migrateBean.setUser(tokenBean.getUser());
            migrateBean.setPassWord(tokenBean.getPassword());
            return migrateBean;
        }
    }

    /**
     * Same hand-off, but the credentials go into the userName and PASSWORD fields of HeightQuery.
     */
    public HeightQuery reqXml2HeightQueryBean(String xml) {
        HeightQuery heightQuery = (HeightQuery) XMLUtil.xml2Bean(xml, HeightQuery.class);
        TokenInfoBean tokenBean = removeThreadTokenBean();
        if (tokenBean == null) {
            return heightQuery;
        } else {
            heightQuery.setUserName(tokenBean.getUser());
            heightQuery.setPASSWORD(tokenBean.getPassword());
            return heightQuery;
        }
    }

    /**
     * Must be called before getExpireTime, clear or getTokenBean, since they all use sunECMDao.
     */
    public void setSunECMDao(SunECMDao sunECMDao) {
        this.sunECMDao = sunECMDao;
    }

    /**
     * The loop sweeps first and then sleeps, so the first sweep is submitted right away. An
     * interrupt during the sleep ends the loop. As a daemon thread, it does not keep the JVM
     * alive.
     */
    public void init() {
        SCHEDULE_CLEAR_TOKEN_TASK = new Thread(new Runnable() {
            public void run() {
                while (true) {
                    clear();
                    try {
                        Thread.sleep(interval);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        });
        SCHEDULE_CLEAR_TOKEN_TASK.setName("SCHEDULE_CLEAR_TOKEN_TASK");
        SCHEDULE_CLEAR_TOKEN_TASK.setDaemon(true);
        SCHEDULE_CLEAR_TOKEN_TASK.start();

    }

    /**
     * Expects init to have run first. shutdownNow interrupts a sweep in progress and drops any
     * queued sweeps.
     */
    public void destroy() {
        SCHEDULE_CLEAR_TOKEN_TASK.interrupt();
        clearPool.shutdownNow();
    }

    /**
     * The Thread object is never started; the executor calls its run() on the pool's single worker
     * thread.
     */
    private void clear() {
        Thread t = new Thread(new Runnable() {
            @SuppressWarnings("deprecation")
            @Override
            public void run() {
                log.info("begin clear expired token");
                // Iterating over a copy of the keys lets entries be removed during the loop. The
                // null check covers a token removed meanwhile by getTokenBean.
                Set<String> keys = new HashSet<String>();
                keys.addAll(tokenMap.keySet());
                String token;
                // One timestamp serves as the cutoff for both the map and the table.
                long currentTime = System.currentTimeMillis();
                Iterator<String> iterator = keys.iterator();
                while (iterator.hasNext()) {
                    token = iterator.next();
                    TokenInfoBean tokenBean = tokenMap.get(token);
                    if (tokenBean != null && currentTime >= tokenBean.getExpiredTime()) {
                        tokenMap.remove(token);
                    }
                }

                // 清理数据库中过期的token
                String clearSql = "delete from token_user_rel where expired_time <= ?";
                try {
                    SimpleDateFormat sf = new SimpleDateFormat(DATE_FORMAT);
                    // A result other than SUCCESS is only logged. Exceptions are caught and
                    // logged, so they never escape to the executor, and the next sweep still runs.
                    String dbres = sunECMDao.deleteSql(clearSql, new Object[] { sf.format(new Date(currentTime)) });
                    if (!TransOptionKey.SUCCESS.equals(dbres)) {
                        log.warn("delete expired token fail!:{}", dbres);
                    }
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                }
                log.info(" clear expired token end");
            }
        });
        clearPool.execute(t);

    }


    /**
     * A map that already has USERNAME is left as is, and no bean is placed in the thread slot.
     * When StringUtil.stringIsNull reports the token as absent, nothing changes. Otherwise an
     * invalid or expired token throws USER_WITHOUT_LOGIN before the map is touched.
     */
    public void tokenMessage2NormalMessage(Map<String, String> map) throws SunECMException {
        String token = map.get(TOKEN);
        if (map.get("USERNAME") != null) {
            return;
        }
        if (!StringUtil.stringIsNull(token)) {
            TokenInfoBean tokenbean = getTokenBean(token);
            map.put("USERNAME", tokenbean.getUser());
            map.put("PASSWORD", tokenbean.getPassword());
            threadBatchBean.set(tokenbean);
        }
    }


    /**
     * Returns null when no bean was set on this thread, and empties the slot either way.
     */
    public TokenInfoBean removeThreadTokenBean() {
        TokenInfoBean tokenBean = threadBatchBean.get();
        threadBatchBean.remove();
        return tokenBean;
    }

    /**
     * Adds the token only to the in-memory map, not to token_user_rel.
     */
    public void putToken(String token, TokenInfoBean tokenBean) {
        tokenMap.put(token, tokenBean);
    }

    /**
     * Joins the name and password with the same separator as TransOptionKey.SPLITSYM and passes
     * the result through URLEnCode.ebotongEncrypto. Any exception is wrapped as URLENCODE_FAIL.
     */
    public String enCodeUserInfo(String username, String password) throws SunECMException {
        try {
            String user_info = URLEnCode.ebotongEncrypto(username + "<<::>>" + password);
            return user_info;
        } catch (Exception e) {
            throw new SunECMException(SunECMExceptionStatus.URLENCODE_FAIL, e);
        }
    }

    /**
     * The reverse of enCodeUserInfo. For example, "u1<<::>>p1" gives user u1 and password p1. Only
     * the first two parts are used, and text without the separator throws
     * ArrayIndexOutOfBoundsException. Expiry is set to 0 for the caller to fill in.
     */
    private TokenInfoBean deCodeUserInfo(String user_info) throws SunECMException {
        String[] userinfo;
        try {
            userinfo = URLEnCode.ebotongDecrypto(user_info).split("<<::>>");
        } catch (Exception e) {
            throw new SunECMException(SunECMExceptionStatus.URLENCODE_FAIL, e);
        }
        return new TokenInfoBean(userinfo[0], userinfo[1], 0L);
    }

    /**
     * On a cache miss, an empty query result throws USER_WITHOUT_LOGIN. A row found in the table
     * is cached before the expiry check, so an expired row is cached and then removed at once.
     */
    private TokenInfoBean getTokenBean(String token) throws SunECMException {
        TokenInfoBean tokenbean = tokenMap.get(token);
        if (tokenbean == null) {
            String sql = "select USER_INFO,EXPIRED_TIME from token_user_rel where token_value=?";
            List<Map<String, String>> res = sunECMDao.searchSql(sql, new Object[] { token });

            if (res.isEmpty()) {
                throw new SunECMException(SunECMExceptionStatus.USER_WITHOUT_LOGIN,"无效的令牌");
            }
            tokenbean = deCodeUserInfo(res.get(0).get("USER_INFO"));
            tokenbean.setExpiredTime(this.StringDate2Long(res.get(0).get("EXPIRED_TIME")));
            tokenMap.put(token, tokenbean);
        }
        // This check covers both cached and freshly loaded beans. Because of >=, a token is
        // already invalid at its exact expiry millisecond.
        long t = System.currentTimeMillis();
        if (t >= tokenbean.getExpiredTime()) {
            tokenMap.remove(token);
            throw new SunECMException(SunECMExceptionStatus.USER_WITHOUT_LOGIN,"无效的令牌");
        }
        return tokenbean;
    }
}
