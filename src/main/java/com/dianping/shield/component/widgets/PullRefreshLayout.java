/*
 * Abstract FrameLayout base for pull-to-refresh views. It keeps the refreshing flag, refresh
 * height, a refresh callback and a completion listener, and leaves view setup to subclasses
 * through init.
 */
package com.dianping.shield.component.widgets;

import android.content.Context;
import android.widget.FrameLayout;

import com.dianping.shield.component.utils.RefreshHelper;

/**
 * 下拉刷新父类
 */
public abstract class PullRefreshLayout extends FrameLayout {

    public RefreshHelper.RefreshCallback refreshCallback;

    public OnRefreshCompleteListener refreshCompleteListener;

    public boolean refreshing; //正在刷新
    public int refreshHeight;

    public PullRefreshLayout(Context context) {
        super(context, null);
        // init runs during this constructor, before subclass field initializers have run, so a
        // subclass's init cannot rely on its own initialized fields.
        init(context);
    }

    /**
     * 初始化渲染
     */
    public abstract void init(Context context);

    /**
     * 执行刷新回调
     */
    public final void runRefreshCallback() {
        RefreshHelper.RefreshCallback refreshCallback = this.refreshCallback;
        // Does nothing when no callback has been set.
        if (refreshCallback != null) {
            refreshCallback.execute();
        }
    }

    /**
     * 是否在刷新状态
     *
     * @return true/false
     */
    public final boolean isRefreshing() {
        return refreshing;
    }

    /**
     * 结束刷新状态
     */
    public final void stopRefreshing() {
        // Only clears the flag; refreshCompleteListener is not called here.
        refreshing = false;
    }

    /**
     * 设置刷新控件高度
     */
    public void setRefreshHeight(int height) {
        refreshHeight = height;
    }

    /**
     * 获取当前刷新控件的高度
     */
    public int getRefreshHeight() {
        return refreshHeight;
    }

    /**
     * 设置刷新完成监听
     */
    public void setOnRefreshCompleteListener(OnRefreshCompleteListener listener) {
        // Only stored here; nothing in this class invokes the listener.
        this.refreshCompleteListener = listener;
    }


    public interface OnRefreshCompleteListener {
        /**
         * 回调方法
         */
        void onRefreshComplete();
    }
}
