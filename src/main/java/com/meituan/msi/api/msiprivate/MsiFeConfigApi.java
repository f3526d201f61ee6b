/*
 * Serves the front-end configuration to a container through the private getMsiFeConfigSync and
 * registerMsiFeConfigChange calls. It narrows the global MsiFeConfig to the entries whose env and
 * container id match the caller. Both calls store containerId and containerEnv first, and
 * buildFeConfigResp reads them, so the response only gains fields once a call has set them.
 * Registration installs one listener that rebroadcasts each config change as onMsiFeConfigChange.
 * For msc containers the listener also resends it as a view event carrying the page id, deferring
 * it through pendingPageView until onPageCreate supplies a page.
 */
package com.meituan.msi.api.msiprivate;

import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.annotations.MsiSupport;
import com.meituan.msi.api.ApiError;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.BroadcastEvent;
import com.meituan.msi.bean.EventType;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.bean.PageInfo;
import com.meituan.msi.dispather.EventDispatcher;
import com.meituan.msi.lifecycle.AppLifecycleListener;
import com.meituan.msi.lifecycle.LifecycleListener;
import com.meituan.msi.lifecycle.PageLifecycleAdapter;
import com.meituan.msi.log.MsiLogger;
import com.meituan.msi.util.MsiFeConfig;
import com.meituan.passport.standard.PassportUtils;

import java.util.List;

public class MsiFeConfigApi extends PageLifecycleAdapter implements IMsiApi, AppLifecycleListener, LifecycleListener {
    // 业务方FE配置的变化监听器
    public MsiFeConfig.FeConfigListener configListener;

    /**
     * Set by registerMsiFeConfigChange and null until then, so the listener and onPause skip
     * dispatching before any registration.
     */
    public EventDispatcher dispatcher;
    /**
     * Holds the last event the listener broadcast; sendPageViewEvent reuses this same object,
     * switching its type and adding the page id.
     */
    public BroadcastEvent feConfigEvent;
    /**
     * Zero until onPageCreate runs; the listener treats any value above zero as a page being ready
     * to receive the view event.
     */
    public int pageId;
    /**
     * Set when a msc config change arrives before any page exists, and cleared by onPageCreate
     * after it sends the deferred view event; both places touch it inside blocks synchronized on
     * this instance.
     */
    public volatile boolean pendingPageView;
    /**
     * Empty until a call stores the caller's id and env; while either is empty buildFeConfigResp
     * fills only grayConfig.
     */
    public @VisibleForTesting
    String containerId="";
    public @VisibleForTesting String containerEnv="";

    /**
     * Fields whose matching config entry is absent keep their defaults of false, 0 or null in the
     * response.
     */
    @MsiSupport
    public static class MsiFeConfigResp {
        public boolean fieldsReportSwitch;
        public float sampleRate;// 配置的采样率，业务侧传参bizFEConfig, 若SDK开启指定bizTag，采用FE配置中sampleRate
        public List<String> filterApis;
        public boolean isDebug;
        public JsonElement switchConfigs;
        public BizFEConfig bizFEConfig;
        public JsonObject grayConfig; //灰度
    }

    @MsiSupport
    public static class BizFEConfig {
        public boolean useFeSampleRate; // true: 使用配置平台的采样率, false: 使用业务方设置的采样率， 默认为false
    }

    @MsiApiMethod(name = "getMsiFeConfigSync", scope = "private", request = FeConfigChangeParam.class, response = MsiFeConfigResp.class)
    public MsiFeConfigResp getMsiFeConfigSync(FeConfigChangeParam param, MsiContext context) {
        MsiLogger.e("CMetrics msi getMsiFeConfigSync");
        // Records the caller's container before building, because buildFeConfigResp matches config
        // entries against these two fields.
        containerId = context.getContainerId();
        containerEnv = context.getContainerInfo().env;

        MsiFeConfig.FeConfig feConfig = MsiFeConfig.getConfig();
        return buildFeConfigResp(feConfig, param);
    }

