package com.sankuai.waimai.touchmatrix.rebuild.biz;

import java.util.Map;

/** A page that tells the touch-matrix pop-ups its own parameters (the shrunk name pages implement). */
public interface b_2 {
    Map<String, String> a();
}
