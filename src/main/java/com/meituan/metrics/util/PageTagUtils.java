/*
 * Works out page identity and reporting tags for an activity and its current fragment. The tech
 * stack comes from a web-container class check by reflection or from a TagProvider tag (fragment
 * first, then activity), and is normalised to values such as "native", "msc" or "knb". Page
 * identifiers and nicknames are then built from that stack plus custom tags. Custom tags merge
 * provider maps with per-activity entries from the shared activityTags map and the intent's data
 * URI. Optional features go to the first service found through ServiceLoaderHelper, with errors
 * logged and turned into null or false.
 */
package com.meituan.metrics.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.dianping.networklog.Logan;
import com.meituan.android.common.metricx.InfoProviderHolder;
import com.meituan.android.common.metricx.utils.Logger2;
import com.meituan.crashreporter.PageClassProvider;
import com.meituan.metrics.MapProvider;
import com.meituan.metrics.MetricsDajuDisplayInfoProvider;
import com.meituan.metrics.MetricsFFPProvider;
import com.meituan.metrics.MetricsFeedbackBlockProvider;
import com.meituan.metrics.NamedItem;
import com.meituan.metrics.ClassProvider;
import com.meituan.metrics.ExtraInfoProvider;
import com.meituan.metrics.TagProvider;
import com.meituan.metrics.config.MetricsConfigManager;
import com.meituan.metrics.lifecycle.ActivityTracker;
import com.meituan.metrics.lifecycle.MSCPageRouteManager;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.json.JSONObject;

public final class PageTagUtils {

    /**
     * Normalised stack names, compared against getTechStackType results.
     */
    public static final String MRN = "mrn";

    public static final String MSC = "msc";

    /**
     * Raw tag values that getTechStackType folds into MSC; getTechStack and isWebTechStack still
     * read the raw value.
     */
    private static final String MSC_REACT_NATIVE = "react-native";

    private static final String MSC_MP_NATIVE = "mp-native";

    private static final String MSC_MP_WEBVIEW = "mp-webview";

    /**
     * Cached result of getForegroundState: Integer.MAX_VALUE means not yet computed, after which
     * it holds 0 or 1 for the rest of the process.
     */
    public static int runningTaskState = Integer.MAX_VALUE;

