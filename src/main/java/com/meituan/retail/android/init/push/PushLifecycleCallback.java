package com.meituan.retail.android.init.push;

import com.dianping.base.push.medusa.e_2;
import com.sankuai.meituan.Lifecycle.d_2;

/**
 * Forwards both lifecycle callbacks to e_2.b(): a() to e() and b() to f().
 */
public final class PushLifecycleCallback implements d_2 {

    @Override
    public final void a() {
        e_2.b().e();
    }

    @Override
    public final void b() {
        e_2.b().f();
    }
}
