package com.sankuai.meituan.mapfoundation.starship;

import com.sankuai.meituan.kernel.net.NetRequestBase;

/** A network injector of the map's starship requests (NetRequestBase.isStarshipRequest). */
public abstract class StarshipNetRequest extends NetRequestBase {
}
