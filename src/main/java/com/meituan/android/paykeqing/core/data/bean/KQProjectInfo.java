/*
 * Holds extra query parameters for a project and merges them into the common request parameter
 * map. buildParams fills fixed device, app and user fields from PayKeqingEnv and Build, then lays
 * the stored queries over them. addQueries grows the stored map and mirrors the same entries into
 * KqParamsFactory.
 */
package com.meituan.android.paykeqing.core.data.bean;

import android.os.Build;

import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.android.paykeqing.PayKeqingEnv;
import com.meituan.android.paykeqing.utils.KqParamsFactory;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class KQProjectInfo implements Serializable {

    // params 字段
    private Map<String, String> queries = new HashMap<>();



    /**
     * A null argument keeps the fresh empty HashMap; a non-null one is stored by reference, so
     * addQueries later writes into the caller's own map.
     */
    public static KQProjectInfo of(Map<String, String> queries) {
        KQProjectInfo projectInfo = new KQProjectInfo();
        if (queries != null) {
            projectInfo.queries = queries;
        }
        return projectInfo;
    }

    public final Map<String, String> buildParams(String projectId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("project_id", projectId);
        map.put("package_name", PayKeqingEnv.getAppPackage());
        map.put("user_id", PayKeqingEnv.getProvider().getUserId());
        map.put("os", "android");
        map.put("os_version", PayKeqingEnv.getProvider().getOsVersion());
        map.put("config_debug", PayKeqingEnv.isDebug() ? "1" : "0");
        map.put("channel", PayKeqingEnv.getProvider().getChannel());
        map.put("app", PayKeqingEnv.getProvider().getAppName());
        map.put("app_version", PayKeqingEnv.getProvider().getAppVersionName());
        map.put("device_model", Build.MODEL);
        map.put("uuid", PayKeqingEnv.getProvider().getUuid());
        map.put("platform", PayKeqingEnv.getProvider().getPlatform());
        map.put("token", PayKeqingEnv.getProvider().getUserToken());
        map.put("client_type", "mobile");
        // Queries go in last, so a key they share with a fixed field wins; e.g. queries {os=ios}
        // turn os from android into ios.
        if (!CollectionUtils.isEmpty(queries)) {
            map.putAll(queries);
        }
        return map;
    }


    public final void addQueries(Map<String, String> params) {
        queries.putAll(params);
        // 同步到参数工厂中
        KqParamsFactory.addParams(params);
    }

}
