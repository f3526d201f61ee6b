/*
 * Handles broadcasts aimed at the page's native side: a cart count update, a fly-to-cart red-dot
 * animation and a network-state ping request. onReceive picks the handler from the intent action,
 * and each cart handler reads a JSON string from the "data" extra. A JSONException from parsing is
 * caught once in onReceive and logged, so a bad payload drops only that one broadcast. The
 * activity is held weakly, and the animation is skipped once the activity has been collected.
 */
package com.meituan.retail.elephant.web.plugin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.meituan.retail.c.android.mrn.bridges.CartTypeStore;
import com.meituan.retail.c.android.network.networkMonitor.NetworkStateReporter;
import com.meituan.retail.c.android.trade.shoppingcart.ShoppingCartManager;
import com.meituan.retail.common.android.utils.Logger2;
import com.meituan.retail.c.android.widget.cartreddot.CartRedDotAnimator;
import com.meituan.retail.common.utils.ScreenUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class H5BroadcastReceiver extends BroadcastReceiver {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Weak, so registering this receiver does not keep the activity reachable; read through get(),
     * which may return null.
     */
    public WeakReference<Activity> activityRef;

    public H5BroadcastReceiver(Activity activity) {
        Object[] objArr = {activity};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 6435960)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 6435960);
        } else {
            this.activityRef = new WeakReference<>(activity);
        }
    }

    /**
     * Reads fromX, fromY, toX, toY and duration, each -1 when absent, and animates only when
     * fromX, fromY and duration are all zero or more; toX and toY are passed on as given. For
     * example, fromX 100, fromY 200, toX 300, toY 50 and duration 400 with a status bar 60 high
     * animates from (100, 260) to (300, 110). Text in "data" that is not JSON throws JSONException
     * to onReceive.
     */
    public final void handleShowCartAnimation(Intent intent) throws JSONException {
        Object[] objArr = {intent};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 8471316)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 8471316);
            return;
        }
        Activity activity = this.activityRef.get();
        if (activity != null) {
            String data = intent.getStringExtra("data");
            if (data != null) {
                JSONObject animation = new JSONObject(data);
                int fromX = animation.optInt("fromX", -1);
                int fromY = animation.optInt("fromY", -1);
                int toX = animation.optInt("toX", -1);
                int toY = animation.optInt("toY", -1);
                int duration = animation.optInt("duration", -1);
                if (fromX >= 0 && fromY >= 0 && duration >= 0) {
                    // Page coordinates do not include the status bar, so shift the y values by its height
                    int statusBarHeight = ScreenUtils.getStatusBarHeight(activity);
                    // Both y values are shifted by the same height, while the x values stay
                    // unchanged.
                    new CartRedDotAnimator(activity).startAnimation(fromX, fromY + statusBarHeight, toX, toY + statusBarHeight, duration);
                }
            }
        }
    }

    /**
     * Needs no activity, so it still runs after the activity is gone; getInt throws JSONException
     * when "count" is missing or not a number, in which case nothing is stored and no refresh
     * happens.
     */
    public final void handleUpdateCartData(Intent intent) throws JSONException {
        Object[] objArr = {intent};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 7546482)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 7546482);
            return;
        }
        String data = intent.getStringExtra("data");
        if (data != null) {
            // The count is stored in CartTypeStore first, and ShoppingCartManager then refreshes
            // its count.
            CartTypeStore.getInstance().putCartType(new JSONObject(data).getInt("count"));
            ShoppingCartManager.getInstance().refreshCount();
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Object[] objArr = {context, intent};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 10008565)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 10008565);
            return;
        }
        // Only JSONException is caught here, and actions other than these three are ignored.
        try {
            String action = intent.getAction();
            if (TextUtils.equals(action, "MALL_FE_C:UpdateShoppingCartData")) {
                handleUpdateCartData(intent);
            } else if (TextUtils.equals(action, "MALL_FE_C:ShowShoppingCartAnimation")) {
                handleShowCartAnimation(intent);
            } else if (TextUtils.equals(action, "com.meituan.maicai.network.state.request")) {
                // A new reporter is made for each ping request and is given the whole intent.
                new NetworkStateReporter().onPingRequest(intent);
            }
        } catch (JSONException e) {
            Logger2.logErrorWithCause("h5_action_receiver", "处理通知出错", e);
        }
    }
}
