/*
 * Adapts one target object to several callback interfaces by casting it to whatever each callback
 * needs, so one instance can act as upload progress listener, container, dialog button listener or
 * login listener. The type code given at construction only matters for dialog clicks. UploadClient
 * builds one with type 0 around an upload observer so that body progress is forwarded to it. Each
 * callback assumes the target is of the matching type, so a callback whose type the target lacks
 * throws ClassCastException.
 */
package com.meituan.android.mss.net;

import android.app.Dialog;

import com.dianping.nvnetwork.shark.PrefetchConfigHelper;
import com.meituan.android.mss.upload.UploadListener;
import com.meituan.android.neohybrid.protocol.config.BasePluginConfig;
import com.meituan.android.neohybrid.protocol.config.NeoConfig;
import com.meituan.android.neohybrid.protocol.container.NeoContainer;
import com.meituan.android.pay.common.component.container.adapter.HybridBusinessAdapter;
import com.meituan.android.pay.fragment.PayDialogHelper;
import com.meituan.android.paybase.dialog.BasePayDialog;
import com.meituan.android.paybase.login.LoginStateListener;
import com.meituan.android.paykeqing.ConfigRefreshListener;
import com.meituan.android.paykeqing.PayKeqingEnv.LoginObserver;
import com.sankuai.meituan.retrofit2.RequestBodies;

/**
 * <p>整合多种回调：上传进度、弹窗按钮点击、登录状态变化等</p>
 *
 */

public final class CallbackAdapter implements RequestBodies.ProgressListener, NeoContainer,
        BasePayDialog.OnButtonClickListener, LoginStateListener {

    public final Object target;

    public final int type;

    public CallbackAdapter(Object object, int type) {
        this.type = type;
        this.target = object;
    }

    @Override
    public NeoConfig getNeoConfig() {
        return (NeoConfig) target;
    }

    @Override
    public BasePluginConfig getPluginConfig(String s) {
        return PrefetchConfigHelper.getPluginConfig2(this, s);
    }

    /**
     * 底层返回进度回调
     * @param current 当前进度
     * @param total 总进度
     */
    public void onProgress(final long current, final long total) {
        // The target is cast to UploadObserver and then to UploadListener. A null target skips the
        // call, and a non-null target of another type throws ClassCastException.
        UploadObserver uploadObserver = (UploadObserver)target;
        if (null != uploadObserver) {
            ((UploadListener) uploadObserver).onProgress(current, total);
        }
    }

    /**
     * 设置插件配置
     */
    @Override
    public void addPluginConfig(BasePluginConfig pluginConfig) {
        PrefetchConfigHelper.setPluginConfig(this, pluginConfig);
    }

    /**
     * 弹窗点击按钮
     */
    @Override
    public void onClickButton(Dialog dialog) {
        // Type 2 sends the click to a refresh on the target. Every other type, including the 0
        // used for uploads, treats the target as a dialog helper.
        switch (type){
            case 2:
                HybridBusinessAdapter.handleRefresh((HybridBusinessAdapter)target);
                break;
            default:
                PayDialogHelper.onDialogButtonClick((PayDialogHelper)target, dialog);
                break;
        }
    }

    /**
     * 用户登录状态变化回调
     */
    @Override
    public void onLoginStateChanged(boolean b) {
        ((ConfigRefreshListener) (LoginObserver) target).refreshHornConfig();
    }
}
