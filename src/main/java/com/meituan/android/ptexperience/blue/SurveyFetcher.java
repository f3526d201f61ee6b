/*
 * Asks AIData for the single feature groupsurvey_survey_questionnaire_final and reports the
 * outcome to a BlueSurveyCache.SurveyResultCallback. On success, the feature's JSON array is
 * serialised back to a string, or left empty when absent, and handed to onSurveyResult. On
 * failure, onSurveyFailed runs first and then a failure event carrying the entrance source, cid
 * and error message is sent to Skyeye. Both paths clear the cache's loading flag through the
 * callback.
 */
package com.meituan.android.ptexperience.blue;

import androidx.annotation.Nullable;

import com.google.gson.JsonArray;
import com.meituan.android.common.aidata.AIData;
import com.meituan.android.common.aidata.entity.TableResultsJson;
import com.meituan.android.common.aidata.feature.FeatureCache;
import com.meituan.android.common.aidata.feature.FeatureRequest;
import com.meituan.android.common.horn2.storage.DeskDataUtils;
import com.meituan.android.payrouter.remake.router.manager.RouterTraceFunctions;
import com.meituan.android.ptexperience.utils.ParamMap;
import com.meituan.miscmonitor.MiscMonitor;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.common.utils.JsonUtils;
import com.sankuai.meituan.skyeye.library.core.SkyeyeMonitorFacade;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

public final class SurveyFetcher {
    public static final ExecutorService EXECUTOR = Jarvis.newSingleThreadExecutor("ptcem-blue");

    /**
     * Builds an object holding the current user id under "uid". Any error while reading the id or
     * putting it is swallowed, which leaves the object empty.
     */
    public static JSONObject buildUidJson() {
        JSONObject uidParams = new JSONObject();
        try {
            uidParams.put("uid", DeskDataUtils.getUserCenter().getUserId());
        } catch (Throwable ignored) {
        }
        return uidParams;
    }

    public static void fetchBlueSurvey(String entranceSource, String cid, FetchCallback callback) {
        ArrayList<FeatureRequest> requests = new ArrayList<>();
        FeatureRequest req = new FeatureRequest();
        // The same feature name is used below to pull the array out of the result JSON, so the two
        // must change together.
        req.featureName = "groupsurvey_survey_questionnaire_final";
        req.enabled = true;
        requests.add(req);

        // FetchCallback declares no methods, so both handlers cast the callback to reach
        // onSurveyResult and onSurveyFailed.
        AIData.getFeature(requests, RouterTraceFunctions.paramsSource, new FeatureCache() {
            @Override
            public void onFailed(@Nullable Exception e) {
                // A null exception is logged as the text "null" appended to the message.
                MiscMonitor.log("Blue-getFeature-error:获取失败" + (e != null ? e.getMessage() : null));
                // the callback handed in here is always a SurveyResultCallback
                ((BlueSurveyCache.SurveyResultCallback) callback).onSurveyFailed();
                // The report is built only after the loading flag has been cleared, so a failure
                // while reporting cannot leave the cache marked as loading.
                ParamMap loadSurveyMap = new ParamMap();
                loadSurveyMap.put("entranceSource", entranceSource);
                loadSurveyMap.put("", cid);
                loadSurveyMap.put("error", e != null ? e.getMessage() : null);
                SkyeyeMonitorFacade.report(
                        "",
                        "entrance_blue_feature",
                        "failure_blue_feature_callback",
                        "",
                        loadSurveyMap
                );
            }

            @Override
            public void onSuccess(@Nullable TableResultsJson tableResultsJson) {
                // Stays empty when the result holds no such array. onSurveyResult then stores an
                // empty string for the user, which getRealtimeSurveyInfo also returns as empty.
                String value = "";
                JsonArray array = JsonUtils.getJsonArray(JsonUtils.parseJsonObject(tableResultsJson.toJsonString()),
                        "groupsurvey_survey_questionnaire_final");
                if (array != null) {
                    value = JsonUtils.toJson(array);
                }
                ((BlueSurveyCache.SurveyResultCallback) callback).onSurveyResult(value);
                SkyeyeMonitorFacade.track(
                        "",
                        "entrance_blue_feature",
                        "success",
                        null
                );
            }
        });
    }

    /**
     * A type with no methods; the only implementation shown is
     * BlueSurveyCache.SurveyResultCallback.
     */
    public interface FetchCallback {
    }
}
