package com.dianping.prenetwork;

import android.app.Activity;
import android.content.Context;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.singleton.NetworkClientFactory;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback2;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.Retrofit;

import org.json.JSONObject;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs the prefetch requests a page asks for ahead of time (by request id, whose model is in the
 * model cache), keeps the results that are cached across starts, and knows the request channels
 * that prefetch takes over and the activity the debug screen watches.
 */
public final class PrefetchManager {

    private static final PrefetchManager INSTANCE = new PrefetchManager();
    public static final String STORAGE_CHANNEL = "prenetwork_cache";

    public final List<String> configChannels = new CopyOnWriteArrayList<>();
    private volatile WeakReference<Activity> boundActivity = new WeakReference<>(null);

    public static PrefetchManager getInstance() {
        return INSTANCE;
    }

    public List<String> getConfigChannels() {
        return configChannels;
    }

    public void bindActivity(Activity activity) {
        boundActivity = new WeakReference<>(activity);
    }

    public Activity getBoundActivity() {
        return boundActivity.get();
    }

    /** Keeps the model's result, under its url, for the next start. */
    public void saveToCIPStorage(PrefetchModel model) {
        Activity activity = getBoundActivity();
        Context context = activity != null ? activity.getApplicationContext() : com.meituan.android.cipstorage.CIPStorageGlobal.appContext;
        if (context == null || model.fullUrl == null || model.result == null) {
            return;
        }
        try {
            JSONObject saved = new JSONObject();
            saved.put("result", model.result);
            saved.put("cacheStartTime", model.cacheStartTime);
            saved.put("cacheTime", model.cacheTime);
            CIPStorageCenter.instance(context, STORAGE_CHANNEL, 2).setString(model.fullUrl, saved.toString());
        } catch (Exception e) {
            PrefetchLogger.logException(e);
        }
    }

    /**
     * Starts the prefetch of the request id: its model's url is fetched now, and the result (a
     * JSON object) waits in the model for the page. A model already fetching or with a live
     * result is left alone.
     */
    public static void preRequest(Activity activity, String reqId) {
        final PrefetchModel model = reqId == null ? null : PrefetchModelCache.getInstance().getModels().get(reqId);
        if (model == null || model.fullUrl == null) {
            PrefetchLogger.log("preRequest: no model for " + reqId);
            return;
        }
        if (model.prefetchStatus == PrefetchStatus.ING || model.getResult() != null) {
            return;
        }
        if (activity != null) {
            getInstance().bindActivity(activity);
        }
        model.prefetchStatus = PrefetchStatus.ING;
        model.setPrefetchTimeStamp();
        model.setRequestStartTime();
        PrefetchLogger.log("preRequest:" + model.fullUrl);
        Call<ResponseBody> call = new Retrofit.Builder()
                .baseUrl("http://localhost/")
                .callFactory(NetworkClientFactory.createDefaultFactory())
                .build()
                .newCall(new Request.Builder().url(model.fullUrl).build());
        call.enqueue(new Callback2<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> c, Response<ResponseBody> response) {
                model.setRequestEndTime();
                model.setReceiveTime();
                if (!response.isSuccessful()) {
                    model.failCallback("http", String.valueOf(response.code()));
                    return;
                }
                try (InputStream in = response.body().source()) {
                    model.resultStr = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    model.successCallback(new JSONObject(model.resultStr));
                } catch (Exception e) {
                    model.failCallback("parse", String.valueOf(e.getMessage()));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> c, Throwable t) {
                model.setRequestEndTime();
                model.failCallback("network", String.valueOf(t.getMessage()));
            }
        });
    }
}
