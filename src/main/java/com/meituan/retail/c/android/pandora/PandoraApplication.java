/*
 * Application base that builds its CreatorRegistry in the constructor through the subclass's
 * createCreatorRegistry and notifies it in onCreate. initMetrics installs the factory and runs
 * initCreators, and records SpeedMeter steps before and after when metrics are enabled.
 */
package com.meituan.retail.c.android.pandora;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

public abstract class PandoraApplication extends MultiDexApplication {

    /**
     * 需要暴露给业务对 creator 的内部注册
     */
    public CreatorRegistry creatorRegistry;

    public PandoraApplication() {
        // This runs during construction, before attachBaseContext, so implementations cannot rely
        // on the application's context yet.
        creatorRegistry = createCreatorRegistry();
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (creatorRegistry != null) {
            creatorRegistry.onApplicationCreate();
        }
    }

    /**
     * 初始化 creator，开启时记录 metrics 打点
     */
    public void initMetrics() {
        // Read once, so the start step, initCreators and the end step all agree on whether metrics
        // are recorded.
        boolean metricsEnabled = MetricsHelper.isMetricsEnabled(getApplicationContext());
        if (metricsEnabled) {
            com.meituan.metrics.speedmeter.SpeedMeter.getInstance().recordStep("application onCreate start");
        }
        if (creatorRegistry != null) {
            creatorRegistry.setCreatorFactory(createCreatorFactory());
            creatorRegistry.initCreators(metricsEnabled);
        }
        if (metricsEnabled) {
            com.meituan.metrics.speedmeter.SpeedMeter.getInstance().recordStep("application onCreate end");
        }
    }

    /**
     * 由子类提供 creator 注册器
     * @return CreatorRegistry
     */
    public abstract CreatorRegistry createCreatorRegistry();

    /**
     * 默认不提供 creator 工厂
     * @return CreatorFactory
     */
    public CreatorFactory createCreatorFactory(){
        return null;
    }
}
