/*
 * Startup task that initializes the IM client and then attaches logging listeners to it. init logs
 * the start, builds the client's environment settings and initializes the client, and only after
 * that registers a connection logger and a session listener. Both listeners receive this task so
 * they can tag their logs with its name. Each method first asks the patch proxy whether it
 * supports the call; if so, the method returns the dispatched result and skips its own body.
 */
package com.meituan.retail.android.launchtask.main.ui;

import android.app.Application;

import com.meituan.retail.android.aurora.NonUpgradeAuroraTask;
import com.meituan.retail.common.android.utils.LogUtils3;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.EnvSettings;

import java.util.Collections;
import java.util.HashSet;

/**
 * 启动 IM 初始化逻辑
 */
public final class ImInitTask extends NonUpgradeAuroraTask {
    /**
     * Passed to every PatchProxy check in this class; when a check reports support, the method's
     * own code does not run.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public final String getName() {
        Object[] args = new Object[0];
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, 1558470)) {
            return (String) PatchProxy.accessDispatch(args, this, changeQuickRedirect, 1558470);
        }
        // This name is also the log tag for this task and for both listeners it registers.
        return "retail_v_im_init";
    }

    @Override
    public final int getPriority() {
        // Fixed priority of 5; SharkInitTask reports 10.
        return 5;
    }


    /**
     * IM 初始化
     *
     * @param application Application's Context
     */
    @Override
    public final void init(Application application) {
        Object[] args = {application};
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, 9358899)) {
            PatchProxy.accessDispatch(args, this, changeQuickRedirect, 9358899);
            return;
        }
        LogUtils3.logInfo(getName(), "开始初始化IM");
        // Listeners are registered on the same IMClient singleton that initIMClient has just
        // initialized, so the client setup comes first.
        initIMClient(application);
        registerIMListener();
    }

    // 初始化IMClient
    private void initIMClient(Application application) {
        Object[] args = {application};
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, 12277950)) {
            PatchProxy.accessDispatch(args, this, changeQuickRedirect, 12277950);
            return;
        }
        // The IM part of the app init manager is prepared before the client is initialized with
        // the new settings.
        AppInitManager.getInstance().prepareIm();
        EnvSettings envSettings = new EnvSettings();
        // The fresh settings are reset to their defaults and then limited to a set holding a
        // single short code before they are passed to init.
        envSettings.resetEnv();
        HashSet<Short> codes = new HashSet<>(Collections.singletonList((short) 1148));
        envSettings.setCodes(codes);
        IMClient.getInstance().init(application, envSettings);
    }

    private void registerIMListener() {
        Object[] args = new Object[0];
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, 13247565)) {
            PatchProxy.accessDispatch(args, this, changeQuickRedirect, 13247565);
            return;
        }
        LogUtils3.logInfo(getName(), "registerIMListener");

        // 注册IMLogger
        IMClient.getInstance().registerConnectListener(new IMConnectionLogger(this));

        // 注册Message变化监听
        IMClient.getInstance().registerSessionListener(new ImMessageListener(this));
    }
}
