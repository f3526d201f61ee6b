/*
 * Derives a page name for an activity and caches it per activity. Known web containers are named
 * by their inner_url or url query value, known MRN containers by three mrn_ query values, and the
 * Hera container by appId and target path. Any other activity keeps its class name. The class-name
 * lists pick the branch, and a weak map holds the results.
 */
package com.meituan.android.neohybrid.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.meituan.android.neohybrid.neo.report.NeoSceneReporter;
import com.meituan.msc.modules.api.appLifecycle.AppLifecycleLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

public final class PageUtils {

    public static final List<String> mrnActivities = Arrays.asList(
            "com.meituan.android.mrn.container.MRNBaseActivity",        //MRN
            "com.meituan.traveltools.mrncontainer.HTMRNBaseActivity"
    );

    /**
     * getWebViewActivity runs during static initialization, so the reflection lookup happens once,
     * when PageUtils is first loaded.
     */
    public static final List<String> knbActivities = Arrays.asList(
            getWebViewActivity(),
            "com.sankuai.waimai.business.knb.TakeoutKNBWebActivity",
            "com.dianping.base.web.ui.NovaTitansActivity",
            "com.sankuai.eh.framework.EHContainerActivity"
    );

    private static String getWebViewActivity() {
        try {
            Class<?> cls = Class.forName("com.sankuai.titans.common.mtapp.TitansInstrumentation");
            // The field is static, so the argument to get is ignored. A null value makes toString
            // throw, which the catch turns into the default name.
            Object obj = cls.getField("KNB_PACKAGE_NAME").get(cls);
            String name = obj.toString();
            if (TextUtils.isEmpty(name)) {
                name = "com.meituan.android.base.knb.KNBWebViewActivity";
            }
            return name;
        } catch (Exception e) {
            NeoSceneReporter.reportErrorMessage(null, "c#getWebViewActivity.e." + e.toString());
        }
        return "com.meituan.android.base.knb.KNBWebViewActivity";
    }

    public static final List<String> heraActivities = Collections.singletonList(
            "com.meituan.mmp.lib.HeraActivity"
    );

    public static final List<String> cashierActivities = Arrays.asList(
            "com.meituan.android.cashier.activity.MTCashierWrapperActivity",
            "com.meituan.android.cashier.activity.MTCashierActivity"
    );

    /**
     * Keys are held weakly, so an entry disappears once its activity is collected and the cache
     * does not keep finished screens alive.
     */
    public static final WeakHashMap pageNameCache = new WeakHashMap();

    @Nullable
    public static String getPageName(Activity activity) {
        String pageName = (String) pageNameCache.get(activity);
        // An empty cached value counts as a miss, and the name is computed again.
        if (!TextUtils.isEmpty(pageName)) {
            AppLifecycleLog.logIfEnabled();
            return pageName;
        }

        String activityName = activity.getClass().getName();
        final Intent intent = activity.getIntent();
        final Uri uri = intent == null ? null : intent.getData();

        if (knbActivities.contains(activityName) && uri != null) {
            Set<String> queryParameterNames = uri.getQueryParameterNames();
            String urlParam = null;

            // inner_url takes precedence over url. When neither is present, or the chosen value is
            // empty, the class name is kept.
            if (queryParameterNames.contains("inner_url")) {
                urlParam = uri.getQueryParameter("inner_url");
            } else if (queryParameterNames.contains("url")) {
                urlParam = uri.getQueryParameter("url");
            }

            if (TextUtils.isEmpty(urlParam)) {
                activityName = activity.getClass().getName();
            } else {
                activityName = UrlUtils.normalizeUrl(urlParam);
            }

        } else if (mrnActivities.contains(activityName) && uri != null) {
            String mrnBiz = uri.getQueryParameter("mrn_biz");
            String mrnEntry = uri.getQueryParameter("mrn_entry");
            String mrnComponent = uri.getQueryParameter("mrn_component");
            // A missing parameter is joined as the text "null"; for example, mrn_biz=a and
            // mrn_entry=b without mrn_component give "a,b,null".
            activityName = mrnBiz + "," + mrnEntry + "," + mrnComponent;

        } else if (heraActivities.contains(activityName) && intent != null) {
            String appId = getExtraParam(intent, "appId");
            String targetPath = getExtraParam(intent, "targetPath");
            // Each value is read from intent extras first and then from the URI query, through
            // getExtraParam.
            activityName = appId + "," + UrlUtils.normalizeUrl(targetPath);
        }


        if (!TextUtils.isEmpty(activityName)) {
            pageNameCache.put(activity, activityName);
            AppLifecycleLog.logIfEnabled();
            return activityName;
        }
        // This fallback is used only when the computed name is empty, and it is not cached.
        return "NeoPageUtils.getPageFromActivity:page_is_null";
    }

    public static String getExtraParam(Intent intent, String key) {
        String value = null;
        try {
            // An existing extra wins even if it is not a String, in which case getStringExtra
            // gives null and the query is not checked. Any exception is swallowed, and the method
            // returns null.
            if (intent.hasExtra(key)) {
                value = intent.getStringExtra(key);
            } else {
                Uri data = intent.getData();
                if (data != null) {
                    value = data.getQueryParameter(key);
                }
            }
        } catch (Exception e) {
            //ignore
        }
        return value;
    }
}
