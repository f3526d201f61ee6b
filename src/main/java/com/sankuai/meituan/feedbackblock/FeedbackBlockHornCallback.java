/*
 * Applies a remote feedback-block configuration whenever it changes. The owning manager supplies
 * the context and an optional sampler. The JSON text sets the master enable switch and the sample
 * rate, then overwrites the flags of the static shared remote config and the white-screen snapshot
 * page sampling. Finally it mirrors every flag into the "feedback_block" storage. Any flag missing
 * from the JSON becomes false, so each update replaces the whole set rather than merging with it.
 */
package com.sankuai.meituan.feedbackblock;

import android.text.TextUtils;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.android.common.metricx.utils.Logger2;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Horn配置处理
 */
public final class FeedbackBlockHornCallback implements HornCallback {
    /**
     * Manager whose context and sampler each callback uses; set once at construction.
     */
    public final FeedbackBlockManager owner;

    public FeedbackBlockHornCallback(FeedbackBlockManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onChanged(boolean canUseHorn, String assertConfig) {
        FeedbackBlockManager manager = owner;
        // Fails fast with a NullPointerException when the callback was built without a manager,
        // before any logging or parsing.
        Objects.requireNonNull(manager);
        Logger2.debugFormat("FeedbackBlock", "onChanged ", canUseHorn, assertConfig);
        // When Horn is unusable or sends an empty string, nothing changes: the earlier in-memory
        // values and stored flags stay as they were.
        if (canUseHorn && !TextUtils.isEmpty(assertConfig)) {
            try {
                JSONObject hornConfig = new JSONObject(assertConfig);
                // A missing or non-boolean "enable" counts as false, and it is persisted before
                // anything else.
                boolean enable = hornConfig.optBoolean("enable", false);
                CIPStorageCenter storageCenter = CIPStorageCenter.instance(manager.context, "feedback_block");
                com.meituan.metrics.SampledReporter.getInstance().getStorage(manager.context, "feedback_block");
                storageCenter.setBoolean("feedback_block_enable", enable);
                // A missing rate defaults to 0.
                double sampleRate = hornConfig.optDouble("sampleRate", 0.);

                SampleDecider sampler = manager.sampler;
                // With a live sampler, the new switch and rate are applied at once; without one,
                // only the rate is persisted through SampleDecider.
                if (sampler != null) {
                    sampler.setConfig(enable, sampleRate);
                } else {
                    SampleDecider.saveSampleRate(manager.context, sampleRate);
                }

                // 以下配置，是指独立于enable和sampleRate之外的开关
                FeedbackBlockManager.RemoteConfig2 targetConfig = FeedbackBlockManager.remoteConfig;
                // Each flag is replaced, not merged: for {"enable":true,"notifyPageExit":true},
                // notifyPageExit becomes true and every other flag here becomes false, even if it
                // was true before.
                targetConfig.homepageNegativeExp = hornConfig.optBoolean("homepageNegativeExp", false);
                targetConfig.notifyPageExit = hornConfig.optBoolean("notifyPageExit", false);
                targetConfig.homepageDataCache = hornConfig.optBoolean("homepageDataCache", false);
                targetConfig.supportForKNB = hornConfig.optBoolean("supportForKNB", false);
                targetConfig.homepageRf = hornConfig.optBoolean("homepage_rf", false);
                targetConfig.stabilityNegativeExp = hornConfig.optBoolean("stabilityNegativeExp", false);
                targetConfig.reportNextPage = hornConfig.optBoolean("reportNextPage", false);
                targetConfig.enableCustomArrive = hornConfig.optBoolean("enableCustomArrive", false);
                targetConfig.errorAnalysisData = hornConfig.optBoolean("errorAnalysisData", false);
                targetConfig.webArrivalEnd = hornConfig.optBoolean("webArrivalEnd", false);
                targetConfig.reportBlankCost = hornConfig.optBoolean("reportBlankCost", false);
                targetConfig.correctBgExit = hornConfig.optBoolean("correctBgExit", false);
                targetConfig.reportDspColdLaunch = hornConfig.optBoolean("reportDspColdLaunch", false);
                JSONObject whiteScreenSnapshotConfig = hornConfig.optJSONObject("whiteScreenSnapshot");
                final FeedbackBlockManager.PagesSampleConfig whiteScreenSnapshot;
                // The snapshot config falls back to EMPTY both when the object is absent and when
                // its own "enable" is false; only an enabled object builds a config from its
                // "pages" map, which may itself be null.
                if (whiteScreenSnapshotConfig == null) {
                    whiteScreenSnapshot = FeedbackBlockManager.PagesSampleConfig.EMPTY;
                } else if (!whiteScreenSnapshotConfig.optBoolean("enable", false)) {
                    whiteScreenSnapshot = FeedbackBlockManager.PagesSampleConfig.EMPTY;
                } else {
                    final JSONObject pages = whiteScreenSnapshotConfig.optJSONObject("pages");
                    whiteScreenSnapshot = new FeedbackBlockManager.PagesSampleConfig(true, FeedbackBlockManager.jsonToDoubleMap(pages));
                }
                targetConfig.whiteScreenSnapshot = whiteScreenSnapshot;
                targetConfig.correctWebBlank = hornConfig.optBoolean("correctWebBlank", false);

                // 以下同步到存储
                storageCenter.setBoolean("homepageNegativeExp", targetConfig.homepageNegativeExp);
                storageCenter.setBoolean("notifyPageExit", targetConfig.notifyPageExit);
                storageCenter.setBoolean("homepageDataCache", targetConfig.homepageDataCache);
                storageCenter.setBoolean("supportForKNB", targetConfig.supportForKNB);
                storageCenter.setBoolean("homepage_rf", targetConfig.homepageRf);
                storageCenter.setBoolean("stabilityNegativeExp", targetConfig.stabilityNegativeExp);
                storageCenter.setBoolean("reportNextPage", targetConfig.reportNextPage);
                storageCenter.setBoolean("enableCustomArrive", targetConfig.enableCustomArrive);
                storageCenter.setBoolean("errorAnalysisData", targetConfig.errorAnalysisData);
                storageCenter.setBoolean("webArrivalEnd", targetConfig.webArrivalEnd);
                storageCenter.setBoolean("reportBlankCost", targetConfig.reportBlankCost);
                storageCenter.setBoolean("correctBgExit", targetConfig.correctBgExit);
                storageCenter.setBoolean("reportDspColdLaunch", targetConfig.reportDspColdLaunch);
                // The snapshot config is not a boolean, so it is written through its own
                // serializer.
                storageCenter.setObject("whiteScreenSnapshot", targetConfig.whiteScreenSnapshot, FeedbackBlockManager.PagesSampleConfig.SERIALIZER);
                storageCenter.setBoolean("correctWebBlank", targetConfig.correctWebBlank);
            } catch (JSONException e) {
                Logger2.error("FeedbackBlock", "hornCallback error", e);
            }
        }
    }
}