    /**
     * A null map gives "{}"; any failure, such as a non-String key causing a cast error at the
     * put, gives the empty string.
     */
    public static String mapToJsonString(Map map) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (map != null) {
                Set<Map.Entry<String, Object>> entrySet = map.entrySet();
                for (Map.Entry<String, Object> entry : entrySet) {
                    jsonObject.put(entry.getKey(), entry.getValue());
                }
            }
            return jsonObject.toString();
        } catch (Throwable t) {
            Logger2.debug("RCF", "convertMap2str error: ", t);
        }
        return "";
    }

    /**
     * 获取 Fragment 的扩展信息
     *
     * @param fragment 目标 fragment
     */
    public static Map<String, Object> getFragmentTags(Activity activity, Object fragment, String key) {
        // getCustomTags never returns null, so the put needs no check; the "fragment" key
        // overwrites any tag of that name with the NamedItem name or else the class name.
        Map<String, Object> customTags = getCustomTags(activity, fragment, key);
        if (fragment != null) {
            customTags.put("fragment", (fragment instanceof NamedItem) ? (((NamedItem) fragment).getName()) : (fragment.getClass().getName()));
        }
        return customTags;
    }

    public static Map<String, Object> getActivityCustomTags(Activity activity, String key) {
        // Null when the activity is missing, the key is empty, the activity provides no extra
        // info, or the provider returns null; otherwise a copy of the provider's map.
        if (activity == null || TextUtils.isEmpty(key)) {
            return null;
        }
        Map<String, Object> atags = null;
        if (activity instanceof ExtraInfoProvider) {
            atags = ((ExtraInfoProvider) activity).getExtraInfo(key);
            atags = copyTagsMap(atags);
        }
        return atags;
    }

    /**
     * Tags come from the fragment when it is an ExtraInfoProvider and otherwise from the activity;
     * the activity is not asked when the fragment is a provider, even if the fragment returns
     * null. The result is never null.
     */
    public static Map<String, Object> getCustomTags(Activity activity, Object fragment, String key) {
        Map<String, Object> tagsMap = null;
        if (fragment instanceof ExtraInfoProvider) {
            final ExtraInfoProvider getExtraInfo = (ExtraInfoProvider) fragment;
            Map<String, Object> copyTag = getExtraInfo.getExtraInfo(key);
            tagsMap = copyTagsMap(copyTag);
        } else {
            tagsMap = getActivityCustomTags(activity, key);
        }
        if (tagsMap == null) {
            tagsMap = new HashMap<>();
        }
        Logger2.debugFormat(
                "RCF_R", "RCF_F", "getBizModuleCustomTags: activity=", activity, " fragment=", fragment, " type=", key, " mBizModuleTags=", activityTags
        );
        Map<String, Object> bizModuleTags = null;
        // The registered entry for this activity is nested under the single key "biz_module_tags".
        if (null != activity && !activityTags.isEmpty()) {
            Map<String, Object> datas = activityTags.get(activity);
            if (null != datas) {
                bizModuleTags = new HashMap<>();
                bizModuleTags.put("biz_module_tags", datas);
            }
        }
        if (null != bizModuleTags) {
            // Copying the provider tags into the new map means a provider tag named
            // "biz_module_tags" replaces the registered entry.
            bizModuleTags.putAll(tagsMap);
            tagsMap = bizModuleTags;
        }
        // The intent's data URI is added last as "pageUrl", overriding any tag of that name.
        if (null != activity && null != activity.getIntent() && null != activity.getIntent().getData()) {
            tagsMap.put("pageUrl", activity.getIntent().getData().toString());
        }

        Logger2.debugFormat("RCF_R", "RCF_F", "getCustomTagsFromFragmentOrActivity: tagsMap=", tagsMap);

        return tagsMap;
    }

    /**
     * Tags registered per activity and read by getCustomTags; keys are held weakly, so an entry
     * disappears once its activity is garbage collected.
     */
    public static final WeakHashMap<Activity, Map<String, Object>> activityTags = new WeakHashMap<>();

    public static void getDajuDisplayInfo(Activity activity) {
        // The activity only gates the call and is not passed to the provider; only the first
        // registered provider is asked to refresh.
        if (MetricsConfigManager.getInstance().isDajuDisplayInfoEnabled() && null != activity) {
            try {
                final List<MetricsDajuDisplayInfoProvider> providers = ServiceLoaderHelper.getServices(MetricsDajuDisplayInfoProvider.class, "metrics_daju_display_info_provider");
                if (providers != null && !providers.isEmpty()) {
                    final MetricsDajuDisplayInfoProvider dajuDisplayInfoProvider = providers.get(0);
                    if (dajuDisplayInfoProvider != null) {
                        dajuDisplayInfoProvider.refreshDisplayInfo();
                        return;
                    }
                }
            } catch (Throwable t) {
                // Any Throwable is logged and swallowed, so a failing provider never reaches the
                // caller.
                Logan.w("getDajuDisplayInfo Exception LocalizedMessage: " + t.getLocalizedMessage(), 3);
            }
        }
    }

    public static Map<String, Object> getFFPJsTags(Activity activity, String activityName, String refer) {
        // Gated per activity name by config; returns the first provider's map, or null when gated,
        // when no provider is registered, or on any error.
        if (activity != null && !TextUtils.isEmpty(activityName) && (MetricsConfigManager.getInstance().isFFPJsTagsEnabled(activityName))) {
            try {
                final List<MetricsFFPProvider> providers = ServiceLoaderHelper.getServices(MetricsFFPProvider.class, "ffp");
                if (providers != null && providers.size() > 0) {
                    MetricsFFPProvider ffpProvider = providers.get(0);
                    if (ffpProvider != null) {
                        Map<String, Object> tags = ffpProvider.getFfpForPage(activity, activityName, refer);
                        Logger2.debugFormat("RCF", "getFFPJsTags: tags=", tags);
                        return tags;
                    }
                }
            } catch (Throwable t) {
                Logan.w("getFFPJsTags Exception LocalizedMessage: " + t.getLocalizedMessage(), 3);
            }
        }
        return null;
    }

    public static Map<String, Object> getFFPRefInfo(long tsRef) {
        try {
            // Unlike getFFPJsTags, no config check is made; tsRef goes straight to the provider.
            final List<MetricsFFPProvider> providers = ServiceLoaderHelper.getServices(MetricsFFPProvider.class, "ffp");
            if (providers != null && providers.size() > 0) {
                MetricsFFPProvider ffpProvider = providers.get(0);
                if (ffpProvider != null) {
                    return ffpProvider.getFfpByTime(tsRef);
                }
            }
        } catch (Throwable t) {
            Logan.w("getFFPRefInfo Exception LocalizedMessage: " + t.getLocalizedMessage(), 3);
        }
        return null;
    }

    public static Map<String, Object> getFFPTags(Activity activity) {
        if (activity == null) {
            // Null for a null activity, a missing provider or any error.
            return null;
        }
        try {
            final List<MetricsFFPProvider> providers = ServiceLoaderHelper.getServices(MetricsFFPProvider.class, "ffp");
            if (providers != null && providers.size() > 0) {
                MetricsFFPProvider ffpProvider = providers.get(0);
                if (ffpProvider != null) {
                    return ffpProvider.getFfpForActivity(activity);
                }
            }
        } catch (Throwable e) {
            Logan.w("getFFPTags Exception LocalizedMessage: " + e.getLocalizedMessage(), 3);
        }
        return null;
    }

    /**
     * 根据技术栈和页面信息，生成页面名称
     */
    public static String getPageIdentifier(Activity activity, Object fragment, String techStack, String key) {
        // The empty string is returned for "knb", for any stack not matched below, and when the
        // needed tags are absent or not strings; techStack must be non-null since equals is called
        // on it.
        String pageIdentifier = "";
        // 获取自定义的 Fragment Tags
        Map<String, Object> tags = getCustomTags(activity, fragment, key);

        // 根据技术栈生成 page identifier
        if (techStack.equals("native")) {

            // Native pages use the class name and ignore the tags fetched above.
            pageIdentifier = getPageClassName(activity, "");
        } else if (techStack.equals(MRN)) {

            // Both values must be strings, e.g. biz "a" and entry_name "b" give "rn_a_b".
            Object biz = tags.get("biz");
            Object entryName = tags.get("entry_name");
            if (biz instanceof String && entryName instanceof String) {
                pageIdentifier = "rn_" + biz + "_" + entryName;
            }
        } else if (techStack.equals(MSC)) {

            Object mscAppID = tags.get("mscAppId");
            if (mscAppID instanceof String) {
                pageIdentifier = (String) mscAppID;
            }
        } else if (techStack.equals("mach") || techStack.equals("picasso")) {

            Object mach = tags.get("pageBundle");
            if (mach instanceof String) {
                pageIdentifier = (String) mach;
            }
        }
        return pageIdentifier;
    }

    /**
     * Resolution order: ClassProvider target class, non-empty NamedItem name, PageClassProvider
     * page class, then the activity's own class name.
     */
    public static String getPageClassName(Activity activity, String defaultName) {
        if (activity == null) {
            return defaultName;
        }
        if (activity instanceof ClassProvider) {
            Class<?> newClass = ((ClassProvider) activity).getTargetClass();
            if (newClass != null) {
                return newClass.getName();
            }
        }
        if (activity instanceof NamedItem) {
            String name = ((NamedItem) activity).getName();
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
        }
        if (activity instanceof PageClassProvider) {
            Class<?> newClass = ((PageClassProvider) activity).getPageClass();
            if (newClass != null) {
                return newClass.getName();
            }
        }
        return activity.getClass().getName();
    }

    /**
     * 获取页面的 name 信息
     */
    public static String getPageName(Activity activity, String def) {
        // Unlike getPageClassName, a NamedItem name is returned as it is, even if empty or null,
        // and the class-provider interfaces are not checked.
        if (activity == null) {
            return def;
        }
        if (activity instanceof NamedItem) {
            return ((NamedItem) activity).getName();
        }
        return activity.getClass().getName();
    }

    public static String getPageNickname(final Activity activity) {
        String pageNickname = "";
        if (activity != null) {
            try {
                // Uses the activity alone, with no fragment and a fixed metric key for the tag
                // lookup; any exception gives the empty string.
                final String techStack = getTechStackType(activity, null);
                pageNickname = buildPageNicknameByStack(activity, null, techStack, "mobile.fps.scroll.avg.v2.n");
            } catch (Throwable t) {
                pageNickname = "";
            }
        }
        return pageNickname;
    }

    public static String buildPageNicknameByStack(final Activity activity, final Object fragment, final String techStack, String key) {
        String pageNickname = "";
        Map<String, Object> customTags = getCustomTags(activity, fragment, key);
        // 获取页面唯一标识
        if (techStack.equals("native")) {
            // For native pages, a given fragment's class name takes precedence over the activity's
            // name.
            if (fragment != null) {
                pageNickname = fragment.getClass().getName();
            } else {
                pageNickname = getPageClassName(activity, "");
            }
        } else if (techStack.equals(MRN)) {
            final Object biz = customTags.get("biz");
            final Object entryName = customTags.get("entry_name");
            final Object componentName = customTags.get("component_name");
            Logan.w("getPageNicknameFromTechStack: biz " + biz + " entryName " + entryName + " componentName " + componentName, 3);
            // All three values must be strings, e.g. biz "a", entry_name "b" and component_name
            // "c" give "rn|a|b|c".
            if (componentName instanceof String && biz instanceof String && entryName instanceof String) {
                pageNickname = "rn" + "|" + biz + "|" + entryName + "|" + componentName;
            }
        } else if (techStack.equals(MSC)) {
            // The nickname held by MSCPageRouteManager wins when non-empty; otherwise the tags are
            // joined as appId/pagePath, and both must be strings.
            if (!TextUtils.isEmpty(MSCPageRouteManager.getCurrentPageNickname())) {
                pageNickname = MSCPageRouteManager.getCurrentPageNickname();
            } else {
                final Object mscAppID = customTags.get("mscAppId");
                final Object mscPagePath = customTags.get("pagePath");
                Logan.w("getPageNicknameFromTechStack:  mscAppId " + mscAppID + " mscPagePath " + mscPagePath, 3);
                if (mscPagePath instanceof String && mscAppID instanceof String) {
                    pageNickname = mscAppID + "/" + mscPagePath;
                }
            }
        } else if (techStack.equals("mach") || techStack.equals("picasso")) {
            // mach and picasso pages use the "pageNickname" tag as it is.
            final Object pageNickname1 = customTags.get("pageNickname");
            if (pageNickname1 instanceof String) {
                pageNickname = (String) pageNickname1;
            }
        }
        return pageNickname;
    }

    /**
     * 获取技术栈信息
     *
     * @param activity 包含的 Activity
     * @param fragment 可选的 Fragment
     */
    public static String getTechStack(Activity activity, Object fragment) {
        String techStackName = getTechStackType(activity, fragment);
        // For MSC pages the raw tag (react-native, mp-native or mp-webview) is returned instead of
        // "msc"; other stacks return the normalised value.
        if (TextUtils.equals(PageTagUtils.MSC, techStackName)) {
            techStackName = getRawTechStack(activity, fragment);

        }
        return techStackName;
    }

    public static String getRawTechStack(Activity activity, Object fragment) {
        String techStackName = null;
        // The fragment's tag takes precedence over the activity's; null when neither implements
        // TagProvider, and the tag itself may be empty or null.
        if (fragment instanceof TagProvider) {
            techStackName = ((TagProvider) fragment).getTag();
        } else if (activity instanceof TagProvider) {
            techStackName = ((TagProvider) activity).getTag();
        }
        return techStackName;
    }

    public static String getTechStackType(Activity activity, Object fragment) {

        // The knb check runs before the tags are read, so such activities report "knb" whatever
        // their tag.
        if (isKnbActivity(activity)) {
            return "knb";
        }
        String techStackName = getRawTechStack(activity, fragment);

        if (TextUtils.isEmpty(techStackName)) {
            // Activity 没有标签的情况下，当做 native
            techStackName = "native";
        } else if (techStackName.equals(MSC_REACT_NATIVE) || techStackName.equals(MSC_MP_NATIVE) || techStackName.equals(MSC_MP_WEBVIEW)) {
            // The three MSC raw values fold into MSC; any other non-empty tag, such as "mrn" or
            // "mach", passes through unchanged.
            techStackName = MSC;
        } else if (techStackName.equals("picasso")) {
            // 若 picasso 开关未开启，则当做 native
            if (!MetricsConfigManager.getInstance().isPicassoEnabled()) {
                techStackName = "native";
            }
        }
        return techStackName;
    }

    /**
     * 是否命中 feedback block 抽样
     */
    public static boolean isFeedbackBlockSample() {
        // True only when the feature flag is on and the first provider reports the sample; a
        // missing provider or an error gives false.
        if (!MetricsConfigManager.getInstance().isFeedbackBlockEnabled()) {
            return false;
        }
        try {
            final List<MetricsFeedbackBlockProvider> providers = ServiceLoaderHelper.getServices(MetricsFeedbackBlockProvider.class, "feedback_block");
            if (providers != null && !providers.isEmpty()) {
                final MetricsFeedbackBlockProvider metricsFeedbackBlockProvider = providers.get(0);
                if (metricsFeedbackBlockProvider != null) {
                    return metricsFeedbackBlockProvider.isSampled();
                }
            }
        } catch (Throwable t) {
            Logan.w("isFeedbackBlockSample Exception LocalizedMessage: " + t.getLocalizedMessage(), 3);
        }
        return false;
    }

    public static boolean isWebTechStack(Activity activity) {
        if (activity == null) {
            return false;
        }
        boolean isWebTech = false;
        if (isKnbActivity(activity)) {
            return true;
        }
        // The fragment resolved as the current page feeds the tag lookup, so the fragment's tag
        // takes precedence over the activity's.
        Object pageFragment = ActivityTracker.getInstance().resolveCurrentPage(activity);
        String techStackName = getTechStackType(activity, pageFragment);

        if (TextUtils.equals(PageTagUtils.MSC, techStackName)) {
            // The raw tag is needed because getTechStackType folds mp-webview into msc.
            techStackName = getRawTechStack(activity, pageFragment);
        }
        if (TextUtils.equals(techStackName, MSC_MP_WEBVIEW) || TextUtils.equals(techStackName, "knb")) {
            isWebTech = true;
        } else if (MetricsConfigManager.getInstance().isWebTechStack(getAppKey())) {
            isWebTech = true;
        }
        return isWebTech;
    }

    public static boolean isKnbActivity(Activity activity) {
        // 通过反射检查KNBWebViewActivity是否存在并获取Class对象
        Class<?> knbWebViewActivityClass = null;
        try {
            // The class is looked up by name on every call, and isInstance gives false for a null
            // activity; when the class is absent, the lookup failure is logged and false is
            // returned.
            knbWebViewActivityClass = Class.forName("com.sankuai.titans.adapter.mtapp.KNBWebViewActivity");
            // 检查activity是否是KNBWebViewActivity的实例
            if (knbWebViewActivityClass.isInstance(activity)) {
                return true;
            }
        } catch (ClassNotFoundException e) {
            // Titans 不存在
            Logger2.debug("RCF_F", "AppUtils.getTechStack", e);
        }
        return false;
    }

    public static int getForegroundState(Context context) {
        // Computed once: a cached 0 or 1 is returned without a new query. With a null context
        // before the first query, or when the service is null, the sentinel Integer.MAX_VALUE is
        // returned.
        if (null != context && PageTagUtils.runningTaskState == Integer.MAX_VALUE) {
            try {
                final ActivityManager systemService = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                if (null != systemService) {
                    final List<ActivityManager.RunningTaskInfo> runningTasks = systemService.getRunningTasks(1);
                    // 0 when getRunningTasks(1) returns a non-empty list, 1 when it returns null
                    // or an empty list.
                    PageTagUtils.runningTaskState = (null != runningTasks && !runningTasks.isEmpty()) ? 0 : 1;
                }
            } catch (Throwable t) {
                // A failure returns -1 without caching it, so the next call queries again.
                return -1;
            }
        }
        return PageTagUtils.runningTaskState;
    }

    /**
     * 页面滑动是否需要监控
     */
    public static boolean isScrollMonitorEnabled(Activity activity, String appKey, String activityName) {
        // All three must hold: the activity implements MapProvider, the config enables scroll
        // monitoring for appKey, and getExtras is non-null.
        if (!(activity instanceof MapProvider)) {
            return false;
        }
        // 判断滑动卡顿监控开关是否开启
        if (!MetricsConfigManager.getInstance().isScrollMonitorEnabled(appKey)) {
            return false;
        }
        if (((MapProvider) activity).getExtras() == null) {
            return false;
        }

        return true;
    }

    public static Map<String, Object> copyTagsMap(Map<String, Object> tags) {
        if (tags == null) {
            return null;
        }
        try {
            // Returns a new map, so callers can add keys without changing the provider's map; null
            // input or a failure while copying gives null.
            return new HashMap<>(tags);
        } catch (Throwable t) {
            Logger2.errorFormat("RCF_R", "RCF_F", "safeTagsMap error: ", t.getMessage());
            return null;
        }
    }

    /**
     * 获取 FragmentPage 的名称
     */
    public static String getFragmentPageName(Activity activity) {
        String pageName = null;
        // An MRN-tagged activity with no current page gives null at once; a NamedItem current page
        // gives its name; otherwise the first NamedItem among the support fragment manager's
        // fragments wins, or null.
        final Object o = ActivityTracker.getInstance().resolveCurrentPage(activity);
        if (activity instanceof TagProvider && TextUtils.equals(((TagProvider) activity).getTag(), MRN) && o == null) {
            return pageName;
        }
        if (o != null && o instanceof NamedItem) {
            return ((NamedItem) o).getName();
        }

        if (activity instanceof FragmentActivity) {
            final FragmentManager supportFragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
            final List<Fragment> fragments = supportFragmentManager.getFragments();
            if (fragments != null) {
                for (Fragment fragment : fragments) {
                    if (fragment instanceof NamedItem) {
                        pageName = ((NamedItem) fragment).getName();
                        break;
                    }
                }
            }
        }
        return pageName;
    }

    public static Map getFpsScrollTags(Activity activity) {
        Map<String, Object> customTags = null;
        // The current page's "fps_scroll" tags are used when non-null; otherwise only the first
        // ExtraInfoProvider among the support fragments is asked, and its result is returned even
        // if null.
        final Object pageFragment = ActivityTracker.getInstance().resolveCurrentPage(activity);
        if (pageFragment != null && pageFragment instanceof ExtraInfoProvider) {
            final ExtraInfoProvider getExtraInfo = (ExtraInfoProvider) pageFragment;
            Map<String, Object> copyTag = getExtraInfo.getExtraInfo("fps_scroll");
            customTags = copyTagsMap(copyTag);
            if (customTags != null) {
                return customTags;
            }
        }
        if (activity instanceof FragmentActivity) {
            final FragmentManager supportFragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
            final List<Fragment> fragments = supportFragmentManager.getFragments();
            if (fragments != null) {
                for (Fragment fragment : fragments) {
                    if (fragment instanceof ExtraInfoProvider) {
                        return copyTagsMap(((ExtraInfoProvider) fragment).getExtraInfo("fps_scroll"));
                    }
                }
            }
        }
        // Reaching here means no tags were found, so this value is always null.
        return customTags;
    }

    public static String getAppKey() {
        InfoProviderHolder.InfoProvider provider = InfoProviderHolder.InstanceHolder.instance.getProvider();
        // Empty string when no provider is set or it has no app id.
        return provider != null && provider.getAppId() != null ? provider.getAppId() : "";
    }

    public static String getActivityName(Activity activity) {
        // Same as getPageClassName with an empty default, so a null activity gives "".
        return getPageClassName(activity, "");
    }
}
