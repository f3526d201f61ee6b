/*
 * Shows a popup inside a transparent activity built on CommonActivity's layout frame. start packs
 * a dialog type and a Bundle into an intent and either starts the activity at once or, for the
 * shipping-address switch type, queues it as a PopupTask in PopupQueue. onCreate builds the layout
 * and hands the type and data to a PopupController, which shows the popup; outside touches, back
 * presses and PoiSwitchEvent bus events are forwarded to that controller. On destroy, an intent
 * carrying extra_task_identity reports that task as finished to PopupQueue.
 */
package com.meituan.retail.c.android.ui.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.meituan.retail.client.android.utils.EventBus;
import com.meituan.retail.client.android.utils.Logger;
import com.meituan.retail.c.android.utils.event.PoiSwitchEvent;
import com.meituan.retail.v.android.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.squareup.otto.Subscribe;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 1.接收弹框请求，打开弹框
 * 2.控制窗口透明度、背景色
 * 3.非弹框可操作区域触摸事件监听
 * 4.popup关闭任务通知
 */
public class RetailPopupActivity extends CommonActivity {

    /**
     * Redirect used by every PatchProxy guard in this class; start passes a null instance and true
     * because it is static.
     */
    public static ChangeQuickRedirect patchRedirect5;
    /**
     * 弹框管理器
     */
    private PopupController popupManager;

    @Retention(RetentionPolicy.SOURCE)
    public @interface DialogType {
    }

    public static void start(Context context, @DialogType String type, Bundle args) {
        if (PatchProxy.isSupport(new Object[]{context, type, args}, null, patchRedirect5, true, "378820d3ed43ccf9cc62b48d6c4f8c37", 4611686018427387904L, new Class[]{Context.class, String.class, Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, type, args}, null, patchRedirect5, true, "378820d3ed43ccf9cc62b48d6c4f8c37", new Class[]{Context.class, String.class, Bundle.class}, Void.TYPE);
            return;
        }
        Intent intent = new Intent(context, RetailPopupActivity.class);
        intent.putExtra("REQUEST_TYPE", type);
        intent.putExtra("REQUEST_DATA", args);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Only this type is deferred: it is wrapped in a PopupTask with the value 3 and queued,
        // while every other type starts immediately.
        if ("TYPE_SWITCH_SHIPPING_ADDRESS".equals(type)) {
            PopupTask task = new PopupTask(3, intent, context);
            PopupQueue.getInstance().enqueue(task);
        } else {
            context.startActivity(intent);
            // Passing 0 and 0 turns off the open animation; this needs an Activity, so other
            // contexts keep the default transition.
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(0, 0);
            }
        }
    }

    /**
     * Makes CommonActivity.onCreate set the window background to popup_window_bg, so the screen
     * below shows through around the popup.
     */
    @Override
    public boolean isWindowTransparent() {
        return true;
    }

    @Override
    public int getWindowBackgroundRes() {
        return R.color.popup_window_bg;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, patchRedirect5, false, "909a173234188d5d157804d25603d783", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, patchRedirect5, false, "909a173234188d5d157804d25603d783", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        // Set before super.onCreate and setContentView, because createContentView reads it to make
        // the status and base layouts transparent.
        setBackgroundColor(R.color.transparent);
        super.onCreate(savedInstanceState);
        // Must follow super.onCreate, which creates the layoutInflater that setContentView uses.
        setContentView(R.layout.activity_retail_popup_layout);
        // Lets dismissBySwitchPoi receive PoiSwitchEvent; onDestroy unregisters it.
        EventBus.getInstance().register(this);
        // Runs after setContentView because initPopup looks up f_retail_popup_layout in the built
        // content.
        initPopup();
    }

    /**
     * 根据请求类型和数据创建并显示弹框
     */
    private void initPopup() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect5, false, "7cd6ea5f7fab92015dfd427d8894a512", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect5, false, "7cd6ea5f7fab92015dfd427d8894a512", new Class[0], Void.TYPE);
            return;
        }
        Intent intent = getIntent();
        @DialogType String type = intent.getStringExtra("REQUEST_TYPE");
        // getBundleExtra returns null when no Bundle was stored, for example when start was given
        // null args; the controller then gets null data.
        popupManager = new PopupController(this, (ViewGroup) findViewById(R.id.f_retail_popup_layout), type, intent.getBundleExtra("REQUEST_DATA"));
        popupManager.show();
    }

    @Subscribe
    public void dismissBySwitchPoi(PoiSwitchEvent event) {
        if (PatchProxy.isSupport(new Object[]{event}, this, patchRedirect5, false, "5d643e4364b81ec110f57520c3e1eacd", 4611686018427387904L, new Class[]{PoiSwitchEvent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{event}, this, patchRedirect5, false, "5d643e4364b81ec110f57520c3e1eacd", new Class[]{PoiSwitchEvent.class}, Void.TYPE);
        } else {
            popupManager.dismiss();
        }
    }

    /**
     * Activity.onTouchEvent receives only touches that no view consumed, so touches outside the
     * popup land here; it runs for each unconsumed event of a gesture, not only the first.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (PatchProxy.isSupport(new Object[]{event}, this, patchRedirect5, false, "6814b44e2273ceb2d4148674ed9494f6", 4611686018427387904L, new Class[]{MotionEvent.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{event}, this, patchRedirect5, false, "6814b44e2273ceb2d4148674ed9494f6", new Class[]{MotionEvent.class}, Boolean.TYPE)).booleanValue();
        }
        // popupManager is created in onCreate, so touch, back and POI-switch handling all assume
        // onCreate completed.
        if (popupManager.isCancelOnTouchOutside()) {
            popupManager.dismiss();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void finish() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect5, false, "c6240b08d0179c5fa1c96cc86aab7ccd", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect5, false, "c6240b08d0179c5fa1c96cc86aab7ccd", new Class[0], Void.TYPE);
        } else {
            super.finish();
            // Removes the close animation, matching the zero-transition open in start.
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect5, false, "684cc13aee33a7625358ac448f926507", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect5, false, "684cc13aee33a7625358ac448f926507", new Class[0], Void.TYPE);
        } else {
            // The controller handles the back press before the default handling finishes the
            // activity.
            popupManager.handleBackPressed();
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect5, false, "f76ab5be8e4e6505c046b735a93af4e7", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect5, false, "f76ab5be8e4e6505c046b735a93af4e7", new Class[0], Void.TYPE);
            return;
        }
        // Unregistered before super.onDestroy so that no PoiSwitchEvent reaches a controller whose
        // activity is being destroyed.
        EventBus.getInstance().unregister(this);
        super.onDestroy();
        Intent intent = getIntent();
        Logger.log("popup_manager", "RetailPopupActivity onActivityDestroyed getIntent:" + intent);
        if (intent != null) {
            boolean hasExtra = intent.hasExtra("extra_task_identity");
            Logger.log("popup_manager", "RetailPopupActivity onActivityDestroyed hasExtra:" + hasExtra);
            // The 0 default is never used, since the id is read only when the extra exists.
            if (hasExtra) {
                PopupQueue.getInstance().onTaskFinished(intent.getIntExtra("extra_task_identity", 0));
            }
        }
    }
}
