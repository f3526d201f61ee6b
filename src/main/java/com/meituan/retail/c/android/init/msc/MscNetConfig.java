package com.meituan.retail.c.android.init.msc;

import com.sankuai.meituan.kernel.net.NetRequestBase;

public final class MscNetConfig extends NetRequestBase {
    /**
     * Only isMscRequest() is overridden and always returns true; everything else keeps base-class behaviour.
     */
    @Override
    public boolean isMscRequest() {
        return true;
    }
}
