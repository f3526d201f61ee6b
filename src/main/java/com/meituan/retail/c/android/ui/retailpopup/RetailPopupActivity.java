/*
 * Hosts a full-screen popup, driven by a PoiSwitchController, over a transparent background. start
 * packs a dialog type and a data Bundle into the intent. The shipping-address type is queued in
 * PopupQueue, while other types are started at once with no transition. On create the activity
 * reads those extras back, builds the controller inside its root layout and shows it. A
 * PoiSwitchEvent, an unhandled touch or the back key then reach the controller. On destroy it
 * unregisters from the EventBus and cancels its queue task when the intent carries a task
 * identity.
 */
package com.meituan.retail.c.android.ui.retailpopup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.meituan.retail.c.android.app.poi.event.PoiSwitchEvent;
import com.meituan.retail.c.android.res.ResourceIds;
import com.meituan.retail.c.android.ui.popup.PopupQueue;
import com.meituan.retail.c.android.ui.popup.PopupTask;
import com.meituan.retail.c.android.ui.base.CommonActivity;
import com.meituan.retail.c.android.utils.EventBus;
import com.meituan.retail.c.android.utils.LogUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.squareup.otto.Subscribe;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RetailPopupActivity extends CommonActivity {
    /**
     * start and createBaseLayout use literal strings equal to these two keys, so changing a
     * constant alone does not change the extras.
     */
    public static final String REQUEST_DATA_KEY = "REQUEST_DATA";
    public static final String REQUEST_TYPE_KEY = "REQUEST_TYPE";
    public static ChangeQuickRedirect redirect;
    /**
     * Dialog types sent as REQUEST_TYPE; the shown code branches only on
     * TYPE_SWITCH_SHIPPING_ADDRESS and hands every type to the controller as is.
     */
    public static final String TYPE_NOT_IN_SALE_TIME = "TYPE_NOT_IN_SALE_TIME";
    public static final String TYPE_SWITCH_POI = "TYPE_SWITCH_POI";
    public static final String TYPE_SWITCH_SHIPPING_ADDRESS = "TYPE_SWITCH_SHIPPING_ADDRESS";
    /**
     * Created in createBaseLayout during onCreate; the touch, back and PoiSwitchEvent handlers all
     * use it.
     */
    private PoiSwitchController popupController;

    @Retention(RetentionPolicy.SOURCE)
    public @interface DialogType {
    }

    public RetailPopupActivity() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, "52f662947a53e1ba4cdbb968d1a69317", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, "52f662947a53e1ba4cdbb968d1a69317", new Class[0], Void.TYPE);
        }
    }

    public static void start(Context context, String key, Bundle data) {
        if (PatchProxy.isSupport(new Object[]{context, key, data}, null, redirect, true, "0bc452903b19c51c9422fefaea6971dd", 4611686018427387904L, new Class[]{Context.class, String.class, Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, key, data}, null, redirect, true, "0bc452903b19c51c9422fefaea6971dd", new Class[]{Context.class, String.class, Bundle.class}, Void.TYPE);
            return;
        }
        Intent intent = new Intent(context, RetailPopupActivity.class);
        intent.putExtra("REQUEST_TYPE", key);
        intent.putExtra("REQUEST_DATA", data);
        if (!(context instanceof Activity)) {
            intent.addFlags(268435456);
        }
        // This type is not started here: it is wrapped in a PopupTask and handed to PopupQueue,
        // and the method returns before the transition override.
        if ("TYPE_SWITCH_SHIPPING_ADDRESS".equals(key)) {
            PopupQueue.getInstance().enqueue(new PopupTask(3, intent, context));
            return;
        }
        context.startActivity(intent);
        // overridePendingTransition exists only on Activity, so the zero-animation start is
        // applied only for Activity contexts.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    @Override
    public int getBackgroundResId() {
        return ResourceIds.ColorRes2.popup_window_bg;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, redirect, false, "268509d15a1f5a4c064c4c200e8b59dc", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, redirect, false, "268509d15a1f5a4c064c4c200e8b59dc", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        // The transparent background is set before super.onCreate runs, separately from the
        // resource getBackgroundResId returns.
        setBgColorRes(ResourceIds.ColorRes2.transparent);
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.GoodsLayoutIds.activity_retail_popup_layout);
        // Registration is undone in onDestroy; while registered, dismissBySwitchPoi receives
        // PoiSwitchEvent posts.
        EventBus.getInstance().register(this);
        createBaseLayout();
    }

    private void createBaseLayout() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, "113b8961a640a2eb7331a48d28ed2e06", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, "113b8961a640a2eb7331a48d28ed2e06", new Class[0], Void.TYPE);
            return;
        }
        Intent intent = getIntent();
        // A missing REQUEST_TYPE or REQUEST_DATA extra yields null here and goes on to the
        // controller unchanged.
        String type = intent.getStringExtra("REQUEST_TYPE");
        Bundle bundle = intent.getBundleExtra("REQUEST_DATA");
        ViewGroup rootView = (ViewGroup) findViewById(ResourceIds.IdRes2.f_retail_popup_layout);
        // The same controller class is built for every dialog type; the type and bundle decide
        // what it shows.
        this.popupController = new PoiSwitchController(this, rootView, type, bundle);
        this.popupController.show();
    }

    @Subscribe
    public void dismissBySwitchPoi(PoiSwitchEvent e) {
        if (PatchProxy.isSupport(new Object[]{e}, this, redirect, false, "cfe72eb97230c64405898f337b90a639", 4611686018427387904L, new Class[]{PoiSwitchEvent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{e}, this, redirect, false, "cfe72eb97230c64405898f337b90a639", new Class[]{PoiSwitchEvent.class}, Void.TYPE);
        } else {
            this.popupController.dismiss();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (PatchProxy.isSupport(new Object[]{event}, this, redirect, false, "87a98c56a27f369df5f74afc524a7b42", 4611686018427387904L, new Class[]{MotionEvent.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{event}, this, redirect, false, "87a98c56a27f369df5f74afc524a7b42", new Class[]{MotionEvent.class}, Boolean.TYPE)).booleanValue();
        }
        // Touches that no view consumes reach here; they dismiss a showing popup and are still
        // handed to the base class.
        if (this.popupController.isShowing()) {
            this.popupController.dismiss();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void finish() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, "98e7e59d78ec1b5d5638cde8e586e3aa", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, "98e7e59d78ec1b5d5638cde8e586e3aa", new Class[0], Void.TYPE);
            return;
        }
        super.finish();
        // Turns off the exit animation, matching the zero-animation start.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, "dfd22676b785bc89f8742fb8e7aed560", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, "dfd22676b785bc89f8742fb8e7aed560", new Class[0], Void.TYPE);
            return;
        }
        // The controller is told before the base back handling runs.
        this.popupController.onBack();
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, "2ffa1c3718faeee2a785b46e0e3314c2", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, "2ffa1c3718faeee2a785b46e0e3314c2", new Class[0], Void.TYPE);
            return;
        }
        // Unregistered first, before the base teardown, so no further PoiSwitchEvent reaches this
        // activity.
        EventBus.getInstance().unregister(this);
        super.onDestroy();
        Intent intent = getIntent();
        LogUtils.d("popup_manager", "RetailPopupActivity onActivityDestroyed getIntent:" + intent);
        if (intent != null) {
            // Only intents carrying this extra are tied to a PopupQueue task; that task id is
            // cancelled in the queue, and the 0 default is never read because the extra is checked
            // first.
            boolean hasExitra = intent.hasExtra("extra_task_identity");
            LogUtils.d("popup_manager", "RetailPopupActivity onActivityDestroyed hasExtra:" + hasExitra);
            if (hasExitra) {
                PopupQueue.getInstance().cancelTask(intent.getIntExtra("extra_task_identity", 0));
            }
        }
    }
}
