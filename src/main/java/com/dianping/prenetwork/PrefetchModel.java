/*
 * Holds one prefetch request's inputs, outcome and timings. successCallback and failCallback set
 * the status, restamp cacheStartTime, store the result or error, then notify and clear the pending
 * callback. In UPDATE and FOREVER modes a stored result is also queued on one shared single-thread
 * executor, which saves it through PrefetchManager. The timing getters derive wait, ahead, reduce
 * and rest times from the recorded stamps.
 */
package com.dianping.prenetwork;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.sankuai.android.jarvis.Jarvis;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONObject;

@Keep
public class PrefetchModel {

    /**
     * Spans of this many ms or more, or of zero or less, are treated as 0 by getRequestTime and
     * getAheadTime.
     */
    static final long DEFAULT_MAX_REQUEST_TIME = 10 * 1000;

    public Map speedEventMap = new LinkedHashMap();
    public boolean statisticsValid;
    public boolean statisticsReady;
    public int availability;

    public PrefetchStatus prefetchStatus;
    public String speedMonitor;
    public String fullUrl;
    public String biz;
    public String schemaUrl;
    public String originUrl;
    public String bundleName;
    public String component;
    public String requestType;
    public Map<String, Object> requestMap;
    public Map<String, Object> filterMap;
    public String resultStr;
    public JSONObject result;
    public List<String> consumeList;
    public String provide;
    public String condition;
    public String accountId;
    public boolean isMatch;
    public String errorCode;
    public String extraMsg;
    public String requestJsonStr;
    public JSONObject requestJson;
    public String responseHandlerParamsStr;
    @Deprecated
    public JSONObject responseHandlerParams;
    public JSONArray responseHandlerList;
    @Deprecated
    public String responseHandlerName;

    public long requestStartTime;
    public long requestEndTime;
    public boolean hasFirstRequest;
    public long receiveTime;
    public long prefetchTime;
    public long cacheTime;  // 单位ms
    /**
     * Restamped on each result or error, so expiry counts from the latest outcome.
     */
    public long cacheStartTime = System.currentTimeMillis();    // 默认创建时间
    public PrefetchCacheMode cacheMode;
    public JSONObject hook;
    public JSONObject VAR;
    public Long baseTime;
    public String primeCacheTimeStr;

    public PrefetchCallback callback;

    // 单线程执行器，用于保存缓存数据
    private static final ExecutorService mThreadExecutor = Jarvis.newSingleThreadExecutor("saveToCIPStorage");

    public void setPrefetchError(String errorCode, String extraMsg) {
        this.errorCode = errorCode;
        this.extraMsg = extraMsg;
        this.cacheStartTime = System.currentTimeMillis();
    }

