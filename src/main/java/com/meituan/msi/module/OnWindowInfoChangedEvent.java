/*
 * Sends onWindowInfoChange broadcasts when the window may have changed, triggered by configuration
 * events, fold posture changes and resume. Every trigger goes through dispatchWindowInfo, which
 * runs sendWindowInfo in the background or inline depending on a grayscale switch. sendWindowInfo
 * rebuilds the window info and compares it field by field with lastResponse. It broadcasts only on
 * a difference or when forced, and then keeps the new reading as the baseline. isWindowInfoEnabled
 * splits the triggers: for MSC with mscWindowInfoChangeFix on, page-tagged configuration events
 * drive updates; otherwise resume and fold changes do.
 */
package com.meituan.msi.module;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import com.meituan.msi.api.systeminfo.SystemInfoApi;
import com.meituan.msi.api.systeminfo.SystemInfoCallback;
import com.meituan.msi.api.systeminfo.WindowInfoChangeResponse;
import com.meituan.msi.bean.BroadcastEvent;
import com.meituan.msi.bean.EventType;
import com.meituan.msi.bean.MsiConfigurationChangedEventPayload;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.dispather.EventDispatcher;
import com.meituan.msi.dispather.IContainerEvent;
import com.meituan.msi.fold.FoldPostureMonitor;
import com.meituan.msi.fold.FoldStatus;
import com.meituan.msi.lifecycle.AppLifecycleListener;
import com.meituan.msi.saferun.SafeRunTask;
import com.meituan.msi.util.GrayscaleManager;
import com.meituan.msi.util.MsiConfigManager;
import com.meituan.msi.util.ScreenUtils;
import com.meituan.msi.util.ThreadUtils2;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Objects;

public class OnWindowInfoChangedEvent implements ApiModule, AppLifecycleListener, IContainerEvent {
    public EventDispatcher dispatcher;
    public MsiContext msiContext;
    /**
     * Null until the first send, so the first reading is always broadcast.
     */
    public WindowInfoChangeResponse lastResponse;
    public WindowFoldListener foldListener;

    @Override
    public final void init(Context context, EventDispatcher eventDispatcher) {
        dispatcher = eventDispatcher;
        foldListener = new WindowFoldListener(this);
        FoldPostureMonitor.getInstance().addListener(foldListener);
    }

    @Override
    public final void destroy(Context context) {
        if (foldListener != null) {
            FoldPostureMonitor.getInstance().removeListener(foldListener);
            foldListener = null;
        }
    }

    @Override
    public final void setMsiContext(MsiContext msiContext) {
        this.msiContext = msiContext;
    }

    /**
     * In enabled MSC mode, resume sends nothing. Otherwise it sends with no page and no forcing,
     * so an unchanged window is not sent again.
     */
    @Override
    public final void onResume() {
        // Return handled in onContainerEvent for MSC
        if (!isWindowInfoEnabled()) {
            dispatchWindowInfo(null, NONE_PAGE_ID, false);
        }
    }

    public final void onStop() { }

    @Override
    public final void onPause() { }

    @Override
    public final void onDestroy() { }

    @Override
    public final void onContainerEvent(Object event) {
        boolean forceSend = false;
        // Requires setMsiContext to have supplied a context with container info, since both are
        // dereferenced without checks.
        boolean isMsc = "msc".equals(msiContext.getContainerInfo().containerType);
        boolean enableFold = MsiConfigManager.getConfig().foldAdaptationConfig.eventSwitch;
        if (!isMsc && !enableFold) {
            return;
        }
        Configuration configuration = null;
        int pageId = NONE_PAGE_ID;
        // A plain Configuration carries no page. A payload supplies the page id and forces a send
        // when window info is enabled. Any other event type leaves the configuration null, so the
        // orientation comes from getWindowInfo alone.
        if (event instanceof Configuration) {
            configuration = (Configuration) event;
        } else if (event instanceof MsiConfigurationChangedEventPayload) {
            MsiConfigurationChangedEventPayload payload = (MsiConfigurationChangedEventPayload) event;
            forceSend = isWindowInfoEnabled();
            configuration = payload.configuration;
            pageId = payload.pageId;
        }
        // The page id is kept only in enabled mode; for example, a payload for page 7 is tagged
        // "7" when enabled and "-1" otherwise.
        dispatchWindowInfo(configuration, isWindowInfoEnabled() ? pageId : NONE_PAGE_ID, forceSend);
    }

