/*
 * Parses a JSON configuration string into fields of one shared instance and answers queries about
 * pages, sampling, A/B groups and feature switches from those fields. applyConfig overwrites the
 * fields in place. Until it runs, every query sees the built-in defaults. Page queries take a
 * PagePathHelper and match its activity name and, for containers, its page name against exact
 * names or "*"-suffixed prefixes. getFlags combines the master switch, per-page sample rates, the
 * static feedback-block checker and RcfSampler into a bit mask.
 */
package com.meituan.android.common.weaver.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.android.common.weaver.impl.natives.ActivityPagePathHelper;
import com.meituan.android.common.weaver.impl.natives.PagePathHelper;
import com.meituan.android.common.weaver.interfaces.feedbackblock.FeedbackBlockCallback;
import com.meituan.android.common.weaver.interfaces.ffp.ContainerEvent;
import com.meituan.android.common.weaver.interfaces.ffp.FFPUtils;
import com.sankuai.common.utils.CollectionUtils;
import com.sankuai.meituan.feedbackblock.SampleDecider;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("all")
public final class RemoteConfig {

    /**
     * Fixed set of activity class names filled by the static block below. Within this class it is
     * read by isTrustedActivity, and applyConfig never changes it.
     */
    public static final HashSet trustedActivities = new HashSet<>();

    static {
        trustedActivities.add("com.sankuai.waimai.foundation.core.base.activity.transfer.TransferActivity");
        trustedActivities.add("com.sankuai.meituan.mbc.dsp.DspActivity");
        trustedActivities.add("com.sankuai.meituan.mbc.dsp.TransitActivity");
        trustedActivities.add("com.sankuai.meituan.router.ArbiterLoadingActivity");
        trustedActivities.add("com.meituan.android.pt.homepage.activity.GuideLineActivity");
    }

    /**
     * Values returned by getAbGroup. One random draw falls into TEST first, then COMPARE, else
     * DEFAULT. SOURCE retention means the annotation itself leaves nothing at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ABGroup {
        int DEFAULT = 0;
        int TEST = 1;
        int COMPARE = -1;
    }

    /**
     * Same three groups as ABGroup plus UNKNOWN, also kept at source level only.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ABGroupV2 {
        int DEFAULT = 0;
        int TEST = 1;
        int COMPARE = -1;
        int UNKNOWN = -2;
    }

    /**
     * Shared instance. getFeedbackBlockFlags reads the log_event switch through this field rather
     * than through this.
     */
    @NonNull
    public static final RemoteConfig instance = new RemoteConfig();
    // 是否开启ffp总闸
    public boolean enable = false;
    // 涉及到的接口超时时间
    public long timeout = 6000L;
    // 测量达到多长时间的时候去获取ViewInfo等data
    public int attachDataTimeoutValue = 200;
    // Msi发起时机在收敛后延迟几ms
    public int msiPublishDelay = 1000;
    // 网格化的取值
    public int grids = 17;
    // 落库延迟
    public int delay;
    // 按页面配置的超时时间
    public Map<String, Object> activity2Timeout = Collections.emptyMap();
    // 页面采样率
    public double renderSample = 1.0;
    /**
     * Per-page sample rates keyed by activity name or container page name. getFlags uses a Number
     * found here in place of renderSample.
     */
    public Map<String, Object> activity2Sample = Collections.emptyMap();
    // 兜底时不需要进行落库的页面白名单
    public Set<String> ignoreActivity = Collections.emptySet();
    // 按页面控制网格
    public Map<String, Object> activity2Grids = Collections.emptyMap();
    // PageStack忽略页面列表，在里面的页面都不计算PageStack逻辑
    public Set<String> pageStackIgnorePages = Collections.emptySet();
    // 原生fragment的白名单
    public Set<String> nativeFragmentPages = Collections.emptySet();
    // 非全屏页面列表
    public Set<String> nonFullPage = Collections.emptySet();
    // 不继续检查标签的文本列表
    public Set<String> ignoreTexts = Collections.emptySet();

    // 不进行Filter操作的页面
    public Set<String> ignoreFilterPages = Collections.emptySet();

    // 进行hintText检测的页面
    public Set<String> hintTextDetectPages = Collections.emptySet();

    // 需要修正AdjustPan类型page是否为非全屏页面的判断
    public Set<String> correctImeAdjustPanPages = Collections.emptySet();
    // 用于MSC start fix
    public Set<String> fixMscWebviewStartPages = Collections.emptySet();
    /**
     * Exact-name page sets filled by applyConfig. delayGetFfpStartPages also accepts a "*" entry
     * meaning every page.
     */
    public Set<String> ignoreNativeEventPages = Collections.emptySet();
    public Set<String> delayGetFfpStartPages = Collections.emptySet();
    public Set<String> ignoreOnCreateWatermarkPages = Collections.emptySet();

