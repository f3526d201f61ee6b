/*
 * Connects the share module to app-wide signals once per process. register builds one
 * ShareEventRegistrar, hooks its lifecycle listener into the Application, installs it as
 * ShareHelper's share listener and subscribes a ShareEventCallback bound to it to EventManager.
 * The lifecycle listener keeps currentActivityName on the latest created or resumed activity; the
 * callback reads that name and writes shareData, which getShareData returns. The static registered
 * flag short-circuits later calls, and the CompleteCallback is invoked on the already-registered,
 * success and failure paths.
 */
package com.sankuai.android.share.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.sankuai.android.share.util.ActivityLifecycleListener;
import com.meituan.android.common.horn2.storage.DeskDataUtils;
import com.meituan.android.common.statistics.dispatcher.EventManager;
import com.meituan.android.common.statistics.dispatcher.FilterConfig;
import com.meituan.android.payrouter.remake.router.manager.RouterTraceFunctions;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.android.share.ShareHelper;
import com.sankuai.android.share.interfaces.ShareEventListener;
import com.sankuai.common.utils.ProcessUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;

// 管理用户行为事件的注册和回调
public final class ShareEventRegistrar implements ShareEventListener {

    public static final ExecutorService executor = Jarvis.newSingleThreadExecutor("share-blue");

    // Activity 全局回调监听器，用于追踪当前 Activity
    public final ActivityLifecycleListener lifecycleCallbacks;

    // 确保 EventManager 在整个进程内只注册一次的标志
    public static volatile boolean registered = false;

    /**
     * Trimmed data of the latest accepted event, written only by ShareEventCallback; null until
     * the first one arrives.
     */
    public JsonObject shareData;
    /**
     * Class name of the activity most recently created or resumed, compared by ShareEventCallback
     * against the share panel classes.
     */
    public String currentActivityName;

    public static ShareEventCallback subscriber;

    public ShareEventRegistrar() {
        new Handler(Looper.getMainLooper());
        // Both created and resumed update the name, so returning to an earlier activity moves
        // currentActivityName back to it.
        lifecycleCallbacks = new ActivityLifecycleListener() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                super.onActivityCreated(activity, savedInstanceState);
                if (activity != null) {
                    currentActivityName = activity.getClass().getName();
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                super.onActivityResumed(activity);
                if (activity != null) {
                    currentActivityName = activity.getClass().getName();
                }
            }
        };
    }


    /**
     * 完成回调接口
     */
    public interface CompleteCallback {
        RouterTraceFunctions DEFAULT_ROUTE = RouterTraceFunctions.completionListener;
        void onComplete();
    }

    /**
     * 注册用户行为事件监听
     */
    public static void register(Context context, CompleteCallback callback) {
        // Later calls only report completion, because the first successful call already set up the
        // listener, subscription and share listener.
        if (registered) {
            callback.onComplete();
            return;
        }
        ShareEventRegistrar impl = new ShareEventRegistrar();
        Application application = null;
        try {
            // A context whose application context is not an Application throws ClassCastException
            // here, which the catch logs while still reporting completion.
            application = (Application) context.getApplicationContext();
            // 优先注册 Activity 生命周期监听，确保 currentActivityName 始终最新
            application.registerActivityLifecycleCallbacks(impl.lifecycleCallbacks);

            ShareHelper.setShareListener(impl);
            //监听EventManager数据采集结果
            FilterConfig filterConfig = new FilterConfig(
                    null,
                    new HashSet<>(Arrays.asList("PV")),
                    null,
                    null,
                    null,
                    null,
                    null
            );
            // The FilterConfig above passes the set {"PV"} as its only non-null argument; this
            // callback, bound to impl, is subscribed with it under the name "group_share_action".
            subscriber = new ShareEventCallback(impl);
            // 添加监听器
            EventManager.getInstance().subscribeData("group_share_action", filterConfig, subscriber);
            DeskDataUtils.logShareTag("ShareTask EventManager 注册进程: " + ProcessUtils.getCurrentProcessName());

            // Set only after every step above succeeded, so an earlier failure leaves later calls
            // free to try again.
            registered = true;
            callback.onComplete();
        } catch (Exception e) {
            DeskDataUtils.logShareTag("ShareTask EventManager 注册异常: " + e.getMessage());
            // The lifecycle hook is removed only if registration had not completed; once
            // registered is true it must stay attached for currentActivityName to keep updating.
            if (application != null && !registered) {
                application.unregisterActivityLifecycleCallbacks(impl.lifecycleCallbacks);
            }
            callback.onComplete();
        }
    }

    public final JsonObject getShareData() {
        return shareData;
    }

}
