/*
 * Builds the URL query string of device, app and SDK parameters sent with Horn requests, and keeps
 * the first result for the life of the builder. Building waits on HornEntry.waitForHornClient, so
 * it blocks until the client is initialized. The id parameter is added only when a cached UUID is
 * available; otherwise a UUID request is started and the cached query stays without an id. The two
 * variant methods append extra text to the cached base on each call.
 */
package com.meituan.android.common.horn2;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.common.horn.HornManager;
import com.meituan.android.common.horn.extra.uuid.UuidClient;
import com.meituan.android.common.horn.log.TraceLogBuilder;
import com.meituan.android.common.horn.log.TraceLogNode;
import com.sankuai.common.utils.ProcessUtils;

import java.net.URLEncoder;
import java.util.HashMap;

public final class HornQueryBuilder {
    /**
     * Filled by the first buildQuery call; later calls return it unchanged, so a token or UUID
     * that appears afterwards is not picked up.
     */
    public String queryCache;

    @NonNull
    public final String buildQuery() {
        if (queryCache != null) {
            return queryCache;
        }
        HashMap<String, Object> params = new HashMap<>();
        // Blocks here until initHornClient has run, so this must not be called on a thread that
        // initialization itself waits for.
        HornManager hornManager = HornEntry.waitForHornClient();
        HornLogger hornLogger = HornUtil.logger;
        params.put("sdkVersion", "0.4.16");
        params.put("deviceType", Build.MODEL);
        params.put("osVersion", Build.VERSION.RELEASE);

        Context appContext = HornEntry.appContext;
        params.put("appVersion", HornUtil.getAppVersionName(appContext));
        params.put("packageName", HornUtil.getPackageName(appContext));
        String token = HornUtil.getHornToken(appContext);
        // A null or empty token is still sent, as "token=" with an empty value.
        params.put("token", TextUtils.isEmpty(token) ? "" : token);

        params.put("is64", ProcessUtils.is64Bit());
        params.put("version", "v1");

        String id = null;
        if (hornManager.getUuid() != null) {
            id = ((UuidClient) hornManager.getUuid()).loadCachedUuid(appContext);
        }
        // Without a cached UUID only a request is started; the id is left out of this query and
        // out of the cached copy.
        if (!TextUtils.isEmpty(id)) {
            params.put("id", id);
        } else if (hornManager.getUuid() != null) {
            ((UuidClient) hornManager.getUuid()).requestUuid(appContext);
        }
        StringBuilder sb = new StringBuilder();
        boolean isFirst = true;
        // Parameter order follows HashMap iteration, not insertion; values pass through
        // String.valueOf, so is64 becomes "true" or "false" and a null app version becomes "null".
        for (String key : params.keySet()) {
            if (isFirst) {
                isFirst = false;
            } else {
                sb.append("&");
            }
            sb.append(URLEncoder.encode(key));
            sb.append('=');
            sb.append(URLEncoder.encode(String.valueOf(params.get(key))));
        }
        String query = sb.toString();
        this.queryCache = query;

        TraceLogBuilder builder = new TraceLogBuilder(TraceLogNode.CONST_QUERY);
        builder.setType("inner_logic");
        builder.putExtra("constQuery", queryCache);
        builder.toString();

        return query;
    }

    @NonNull
    public final String buildQueryWithSource(@NonNull String source) {
        // Process name and source are encoded and appended on every call and are not cached; e.g.
        // source "a b" is appended as "&source=a+b".
        return buildQuery() + "&processName=" + URLEncoder.encode(ProcessUtils.getCurrentProcessName()) + "&source=" + URLEncoder.encode(source);
    }

    @NonNull
    public final String buildQueryWithSuffix(@Nullable String suffix, boolean b) {
        // Suffix and flag are appended as they are, with no separator or encoding; e.g. suffix
        // "&x=" and true give "...&x=true", and a null suffix adds the text "null".
        return buildQuery() + suffix + b;
    }
}
