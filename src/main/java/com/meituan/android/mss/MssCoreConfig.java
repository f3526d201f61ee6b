/*
 * Holds process-wide Mss settings as static fields with built-in defaults, which updateFromHorn
 * overwrites from Horn JSON. MssClient flips initialized and fills appContext when the first
 * client is built. The checkpoint and multipart-concurrency flags stay null until the first
 * accepted update.
 */
package com.meituan.android.mss;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.mss.utils.MssLogger;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

/**
 * 统一配置管理
 * 暂时只支持从horn配置，不支持本地配置文件
 **/
public final class MssCoreConfig {
    public static final AtomicBoolean initialized = new AtomicBoolean(false);

    //以下字段有默认值，会被horn更新
    public static boolean useSntpTime = true;
    public static int monitorSamplingRate = 100;
    public static int authExpireTime = 900;
    public static int timeoutLimit = 15;

    //若horn更新未返回相关字段，则使用sdk中默认值
    public static AtomicReference<Boolean> enableCheckpoint = new AtomicReference<>(null);
    public static AtomicReference<Boolean> enableMultipartConcurrency = new AtomicReference<>(null);

    //若horn更新未返回相关字段，则使用默认值
    public static int connectTimeout = 60;
    public static int readTimeout = 120;
    public static int writeTimeout = 120;

    /**
     * Null (never set from Horn) and false both yield false.
     */
    public static boolean isCheckpointEnabled(){
        Boolean b = enableCheckpoint.get();
        return !(b==null || !b);
    }

    public static boolean isMultipartConcurrencyEnabled(){
        Boolean b = enableMultipartConcurrency.get();
        return !(b==null || !b);
    }

    /**
     * Empty content, an empty object or malformed JSON leaves every field unchanged. Malformed
     * JSON throws in the constructor before any assignment, and the catch logs it. The first four
     * fields change only when fromCache is true. The three timeouts are rewritten on every
     * accepted update, so a later update without read_timeout sets readTimeout back to 120.
     */
    public static void updateFromHorn(boolean fromCache, String content){
        MssLogger.log("MssCoreConfig", "HornUpdateConfig-> " + content);
        if(TextUtils.isEmpty(content)){
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(content);
            if(jsonObject.length() == 0){
                return;
            }
            if(fromCache){
                useSntpTime = jsonObject.optBoolean("use_sntp_time", true);
                monitorSamplingRate = jsonObject.optInt("monitor_sampling_rate", 100);
                authExpireTime = jsonObject.optInt("auth_expire_time", 900);
                timeoutLimit = jsonObject.optInt("timeout_limit", 15);
            }
            connectTimeout = jsonObject.optInt("connect_timeout", 60);
            readTimeout = jsonObject.optInt("read_timeout", 120);
            writeTimeout = jsonObject.optInt("write_timeout", 120);

            //读取enable_venus，结果暂不使用
            jsonObject.optBoolean("enable_venus",false);

            // compareAndSet from null means only the first accepted update decides these two
            // flags. Later updates are ignored, even when they carry different values.
            enableCheckpoint.compareAndSet(null, jsonObject.optBoolean("enable_checkpoint", false));
            enableMultipartConcurrency.compareAndSet(null, jsonObject.optBoolean("enable_multipart_concurrency", false));

        }catch (Throwable e){
            MssLogger.log("MssCoreConfig", e.getMessage());
        }
    }

    public static Context appContext;


}
