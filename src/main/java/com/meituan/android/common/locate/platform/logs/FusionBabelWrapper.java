/*
 * Sends single-fusion and quick-position data to Babel through a lazily built singleton. report
 * takes a caller-filled map and a tag. Tags in SINGLE_FUSION_TAGS are gated by SingleFusionConfig,
 * QUICK_POS_TAG by FastLocationConfig, and any other tag is dropped without sending. Maps that
 * pass get the tag as babel_key plus the base sdkver and suuid fields, and go out under the shared
 * Category.
 */
package com.meituan.android.common.locate.platform.logs;

import com.meituan.android.common.locate.platform.babel.BabelReporter;
import com.meituan.android.common.locate.provider.ContextProvider;
import com.meituan.android.common.locate.reporter.FastLocationConfig;
import com.meituan.android.common.locate.reporter.SingleFusionConfig;
import com.meituan.android.common.locate.util.GsonUtil;
import com.meituan.android.common.locate.util.LogUtils;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class FusionBabelWrapper extends LogDataBase {
    // babelkey
    public static final String SINGLE_FUSION_DELAY_TAG = "SINGLE-DELAY";
    public static final String SINGLE_FUSION_LOADER_TAG = "SINGLE-LOADER";
    public static final String SINGLE_FUSION_RANK_TAG = "SINGLE-FUSION";
    public static final String SINGLE_FUSION_RANK_V2_TAG = "SINGLE-FUSION-V2";
    public static final String QUICK_POS_TAG = "QUICK-POSITION";
    /**
     * Membership in this list decides that SingleFusionConfig, not FastLocationConfig, gates a
     * report.
     */
    public static final List<String> SINGLE_FUSION_TAGS = Arrays.asList(SINGLE_FUSION_DELAY_TAG, SINGLE_FUSION_LOADER_TAG, SINGLE_FUSION_RANK_TAG, SINGLE_FUSION_RANK_V2_TAG);

    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed object.
     */
    private static volatile FusionBabelWrapper mSingleFusionWrapper = null;

    public static FusionBabelWrapper getInstance() {
        if (mSingleFusionWrapper == null) {
            synchronized (FusionBabelWrapper.class) {
                if (mSingleFusionWrapper == null) {
                    mSingleFusionWrapper = new FusionBabelWrapper();
                }
            }
        }
        return mSingleFusionWrapper;
    }

    public void report(ConcurrentHashMap<String, String> data, String tag) {
        if (SINGLE_FUSION_TAGS.contains(tag)) {
            if (!SingleFusionConfig.getInstance(ContextProvider.getContext()).isOpenBabel()) {
                return;
            }
        } else if (QUICK_POS_TAG.equals(tag)) {
            if (!FastLocationConfig.getInstance(ContextProvider.getContext()).isOpenBabel()) {
                return;
            }
        } else {
            return;
        }
        // Writes into the caller's map, so after the call the caller also sees babel_key and the
        // base fields.
        data.put("babel_key", tag);
        try {
            super.putData2Map(data);
            if (data.isEmpty()) {
                return;
            }
            LogUtils.d("SingleFusionWrapper:" + GsonUtil.getGson().toJson(data));
            BabelReporter.reportCategory(Category, data);
        } catch (Exception e) {
            // Exceptions from building or sending the report are swallowed and only debug-logged.
            LogUtils.d("FusionBabelWrapper::report: " + e.getMessage());
        }
    }
}
