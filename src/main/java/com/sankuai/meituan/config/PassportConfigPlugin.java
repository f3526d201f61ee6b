package com.sankuai.meituan.config;

import com.meituan.android.singleton.j;
import com.meituan.passport.plugins.r;
import com.sankuai.meituan.retrofit2.raw.RawCall;

public final class PassportConfigPlugin extends r {

    @Override
    public final RawCall.RawCallFactory b() {
        return j.d("oknv");
    }

    /**
     * Does nothing when invoked.
     */
    @Override
    public final void c() {
    }
}
