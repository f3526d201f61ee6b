/*
 * Carries the entrance source, cid and cached survey data that a feedback page is opened with.
 */
package com.meituan.android.ptexperience.model;

import com.google.gson.JsonObject;
import com.sankuai.common.utils.JsonUtils;

import java.util.Map;

/**
 * 反馈页面的调用参数
 */
final public class FeedbackParams {

    public String entranceSource; // 外部传入
    public String cid;// 外部传入
    public String sourceBizExt; // 内部使用，缓存原始的业务扩展
    public Map<String, Object> surveyData;// 内部使用，缓存原始的问卷数据
    public JsonObject sourceSurveyInfo;// 内部使用，缓存原始的问卷数据

    /**
     * Leaves every field null; callers set what they need.
     */
    public FeedbackParams() {
    }

    public FeedbackParams(String entranceSource, String cid, String sourceBizExt, JsonObject sourceSurveyInfo) {
        this.entranceSource = entranceSource;
        this.cid = cid;
        this.sourceBizExt = sourceBizExt;
        this.sourceSurveyInfo = sourceSurveyInfo;
        // surveyData is produced by serialising sourceSurveyInfo to JSON and parsing it back as a
        // Map, so both fields start with the same content in different forms.
        this.surveyData = JsonUtils.parseMap(JsonUtils.toJson(sourceSurveyInfo));
    }
}
