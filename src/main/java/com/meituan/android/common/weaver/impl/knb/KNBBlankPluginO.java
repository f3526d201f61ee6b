/*
 * Starts blank-screen detection for a legacy KNB H5 page, but only while BlankManager.enabled is
 * set. It wraps the activity and page URL in a KNBBlankPage and attaches a config map flagged as
 * old KNB that carries the URL. It hands both to BlankManager with the activity's page name and no
 * view.
 */
package com.meituan.android.common.weaver.impl.knb;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.android.common.weaver.impl.blank.BlankManager;
import com.meituan.android.common.weaver.interfaces.blank.IKNBBlankPluginO;
import com.meituan.android.common.weaver.interfaces.ffp.FFPPageUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * KNB白屏检测
 */
public class KNBBlankPluginO implements IKNBBlankPluginO {

    /**
     * 开始抓取一个白屏页面，供H5使用
     *
     * @param pluginPage 页面 url
     * @param params     参数
     */
    @Override
    public void openBlankPage(@NonNull Activity activity, @NonNull String pluginPage, @Nullable Map<String, Object> params) {
        if (BlankManager.enabled) {
            //插件含义的页面
            KNBBlankPage previewPage = new KNBBlankPage(activity, pluginPage);
            // A caller's map is reused and changed in place. newKNB and pageUrl overwrite any
            // entries with the same keys, and the caller sees these writes.
            Map<String, Object> pageConfig = params != null ? params : new HashMap<>();
            pageConfig.put("newKNB", false);//老的knb模式
            pageConfig.put("pageUrl", pluginPage);
            previewPage.setExtraParams(pageConfig);
            //KNB的监听
            BlankManager.getInstance().startCheck(activity, FFPPageUtils.getPageName(activity), previewPage, null);
        }
    }
}
