package com.sankuai.meituan.config;

import com.meituan.android.singleton.j;
import com.meituan.passport.plugins.r;
import com.sankuai.meituan.retrofit2.raw.c_2;

public final class PassportConfigPlugin extends r {

    @Override
    public final c_2.a_2 b() {
        return j.d("oknv");
    }

    /**
     * Does nothing when invoked.
     */
    @Override
    public final void c() {
    }
}
