package com.meituan.retail.android.web;

import com.meituan.retail.elephant.web.plugin.WebPageMonitorLifeCycle;

/** Web页面相关插件: the app's page lifecycle, the monitoring one (load logging, main-frame error reports). */
public final class WebPageLifeCycle extends WebPageMonitorLifeCycle {
}
