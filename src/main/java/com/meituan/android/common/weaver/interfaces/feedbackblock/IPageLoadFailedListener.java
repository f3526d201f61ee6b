package com.meituan.android.common.weaver.interfaces.feedbackblock;

import android.app.Activity;

import java.util.Map;

/**
 * 页面加载失败监听
 */
public interface IPageLoadFailedListener {
    
    /**
     * 页面加载失败时回调
     *
     * @param activity  页面activity
     * @param pageType  页面类型
     * @param loadState 页面是否加载完成
     * @param pageState 页面状态
     * @param extra     页面特定额外信息
     */
    void onPageLoadFailed(Activity activity, String pageType, String pageName, boolean loadState, String pageState, Map extra);
}
