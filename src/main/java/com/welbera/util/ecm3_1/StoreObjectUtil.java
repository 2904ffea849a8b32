/*
 * Looks up the storage object for a content model in two steps through cached maps. The model code
 * finds its group-model setting, and that setting's volume ID finds the storage object.
 */
package com.welbera.util.ecm3_1;

import com.welbera.ecm.server.bean.SGroupModleSetBean;
import com.welbera.ecm.server.bean.StoreObjectBean;
import com.welbera.ecm.server.cache.LazySingleton;
import com.welbera.exception.SunECMException;
import com.welbera.exception.SunECMExceptionStatus;

import java.util.Map;

public class StoreObjectUtil {

    public static StoreObjectBean getStoreObj(String modeCode) throws SunECMException{

        Map<String, SGroupModleSetBean> groupMap = LazySingleton.getInstance().SGroupModle.getSgroupmodlemap();

        SGroupModleSetBean groupModleSetBean = groupMap.get(modeCode);

        // 模型未配置存储策略时按不支持处理
        StoreObjectBean storeObjectBean = groupModleSetBean == null ? null
                : (StoreObjectBean) LazySingleton.getInstance().storeObject.getStoreObject().get(groupModleSetBean.getVolume_id());

        if(storeObjectBean != null){
            return storeObjectBean;
        }else {
            throw new SunECMException(SunECMExceptionStatus.SERVER_UNSUPPORT_CONTENTMODEL,"本地不支持- " + modeCode + " -元数据对象，请在本地添加该模型的策略");
        }
    }

}