    public void setPrefetchResult(JSONObject result) {
        this.result = result;
        this.cacheStartTime = System.currentTimeMillis();
        if (this.cacheMode == PrefetchCacheMode.UPDATE || this.cacheMode == PrefetchCacheMode.FOREVER) {
            // All models share one executor thread, so saves run one at a time in submission
            // order.
            PrefetchModel model = this;
            // UPDATE/FOREVER 策略下异步保存到CIPStorage
            mThreadExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    PrefetchManager.getInstance().saveToCIPStorage(model);
                }
            });
        }
    }


    /**
     * 当前请求结果返回成功的处理逻辑
     * @param result    结果参数
     */
    public void successCallback(JSONObject result) {
        prefetchStatus = PrefetchStatus.SUCCESS;

        PrefetchLogger.log("Model Success:" + fullUrl);

        setPrefetchResult(result);

        if (callback != null) {
            callback.onSuccess(result);
            // Cleared so that a later success or failure on this model does not call it again.
            callback = null;
        }
    }

    /**
     * 当前请求结果返回失败的处理逻辑
     * @param errorType 错误类型
     * @param errorMsg  错误信息
     */
    public void failCallback(String errorType, String errorMsg) {
        prefetchStatus = PrefetchStatus.FAIL;

        PrefetchLogger.log("Model Fail:" + fullUrl);

        // 设置错误信息
        setPrefetchError(errorType, errorMsg);

        if (callback != null) {
            callback.onError(errorType, errorMsg);
            callback = null;
        }
    }

    /**
     * 是否缓存数据不过期
     */
    public boolean isDataNoExpired() {
        // Strict comparison: cacheTime 0 means already expired; with cacheTime 5000, a stamp 4999
        // ms old is still fresh.
        if (System.currentTimeMillis() - cacheStartTime < cacheTime) {
            return true;
        }
        return false;
    }

    /**
     * 返回结果获取，如果缓存数据已过期会返回null
     */
    public Object getResult() {
        // Null covers both a missing result and an expired one, and callers cannot tell them
        // apart.
        if (result != null && isDataNoExpired()) {
            return result;
        }
        return null;
    }

    public long getAwaitTime() {
        if (cacheMode == PrefetchCacheMode.DEFAULT) {
            // A request of 800 ms and an ahead time of 300 ms leave 500 ms to wait; an ahead time
            // of 900 gives 0. Modes other than DEFAULT, null included, return 0.
            return Math.max(getRequestTime() - getAheadTime(), 0L);
        }
        return 0L;
    }

    public long getAheadTime() {
        // An unset stamp (0) makes this span negative or at least 10 s, so it becomes 0.
        long time = receiveTime - prefetchTime;
        if (time >= DEFAULT_MAX_REQUEST_TIME || time <= 0) {
            time = 0L;
        }
        if (cacheMode == PrefetchCacheMode.DEFAULT) {
            return time;
        }
        return 0L;
    }

    public void setPrefetchTimeStamp() {
        this.prefetchTime = System.currentTimeMillis();
    }

    public void setReceiveTime() {
        this.receiveTime = System.currentTimeMillis();
    }

    public void setRequestEndTime() {
        this.requestEndTime = System.currentTimeMillis();
    }

    public void setRequestStartTime() {
        this.requestStartTime = System.currentTimeMillis();
    }

    public long getReduceTime() {
        if (!statisticsValid) {
            return 0;
        }
        if (cacheMode == PrefetchCacheMode.DEFAULT) {
            // The saving is capped by request length: ahead 300 with request 800 gives 300, and
            // ahead 900 gives 800. Other modes count the whole request time, and invalid
            // statistics give 0.
            return Math.min(getAheadTime(), getRequestTime());
        } else {
            return getRequestTime();
        }
    }

    public long getRequestTime() {
        // Same window as getAheadTime: a 12 000 ms request or a missing end stamp yields 0.
        long time = requestEndTime - requestStartTime;
        if (time >= DEFAULT_MAX_REQUEST_TIME || time <= 0) {
            time = 0L;
        }

        return time;
    }

    public long getRestTime() {
        if (cacheMode == PrefetchCacheMode.DEFAULT) {
            // A request of 800 with an ahead time of 900 leaves 100 ms spare; an ahead time of 300
            // leaves 0.
            return Math.max(getAheadTime() - getRequestTime(), 0L);
        }
        return 0L;
    }

    public boolean isNoPreDependent() {
        if (this.consumeList == null || this.consumeList.size() == 0) {
            // 没有前置依赖对象
            return true;
        } else {
            // 校验前置依赖对象是否都已经整理完毕并存在
            Map<String, PrefetchModel> modelPool = PrefetchModelCache.getInstance().getModels();
            // Gathers what models with this schemaUrl provide while they hold an unexpired result;
            // containsAll only checks presence, so repeats do no harm.
            List<String> tempList = new ArrayList<>();
            for (PrefetchModel model : modelPool.values()) {
                if (!TextUtils.isEmpty(model.provide) && schemaUrl.equals(model.schemaUrl) && model.getResult() != null) {
                    tempList.add(model.provide);
                }
            }
            // consumeList [a, b] with live providers a and c gives false; once b has a fresh
            // result it gives true.
            boolean hasAllDependent = tempList.containsAll(this.consumeList);

            return hasAllDependent;
        }
    }
}
