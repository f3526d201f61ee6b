/*
 * Polls the fast-food status endpoint for the current store and signals the UI to show or dismiss
 * a status pop-up by posting FastFoodPopData on the app EventBus. The shared instance from
 * getInstance is driven by lifecycle callbacks, by user-visibility changes from UserVisibleHelper,
 * and by setFastFoodSwitch. Polling runs only while the switch is on, the POI is valid and the
 * user is logged in. Each PollTimer tick re-checks these, plus the network, before it sends a
 * request. A response with items is stored and shown if the PopCondition allows; an empty one
 * stops polling and dismisses.
 */
package com.meituan.retail.c.android.ui.home.fastfood;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meituan.retail.android.network.call.ApiCall;
import com.meituan.retail.c.android.account.RetailAccountManager;
import com.meituan.retail.c.android.model.response.ApiError;
import com.meituan.retail.c.android.model.response.ApiResponse;
import com.meituan.retail.c.android.network.service.ApiServiceFactory;
import com.meituan.retail.c.android.network.service.api.FastFoodApi;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.ui.base.UserVisibleHelper;
import com.meituan.retail.c.android.utils.CollectionUtils;
import com.meituan.retail.c.android.utils.LogUtils;
import com.meituan.retail.c.android.utils.NetworkUtils;
import com.meituan.retail.c.android.utils.PollTimer;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.concurrent.TimeUnit;

public class FastFoodDataLoad implements LifecycleObserver, UserVisibleHelper.OnUserVisibleListener {
    public static ChangeQuickRedirect redirectTarget;

    /**
     * Passed to PollTimer.start together with TimeUnit.SECONDS in start().
     */
    private static final int TIMEOUT_SECONDS = 30;

    /**
     * Last response that had items. dismissPop swaps it for an empty FastFoodPopData, so after any
     * dismiss it is non-null but empty until a new response with items arrives.
     */
    private FastFoodPopData fastFoodData;
    /**
     * Only the latest call is held; each tick overwrites it, so stop() cancels only that one.
     */
    private ApiCall<ApiResponse<FastFoodPopData, ApiError>> request;
    private PollTimer pollTimer;
    /**
     * Gate read by showPop: while it is null nothing is shown. onDestroy clears it.
     */
    private PopCondition popCondition;
    /**
     * Shared with the timer through isStopped: stop() sets it true, and start() clears it before
     * it builds a new timer.
     */
    private boolean stopped;
    private String TAG;

    /**
     * Created lazily in getInstance. The constructor is public, so other instances can still be
     * made, and they would not share this one's state.
     */
    private static FastFoodDataLoad instance;

    /**
     * If a patch takes over construction, the early return skips these assignments and TAG stays
     * null.
     */
    public FastFoodDataLoad() {
        if (PatchProxy.isSupport(new Object[0], this, redirectTarget, false, "734c74ec21f3c91d5d95addffb47084c", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirectTarget, false, "734c74ec21f3c91d5d95addffb47084c", new Class[0], Void.TYPE);
            return;
        }
        TAG = "FastFoodDataLoad";
        fastFoodSwitch = false;
    }