    /**
     * Example: env "msc", id "a", msiFeVersion "120"; the first fieldsReportConfig entry with env
     * "msc" and minMsiFeVersion "100" passes, so its switch, default rate and filter list are
     * copied, and a sampleConfig whose bundleIds list "a" then overrides the rate.
     */
    public final MsiFeConfigResp buildFeConfigResp(MsiFeConfig.FeConfig feConfig, FeConfigChangeParam param) {
        MsiFeConfigResp feConfigResp = new MsiFeConfigResp();
        // grayConfig is filled even when feConfig is null or the container is unknown; every other
        // field needs a config plus a non-empty env and id.
        feConfigResp.grayConfig = MsiFeConfig.buildConfigJson(feConfig, containerEnv, containerId);
        if (feConfig != null && !TextUtils.isEmpty(containerEnv) && !TextUtils.isEmpty(containerId)) {
            if (!PassportUtils.isNullOrEmpty(feConfig.fieldsReportConfig)) {
                for (MsiFeConfig.FieldsReportConfigBean fieldsReportConfigBean : feConfig.fieldsReportConfig) {
                    // 匹配env和bundleId
                    if (containerEnv.equals(fieldsReportConfigBean.env)) {
                        // 版本校验
                        boolean mismatchVersion = true;
                        // If either version string is empty, mismatchVersion stays true and the
                        // entry contributes nothing.
                        if (!TextUtils.isEmpty(param.msiFeVersion) && !TextUtils.isEmpty(fieldsReportConfigBean.minMsiFeVersion)) {
                            try {
                                if (Long.parseLong(param.msiFeVersion) >= Long.parseLong(fieldsReportConfigBean.minMsiFeVersion)) {
                                    mismatchVersion = false;
                                }
                            } catch (Exception e) {
                                MsiLogger.d("feConfig parse exception " + e.getMessage());
                                mismatchVersion = false;
                            }
                        }
                        if (!mismatchVersion) {
                            feConfigResp.fieldsReportSwitch = fieldsReportConfigBean.fieldsReportSwitch;
                            feConfigResp.sampleRate = fieldsReportConfigBean.defaultSampleRate;
                            feConfigResp.filterApis = fieldsReportConfigBean.filterApis;

                            // bundleId匹配
                            if (fieldsReportConfigBean.sampleConfig != null) {
                                // Only the first sample group whose bundleIds contain the
                                // container id sets the rate.
                                for (MsiFeConfig.FieldsReportConfigBean.SampleConfigBean sampleConfigBean : fieldsReportConfigBean.sampleConfig) {
                                    if (sampleConfigBean.bundleIds != null && sampleConfigBean.bundleIds.contains(containerId)) {
                                        feConfigResp.sampleRate = sampleConfigBean.sampleRate;
                                        break;
                                    }
                                }
                            }
                        }
                        // Stops at the first entry whose env matches, even when its version check
                        // failed, so later entries for the same env are never consulted.
                        break;
                    }
                }
            }

            if (feConfig.switchConfigs != null) {
                feConfigResp.switchConfigs = feConfig.switchConfigs;
            }

            if (feConfig.bizContainerConfigs != null && feConfig.bizContainerConfigs.size() > 0) {
                // The label lets the inner match leave both loops at once; bizFEConfig stays null
                // when no bizTag equals the container id.
                out:
                for (MsiFeConfig.BizContainerConfig bizContainerConfig : feConfig.bizContainerConfigs) {
                    if (containerEnv.equals(bizContainerConfig.env)) {
                        if (bizContainerConfig.bizConfigs != null) {
                            for (MsiFeConfig.BizConfig bizConfig : bizContainerConfig.bizConfigs) {
                                if (containerId.equals(bizConfig.bizTag)) {
                                    feConfigResp.bizFEConfig = new BizFEConfig();
                                    feConfigResp.bizFEConfig.useFeSampleRate = bizConfig.useFeSampleRate;
                                    break out;
                                }
                            }
                        }
                    }
                }
            }
            feConfigResp.isDebug = feConfig.isDebugEnabled();
        }
        return feConfigResp;
    }

    @MsiApiMethod(name = "registerMsiFeConfigChange", scope = "private", request = FeConfigChangeParam.class)
    public void registerMsiFeConfigChange(FeConfigChangeParam param, final MsiContext context) {
        // Registration needs a front-end version and container info; each failure reports its own
        // system error code and returns without registering.
        if (TextUtils.isEmpty(param.msiFeVersion)) {
            context.onError("unsupport FeVersion", ApiError.systemError(1));
            return;
        }
        if (context.getContainerInfo() == null) {
            context.onError("getContainerInfo is null", ApiError.systemError(2));
            return;
        }
        dispatcher = context.getMsiDispatcher();
        containerId = context.getContainerId();
        containerEnv = context.getContainerInfo().env;
        // The listener is built once per instance and captures param from that first registration,
        // so later registrations reuse its msiFeVersion for matching.
        if (configListener == null) {
            configListener = new MsiFeConfig.FeConfigListener() {
                @Override
                public final void onConfigChanged(MsiFeConfig.FeConfig newConfig) {

                    MsiFeConfigResp feConfigResp = buildFeConfigResp(newConfig, param);
                    if (dispatcher != null) {
                        feConfigEvent = new BroadcastEvent("onMsiFeConfigChange", "private", feConfigResp);
                        feConfigEvent.setEventType(EventType.COMMON_EVENT);
                        dispatcher.broadcast(feConfigEvent);
                        //msc 配置更新以MSI事件发送WebView
                        if (containerEnv.equals("msc")) {
                            // Locks the same monitor as onPageCreate, so a page created during a
                            // change either finds pendingPageView set or is already visible
                            // through pageId, and the view event is not dropped.
                            synchronized (MsiFeConfigApi.this) {
                                if (pageId > 0) {
                                    sendPageViewEvent();
                                } else {
                                    pendingPageView = true;
                                }
                            }
                        }
                    }
                }
            };
        }

        // Added on every successful call; onDestroy removes it.
        MsiFeConfig.addConfigListener(configListener);
        context.onSuccess(null);
    }


    @Override
    public final void onCreate() {

    }

    @Override
    public final void onResume() {

    }

    @Override
    public final void onPause() {
        // Does nothing before a registration has set the dispatcher.
        if (dispatcher != null) {
            dispatcher.dispatchEvent("private", "onContainerPause", null);
        }
    }

    @Override
    public final void onDestroy() {
        if (configListener != null) {
            MsiFeConfig.removeConfigListener(configListener);
        }
    }

    @Override
    public final PageLifecycleAdapter getPageLifecycleCallback() {
        return this;
    }

    @Override
    public final void onPageCreate(int pageId, PageInfo pageInfo) {
        super.onPageCreate(pageId, pageInfo);
        synchronized (this) {
            this.pageId = pageId;
            if (pendingPageView) {
                sendPageViewEvent();
                pendingPageView = false;
            }
        }
    }

    /**
     * Does nothing until a config change has produced feConfigEvent; both callers in this class
     * invoke it while holding the instance lock.
     */
    public final void sendPageViewEvent() {
        if (this.feConfigEvent != null) {
            this.feConfigEvent.setEventType(EventType.VIEW_EVENT);
            this.feConfigEvent.addUiData("pageId", String.valueOf(pageId));
            dispatcher.broadcast(this.feConfigEvent);
        }
    }
}
