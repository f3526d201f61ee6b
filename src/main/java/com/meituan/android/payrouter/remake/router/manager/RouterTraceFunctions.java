/*
 * Stateless class implementing three callback interfaces, with three static instances that behave
 * the same because the class has no fields. traceFactory is the loader behind
 * ActivityTrace.traceFactory, and it turns a trace id into a new ActivityTrace.
 */
package com.meituan.android.payrouter.remake.router.manager;

import com.meituan.android.common.aidata.feature.FeatureSet;
import com.meituan.android.payrouter.utils.LoadingCache;
import com.meituan.android.ptexperience.blue.SurveyFetcher;
import com.sankuai.android.share.util.ShareConstants;
import com.sankuai.android.share.util.ShareEventRegistrar;

import org.json.JSONObject;

public final class RouterTraceFunctions implements LoadingCache.Loader, FeatureSet, ShareEventRegistrar.CompleteCallback {
    public static final RouterTraceFunctions completionListener = new RouterTraceFunctions();
    public static final RouterTraceFunctions paramsSource = new RouterTraceFunctions();
    public static final RouterTraceFunctions traceFactory = new RouterTraceFunctions();

    @Override
    public final Object load(Object traceId) {
        return new RouterManager.ActivityTrace((String) traceId);
    }

    @Override
    public final JSONObject getOutParams(String category) {
        return SurveyFetcher.buildUidJson();
    }

    @Override
    public final void onComplete() {
        int type = ShareConstants.DEFAULT_TYPE;
    }
}
