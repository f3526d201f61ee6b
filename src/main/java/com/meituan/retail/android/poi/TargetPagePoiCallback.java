/*
 * Wraps another PoiCallback so that, once poi location finishes, a pending target Intent can be
 * opened as a URL. onStart, onSuccess and onError first forward to the wrapped callback when it is
 * non-null. onSuccess and onError then log and call jumpToTargetPage when both a context and a
 * target intent are set and PoiManager2 reports isDefaultPoi. jumpToTargetPage reads an optional
 * poi_ids list and blocks splash-originated jumps whose list lacks the current poi id. Otherwise
 * it lets replacePoiInIntent rewrite the intent data in place and opens that data through
 * NavigationUtils. Every method starts with a PatchProxy check that, when a patch is supported,
 * hands the call off and skips the body.
 */
package com.meituan.retail.android.poi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.retail.c.android.model.base.ResponseError;
import com.meituan.retail.core.android.network.ApiError;
import com.meituan.retail.c.android.poi.model.PoiEntity;
import com.meituan.retail.common.android.utils.CollectionUtils;
import com.meituan.retail.common.android.utils.Logger2;
import com.meituan.retail.common.android.utils.NavigationUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Set;

/**
 * Holds the wrapped callback, the context and the target intent for one location attempt; the
 * intent given here is the object that is later rewritten and opened.
 */
public final class TargetPagePoiCallback implements PoiCallback {
    /**
     * Static patch hook passed to PatchProxy at the top of every method; when PatchProxy.isSupport
     * accepts it for a method's key, accessDispatch runs in place of the body and the body is
     * skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * May be null; every forward to it is null-checked.
     */
    public PoiCallback callback;
    public Context context;
    /**
     * Modified in place by replacePoiInIntent through jumpToTargetPage, so a later jump with this
     * object reads the already rewritten data; rewriting again drops and re-adds poi and bizId, so
     * the nested url still holds one pair of each.
     */
    public Intent targetIntent;

