package com.meituan.msc.modules.page.render;

/**
 * 页面渲染状态控制
 */
public final class RenderState {
    /**
     * Codes 0 to 5 are as listed in getState; the state starts at 0 and no setter returns to 0.
     * Setters do not check the current state, so any transition is allowed, including out of 5.
     */
    public int state = 0;

    /** Whether the page drew its first screen; a later state change keeps it. */
    public volatile boolean hasFirstRender;

    /** The page path a first-frame report was last told for; "" once reported. */
    public volatile String pagePath;

    /** Whether the page was rendered from a kept-alive runtime. */
    public volatile boolean keepAlive;

    /** Whether the page's data still needs a sync with the service. */
    public volatile boolean needsSync;

    /**
     * 可渲染
     */
    public final void setStateReady() {
        this.state = 2;
    }

    /**
     * 空闲
     */
    public final void setStateIdle() {
        this.state = 1;
    }

    /**
     * 已释放
     */
    public final void setStateDestroyed() {
        this.state = 5;
    }

    /**
     * 获取状态
     *
     * @return 0 初始、1 空闲、2 可渲染、3 正在加载、4 异常、5 已释放
     */
    public final int getState() {
        return state;
    }

    /**
     * 正在加载
     */
    public final void setStateLoading() {
        this.state = 3;
    }

    /**
     * 发生异常
     */
    public final void setStateError() {
        this.state = 4;
    }
}
