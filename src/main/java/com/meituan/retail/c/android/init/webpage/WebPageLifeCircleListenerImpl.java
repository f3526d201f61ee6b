/*
 * Customises a MaicaiWebCompat page through lifecycle callbacks and listens for two page
 * broadcasts about the shopping cart. onCreate sets the back, close and progress icons and turns
 * off the title bar progress indicator on every progress change. onViewCreated stores the hosting
 * activity and compat and registers the inner receiver once, and onDestroy unregisters it and
 * clears both references. The receiver reads the outer activity and compat fields, so cart
 * animations are dropped before onViewCreated and after onDestroy. The callbacks first ask
 * PatchProxy whether the call is dispatched elsewhere and return without running their own body if
 * it is.
 */
package com.meituan.retail.c.android.init.webpage;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.dianping.titans.ui.TitansUIManager;
import com.meituan.retail.c.android.mrn.bridges.MrnCartBridge;
import com.meituan.retail.c.android.trade.shoppingcart.ShoppingCartManager;
import com.meituan.retail.c.android.ui.main.BadgePopupWindow;
import com.meituan.retail.c.android.utils.ActivityUtils;
import com.meituan.retail.c.android.utils.DisplayUtils;
import com.meituan.retail.c.android.utils.Logger;
import com.meituan.retail.elephant.init.WebPageLifeCircleListener;
import com.meituan.retail.v.android.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.meituan.android.knb.MaicaiWebCompat;

import org.json.JSONObject;

/**
 * MaicaiWebCompat生命周期监听
 */
public class WebPageLifeCircleListenerImpl extends WebPageLifeCircleListener {

