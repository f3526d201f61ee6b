/*
 * Watches connectivity through a broadcast receiver and, on newer platforms, a network callback,
 * and funnels both into checkNetworkState. That method schedules a NetworkChangedTask only when
 * the resolved network type differs from the cached one. init must run with a non-null Context
 * before any events arrive. Calling init again unregisters the previous receiver and callback
 * before it registers fresh ones.
 */
package com.sankuai.xm.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.meituan.msi.lib.map.utils.report.LogUtils;
import com.sankuai.xm.base.util.net.NetUtils;
import com.sankuai.xm.threadpool.scheduler.ThreadPoolScheduler;

import java.util.ArrayList;
import java.util.Objects;

/**
 * 监听网络变化：API 34 及以上额外注册 ConnectivityManager.NetworkCallback，
 * 同时始终注册 BroadcastReceiver 监听 CONNECTIVITY_ACTION。
 */
public final class NetCheckManager {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    public static volatile NetCheckManager instance;
    public Context context;
    public NetworkReceiver networkReceiver;
    public NetworkCallbackImpl networkCallback;
    public final ArrayList<NetStateListener> listeners = new ArrayList<>();
    /**
     * Last network type seen; it is null until the first check, so that first check always counts
     * as a change.
     */
    public volatile Integer netType = null;

    public static NetCheckManager getInstance() {
        if (instance == null) {
            synchronized (NetCheckManager.class) {
                if (instance == null) {
                    instance = new NetCheckManager();
                }
            }
        }
        return instance;
    }

    public final void init(Context context) {
        this.context = context;
        try {
            if (context == null) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // Removing the old callback first keeps repeated init calls from leaving two
                // callbacks registered, which would double the checks.
                if (networkCallback != null) {
                    manager.unregisterNetworkCallback(networkCallback);
                }
                networkCallback = new NetworkCallbackImpl();
                manager.registerNetworkCallback(new NetworkRequest.Builder().build(), networkCallback);
            }
            if (networkReceiver != null) {
                this.context.unregisterReceiver(networkReceiver);
            }
            networkReceiver = new NetworkReceiver();
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            this.context.registerReceiver(networkReceiver, filter);
        } catch (Exception exception) {
            LogUtils.error(exception.getMessage());
        }
    }

    public final void addListener(NetStateListener listener) {
        // Adds are guarded by the list's own monitor.
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    /**
     * Static and given the manager explicitly, so the receiver, which has no outer instance, can
     * call it through getInstance.
     */
    public static void checkNetworkState(NetCheckManager manager, Context context) {
        // A null manager fails with NullPointerException before any system call.
        Objects.requireNonNull(manager);
        ConnectivityManager cmgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo;
        try {
            networkInfo = cmgr.getActiveNetworkInfo();
        } catch (Exception e) {
            LogUtils.error(e.getMessage());
            // A failed lookup is treated like having no active network; the null info still goes
            // through the type mapping.
            networkInfo = null;
        }
        int type = NetUtils.getNetType(networkInfo);
        // The receiver and the callback can both fire for one change; this comparison collapses
        // them, so only the first call that sees a new type notifies. The Integer is unboxed, so
        // the values compare numerically.
        if (manager.netType == null || manager.netType != type) {
            manager.netType = type;
            LogUtils.info("NetCheckManager:: checkNetworkState: netType %d", type);
            NetUtils.updateNetType(type);
            // 在线程池中通知各监听者
            ThreadPoolScheduler.getInstance().execute(32, new NetworkChangedTask(manager, networkInfo));
        }
    }

    public interface NetStateListener {
        void onNetworkInfoChanged(NetworkInfo info);
    }

    public static class NetworkReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            LogUtils.info("NetworkReceiver::onReceive intent = %s", intent);
            checkNetworkState(NetCheckManager.getInstance(), context);
        }
    }

    /**
     * Inner class, so it reads the manager's stored context; onAvailable and onLost both just
     * re-run the type check.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public final class NetworkCallbackImpl extends ConnectivityManager.NetworkCallback {
        @Override
        public final void onAvailable(@NonNull Network network) {
            LogUtils.info("NetworkReceiver::onReceive onAvailable");
            checkNetworkState(NetCheckManager.this, context);
        }

        @Override
        public final void onLost(@NonNull Network network) {
            LogUtils.info("NetworkReceiver::onReceive onLost");
            checkNetworkState(NetCheckManager.this, context);
        }
    }

}
