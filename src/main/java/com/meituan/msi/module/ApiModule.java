/*
 * Contract for MSI event modules: init hands over the event dispatcher, destroy tears down, and
 * setMsiContext supplies container state.
 */
package com.meituan.msi.module;

import android.content.Context;

import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.dispather.EventDispatcher;

public interface ApiModule {
    //初始化
    void init(Context context, EventDispatcher eventDispatcher);

    //销毁
    void destroy(Context context);
    void setMsiContext(MsiContext msiContext);
}
