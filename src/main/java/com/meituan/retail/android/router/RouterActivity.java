/*
 * Acts as a short-lived activity that hands its incoming intent to the router and then closes.
 * onCreate renames a push query key before onStart starts routing, and routing only starts when
 * the privacy hook allows it. After a successful route the activity closes as soon as its window
 * loses focus to the target, with a 500 ms timer as a fallback; a routing error closes it at once.
 * Every exit goes through finishSafely, which can be called more than once.
 */
package com.meituan.retail.android.router;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.retail.app.android.init.AppInitHelper;
import com.meituan.retail.common.android.utils.LogUtils3;
import com.meituan.retail.android.utils.hook.ActivityPrivacyHook;
import com.meituan.retail.common.MeituanToMallMonitor.MallMonitorCounter;
import com.sankuai.waimai.router.common.PageUriRequest;
import com.sankuai.waimai.router.core.RouteResultListener;
import com.sankuai.waimai.router.core.RoutingRequest;

/**
 * 将收到的deeplink交给路由处理，路由完成后尽快关闭自身。
 */
public class RouterActivity extends Activity {
    /**
     * Bound to the main looper, so finishRunnable always runs on the UI thread.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    
    /**
     * 路由成功后置为true，失焦时据此关闭自身。
     */
    public boolean routed = false;
    
    public Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtils3.logInfo("mall_router", "RouterActivity: delayed finish triggered");
            finishSafely();
        }
    };
    
    public final void finishSafely() {
        // This guard makes the timer, the focus-loss callback and the routing callbacks harmless
        // when more than one of them fires.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // Resetting routed and cancelling the timer keeps later focus changes or a pending
        // fallback from trying to finish again.
        routed = false;
        mainHandler.removeCallbacks(finishRunnable);
        finish();
    }
    
    @Override
    public final void finish() {
        super.finish();
        // Turns off the exit animation as well, matching the one turned off in onCreate.
        overridePendingTransition(0, 0);
    }
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        MallMonitorCounter.getInstance().setCount(System.currentTimeMillis());
        AppInitHelper.initFromActivity(this);
        super.onCreate(savedInstanceState);
        // onCreate always runs before onStart, so the router reads the rewritten URI.
        replaceDeeplinkKey();
        overridePendingTransition(0, 0);
    }
    
    @Override
    public final void onDestroy() {
        // Cancels the fallback so it cannot run on a destroyed activity.
        mainHandler.removeCallbacks(finishRunnable);
        super.onDestroy();
    }
    
    @Override
    public final void onStart() {
        // super.onStart must run on every path (the host throws otherwise); when privacy does not
        // allow it, routing never starts.
        super.onStart();
        // Routing only starts when the hook's result reports empty; in every other case the
        // activity stays open with no route started.
        if (!ActivityPrivacyHook.interceptPrivacy(this).empty) {
            return;
        }
        PageUriRequest.startFromIntent(this, new RouteResultListener() {
            @Override
            public void onSuccess(@NonNull RoutingRequest result) {
                // The routing result can arrive after the activity has already started finishing.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                routed = true;
                // Removes any earlier fallback before posting a new one, so only one timer is ever
                // pending.
                mainHandler.removeCallbacks(finishRunnable);
                if (!hasWindowFocus()) {
                    // 若已失焦，立即关闭自己
                    LogUtils3.logInfo("mall_router", "RouterActivity: finish immediately because focus already lost");
                    finishSafely();
                } else {
                    // 否则延迟500ms兜底关闭自己
                    mainHandler.postDelayed(finishRunnable, 500);
                }
            }
            
            @Override
            public void onError(@NonNull RoutingRequest result, int code) {
                finishSafely();
            }
        });
    }
    
    // 监听焦点变化
    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // 只要失焦且已完成路由，说明目标已弹出，立即关闭自己
        if (!hasFocus && routed) {
            LogUtils3.logInfo("mall_router", "RouterActivity: finish after focus lost to target");
            finishSafely();
        }
    }
    
    private void replaceDeeplinkKey() {
        Intent intent = getIntent();
        if (intent != null && intent.getData() != null) {
            Uri uri = intent.getData();
            if (!TextUtils.isEmpty(uri.getQueryParameter("pushLeafId"))) {
                LogUtils3.logInfo("mall_router", "replace pushLeafId key to pushid");
                // Replaces the text in the whole URI string, not only the key, so "?pushLeafId=7"
                // becomes "?pushid=7", and any other occurrence of the word in the path or in
                // values is replaced as well.
                Uri newUri = Uri.parse(uri.buildUpon().toString().replace("pushLeafId", "pushid"));
                intent.setData(newUri);
            }
        }
    }
}
