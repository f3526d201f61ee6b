package com.sankuai.meituan.abtestv2;

/** Set by the host app to take part in the strategy requests and manual reports; null turns them off. */
public interface ABTestListener {
}