    /**
     * Plain flags and tuning numbers. The cls fields stay 0 until applyConfig runs; after that,
     * missing keys give 200, 5 and 0.02. quadTreeMaxObject resets to 4 when its key is missing.
     */
    public boolean pageStep;
    public boolean gridView;
    public boolean enableDoubleViewTreeCls = true;
    public int clsCycleLength;
    public int clsCycleNum;
    public double clsThreshold;
    public int quadTreeMaxObject = 4;
    public int routerStepMinLength = 10;

    /**
     * Page sets checked through containsPattern or matchesAnyPage, where an entry ending in "*"
     * matches by prefix.
     */
    public Set<String> correctMscPages = Collections.emptySet();
    public Set<String> correctMscStart = Collections.emptySet();
    public Set<String> correctMscDetect = Collections.emptySet();
    public Set<String> correctClsPages = Collections.emptySet();
    public Set<String> correctFlexbox2realPages = Collections.emptySet();
    public Set<String> virtualNodePages = Collections.emptySet();
    /**
     * Maps an experiment name to its ratios. parseAbMap drops entries with a negative ratio or a
     * ratio sum above 1.
     */
    public Map<String, AbSample> abMap = Collections.emptyMap();
    public boolean customLinkEnable;
    /**
     * Stays null until applyConfig brings at least one rule that passes parseImageIgnoreRules.
     */
    public ArrayList<GridRule> ignoreImageRules;
    public Map<String, Boolean> featureSwitch = Collections.emptyMap();
    public final FfpTracker logger = new FfpTracker("RemoteConfig", 2);
    /**
     * Two generators, so the sampling draws in getFlags and the A/B draws in getAbGroup come from
     * separate sequences.
     */
    public final Random random = new Random();
    public final Random abRandom = new Random();

    /**
     * Set straight from config keys, defaulting to false or 0 when a key is missing.
     */
    public boolean fixStartEventDiscarded;
    public boolean enableDoubleViewTreeReport;
    public boolean enableDoubleViewTreeHighLight;
    public double mrnReportRatio;

    /**
     * Static hook set by setFeedbackBlockChecker. getFlags, isFeedbackBlockEnabled and
     * getFeedbackBlockFlags cast it to SampleDecider and ask isSampled.
     */
    public static FeedbackBlockCallback feedbackBlockChecker;

    /**
     * The first non-null checker wins: later calls return early while one is set. Passing null
     * while none is set leaves it null.
     */
    public static void setFeedbackBlockChecker(FeedbackBlockCallback checker) {
        if(feedbackBlockChecker != null) {
            return;
        }
        feedbackBlockChecker = checker;
    }


