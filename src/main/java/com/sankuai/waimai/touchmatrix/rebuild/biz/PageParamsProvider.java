package com.sankuai.waimai.touchmatrix.rebuild.biz;

import java.util.Map;

/** A page that tells the touch-matrix pop-ups its own parameters. */
public interface PageParamsProvider {
    Map<String, String> getPageParams();
}