    public final void dispatchWindowInfo(final Configuration configuration, final int pageId, final boolean forceSend) {
        // While this rollback switch is on, the send runs on a background thread; otherwise it
        // runs on the caller's thread.
        if (GrayscaleManager.isRollBackBundle("1260200_88933903_runOnSerialized")) {
            ThreadUtils2.runInBackground(new SafeRunTask() {
                @Override
                public void execute() {
                    sendWindowInfo(configuration, pageId, forceSend);
                }
            });
        } else {
            sendWindowInfo(configuration, pageId, forceSend);
        }
    }

    public final void sendWindowInfo(final Configuration configuration, final int pageId, final boolean forceSend) {
        // Before init or setMsiContext, or without an activity context, nothing is sent and
        // lastResponse is left as it was.
        if (dispatcher == null || msiContext == null
                || msiContext.getActivityContext() == null) {
            return;
        }
        if (msiContext != null && msiContext.getContainerInfo() != null && MsiConfigManager.isSystemCacheEnabled(msiContext.getContainerInfo().containerType)) {
            msiContext.getSystemInfoMonitor().refresh();
        }
        Activity activity = msiContext.getActivityContext().getActivity();
        SystemInfoCallback callback = msiContext.getSystemInfoWindow();
        WindowInfoChangeResponse response = SystemInfoApi.getWindowInfo(activity, callback != null ? callback : null, pageId);
        // Where a configuration is given, its orientation replaces the one getWindowInfo computed.
        if (configuration != null) {
            response.orientation = ScreenUtils.getOrientationName(configuration.orientation);
        }

        // _mt counts as unchanged when both are the same reference, including both null, or when
        // all six listed fields are equal. forceSend, or any single difference, leads to a
        // broadcast.
        if (!forceSend && lastResponse != null
                && lastResponse.pixelRatio == response.pixelRatio
                && lastResponse.screenHeight == response.screenHeight
                && lastResponse.screenWidth == response.screenWidth
                && lastResponse.windowWidth == response.windowWidth
                && lastResponse.windowHeight == response.windowHeight
                && lastResponse.orientation == response.orientation
                && Objects.equals(lastResponse.foldStatus, response.foldStatus)
                && (lastResponse._mt == response._mt
                || (lastResponse._mt != null
                && response._mt != null
                && lastResponse._mt.softMenuBarEnabled == response._mt.softMenuBarEnabled
                && lastResponse._mt.realWindowHeight == response._mt.realWindowHeight
                && lastResponse._mt.screenFontScale == response._mt.screenFontScale
                && lastResponse._mt.softMenuBarHeight == response._mt.softMenuBarHeight
                && lastResponse._mt.windowFontScale == response._mt.windowFontScale
                && lastResponse._mt.windowPixelRatio == response._mt.windowPixelRatio
        ))) {
            // 窗口信息未变化，不派发事件
        } else {
            final BroadcastEvent event = new BroadcastEvent("onWindowInfoChange", null, response);
            event.setEventType(EventType.COMMON_EVENT);
            HashMap<String, String> uiData = new HashMap<>();
            uiData.put("pageId", String.valueOf(pageId));
            event.setUiData(uiData);

            dispatcher.broadcast(event);
        }
        // Updated even when nothing was sent, so the next call compares against the newest
        // reading.
        lastResponse = response;
    }

    public final boolean isWindowInfoEnabled() {
        boolean isMsc = "msc".equals(msiContext.getContainerInfo().containerType);
        return isMsc && MsiConfigManager.getConfig().mscWindowInfoChangeFix;
    }

    public static final class WindowFoldListener implements FoldPostureMonitor.FoldStatusListener {
        /**
         * The posture monitor singleton holds this listener, so holding the module weakly keeps
         * that reference from keeping a module alive that was never destroyed.
         */
        public final WeakReference<OnWindowInfoChangedEvent> ownerRef;

        public WindowFoldListener(OnWindowInfoChangedEvent owner) {
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public final void onFoldStatusChanged(FoldStatus status) {
            OnWindowInfoChangedEvent owner = ownerRef.get();
            // Once the module has been collected, the listener removes itself on its next event.
            if (owner == null) {
                FoldPostureMonitor.getInstance().removeListener(this);
                return;
            }

            // In enabled MSC mode, fold changes are left to the page-tagged configuration events.
            if (owner.isWindowInfoEnabled()) {
                return;
            }
            owner.dispatchWindowInfo(null, NONE_PAGE_ID, false);
        }
    }

    private static final int NONE_PAGE_ID = -1;
}