    /**
     * True for every page when the set holds "*" anywhere; otherwise true only for an exact match,
     * with no prefix rules.
     */
    public final boolean isFixMscWebviewStartPage(@NonNull String page) {
        if (fixMscWebviewStartPages.contains("*")){
            return true;
        }
        for (String item : fixMscWebviewStartPages) {
            if (page.equals(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Parses raw and overwrites fields on this shared instance. Keys fall back differently: some
     * keep the current value (enable, timeout, grids, renderSample, routerStepMinLength), others
     * reset to fixed defaults (delay 2000, page_step false, cls_cycle_length 200). A later config
     * without a key therefore resets only the second kind. Invalid JSON throws before any
     * assignment, while a failure midway leaves the earlier fields updated. Errors go to logger,
     * not to the caller.
     */
    public final void applyConfig(String raw) {
        try {
            JSONObject object = new JSONObject(raw);

            this.enable = object.optBoolean("enable", this.enable);
            this.timeout = object.optLong("timeout", this.timeout);
            // Negative config values are clamped to 0, so -50 becomes 0.
            this.attachDataTimeoutValue = Math.max(0, object.optInt("attach_data_timeout", this.attachDataTimeoutValue));
            this.msiPublishDelay = Math.max(0, object.optInt("msi_publish_delay", this.msiPublishDelay));
            this.grids = object.optInt("grids", this.grids);
            // A missing key gives 2000 ms rather than the previous delay.
            this.delay = Math.max(0, object.optInt("delay", 2 * 1000));
            this.renderSample = object.optDouble("renderSample", this.renderSample);
            this.activity2Sample = FFPUtils.jsonToMap(object.optJSONObject("activity2Sample"));
            this.activity2Timeout = FFPUtils.jsonToMap(object.optJSONObject("activity2timeout"));
            this.activity2Grids = FFPUtils.jsonToMap(object.optJSONObject("activity2grids"));
            this.ignoreActivity = FFPUtils.jsonArrayToSet(object.optJSONArray("ignore_activity"));
            this.pageStackIgnorePages = FFPUtils.jsonArrayToSet(object.optJSONArray("page_stack_ignore_pages"));
            this.nativeFragmentPages = FFPUtils.jsonArrayToSet(object.optJSONArray("native_fragment"));
            this.nonFullPage = FFPUtils.jsonArrayToSet(object.optJSONArray("non_full_page"));
            this.abMap = parseAbMap(object.optJSONObject("ab"));
            this.ignoreTexts = FFPUtils.jsonArrayToSet(object.optJSONArray("ignore_texts"));
            FFPUtils.jsonArrayToSet(object.optJSONArray("litho_detect_pages"));
            FFPUtils.jsonArrayToSet(object.optJSONArray("litho_image_detect_pages"));
            this.correctMscPages = FFPUtils.jsonArrayToSet(object.optJSONArray("correct_msc_pages"));
            this.correctMscStart = FFPUtils.jsonArrayToSet(object.optJSONArray("correct_msc_start"));
            this.correctMscDetect = FFPUtils.jsonArrayToSet(object.optJSONArray("correct_msc_detect"));
            this.correctClsPages = FFPUtils.jsonArrayToSet(object.optJSONArray("correct_cls_pages"));
            this.correctFlexbox2realPages = FFPUtils.jsonArrayToSet(object.optJSONArray("correct_flexbox2real_pages"));
            this.virtualNodePages = FFPUtils.jsonArrayToSet(object.optJSONArray("virtual_node_pages"));
            this.featureSwitch = FFPUtils.jsonToMap(object.optJSONObject("feature_switch"));
            FFPUtils.jsonToMap(object.optJSONObject("self_render_config"));
            this.ignoreFilterPages = FFPUtils.jsonArrayToSet(object.optJSONArray("ignore_filter_pages"));
            this.pageStep = object.optBoolean("page_step", false);
            this.gridView = object.optBoolean("grid_view", false);
            this.clsCycleLength = object.optInt("cls_cycle_length", 200);
            this.clsCycleNum = object.optInt("cls_cycle_num", 5);
            this.clsThreshold = object.optDouble("cls_threshold", 0.02);
            this.customLinkEnable = object.optBoolean("custom_link_enable", false);
            // Writes ignoreImageRules itself, and keeps the previous rules when the array is
            // missing or yields no valid rule.
            parseImageIgnoreRules(object.optJSONArray("ignore_images"));
            this.enableDoubleViewTreeCls = object.optBoolean("enable_double_view_tree_cls", this.enableDoubleViewTreeCls);
            this.quadTreeMaxObject = object.optInt("quad_tree_max_object", 4);
            this.routerStepMinLength = object.optInt("router_step_min_length", this.routerStepMinLength);
            this.hintTextDetectPages = FFPUtils.jsonArrayToSet(object.optJSONArray("hint_text_detect_pages"));
            this.correctImeAdjustPanPages = FFPUtils.jsonArrayToSet(object.optJSONArray("correct_ime_adjust_pan_pages"));
            this.fixMscWebviewStartPages = FFPUtils.jsonArrayToSet(object.optJSONArray("fix_msc_webview_start_pages"));
            this.ignoreNativeEventPages = FFPUtils.jsonArrayToSet(object.optJSONArray("ignore_native_event_pages"));
            this.delayGetFfpStartPages = FFPUtils.jsonArrayToSet(object.optJSONArray("delay_get_ffp_start_pages"));
            this.fixStartEventDiscarded = object.optBoolean("fix_start_event_discarded", false);
            this.enableDoubleViewTreeReport = object.optBoolean("enable_double_view_tree_report", false);
            this.enableDoubleViewTreeHighLight = object.optBoolean("enable_double_view_tree_high_light", false);
            this.mrnReportRatio = object.optDouble("mrn_report_ratio", 0);
            this.ignoreOnCreateWatermarkPages = FFPUtils.jsonArrayToSet(object.optJSONArray("ignore_on_create_watermark_pages"));
        } catch (Throwable t) {
            logger.reportError(t);
        }
    }

    /**
     * Draws once per call, so repeated calls for one experiment can land in different groups. With
     * test 0.2 and compare 0.3, r=0.1 gives TEST, r=0.4 gives COMPARE (below 0.5) and r=0.7 gives
     * DEFAULT. An unknown name, an empty name or a null entry gives DEFAULT without drawing.
     */
    public final int getAbGroup(String e) {
        if (this.abMap != null && !this.abMap.isEmpty() && !TextUtils.isEmpty(e) && this.abMap.containsKey(e)) {
            AbSample a = this.abMap.get(e);
            if (a == null) return ABGroup.DEFAULT;
            double r = abRandom.nextDouble();
            if (r < a.testRatio) {
                return ABGroup.TEST;
            } else if (r < a.testRatio + a.compareRatio) {
                return ABGroup.COMPARE;
            }
        }
        return ABGroup.DEFAULT;
    }

    /**
     * Same draw as getAbGroup, with the experiment name fixed to "test_virtual_node".
     */
    public final int getVirtualNodeAbGroup() {
        if (this.abMap != null && !this.abMap.isEmpty() && !TextUtils.isEmpty("test_virtual_node") && this.abMap.containsKey("test_virtual_node")) {
            AbSample a = this.abMap.get("test_virtual_node");
            if (a == null) return ABGroup.DEFAULT;
            double r = abRandom.nextDouble();
            if (r < a.testRatio) {
                return ABGroup.TEST;
            } else if (r < a.testRatio + a.compareRatio) {
                return ABGroup.COMPARE;
            }
        }
        return ABGroup.DEFAULT;
    }

    /**
     * A container yields its page name and any other helper its native page name; either falls
     * back to the activity name when empty. A null helper gives "".
     */
    public final String getPagePath(PagePathHelper ph) {
        if (ph == null) {
            return "";
        }
        String pagePath = ph.isContainer() ? ph.getPageName() : ph.getNativePageName();
        if (TextUtils.isEmpty(pagePath)) {
            pagePath = ph.getActivityName();
        }
        return pagePath;
    }

    /**
     * A rule ending in "*" is a prefix: "com.a.*" matches activity "com.a.Main" or a container
     * page starting with "com.a.". A bare "*" leaves an empty prefix and matches everything. Other
     * rules need equality with the activity name or the container page name.
     */
    public final boolean matchesPage(@NonNull String rule, @NonNull PagePathHelper ph) {
        if (rule.endsWith("*")) {
            String ruleRealName = rule.substring(0, rule.length() - 1);
            if (ph.getActivityName().startsWith(ruleRealName)) {
                return true;
            }
            if (ph.isContainer() && !TextUtils.isEmpty(ph.getPageName()) && ph.getPageName().startsWith(ruleRealName)) {
                return true;
            }
        } else {
            if (rule.equals(ph.getActivityName())) {
                return true;
            }
            if (ph.isContainer() && !TextUtils.isEmpty(ph.getPageName()) && rule.equals(ph.getPageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks up the activity name first and the container page name second. A missing value or one
     * that is not a Number falls back to the global grids, 17 until config changes it.
     */
    public final int getGrids(@NonNull PagePathHelper ph) {
        String pagePath = ph.getActivityName();
        Object gs = this.activity2Grids.get(pagePath);
        if (gs == null && ph.isContainer()) {
            gs = this.activity2Grids.get(ph.getPageName());
        }
        if (gs instanceof Number) {
            return ((Number) gs).intValue();
        } else {
            return this.grids;
        }
    }

    /**
     * A set that is exactly {"*"} matches at once. Otherwise each non-empty rule goes through
     * matchesPage, where a "*" among other entries still matches through its empty prefix. A null
     * or empty set matches nothing.
     */
    public final boolean matchesAnyPage(Set<String> list, @NonNull PagePathHelper ph) {
        if (list != null && !list.isEmpty()) {
            if (list.size() == 1 && list.contains("*")) {
                return true;
            }
            for (String rule : list) {
                if (TextUtils.isEmpty(rule)) continue;
                if (matchesPage(rule, ph)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Matches on the rule's page alone, ignoring the grid mask and ratios that
     * matchesGridRuleWithRatio also checks.
     */
    public final boolean matchesGridRule(@NonNull PagePathHelper ph) {
        if (CollectionUtils.isEmpty(this.ignoreImageRules)) {
            return false;
        }
        for (GridRule gridRule : this.ignoreImageRules) {
            if (gridRule == null) continue;
            if (matchesPage(gridRule.page, ph)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same rule syntax as matchesPage, applied to a plain string. An empty target never matches,
     * even against "*".
     */
    public final boolean containsPattern(Set<String> list, String target) {
        if (list == null || list.isEmpty() || TextUtils.isEmpty(target)) {
            return false;
        }
        if (list.size() == 1 && list.contains("*")) {
            return true;
        }
        for (String tag : list) {
            if (TextUtils.isEmpty(tag)) continue;
            if (tag.endsWith("*")) {
                if (target.startsWith(tag.substring(0, tag.length() - 1))) {
                    return true;
                }
            } else {
                if (tag.equals(target)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Every bit of the rule's mask must be set in grids, and both ratios must be strictly above
     * the rule's. With rule grids 6, grids 7 passes (7&6=6), while 5 fails (5&6=4).
     */
    public final boolean matchesGridRuleWithRatio(@NonNull PagePathHelper ph, int grids, double widthRatio, double heightRatio) {
        if (CollectionUtils.isEmpty(this.ignoreImageRules)) {
            return false;
        }
        for (GridRule gridRule : this.ignoreImageRules) {
            if (gridRule == null) continue;
            if (matchesPage(gridRule.page, ph)) {
                if (((grids & gridRule.grids) == gridRule.grids) && widthRatio > gridRule.widthRatio && heightRatio > gridRule.heightRatio) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Unlike matchesAnyPage, "*" anywhere in the set matches all pages; otherwise an exact match
     * is needed.
     */
    public final boolean isDelayGetFfpStartPage(@NonNull String pagePath) {
        if (delayGetFfpStartPages.contains("*")) {
            return true;
        }
        return delayGetFfpStartPages.contains(pagePath);
    }

    /**
     * Builds the mask from three independent decisions. The performance bit needs enable, a
     * non-excluded page and a passing sample draw. The feedback-block and rcf bits are decided
     * regardless of enable.
     */
    public final int getFlags(@NonNull PagePathHelper ph) {
        int flag = 0;
        boolean performanceEnable = this.enable;
        if (performanceEnable) {
            String pagePath = ph.getActivityName();
            // Excludes ignoreActivity entries and activity names containing these markers.
            // MSCActivity counts only for an ActivityPagePathHelper. This list is shorter than the
            // one in isIgnoredPage.
            if (!isIgnoredActivity(pagePath, ph) && !pagePath.contains("WebView") && !pagePath.contains("WebActivity") &&
                    !pagePath.contains("HeraActivity") && !pagePath.contains(".MPActivity") && !(ph instanceof ActivityPagePathHelper && pagePath.contains("MSCActivity"))) {
                Object sample = this.activity2Sample.get(pagePath);
                if (sample == null && ph.isContainer()) {
                    sample = this.activity2Sample.get(ph.getPageName());
                }
                double render = (sample instanceof Number) ? ((Number) sample).doubleValue() : this.renderSample;
                // A rate of exactly 1.0 skips both setSampleRate and the draw. Otherwise the rate
                // is stored on the helper, and a draw at or below it keeps the bit: with 0.3, a
                // draw of 0.25 keeps it and 0.5 clears it. A rate above 1 always keeps it.
                if (render != 1.0d) {
                    ph.setSampleRate(render);
                    if (random.nextDouble() <= render) {
                        performanceEnable = true;
                    } else {
                        performanceEnable = false;
                    }
                } else {
                    performanceEnable = true;
                }
            } else {
                performanceEnable = false;
            }
        }

        // Needs a registered checker. The ignoreActivity list counts here only when feature switch
        // ignore_pages_for_feedback_block is on.
        boolean feedbackBlockEnable = feedbackBlockChecker == null ? false : !isIgnoredPage(ph, isFeatureSwitchOn("ignore_pages_for_feedback_block")) && ((SampleDecider) feedbackBlockChecker).isSampled();

        // Web-type pages are excluded, ignoreActivity is never consulted, and RcfSampler decides
        // by the helper's page key.
        boolean rcfEnable = !isIgnoredPage(ph, false) && RcfSampler.getInstance().shouldSample(ph.getPageKey());

        // bit 1: performance, bit 2: feedback block, bit 4: rcf
        if (performanceEnable) {
            flag |= 1;
        }

        if (feedbackBlockEnable) {
            flag |= 2;
        }

        if (rcfEnable) {
            flag |= 4;
        }

        return flag;
    }
    /**
     * Substring test on a name. Unlike isIgnoredPage, it counts MSCActivity for any caller and
     * adds MSCTransparentActivity, but leaves out HybridCashierActivity and StandardKnbActivity.
     */
    public final boolean isWebPage(@NonNull String path) {
        return path.contains("WebView") || path.contains("WebActivity") ||
                path.contains("HeraActivity") || path.contains(".MPActivity") ||
                path.contains(".EHContainerActivity") || path.contains("MSCActivity") ||
                path.contains("MSCTransparentActivity");
    }
    /**
     * Substring markers on the activity name come first. MSCActivity counts only for an
     * ActivityPagePathHelper. The ignoreActivity set is consulted only when checkActivity is true,
     * so getFlags' rcf check ignores it.
     */
    public final boolean isIgnoredPage(@NonNull PagePathHelper ph, boolean checkActivity) {
        boolean ignore = false;
        String pagePath = ph.getActivityName();
        if (pagePath.contains("WebView")
                || pagePath.contains("WebActivity")
                || pagePath.contains("HeraActivity")
                || pagePath.contains(".MPActivity")
                || pagePath.contains(".EHContainerActivity")
                || pagePath.contains("HybridCashierActivity")
                || pagePath.contains("StandardKnbActivity")) {

            ignore = true;
        } else if (ph instanceof ActivityPagePathHelper && pagePath.contains("MSCActivity")){
            ignore = true;
        }else if (checkActivity && isIgnoredActivity(pagePath, ph)) {
            ignore = true;
        }
        return ignore;
    }

    /**
     * Returns false whenever the master enable switch is off, whatever the set holds.
     */
    public final boolean isNativeFragmentPage(@NonNull String pagePath) {
        if (!this.enable) {
            return false;
        }
        return this.nativeFragmentPages.contains(pagePath);
    }

    /**
     * Tests the given path and, for containers, the page name, both by exact match.
     */
    public final boolean isIgnoredActivity(String pagePath, @NonNull PagePathHelper ph) {
        if (this.ignoreActivity.contains(pagePath)) {
            return true;
        }
        if (ph.isContainer() && this.ignoreActivity.contains(ph.getPageName())) {
            return true;
        }
        return false;
    }

    /**
     * Checks only the page name, never the activity name. An empty page name gives false, and
     * anything but the exact set {"*"} needs an exact match.
     */
    public final boolean isNonFullPage(PagePathHelper ph) {
        String pageName = ph.getPageName();
        if (this.nonFullPage == null || this.nonFullPage.isEmpty() || TextUtils.isEmpty(pageName)) {
            return false;
        }
        if (this.nonFullPage.size() == 1 && this.nonFullPage.contains("*")) {
            return true;
        }
        return this.nonFullPage.contains(pageName);
    }

    /**
     * False when no correction pages are configured; otherwise the page name is matched with
     * containsPattern.
     */
    public final boolean shouldCorrectMsc(PagePathHelper ph) {
        if (!hasCorrectMscPages()) {
            return false;
        }
        return containsPattern(this.correctMscPages, ph.getPageName());
    }

    /**
     * False without a registered checker; otherwise the checker's isSampled decides.
     */
    public final boolean isFeedbackBlockEnabled() {
        if (RemoteConfig.feedbackBlockChecker == null) {
            return false;
        }
        return ((SampleDecider) RemoteConfig.feedbackBlockChecker).isSampled();
    }


    /**
     * Filters in order: the tType tag must be the string "msc", correction pages must exist, and
     * the event's page path must match a pattern. Only then is the A/B group drawn.
     */
    public final boolean shouldCorrectMsc(ContainerEvent event) {
        if (event.getTags() == null) {
            return false;
        }
        Object pageName = event.getTags().get("tType");
        if (!(pageName instanceof String)) {
            return false;
        }
        if (!TextUtils.equals("msc", (String) pageName)) {
            return false;
        }
        if (!hasCorrectMscPages()) {
            return false;
        }
        if (!containsPattern(this.correctMscPages, event.getPagePath())) {
            return false;
        }
        // Because the draw comes after every filter, only eligible events get the correct_msc_ffp
        // tag, holding 1, -1 or 0. Only TEST returns true.
        int abTestResult = getAbGroup("correct_msc_ffp");
        event.addTag("correct_msc_ffp", abTestResult);
        return abTestResult == ABGroup.TEST;
    }

    /**
     * A missing key, a null value or false all read as off.
     */
    public final boolean isFeatureSwitchOn(String key) {
        Boolean value = this.featureSwitch.get(key);
        return Boolean.TRUE.equals(value);
    }

    public final boolean isCorrectFlexbox2Real(PagePathHelper ph) {
        return containsPattern(this.correctFlexbox2realPages, getPagePath(ph));
    }

    /**
     * Builds a fresh map from objects shaped like {"test":0.2,"compare":0.3}. Non-object values
     * are skipped, as are entries where a ratio is negative or the sum exceeds 1, such as 0.7 plus
     * 0.4.
     */
    public final Map<String, AbSample> parseAbMap(JSONObject raw) {
        if (raw == null || raw.length() == 0) {
            return Collections.emptyMap();
        }
        Iterator<String> iterator = raw.keys();
        if (iterator == null) {
            return Collections.emptyMap();
        }
        Map<String, AbSample> result = new HashMap<>();
        while (iterator.hasNext()) {
            String key = iterator.next();
            JSONObject value = raw.optJSONObject(key);
            if (value == null) {
                continue;
            }
            double ta = value.optDouble("test");
            double cp = value.optDouble("compare");
            // 值域范围不对直接忽略
            if (ta < 0 || cp < 0 || ta + cp > 1) {
                continue;
            }
            result.put(key, new AbSample(ta, cp));
        }
        return result;
    }

    /**
     * Builds a new list only from valid elements and replaces ignoreImageRules only when at least
     * one survives.
     */
    public final void parseImageIgnoreRules(JSONArray raw) {
        if (raw != null && raw.length() > 0) {
            ArrayList<GridRule> list = null;
            for (int i = 0; i < raw.length(); i++) {
                try {
                    JSONObject json = raw.getJSONObject(i);
                    String page = json.optString("page");
                    int grids = json.optInt("grids");
                    double widthRatio = json.optDouble("widthRatio");
                    double heightRatio = json.optDouble("heightRatio");
                    // The negated comparisons also reject NaN, which optDouble returns for missing
                    // or non-numeric values. A missing grids reads as 0 and fails grids <= 0.
                    if (TextUtils.isEmpty(page)
                            || grids <= 0
                            || !(widthRatio > 0d)
                            || !(heightRatio > 0d)) {
                        continue;
                    }
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    list.add(new GridRule(page, grids, widthRatio, heightRatio));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (list != null) {
                this.ignoreImageRules = list;
            }
        }
    }

    /**
     * Same lookup order as getGrids. A missing value or one that is not a Number falls back to
     * timeout, 6000 ms until config changes it.
     */
    public final long getTimeout(@NonNull PagePathHelper ph) {
        String pagePath = ph.getActivityName();
        Object to = this.activity2Timeout.get(pagePath);
        if (to == null && ph.isContainer()) {
            to = this.activity2Timeout.get(ph.getPageName());
        }
        if (to instanceof Number) {
            return ((Number) to).longValue();
        } else {
            return this.timeout;
        }
    }

    /**
     * 获取最终的feature配置
     *
     * @return
     */
    public final int getFeedbackBlockFlags() {
        // log_event总闸是否打开
        boolean logEvent = RemoteConfig.instance.isLogEvent();
        // With the log_event switch off, no bit is set.
        if (!logEvent) {
            return 0;
        }
        // A sampled checker gives 7 (bits 1, 2 and 4); otherwise the flags are 5 (bits 1 and 4),
        // so only the feedback-block bit depends on sampling.
        int flags = feedbackBlockChecker != null && ((SampleDecider) feedbackBlockChecker).isSampled() ? 7 : 5;
        return normalizeFlags(flags);
    }

    /**
     * Keeps bits 1 and 2 when FFPUtils.hasFlags reports them and drops the rest, so 7 gives 3.
     */
    public final int maskFlags(int flags) {
        int result = 0;
        if (FFPUtils.hasFlags(flags, 1)) {
            result |= 1;
        }
        if (FFPUtils.hasFlags(flags, 2)) {
            result |= 2;
        }
        return result;
    }

    /**
     * Keeps only the three low bits, so 13 (8 + 4 + 1) gives 5.
     */
    public static int normalizeFlags(int flags) {
        int result = 0;
        if ((flags & 1) != 0) {
            result |= 1;
        }
        if ((flags & 2) != 0) {
            result |= 2;
        }
        if ((flags & 4) != 0) {
            result |= 4;
        }
        return result;
    }

    /**
     * Each accessor down to the getters is a named featureSwitch lookup, so a missing key reads as
     * off.
     */
    public final boolean isMrnFromMetrics() {
        return isFeatureSwitchOn("mrn_from_metrics");
    }

    public final boolean isMscReplaceRootView() {
        return isFeatureSwitchOn("msc_replace_root_view");
    }

    public final boolean isMscWebWidgetId() {
        return isFeatureSwitchOn("msc_web_widget_id");
    }

    public final boolean isNet() {
        return isFeatureSwitchOn("net");
    }

    public final boolean isNonFullPageSwitch() {
        return isFeatureSwitchOn("non_full_page");
    }

    public final boolean isOutLinkTag() {
        return isFeatureSwitchOn("out_link_tag");
    }

    public final boolean isPageStack() {
        return isFeatureSwitchOn("page_stack");
    }

    public final boolean isPageStackFixRef() {
        return isFeatureSwitchOn("page_stack_fix_ref");
    }

    public final boolean isFfpPointInfo() {
        return isFeatureSwitchOn("ffp_point_info");
    }

    public final boolean isFfpRangeInfo() {
        return isFeatureSwitchOn("ffp_range_info");
    }

    public final boolean isRcfStatus() {
        return isFeatureSwitchOn("rcf_status");
    }

    /**
     * Reads the field set from fix_start_event_discarded, not featureSwitch.
     */
    public final boolean isFixStartEventDiscarded() {
        return fixStartEventDiscarded;
    }

    public final boolean isRemoveWindowCallback() {
        return isFeatureSwitchOn("remove_window_callback");
    }

    public final boolean isRenderEndAfterInteract() {
        return isFeatureSwitchOn("render_end_after_interact");
    }

    public final boolean isRenderRate() {
        return isFeatureSwitchOn("render_rate");
    }

    public final boolean isRouterAndLifecycle() {
        return isFeatureSwitchOn("router_and_lifecycle");
    }

    public final boolean isScheduleLoadedInspect() {
        return isFeatureSwitchOn("schedule_loaded_inspect");
    }

    public final boolean isViewInfo() {
        return isFeatureSwitchOn("view_info");
    }

    public final boolean isViewMark() {
        return isFeatureSwitchOn("view_mark");
    }

    public final boolean isViewType() {
        return isFeatureSwitchOn("view_type");
    }

    public final boolean isViewCounterEnabled() {
        return isFeatureSwitchOn("view_counter");
    }

    public final boolean isWatermark() {
        return isFeatureSwitchOn("watermark");
    }

    public final boolean isTraverseInvisibleChildren() {
        return isFeatureSwitchOn("traverse_invisible_children");
    }

    public final boolean isUpdateTreeOnLithoLost() {
        return isFeatureSwitchOn("update_tree_on_litho_lost");
    }

    public final boolean isRecordClsCoordinate() {
        return isFeatureSwitchOn("record_cls_coordinate");
    }

    // 测量多长时间时获取Info
    public final int getAttachDataTimeout() {
        return attachDataTimeoutValue;
    }

    /**
     * 0 until applyConfig runs; after that, the clamped config value or 2000.
     */
    public final int getDelay() {
        return delay;
    }

    public final int getGrids() {
        return grids;
    }

    public final int getMsiPublishDelay() {
        return msiPublishDelay;
    }

    /**
     * Exact match only, with no "*" handling.
     */
    public final boolean isIgnoreOnCreateWatermarkPage(@NonNull String pagePath) {
        return ignoreOnCreateWatermarkPages.contains(pagePath);
    }

    public final boolean isCorrectImeAdjustPanPage(@NonNull PagePathHelper page) {
        return matchesAnyPage(correctImeAdjustPanPages, page);
    }

    /**
     * Exact string match against ignoreTexts.
     */
    public final boolean isIgnoreText(String text) {
        return ignoreTexts.contains(text);
    }

    public final boolean isHintTextDetectPage(@NonNull PagePathHelper page) {
        return matchesAnyPage(hintTextDetectPages, page);
    }

    /**
     * Ratios share one draw in [0,1): testRatio covers the range from 0 and compareRatio covers
     * the range right after it.
     */
    public static final class AbSample {
        public double testRatio;
        public double compareRatio;

        public AbSample(double testRatio, double compareRatio) {
            this.testRatio = testRatio;
            this.compareRatio = compareRatio;
        }
    }

    /**
     * grids is a bit mask that must be fully present in the caller's mask, and both ratios must be
     * strictly exceeded.
     */
    public static final class GridRule {
        public String page;
        public int grids;
        public double widthRatio;
        public double heightRatio;

        public GridRule(String page, int grids, double widthRatio, double heightRatio) {
            this.page = page;
            this.grids = grids;
            this.widthRatio = widthRatio;
            this.heightRatio = heightRatio;
        }
    }

    public final boolean isIgnoreFilterPage(@NonNull PagePathHelper page) {
        return matchesAnyPage(ignoreFilterPages, page);
    }

    /**
     * Exact lookup in the fixed static set, which remote config cannot extend.
     */
    public final boolean isTrustedActivity(@NonNull String pagePath) {
        return trustedActivities.contains(pagePath);
    }

    public final boolean isVirtualNodePage(@NonNull PagePathHelper page) {
        return matchesAnyPage(virtualNodePages, page);
    }

    /**
     * Matches the pattern against getPagePath, so containers are tested by page name and other
     * pages by native name, each falling back to the activity name.
     */
    public final boolean isCorrectClsPage(PagePathHelper ph) {
        return containsPattern(this.correctClsPages, getPagePath(ph));
    }

    public final boolean isAddCustomDetails() {
        return isFeatureSwitchOn("add_custom_details");
    }

    public final boolean isFbFilterViewType() {
        return isFeatureSwitchOn("fb_filter_view_type");
    }

    public final boolean isCorrectMscDetect(String pagePath) {
        return containsPattern(this.correctMscDetect, pagePath);
    }

    public final boolean isFfpCallback() {
        return isFeatureSwitchOn("ffp_callback");
    }

    public final boolean isCorrectMscStart(String pagePath) {
        return containsPattern(this.correctMscStart, pagePath);
    }

    public final boolean isFirstFrame() {
        return isFeatureSwitchOn("first_frame");
    }

    public final boolean isReportPageStart() {
        return isFeatureSwitchOn("report_page_start");
    }

    public final boolean isDispatchPageStart() {
        return isFeatureSwitchOn("dispatch_page_start");
    }

    /** Pages whose creation takes no watermark. */
    public final boolean isPageExcluded(String pageName) {
        return this.ignoreOnCreateWatermarkPages.contains(pageName);
    }

    /**
     * Gates both shouldCorrectMsc overloads: with no correction pages, neither matches.
     */
    public final boolean hasCorrectMscPages() {
        return !this.correctMscPages.isEmpty();
    }

    public final boolean isFixFlexboxCls() {
        return isFeatureSwitchOn("fix_flexbox_cls");
    }

    /**
     * An empty path counts as ignored; otherwise an exact match is needed.
     */
    public final boolean isPageStackIgnored(@NonNull String pagePath) {
        return TextUtils.isEmpty(pagePath) || pageStackIgnorePages.contains(pagePath);
    }

    public final boolean isFixFragmentFfpTags() {
        return isFeatureSwitchOn("fix_fragment_ffp_tags");
    }

    public final boolean isFixKnbNonFullPageStart() {
        return isFeatureSwitchOn("fix_knb_non_full_page_start");
    }

    public final boolean isFixRenderRateActivityLeak() {
        return isFeatureSwitchOn("fix_render_rate_activity_leak");
    }

    public final boolean isLimitPageStep() {
        return isFeatureSwitchOn("limit_page_step");
    }

    public final boolean isLogEvent() {
        return isFeatureSwitchOn("log_event");
    }

    public final boolean isLogToLogan() {
        return isFeatureSwitchOn("log_to_logan");
    }
}
