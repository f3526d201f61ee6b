/*
 * Turns WebF first-screen status parameters into a flat map and hands it to one registered
 * callback. A single instance is resolved lazily, preferring the implementation published through
 * the service loader, so that setCallback and dispatch reach the same object.
 */
package com.sankuai.meituan.feedbackblock;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.meituan.android.common.metricx.utils.Logger2;
import com.meituan.android.common.weaver.interfaces.feedbackblock.IWebFSPStatusDispatcher;
import com.meituan.android.common.weaver.interfaces.feedbackblock.WebFSPStatusCallback;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebFSPStatusDispatcher implements IWebFSPStatusDispatcher {

    /**
     * Cached after the first getInstance call; volatile so that other threads see the published
     * instance.
     */
    public static volatile WebFSPStatusDispatcher instance;

    public volatile WebFSPStatusCallback listener;

    public static WebFSPStatusDispatcher getInstance() {
        WebFSPStatusDispatcher temp = instance;
        if (temp == null) {
            List<IWebFSPStatusDispatcher> configs = ServiceLoaderHelper.getServices(IWebFSPStatusDispatcher.class, "fb_web_fsp_source");
            // The loaded service is used only if it is a WebFSPStatusDispatcher; an empty list or
            // a different implementation falls back to a fresh instance.
            if (configs.isEmpty() || !(configs.get(0) instanceof WebFSPStatusDispatcher)) {
                Logger2.debug("FeedbackBlock", "WebFSPDispatcher getInstance no instance in service loader");
                temp = new WebFSPStatusDispatcher();
            } else {
                temp = (WebFSPStatusDispatcher) configs.get(0);
            }
            instance = temp;
        }
        return temp;
    }

    public final void dispatch(@Nullable WebFSPStatusParams data) {
        // The listener is read once, so a concurrent setCallback(null) cannot race the null check.
        final WebFSPStatusCallback tempListener = listener;
        if (data == null || tempListener == null) {
            return;
        }
        Map<String, Object> map = null;
        WebFSPStatusParams.WebFSPStatus webFSPStatus = data.webFSPStatus;
        // A params object without a status produces no map, and so no callback.
        if (webFSPStatus != null) {
            Logger2.debugFormat("FeedbackBlock", "WebFSPDispatcher dispatchWebFSPData:", webFSPStatus);
            map = new HashMap<>(5);
            if (!TextUtils.isEmpty(data.pagePath)) {
                map.put("pagePath", data.pagePath);
            }
            if (!TextUtils.isEmpty(data.tType)) {
                map.put("tType", data.tType);
            }
            // renderRate is a primitive and is always added, while the string fields are skipped
            // when null or empty. For pagePath "/a", tType null, renderRate 0.5, traceId "" and
            // triggerMetrics 2, the map is {pagePath=/a, renderRate=0.5, triggerMetrics=2}.
            map.put("renderRate", webFSPStatus.renderRate);
            if (!TextUtils.isEmpty(webFSPStatus.traceId)) {
                map.put("traceId", webFSPStatus.traceId);
            }
            Integer triggerMetrics = webFSPStatus.triggerMetrics;
            if (triggerMetrics != null) {
                map.put("triggerMetrics", triggerMetrics);
            }
        }
        if (map != null && !map.isEmpty()) {
            tempListener.onWebFSPStatus(map);
        }
    }

    @Override
    public final void setCallback(@Nullable WebFSPStatusCallback statusListener) {
        // Replaces any earlier callback; passing null stops dispatching.
        listener = statusListener;
    }

}
