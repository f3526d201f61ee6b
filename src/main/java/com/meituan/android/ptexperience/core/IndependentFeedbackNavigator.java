/*
 * Turns survey JSON and feedback parameters into a link that opens a standalone feedback page in a
 * half-height mini-app container, and listens for a hide-module event. isIndependentEntrance
 * decides whether the survey takes this path by reading data.entrance.entranceType.
 * openFeedbackByLink builds the link with buildFeedbackUrl, which runs every value through
 * encodeParam, and then fires a VIEW intent limited to the host app's own package.
 * registerHideModule and unregisterHideModule share the hideModuleHandler field, so one instance
 * keeps at most one forwarder registered.
 */
package com.meituan.android.ptexperience.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meituan.android.ptexperience.callback.FeedBackSubmitCallback;
import com.meituan.android.ptexperience.model.FeedbackParams;
import com.meituan.miscmonitor.MiscMonitor;
import com.meituan.msi.MsiEventHelper;
import com.sankuai.common.utils.JsonUtils;

import java.util.List;

/**
 * 反馈中心独立问卷拉起辅助工具。
 */
public final class IndependentFeedbackNavigator {

    /**
     * Holds the forwarder now registered, or null when there is none. registerHideModule replaces
     * it and unregisterHideModule clears it.
     */
    public EventForwarder hideModuleHandler;

    /**
     * Any Throwable while reading the nested path is reported and treated as an empty type. The
     * method then returns false instead of throwing.
     */
    public static boolean isIndependentEntrance(final JsonObject surveyData) {
        String entranceType;
        try {
            final JsonObject data = JsonUtils.getJsonObject(surveyData, "data");
            final JsonObject entrance = JsonUtils.getJsonObject(data, "entrance");
            entranceType = JsonUtils.getString(entrance, "entranceType");
        } catch (Throwable t) {
            MiscMonitor.reportError("IndependentFeedbackNavigator", "safeGetEntranceType error " + t);
            entranceType = "";
        }
        return "INDEPENDENT".equals(entranceType);
    }

    /**
     * Returns true once startActivity returns. Any exception while building the link or starting
     * the activity, such as no matching activity in this package, is reported and gives false.
     */
    public final boolean openFeedbackByLink(final Activity activity,
                                      final JsonObject surveyData,
                                      @Nullable final FeedbackParams params,
                                      final List<String> questionIds,
                                      final JsonArray questionAnswerList) {
        try {
            final String url = buildFeedbackUrl(surveyData, params, questionIds, questionAnswerList);
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Limiting the package stops the intent from resolving to another app that handles the
            // same scheme.
            intent.setPackage(activity.getPackageName());
            activity.startActivity(intent);
            return true;
        } catch (Throwable t) {
            MiscMonitor.reportError("IndependentFeedbackNavigator", "openIndependentFeedbackByOpenLink error " + t);
        }
        return false;
    }

    /**
     * Unregistering first means a second call leaves only the newest callback attached, not two
     * listeners on the same event.
     */
    public final void registerHideModule(final FeedBackSubmitCallback callback) {
        unregisterHideModule();
        hideModuleHandler = new EventForwarder(this, callback);
        MsiEventHelper.registerEventListener("ptcem.hideModule", "ptcem", hideModuleHandler);
    }

    /**
     * Does nothing when no forwarder is registered, so calling it repeatedly is harmless.
     */
    public final void unregisterHideModule() {
        if (hideModuleHandler != null) {
            MsiEventHelper.unregisterEventListener("ptcem.hideModule", "ptcem", hideModuleHandler);
            hideModuleHandler = null;
        }
    }

    public static String buildFeedbackUrl(final JsonObject surveyData,
                                           @Nullable final FeedbackParams params,
                                           final List<String> questionIds,
                                           final JsonArray questionAnswerList) {
        // With null params, cid and entranceSource are empty and sourceSurveyInfo becomes "{}", so
        // a link is still built.
        final String cid = params == null ? "" : params.cid;
        final String entranceSource = params == null ? "" : params.entranceSource;
        // The whole inner path is encoded again as the targetPath value, so its ? and & stay
        // inside that one parameter. cid, entranceSource, questionIds, questionAnswerList,
        // surveyData and sourceSurveyInfo therefore end up encoded twice.
        return "exampleapp://www.app.example/msc?appId=YOUR_MSC_APP_ID&pushStyle=2&mscHalfPageHeight=580" +
                "&targetPath=" +
                encodeParam("/pages/independentFeedback/independentFeedback?realCid=" + encodeParam(cid) +
                        "&entranceSource=" + encodeParam(entranceSource) +
                        "&questionIds=" + encodeParam(JsonUtils.toJson(questionIds)) +
                        "&questionAnswerList=" + encodeParam(JsonUtils.toJson(questionAnswerList)) +
                        "&surveyData=" + encodeParam(JsonUtils.toJson(surveyData)) +
                        "&sourceSurveyInfo=" + encodeParam(params != null ? JsonUtils.toJson(params.sourceSurveyInfo) : "{}") +
                        "&isOpenLink=false");
    }

    /**
     * A null value is encoded as an empty string, so a missing field shows up as key= with no
     * value rather than the text null.
     */
    public static String encodeParam(final String value) {
        return Uri.encode(value == null ? "" : value);
    }
}