    /**
     * synchronized makes the null check and the creation one step, so concurrent first calls get
     * the same instance.
     */
    public static synchronized FastFoodDataLoad getInstance() {
        if (PatchProxy.isSupport(new Object[0], null, redirectTarget, true, "ed7b55e54de709ba111880f0a62665dc", 4611686018427387904L, new Class[0], FastFoodDataLoad.class)) {
            return (FastFoodDataLoad) PatchProxy.accessDispatch(new Object[0], null, redirectTarget, true, "ed7b55e54de709ba111880f0a62665dc", new Class[0], FastFoodDataLoad.class);
        }
        if (instance == null) {
            instance = new FastFoodDataLoad();
        }
        return instance;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, redirectTarget, false, "65463e9dd1727fb3adecd8334d06fbaf", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirectTarget, false, "65463e9dd1727fb3adecd8334d06fbaf", new Class[0], Void.TYPE);
            return;
        }
        LogUtils.log(TAG, "ON_RESUME");
        start();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        if (PatchProxy.isSupport(new Object[0], this, redirectTarget, false, "d5bdfbeee85fdfbb8f4c4cb699ae191e", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirectTarget, false, "d5bdfbeee85fdfbb8f4c4cb699ae191e", new Class[0], Void.TYPE);
            return;
        }
        LogUtils.log(TAG, "ON_STOP");
        stop();
        dismissPop();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, redirectTarget, false, "f6fc554b0223103f6359ac74278988c9", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirectTarget, false, "f6fc554b0223103f6359ac74278988c9", new Class[0], Void.TYPE);
            return;
        }
        LogUtils.log(TAG, "ON_DESTROY");
        stop();
        dismissPop();
        // After destroy nothing polls or shows until setPopCondition and setFastFoodSwitch(true)
        // are both called again.
        popCondition = null;
        fastFoodSwitch = false;
    }

    @Override
    public void onUserVisible(boolean isUserVisible) {
        if (PatchProxy.isSupport(new Object[]{new Byte(isUserVisible ? (byte) 1 : (byte) 0)}, this, redirectTarget, false, "c6ca8fbacea7183723b7f7e0befebbaf", 4611686018427387904L, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(isUserVisible ? (byte) 1 : (byte) 0)}, this, redirectTarget, false, "c6ca8fbacea7183723b7f7e0befebbaf", new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        LogUtils.log(TAG, "onUserVisible = " + isUserVisible);
        // Becoming visible restarts polling and at once re-posts any stored data; becoming hidden
        // halts polling and dismisses.
        if (isUserVisible) {
            start();
            showPop();
        } else {
            stop();
            dismissPop();
        }
    }

    private boolean shouldLoad() {
        if (PatchProxy.isSupport(new Object[0], this, redirectTarget, false, "78e3d8136132cac190bd1e68c075c655", 4611686018427387904L, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, redirectTarget, false, "78e3d8136132cac190bd1e68c075c655", new Class[0], Boolean.TYPE)).booleanValue();
        }
        // All three must hold. For example, switch on and a valid POI but logged out gives false,
        // and start() then stops and dismisses instead of polling.
        if (!fastFoodSwitch || !PoiManager.getInstance().isPoiValid() || !RetailAccountManager.getInstance().isLogin()) {
            LogUtils.log(TAG, "#onNext# fastFoodSwitch = " + fastFoodSwitch + ", poi = " + PoiManager.getInstance().isPoiValid() + ", isLogin = " + RetailAccountManager.getInstance().isLogin());
            return false;
        }
        return true;
    }

    /**
     * 开始轮训接口
     */
    public void start() {
        if (PatchProxy.isSupport(new Object[0], this, redirectTarget, false, "a72ae90d8e1a226920ccd438c6cd3aa7", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirectTarget, false, "a72ae90d8e1a226920ccd438c6cd3aa7", new Class[0], Void.TYPE);
            return;
        }

        LogUtils.log(TAG, "#start# fastFoodSwitch = " + fastFoodSwitch + ", isPoiValid=" + PoiManager.getInstance().isPoiValid());
        if (!shouldLoad()) {
            stop();
            dismissPop();
        } else {
            // Cleared before the new timer exists, so the first isStopped the timer asks for reads
            // false.
            stopped = false;

            // An old timer is cancelled first, so repeated start() calls from resume, visibility
            // and the switch do not leave two timers ticking.
            if (pollTimer != null) {
                pollTimer.cancel();
                pollTimer = null;
            }

            pollTimer = new PollTimer(new PollTimer.TimerCallback() {
                public static ChangeQuickRedirect redirectTarget;

                @Override
                public void onTick() {
                    if (PatchProxy.isSupport(new Object[0], this, redirectTarget, false, "b9abe4670659bbc70c06564ab505ff18", 4611686018427387904L, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, redirectTarget, false, "b9abe4670659bbc70c06564ab505ff18", new Class[0], Void.TYPE);
                        return;
                    }
                    LogUtils.log(TAG, "#onNext# start request for fast food interface data. ");
                    // Conditions can change between ticks, such as a logout or the switch turned
                    // off, so each tick re-checks and shuts polling down itself.
                    if (!shouldLoad()) {
                        stop();
                        dismissPop();
                        return;
                    }

                    if (!PoiManager.getInstance().isPoiValid()) {
                        LogUtils.log(TAG, "#onNext# isPoiValid = false");
                        return;
                    }

                    // With no network only this tick is skipped; the timer keeps running and a
                    // later tick can request again.
                    if (!NetworkUtils.isNetworkConnected()) {
                        LogUtils.log(TAG, "#onNext# isNetworkConnected = false");
                        return;
                    }

                    requestData();
                }

                @Override
                public boolean isStopped() {
                    // Reports the outer stopped flag, which stop() sets before it cancels the
                    // timer.
                    return PatchProxy.isSupport(new Object[0], this, redirectTarget, false, "1e8f3c46c4399a5fc89265da19630160", 4611686018427387904L, new Class[0], Boolean.TYPE) ? ((Boolean) PatchProxy.accessDispatch(new Object[0], this, redirectTarget, false, "1e8f3c46c4399a5fc89265da19630160", new Class[0], Boolean.TYPE)).booleanValue() : stopped;
                }
            });

            pollTimer.start(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        }
    }

    private void requestData() {
        if (PatchProxy.isSupport(new Object[0], this, redirectTarget, false, "ef74620f0986fc0b5c766dfe683d9d7e", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirectTarget, false, "ef74620f0986fc0b5c766dfe683d9d7e", new Class[0], Void.TYPE);
            return;
        }
        // Login is checked again here; when logged out no call is made and request keeps its
        // previous value.
        if (RetailAccountManager.getInstance().isLogin()) {
            request = ApiServiceFactory.getInstance().create(FastFoodApi.class)
                    .getFastFoodData(PoiManager.getInstance().getPoiId())
                    .setResponseCallback(new ApiCall.ResponseCallback<ApiResponse<FastFoodPopData, ApiError>>() {
                        public static ChangeQuickRedirect redirectTarget;

                        @Override
                        public void onResponse(@Nullable ApiResponse<FastFoodPopData, ApiError> response, boolean success) {
                            if (PatchProxy.isSupport(new Object[]{response, new Byte(success ? (byte) 1 : (byte) 0)}, this, redirectTarget, false, "c6ddda18cb3f667a7abd15fdc1ebd2a2", 4611686018427387904L, new Class[]{ApiResponse.class, Boolean.TYPE}, Void.TYPE)) {
                                PatchProxy.accessDispatch(new Object[]{response, new Byte(success ? (byte) 1 : (byte) 0)}, this, redirectTarget, false, "c6ddda18cb3f667a7abd15fdc1ebd2a2", new Class[]{ApiResponse.class, Boolean.TYPE}, Void.TYPE);
                                return;
                            }
                            // A failed call is ignored and polling goes on to the next tick.
                            if (!success) {
                                return;
                            }
                            // code 0 is the success case: with items the data is stored and shown,
                            // while null data or an empty items list stops polling and dismisses
                            // the pop-up.
                            if (response != null && response.code == 0) {
                                FastFoodPopData fastFoodPopData = response.data;
                                if (fastFoodPopData != null && !CollectionUtils.isEmpty(fastFoodPopData.items)) {
                                    fastFoodData = fastFoodPopData;
                                    showPop();
                                } else {
                                    LogUtils.log(TAG, "loadOrderProcessData# response is null & stop poll.");
                                    stop();
                                    dismissPop();
                                }
                            } else if (response != null && !TextUtils.isEmpty(response.error.msg)) {
                                LogUtils.log(TAG, "loadOrderProcessData# result is error. msg = " + response.error.msg);
                            } else {
                                LogUtils.log(TAG, "loadOrderProcessData# result is null.");
                            }
                        }
                    })
                    .setErrorCallback(new ApiCall.ErrorCallback() {
                        public static ChangeQuickRedirect redirectTarget;

                        @Override
                        public void onError(Throwable error) {
                            if (PatchProxy.isSupport(new Object[]{error}, this, redirectTarget, false, "24658b8d18f67e9806bc3ad851984281", 4611686018427387904L, new Class[]{Throwable.class}, Void.TYPE)) {
                                PatchProxy.accessDispatch(new Object[]{error}, this, redirectTarget, false, "24658b8d18f67e9806bc3ad851984281", new Class[]{Throwable.class}, Void.TYPE);
                                return;
                            }
                            // Transport errors are only logged and the timer is left running.
                            LogUtils.log(TAG, "loadFastFoodData#ERROR" + (error == null ? "" : error.toString()));
                        }
                    });

            request.execute();
        }
    }

    /**
     * 停止轮训接口
     */
    public void stop() {
        if (PatchProxy.isSupport(new Object[0], this, redirectTarget, false, "237cc571d2e97ca011b80a8535f95712", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirectTarget, false, "237cc571d2e97ca011b80a8535f95712", new Class[0], Void.TYPE);
            return;
        }
        LogUtils.log(TAG, "#stop# stop request for fast food interface data.");
        // Set before anything is cancelled, so the timer's isStopped already reads true.
        stopped = true;
        // Both fields are nulled after cancel, so a repeated stop(), which the dismiss paths often
        // cause, only sets the flag again.
        if (request != null) {
            request.cancel();
            request = null;
        }
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
    }

    /**
     * Without a condition showPop posts nothing; the condition is asked again at each showPop.
     */
    public void setPopCondition(PopCondition popCondition) {
        this.popCondition = popCondition;
    }

    /**
     * Master switch read by shouldLoad; false after construction and after onDestroy.
     */
    private boolean fastFoodSwitch;

    public void setFastFoodSwitch(boolean fastFoodSwitch) {
        if (PatchProxy.isSupport(new Object[]{new Byte(fastFoodSwitch ? (byte) 1 : (byte) 0)}, this, redirectTarget, false, "0ad5c07b621223b814739079fdb44492", 4611686018427387904L, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(fastFoodSwitch ? (byte) 1 : (byte) 0)}, this, redirectTarget, false, "0ad5c07b621223b814739079fdb44492", new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        // Stored before start() so that shouldLoad sees the new value. Turning it on also re-posts
        // stored data; turning it off stops polling and dismisses.
        this.fastFoodSwitch = fastFoodSwitch;
        if (fastFoodSwitch) {
            start();
            showPop();
        } else {
            stop();
            dismissPop();
        }
    }

    private void showPop() {
        if (PatchProxy.isSupport(new Object[0], this, redirectTarget, false, "59f2e8fc6b6084ad6b8241c55ba068d1", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirectTarget, false, "59f2e8fc6b6084ad6b8241c55ba068d1", new Class[0], Void.TYPE);
            return;
        }
        LogUtils.log(TAG, "#showFastFoodPop# show fast food status pop window.");
        // All three are needed. For example, with data present but canShow() false it only logs
        // and posts nothing, leaving any pop-up already shown as it was.
        if (fastFoodData != null && popCondition != null && popCondition.canShow()) {
            com.meituan.retail.c.android.utils.EventBus.getInstance().post(fastFoodData);
        } else {
            LogUtils.log(TAG, "#showFastFoodPop# return.");
        }
    }

    private void dismissPop() {
        if (PatchProxy.isSupport(new Object[0], this, redirectTarget, false, "c823bd70ef6e95f0275bfee535f00f5b", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirectTarget, false, "c823bd70ef6e95f0275bfee535f00f5b", new Class[0], Void.TYPE);
            return;
        }
        LogUtils.log(TAG, "#dismissFastFoodPop# dismiss fast food status pop window.");
        // The dismiss signal is an empty FastFoodPopData posted on the same bus as real data. It
        // also replaces the stored data, so a later showPop posts this empty object rather than
        // the old items.
        fastFoodData = new FastFoodPopData();
        com.meituan.retail.c.android.utils.EventBus.getInstance().post(fastFoodData);
    }

    /**
     * 是否允许展示弹窗
     */
    public interface PopCondition {
        /**
         * Asked on each showPop so the pop-up's owner can refuse to show it.
         */
        boolean canShow();
    }
}