    public TargetPagePoiCallback(PoiCallback poiCallback, Context context, Intent intent) {
        Object[] args = new Object[]{poiCallback, context, intent};
        ChangeQuickRedirect changeQuickRedirect = TargetPagePoiCallback.changeQuickRedirect;
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, 10226653)) {
            PatchProxy.accessDispatch(args, this, changeQuickRedirect, 10226653);
            return;
        }
        this.callback = poiCallback;
        this.context = context;
        this.targetIntent = intent;
    }

    @Override
    public final void onSuccess(@NonNull PoiEntity poiEntity) {
        Object[] args = new Object[]{poiEntity};
        ChangeQuickRedirect changeQuickRedirect = TargetPagePoiCallback.changeQuickRedirect;
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, 13168110)) {
            PatchProxy.accessDispatch(args, this, changeQuickRedirect, 13168110);
            return;
        }
        // The wrapped callback hears the result before any navigation starts.
        if (this.callback != null) {
            this.callback.onSuccess(poiEntity);
        }
        StringBuilder sb = new StringBuilder("locate poi success and targetIntent is ");
        sb.append(this.targetIntent == null ? "null." : "not null.");
        Logger2.logInfo("TargetPagePoiCallback", sb.toString());
        // The jump needs a target intent, a context and PoiManager2.isDefaultPoi() to be true;
        // otherwise only the log lines run.
        if (this.targetIntent != null && this.context != null && PoiManager2.getInstance().isDefaultPoi()) {
            StringBuilder jumpMessage = new StringBuilder("start to jump to next page, poi id is: ");
            jumpMessage.append(PoiManager2.getInstance().getPoiId2());
            Logger2.logInfo("TargetPagePoiCallback", jumpMessage.toString());
            jumpToTargetPage(this.context, this.targetIntent);
        }
    }

    @Override
    public final void onStart() {
        Object[] args = new Object[0];
        ChangeQuickRedirect changeQuickRedirect = TargetPagePoiCallback.changeQuickRedirect;
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, 4912882)) {
            PatchProxy.accessDispatch(args, this, changeQuickRedirect, 4912882);
        } else if (this.callback != null) {
            this.callback.onStart();
        }
    }

    @Override
    public final void onError(@NonNull ApiError<ResponseError> result) {
        Object[] args = new Object[]{result};
        ChangeQuickRedirect changeQuickRedirect = TargetPagePoiCallback.changeQuickRedirect;
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, 16355961)) {
            PatchProxy.accessDispatch(args, this, changeQuickRedirect, 16355961);
            return;
        }
        if (this.callback != null) {
            this.callback.onError(result);
        }
        Logger2.logInfo("TargetPagePoiCallback", "locate poi failed");
        // The failure path uses the same test as onSuccess, so the target page can still open when
        // location fails.
        if (this.targetIntent != null && this.context != null && PoiManager2.getInstance().isDefaultPoi()) {
            StringBuilder sb = new StringBuilder("start to jump to next page, poi id is: ");
            sb.append(PoiManager2.getInstance().getPoiId2());
            Logger2.logInfo("TargetPagePoiCallback", sb.toString());
            jumpToTargetPage(this.context, this.targetIntent);
        }
    }

    // For splash jumps to "/web", rewrites the nested "url" parameter with the current poi and bizId.
    public final void replacePoiInIntent(Intent intent) {
        Object[] args = new Object[]{intent};
        ChangeQuickRedirect changeQuickRedirect = TargetPagePoiCallback.changeQuickRedirect;
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, 1567350)) {
            PatchProxy.accessDispatch(args, this, changeQuickRedirect, 1567350);
        } else if ("splash".equalsIgnoreCase(intent.getStringExtra("to_target_from"))) {
            Uri data = intent.getData();
            if (data != null) {
                String queryParameter = data.getQueryParameter("url");
                // The path must be /web, ignoring case, and the nested url parameter must be
                // non-empty; otherwise the intent is left as it is.
                if ("/web".equalsIgnoreCase(data.getPath()) && !TextUtils.isEmpty(queryParameter)) {
                    Object[] urlArgs = new Object[]{queryParameter};
                    ChangeQuickRedirect urlRedirect = TargetPagePoiCallback.changeQuickRedirect;
                    // A separate patch key covers the nested url rewrite; when it is used, its
                    // returned string becomes the new url value.
                    if (PatchProxy.isSupport(urlArgs, this, urlRedirect, 2286928)) {
                        queryParameter = (String) PatchProxy.accessDispatch(urlArgs, this, urlRedirect, 2286928);
                    } else {
                        Uri webUri = Uri.parse(queryParameter);
                        // The query is rebuilt from empty: each parameter except poi and bizId is
                        // copied, then the current values are appended. For example,
                        // /p?a=1&poi=5&bizId=3 with current poi 9 and biz 2 becomes
                        // /p?a=1&poi=9&bizId=2. Because getQueryParameter gives the first value of
                        // a name, a repeated parameter keeps only its first value.
                        Uri.Builder webBuilder = webUri.buildUpon().clearQuery();
                        Set<String> queryParameterNames = webUri.getQueryParameterNames();
                        if (!CollectionUtils.isEmpty(queryParameterNames)) {
                            for (String name : queryParameterNames) {
                                // Names are compared ignoring case, so POI or BIZID are dropped
                                // too and replaced by the lower-case pair appended below.
                                if (!TextUtils.isEmpty(name) && !"poi".equalsIgnoreCase(name) && !"bizId".equalsIgnoreCase(name)) {
                                    String value = webUri.getQueryParameter(name);
                                    if (value == null) {
                                        value = "";
                                    }
                                    webBuilder.appendQueryParameter(name, value);
                                }
                            }
                        }
                        webBuilder.appendQueryParameter("poi", String.valueOf(PoiManager2.getInstance().getPoiId2()));
                        webBuilder.appendQueryParameter("bizId", String.valueOf(PoiManager2.getInstance().getBizId2()));
                        queryParameter = webBuilder.build().toString();
                    }
                    // The outer uri is rebuilt the same way: every parameter but url is copied,
                    // and the rewritten url is appended last, so url moves to the end of the
                    // query.
                    Uri.Builder dataBuilder = data.buildUpon().clearQuery();
                    Set<String> dataParameterNames = data.getQueryParameterNames();
                    if (!CollectionUtils.isEmpty(dataParameterNames)) {
                        for (String dataName : dataParameterNames) {
                            if (!TextUtils.isEmpty(dataName) && !"url".equalsIgnoreCase(dataName)) {
                                String dataValue = data.getQueryParameter(dataName);
                                if (dataValue == null) {
                                    dataValue = "";
                                }
                                dataBuilder.appendQueryParameter(dataName, dataValue);
                            }
                        }
                    }
                    dataBuilder.appendQueryParameter("url", queryParameter);
                    // The data is replaced only here, so an exception earlier in this method
                    // leaves the intent's data unchanged.
                    intent.setData(dataBuilder.build());
                }
            }
        }
    }

    public final void jumpToTargetPage(Context context, Intent intent) {
        Object[] args = new Object[]{context, intent};
        ChangeQuickRedirect changeQuickRedirect = TargetPagePoiCallback.changeQuickRedirect;
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, 3343482)) {
            PatchProxy.accessDispatch(args, this, changeQuickRedirect, 3343482);
            return;
        }
        // Raw list taken from the poi_ids extra; the match below boxes the current id as a Long,
        // so only Long elements can equal it.
        ArrayList limitPoiIds = null;
        try {
            // Any failure to read the extra is logged and treated like having no list.
            Serializable poiIdsExtra = intent.getSerializableExtra("poi_ids");
            if (poiIdsExtra instanceof ArrayList) {
                limitPoiIds = (ArrayList) poiIdsExtra;
            }
        } catch (Exception e) {
            Logger2.logInfo("TargetPagePoiCallback", "get limitPoiIds error");
        }
        String targetFrom = intent.getStringExtra("to_target_from");
        // Without a poi limit list every poi is allowed.
        boolean poiAllowed = !CollectionUtils.isEmpty(limitPoiIds) ? limitPoiIds.contains(Long.valueOf(PoiManager2.getInstance().getPoiId2())) : true;
        // Non-splash intents always proceed, and splash ones proceed only when allowed. For
        // example, with poi_ids [3, 4], current poi 4 opens and current poi 5 is blocked.
        if (!"splash".equalsIgnoreCase(targetFrom) || poiAllowed) {
            try {
                replacePoiInIntent(intent);
            } catch (Exception e) {
                Uri data = intent.getData();
                StringBuilder sb = new StringBuilder("replacePoiInIntent error url=");
                sb.append(data != null ? data.toString() : "");
                Logger2.logInfo("TargetPagePoiCallback", sb.toString());
            }
            // Without data, nothing is opened and nothing is logged.
            if (intent.getData() != null) {
                NavigationUtils.openUrl(context, intent.getData().toString());
            }
            return;
        }
        // Reached only for a splash intent whose non-empty list lacks the current poi, so
        // limitPoiIds is non-null here.
        StringBuilder forbiddenMessage = new StringBuilder("jump forbidden by poi limit=");
        forbiddenMessage.append(PoiManager2.getInstance().getPoiId2());
        forbiddenMessage.append(" poiIs=");
        forbiddenMessage.append(limitPoiIds.toString());
        Logger2.logInfo("TargetPagePoiCallback", forbiddenMessage.toString());
    }
}
