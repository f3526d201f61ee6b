/*
 * Fetches an app's meta info from the package service and caches it. fetchMetaInfo hands the work
 * to MSCExecutors. The task calls request, which makes one blocking MSCMetaInfoRetrofit call and
 * parses the JSON answer with Gson. A parsed answer is saved to MetaInfoCache and then passed to
 * callback.onSuccess. Any failure reaches callback.onFailure as an MSCLoadExeption carrying
 * CODE_NETWORK or CODE_PARSE. A null callback still lets the cache be filled.
 */
package com.meituan.android.mercury.msc.adaptor.core;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.android.mercury.msc.adaptor.bean.MSCAppIdPublishId;
import com.meituan.android.mercury.msc.adaptor.bean.MSCMetaInfo;
import com.meituan.android.mercury.msc.adaptor.callback.MSCMetaInfoCallback;
import com.meituan.android.mercury.msc.adaptor.retrofit.MSCMetaInfoRetrofit;
import com.meituan.met.mercury.load.bean.ExtraParamsBean;
import com.meituan.msc.common.executor.MSCExecutors;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;

import java.util.Collections;
import java.util.List;

/**
 * Asks the package service for an app's meta info (MSCMetaInfoRetrofit) off the caller's thread,
 * and keeps what it answers in MetaInfoCache.
 */
public final class MSCMetaLoader {

    /** The token the app sends as "app" in meta info requests. */
    public static final String MSC_TOKEN = "retail";
    /**
     * Used for no response, a non-success status, an empty body, and any exception thrown while
     * requesting or parsing, malformed JSON included.
     */
    public static final short CODE_NETWORK = 2;
    /**
     * Used when the answer, or its "data" member, is not a JSON object, e.g. an array or JSON
     * null.
     */
    public static final short CODE_PARSE = 3;

    private MSCMetaLoader() {
    }

    public static void fetchMetaInfo(String appId, MSCMetaInfoCallback callback) {
        fetchMetaInfo(appId, null, callback);
    }

    public static void fetchMetaInfo(final String appId, final List<ExtraParamsBean> extraParams,
                                     final MSCMetaInfoCallback callback) {
        MSCExecutors.execute(new Runnable() {
            @Override
            public void run() {
                MSCMetaInfo metaInfo;
                try {
                    metaInfo = request(appId, extraParams);
                } catch (MSCLoadExeption e) {
                    if (callback != null) {
                        callback.onFailure(e);
                    }
                    return;
                }
                // The cache is filled before the callback runs, so a callback that reads
                // MetaInfoCache (MSCMetaInfoLoader.getCacheMetaWithAppId) already finds this
                // answer.
                MetaInfoCache.save(metaInfo, null);
                if (callback != null) {
                    callback.onSuccess(metaInfo);
                }
            }
        });
    }

    /** One blocking request; the answer's "data" object (or the whole answer) holds mscApps. */
    static MSCMetaInfo request(String appId, List<ExtraParamsBean> extraParams) throws MSCLoadExeption {
        try {
            // Asks for exactly this one app id, with an empty list of publish ids.
            Response<ResponseBody> response = MSCMetaInfoRetrofit.getInstance().getMSCMetaInfo(MSC_TOKEN, null, null,
                    Collections.singletonList(appId), Collections.<MSCAppIdPublishId>emptyList(), false, false,
                    extraParams, null, false).execute();
            if (response == null || !response.isSuccessful() || response.body() == null) {
                throw new MSCLoadExeption(CODE_NETWORK, "metaInfo request failed: " + (response == null ? "no response" : response.code()));
            }
            JsonElement root = JsonParser.parseString(response.body().string());
            // {"data":{"mscApps":[…]}} yields the inner object, while {"mscApps":[…]} with no
            // "data" key is used as it stands.
            JsonElement data = root.isJsonObject() && root.getAsJsonObject().has("data") ? root.getAsJsonObject().get("data") : root;
            if (!(data instanceof JsonObject)) {
                throw new MSCLoadExeption(CODE_PARSE, "metaInfo answer has no data");
            }
            return new Gson().fromJson(data, MSCMetaInfo.class);
        } catch (MSCLoadExeption e) {
            // Rethrown as it is, so the generic catch below does not turn CODE_PARSE into
            // CODE_NETWORK.
            throw e;
        } catch (Exception e) {
            throw new MSCLoadExeption(CODE_NETWORK, "metaInfo request failed: " + e.getMessage(), e);
        }
    }
}
