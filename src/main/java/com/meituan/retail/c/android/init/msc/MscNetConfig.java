package com.meituan.retail.c.android.init.msc;

import com.sankuai.meituan.kernel.net.d_2;

public final class MscNetConfig extends d_2 {
    /**
     * Only e() is overridden and always returns true; everything else keeps base-class behaviour.
     */
    @Override
    public boolean e() {
        return true;
    }
}
