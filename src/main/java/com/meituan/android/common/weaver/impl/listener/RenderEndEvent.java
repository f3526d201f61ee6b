/*
 * Builds the render-end information for a page from an Activity and an extras map. Two
 * constructors unpack a ContainerEvent or a NativeTraceEvent, delegate to the map constructor, and
 * then set createMs from the event's timestamp. The map constructor reads the container type,
 * finish result and trace id. It derives a page name from type-specific keys only when the remote
 * config enables point info.
 */
package com.meituan.android.common.weaver.impl.listener;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.common.weaver.impl.RemoteConfig;
import com.meituan.android.common.weaver.impl.natives.NativeTraceEvent;
import com.meituan.android.common.weaver.interfaces.ffp.ContainerEvent;
import com.meituan.android.common.weaver.interfaces.ffp.FFPRenderEndListener;

import java.lang.ref.WeakReference;
import java.util.Map;

public final
class RenderEndEvent implements FFPRenderEndListener.RenderEndInfo {

    public String pageType;
    public String pageName;

    public String finishResult;

    public String traceId;

    public long createMs;

    /**
     * Held weakly so the event does not keep the Activity alive, which means getActivity() can
     * return null once the Activity has been collected.
     */
    public WeakReference<Activity> activityRef;

    public RenderEndEvent(@NonNull Activity activity, @NonNull ContainerEvent event) {
        // The this(...) call must come first, so the null check on the extras runs inside
        // requireExtras as the argument expression and throws IllegalArgumentException before any
        // field is set.
        this(activity, requireExtras(event));
        this.createMs = event.getTimestamp();
    }

    private static Map<String, Object> requireExtras(ContainerEvent event) {
        Map<String, Object> extras = event.getExtra();
        if (extras == null) {
            throw new IllegalArgumentException("extra should not be null");
        }
        return extras;
    }

    public RenderEndEvent(@NonNull Activity activity, @NonNull Map<String, Object> extras) {
        this.activityRef = new WeakReference<>(activity);
        // 容器类型
        pageType = (String) extras.get("tType");
        RemoteConfig config = RemoteConfig.instance;

        // With this flag off, pageName stays null and only pageType, finishResult and traceId are
        // filled.
        if (config.isFfpPointInfo()) {
            try {
                // A null or non-String tType makes the switch throw, and the catch below swallows
                // it, so pageName stays null. An unknown type matches no case and also leaves it
                // null.
                switch (pageType) {
                    case "mrn":
                        pageName = (String) extras.get("pagePath");
                        break;
                    case "msc":
                        // This builds the name from appId and pagePath only when
                        // render-end-after-interact is enabled and mscAppId is absent; otherwise
                        // it uses mscAppId. For example, appId "a" and pagePath "pages/index" give
                        // "a/pages/index", and a missing key becomes the text "null" in the
                        // result.
                        if (config.isRenderEndAfterInteract() && !extras.containsKey("mscAppId")) {
                            pageName = extras.get("appId") + "/" + extras.get("pagePath");
                        } else {
                            pageName = extras.get("mscAppId") + "/" + extras.get("pagePath");
                        }
                        break;
                    case "knb":
                        pageName = (String) extras.get("pagePath");
                        break;
                    case "native":
                        pageName = (String) extras.get("nPage");
                        break;
                }
            } catch (Throwable ignored) {
            }
        }
        // Read whether or not the flag is set.
        finishResult = (String) extras.get("fType");
        Object id = extras.get("ffp_trace_id");
        // Only a String trace id is kept; a value of any other type leaves traceId null.
        if (id instanceof String) {
            traceId = (String) id;
        }
    }

    @NonNull
    @Override
    public String toString() {
        return "RenderEndEvent{" +
                "pageType=" + pageType +
                ", pageName=" + pageName +
                ", finishResult=" + finishResult +
                ", createMs=" + createMs +
                ", traceId=" + traceId +
                '}';
    }

    public RenderEndEvent(@NonNull Activity activity, @NonNull NativeTraceEvent event) {
        this(activity, event.getExtras());
        this.createMs = event.getTimestamp();
    }

    @NonNull
    @Override
    public String getPageName() {
        return pageName;
    }

    @NonNull
    @Override
    public String getPageType() {
        return pageType;
    }

    @NonNull
    @Override
    public String getPagePath() {
        return pageName;
    }

    @Nullable
    @Override
    public Activity getActivity() {
        return activityRef.get();
    }

    @Override
    public long getDuration() {
        return createMs;
    }
}