    public WebPageLifeCircleListenerImpl(@NonNull Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "a6ffa103421d91e88faf5a94de02eab0", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "a6ffa103421d91e88faf5a94de02eab0");
            return;
        }
        // Kept for the whole listener lifetime; the receiver uses it to look up the status bar
        // height.
        this.context = context;
    }

    public Context context;
    /**
     * Set in onViewCreated and cleared in onDestroy; the receiver is registered and unregistered
     * on this activity.
     */
    public Activity activity;
    public MaicaiWebCompat compat;
    /**
     * Non-null only while registered, which keeps registration to one per view creation.
     */
    public H5BroadcastReceiver receiver;
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void onCreate(Bundle savedInstanceState, Object compact) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState, compact}, this, changeQuickRedirect, false, "5fa7c256c7895ac308fca9eb19d2af5b", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState, compact}, this, changeQuickRedirect, false, "5fa7c256c7895ac308fca9eb19d2af5b");
            return;
        }
        super.onCreate(savedInstanceState, compact);
        // This local copy shadows the compat field, which onCreate does not set; the field is
        // filled in onViewCreated.
        MaicaiWebCompat compat = (MaicaiWebCompat) compact;

        TitansUIManager mTitansUIManager = new TitansUIManager();
        mTitansUIManager.setBackIconId(R.drawable.maicai_controls_ic_btn_back_black);
        // A transparent color as the progress drawable keeps the loading bar from showing.
        mTitansUIManager.setProgressDrawableResId(com.horcrux.svg.R.color.transparent);
        mTitansUIManager.setCustomBackIconId(R.drawable.icon_web_back_text);
        mTitansUIManager.setCloseIconId(R.drawable.icon_web_close);
        compat.getWebSettings().setUIManager(mTitansUIManager);
        // The lambda captures this local compat, so the page passed to onCreate is the one whose
        // title bar gets updated.
        compat.setOnProgressChangeListener(progress -> hideProgressBar(compat, progress));
    }

    public static void hideProgressBar(MaicaiWebCompat compat, int progress) {
        if (PatchProxy.isSupport(new Object[]{compat, new Integer(progress)}, null, changeQuickRedirect, true, "67d7c24434e884490b83281da991c625", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{compat, new Integer(progress)}, null, changeQuickRedirect, true, "67d7c24434e884490b83281da991c625");
            return;
        }

        // A page without a dynamic title bar is left as it is.
        if (compat.getDynamicTitleBar() != null) {
            compat.getDynamicTitleBar().setProgressVisible(false);
        }
    }

    @Override
    public void onViewCreated(@NonNull View rootView, @Nullable Bundle savedInstanceState, Object compact) {
        if (PatchProxy.isSupport(new Object[]{rootView, savedInstanceState, compact}, this, changeQuickRedirect, false, "af97d0bb355280bbb8673603d85e1d32", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{rootView, savedInstanceState, compact}, this, changeQuickRedirect, false, "af97d0bb355280bbb8673603d85e1d32");
            return;
        }
        super.onViewCreated(rootView, savedInstanceState, compact);

        // The activity comes from the root view, and it is later used both to register and to
        // unregister the receiver.
        this.activity = ActivityUtils.getActivity(rootView);
        this.compat = (MaicaiWebCompat) compact;

        // The null check stops a repeated onViewCreated from registering a second receiver.
        if(receiver == null) {
            receiver= new H5BroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();

            intentFilter.addAction("MALL_FE_C:ShowShoppingCartAnimation");
            intentFilter.addAction("MALL_FE_C:UpdateShoppingCartData");
            activity.registerReceiver(receiver, intentFilter);
        }

    }

    @Override
    public void onDestroy(Object compact) {
        if (PatchProxy.isSupport(new Object[]{compact}, this, changeQuickRedirect, false, "43a5b1d8d79ebaa800d8a1c8c428aac7", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{compact}, this, changeQuickRedirect, false, "43a5b1d8d79ebaa800d8a1c8c428aac7");
            return;
        }
        super.onDestroy(compact);

        if (receiver != null) {
            // Unregistering and nulling the field together lets a later onViewCreated register a
            // fresh receiver.
            activity.unregisterReceiver(receiver);
            receiver = null;
        }

        this.activity = null;
        this.compat = null;
    }

    private class H5BroadcastReceiver extends BroadcastReceiver {
        public static ChangeQuickRedirect changeQuickRedirect;

        private H5BroadcastReceiver() {
            if (PatchProxy.isSupport(new Object[]{WebPageLifeCircleListenerImpl.this}, this, changeQuickRedirect, false, "05c34619ce8b42ad74e277074aabe286", 4611686018427387904L)) {
                PatchProxy.accessDispatch(new Object[]{WebPageLifeCircleListenerImpl.this}, this, changeQuickRedirect, false, "05c34619ce8b42ad74e277074aabe286");
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (PatchProxy.isSupport(new Object[]{context, intent}, this, changeQuickRedirect, false, "2dbfcd5abf05e8dde17036fe38daf8d5", 4611686018427387904L)) {
                PatchProxy.accessDispatch(new Object[]{context, intent}, this, changeQuickRedirect, false, "2dbfcd5abf05e8dde17036fe38daf8d5");
                return;
            }
            try {
                String action = intent.getAction();

                // The "data" extra must be JSON with an integer "count"; a missing extra or key
                // throws and ends in the catch below.
                if (TextUtils.equals(action, "MALL_FE_C:UpdateShoppingCartData")) {
                    String data = intent.getStringExtra("data");
                    int count = new JSONObject(data).getInt("count");
                    MrnCartBridge.getInstance().updateCartCount(2, count, true);
                    ShoppingCartManager.getInstance().refreshCount();
                } else if (TextUtils.equals(action, "MALL_FE_C:ShowShoppingCartAnimation")) {
                    String data = intent.getStringExtra("data");
                    JSONObject jsData = new JSONObject(data);
                    // A default of -1 marks a missing field, so any negative value is treated as
                    // absent.
                    int fromX = jsData.optInt("fromX", -1);
                    int fromY = jsData.optInt("fromY", -1);
                    int toX = jsData.optInt("toX", -1);
                    int toY = jsData.optInt("toY", -1);
                    int duration = jsData.optInt("duration", -1);
                    // Only fromX, fromY and duration are checked; toX and toY are passed on as
                    // read.
                    boolean flag = fromX < 0 || fromY < 0 || duration < 0;

                    // Broadcasts that arrive before onViewCreated or after onDestroy find these
                    // null and are ignored.
                    if (activity == null || compat == null) {
                        return;
                    }
                    if (flag) {
                        return;
                    }
                    if (compat.getWebView() == null) {
                        return;
                    }

                    // The status bar height is added to both Y values; for example, fromY 100 with
                    // an offset of 60 animates from 160.
                    int offset = DisplayUtils.getStatusBarHeight(WebPageLifeCircleListenerImpl.this.context);
                    new BadgePopupWindow(activity).showAnimation(R.drawable.maicai_controls_bg_common_shopping_cart_count,
                            fromX, fromY + offset, toX, toY + offset, duration);
                }
            } catch (Throwable e) {
                // Any failure, including malformed JSON, is only logged, so a bad broadcast never
                // propagates out of onReceive.
                Logger.d("h5_action_receiver", "处理通知出错", e);
            }
        }
    }
}
