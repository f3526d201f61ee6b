package com.meituan.retail.elephant.initimpl.network;

import android.app.Application;

import androidx.annotation.NonNull;

import com.meituan.retail.common.android.init.network.NetworkClientProvider;
import com.meituan.retail.common.android.init.network.NetworkInterceptors;
import com.meituan.retail.core.android.network.NetworkConfig;
import com.meituan.retail.core.android.network.NetworkConfigHolder;
import com.meituan.retail.core.android.network.Networks;
import com.meituan.retail.elephant.aurora.SyncRetailTask;
import com.sankuai.meituan.retrofit2.Interceptor2;

import java.util.ArrayList;

/**
 * Sets up the app's network module: the config with the shared interceptors, and the call factory
 * the services are built on. Runs before any service is asked for.
 */
public final class NetworkInitTask extends SyncRetailTask {

    @Override
    public String getName() {
        return "retail_v_network";
    }

    @Override
    public void init(@NonNull Application application) {
        NetworkConfig config = new NetworkConfig(new ArrayList<Interceptor2>(NetworkInterceptors.getInterceptors()));
        NetworkConfigHolder.setConfig(config);
        Networks.init(config, NetworkClientProvider.getCallFactory());
    }
}
