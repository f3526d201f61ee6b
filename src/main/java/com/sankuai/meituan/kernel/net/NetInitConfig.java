/*
 * Mutable holder passed to INetFactory.init that carries the Application and an untyped transition
 * handler. Each setter returns the same instance so calls can be chained; the fields are also
 * public, so they can be written directly, and nothing is validated.
 */
package com.sankuai.meituan.kernel.net;

import android.app.Application;

/**
 * 网络初始化配置辅助类
 * <p>
 * 使用链式调用de Builder模式， 配置 ： application & transitionHandler
 *
 */
public final class NetInitConfig {


    public Application application;

    public Object transitionHandler;

    public final Application getApplication() {
        return this.application;
    }

    public final Object getTransitionHandler() {
        return this.transitionHandler;
    }

    public final NetInitConfig setApplication(Application application) {
        this.application = application;
        return this;
    }

    public final NetInitConfig setTransitionHandler(Object transitionHandler) {
        this.transitionHandler = transitionHandler;
        return this;
    }

}
