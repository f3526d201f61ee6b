package com.meituan.android.neohybrid.neo.http.shark;

import com.sankuai.meituan.kernel.net.NetRequestBase;

/** A network injector whose requests go through the shark tunnel (NetRequestBase.isSharkRequest). */
public abstract class SharkNetRequest extends NetRequestBase {
}
