/*
 * Builds the shared parameter map for topic tracking events and reports topic exposure and topic
 * click through ChaoshiReporter. Each report call builds a fresh map holding only the topic id.
 */
package com.meituan.retail.elephant.web.share;

import com.meituan.retail.common.android.report.ChaoshiReporter;

import java.util.HashMap;
import java.util.Map;

public final class TopicTracker {

    /**
     * 构建话题光埋统一参数
     */
    public static Map<String, Object> buildTopicParams(long topicId) {
        Map<String, Object> params = new HashMap<>();
        params.put("topic_id", topicId);
        return params;
    }

    /**
     * 上报话题露出
     */
    public static void reportTopicShow(long topicId) {
        // Exposure and click send the same parameter shape and differ only in the event id
        // constant.
        ChaoshiReporter.reportEventOnPage("b_8ijeeyrv", buildTopicParams(topicId));
    }

    /**
     * 上报话题点击
     */
    public static void reportTopicClick(long topicId) {
        ChaoshiReporter.reportEventOnPage("b_01fif10k", buildTopicParams(topicId));
    }
}
