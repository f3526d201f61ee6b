/*
 * Rewrites an MSC launch URI for apps under a gray A/B experiment. The per-appId config comes from
 * MSCHornRollbackConfig: a channel name picks a value out of targetPath, that value maps to an
 * experiment name, and the experiment flag decides whether to act. On a hit, the page name in
 * targetPath is swapped using the config's path mapping, and the query is rebuilt with
 * mscPreCreateWebView=false and an optional mscMinBuildId. The new URI is written back into the
 * same intent, and shouldHandle returns true only when that happens.
 */
package com.meituan.msc.modules.router;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.meituan.android.loader.impl.utils.AppUtils;
import com.meituan.msc.common.abtest.ABTestFlags;
import com.meituan.msc.modules.container.IntentInstrumentationBase;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msc.modules.engine.RouteAndABTestMap;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.util.HashMap;
import java.util.Map;

public final class PhfRouteInterceptor extends IntentInstrumentationBase {
    public PhfRouteInterceptor(Context context) {
        super(context);
    }

    /**
     * 是否hit灰度试验
     *
     * @param routeConfig RouteAndABTestMapping
     * @param targetPath  targetPath
     * @return 是否hit灰度试验
     */
    private boolean isHitExperiment(RouteAndABTestMap routeConfig, String targetPath) {
        // Each missing piece ends the check with false. With channelValue "a" and a mapping of
        // {"a": "exp1"}, the result is the flag state of "exp1"; an unmapped value passes null to
        // ABTestFlags.
        if (routeConfig == null) {
            return false;
        }

        final String channelKey = routeConfig.getChannelName();
        if (TextUtils.isEmpty(channelKey) || TextUtils.isEmpty(targetPath)) {
            MSCLogger.info("MSCPHFRouteInstrumentation", "channelKey or targetPath is empty");
            return false;
        }
        // 从targetPath中获取渠道值
        final String channelValue = AppUtils.getQueryParam(targetPath, channelKey);
        if (TextUtils.isEmpty(channelValue)) {
            MSCLogger.info("MSCPHFRouteInstrumentation", "channelValue is empty");
            return false;
        }

        final Map<String, String> abTestMap = routeConfig.getAbTestMapping();
        if (abTestMap == null) {
            MSCLogger.info("MSCPHFRouteInstrumentation", "abTestMap is null");
            return false;
        }

        final String arenaTestName = abTestMap.get(channelValue);
        final boolean isHitExperiment = ABTestFlags.isFlagEnabledForKey(arenaTestName);
        MSCLogger.info("MSCPHFRouteInstrumentation", "channelValue: ", channelValue, ", arenaTestName: ", arenaTestName, ", isHitExperiment: ", isHitExperiment);
        return isHitExperiment;
    }

    /**
     * 根据appId和targetPath处理路由：appId对应RouteAndABTestMapping中的key，targetPath不能为空，targetPath中的path需能在RouteAndABTestMapping中找到相应值，hit灰度试验
     */
    @Override
    public final boolean shouldHandle(Context ctx, Intent intent, boolean protectFromNpc) {
        // Both the app check and the route-at-start switch must pass before any config is read.
        if (!RouterChain.isMeituanApp() || !MSCHornRollbackConfig.isRouteWhenStartEnabled()) {
            return false;
        }

        final Uri data = intent.getData();
        final Map<String, RouteAndABTestMap> configMap = MSCHornRollbackConfig.getRouteAndABTestMapping();
        if (data == null || configMap == null || configMap.isEmpty()) {
            return false;
        }

        // appId
        final String appId = data.getQueryParameter("appId");
        // A URI without appId is looked up as null.
        if (!configMap.containsKey(appId)) {
            return false;
        }

        // This can be null if the key maps to null; isHitExperiment then returns false, so
        // routeConfig is non-null below.
        final RouteAndABTestMap routeConfig = configMap.get(appId);
        // targetPath
        final String targetPath = data.getQueryParameter("targetPath");
        // 是否hit灰度试验
        final boolean isHitExperiment = isHitExperiment(routeConfig, targetPath);
        if (!isHitExperiment) {
            return false;
        }

        // 处理路由
        String newTargetPath = "";
        // An empty newTargetPath means no rewrite, whether the mapping is missing or has no entry
        // for the old page.
        final Map<String, String> routeMap = routeConfig.getPathMapping();

        if (routeMap == null) {
            MSCLogger.info("MSCPHFRouteInstrumentation", "routeMap is null");
        } else {
            // The lookup key is what getFileNameWithoutExtension returns for the whole targetPath.
            final String oldPath = AppUtils.getFileNameWithoutExtension(targetPath);
            newTargetPath = routeMap.get(oldPath);
            if (TextUtils.isEmpty(newTargetPath)) {
                MSCLogger.info("MSCPHFRouteInstrumentation", "newTargetPath is empty");
                newTargetPath = "";
            }
        }

        if (TextUtils.isEmpty(newTargetPath)) {
            return false;
        }

        // 替换targetPath的值
        final String oldPath = AppUtils.getFileNameWithoutExtension(targetPath);
        Uri newUri = null;
        if (!TextUtils.isEmpty(oldPath)) {
            final Uri.Builder uriBuilder = data.buildUpon();
            // A HashMap is used, so the rebuilt query does not keep the original parameter order.
            // Repeated names collapse to their first value, because getQueryParameter returns only
            // the first.
            final Map<String, String> queryParamsMap = new HashMap<>();

            // 替换targetPath中oldPath为newTargetPath
            for (String name : data.getQueryParameterNames()) {
                if ("targetPath".equals(name)) {
                    String oldTargetPath = data.getQueryParameter("targetPath");
                    // Only the last occurrence of oldPath in the path part of targetPath is
                    // swapped; its query is kept.
                    int queryStart = oldTargetPath.indexOf('?');
                    String pathPart = queryStart >= 0 ? oldTargetPath.substring(0, queryStart) : oldTargetPath;
                    // Only the path part is searched, so a match inside targetPath's own query is
                    // left alone. With oldPath "index" and a new value of "home",
                    // "/pages/index/index?x=1" becomes "/pages/index/home?x=1".
                    int index = pathPart.lastIndexOf(oldPath);
                    String processedTargetPath = index < 0 ? oldTargetPath
                            : oldTargetPath.substring(0, index) + newTargetPath + oldTargetPath.substring(index + oldPath.length());
                    queryParamsMap.put("targetPath", processedTargetPath);
                } else {
                    queryParamsMap.put(name, data.getQueryParameter(name));
                }
            }

            // getQueryParameter returns decoded values, and appendQueryParameter encodes them
            // again when the query is rebuilt.
            uriBuilder.clearQuery();
            for (Map.Entry<String, String> entry : queryParamsMap.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                uriBuilder.appendQueryParameter(key, value);
            }

            newUri = uriBuilder.build();
        }

        // Null only when oldPath is empty, since the builder branch always produces a URI.
        if (newUri == null) {
            return false;
        }

        // 添加mscPreCreateWebView和mscMinBuildId
        newUri = newUri.buildUpon().appendQueryParameter("mscPreCreateWebView", "false").build();
        final String mscMinBuildId = routeConfig.getMscMinBuildId();
        if (!TextUtils.isEmpty(mscMinBuildId)) {
            newUri = newUri.buildUpon().appendQueryParameter("mscMinBuildId", mscMinBuildId).build();
        }
        // The caller's intent is changed in place, so later interceptors see the rewritten data.
        intent.setData(newUri);
        MSCLogger.info("MSCPHFRouteInstrumentation", "processMSCIntent success, newUri: ", newUri);
        return true;
    }
}
