package com.meituan.retail.shell.android.init.router;

import com.meituan.retail.common.android.utils.LogUtils3;
import com.sankuai.waimai.router.core.d_2;

public final class RouterLogger implements d_2.c_2 {
    @Override
    public void a(String text, Object... args) {
        LogUtils3.d("router", text, args);
    }

    @Override
    public void b(String text, Object... args){
        LogUtils3.d("router", text, args);
    }

    @Override
    public void d(String text, Object... args) {
        LogUtils3.d("router", text, args);
    }

    @Override
    public void f(Object... args) {
        LogUtils3.d("router", "[ServiceLoader] init class not found", args);
    }

    @Override
    public void c(Throwable tr) {
        LogUtils3.logWarnException("router", tr);
    }

    @Override
    public void e(Throwable tr) {
        LogUtils3.logWarnException("router", tr);
    }
}
