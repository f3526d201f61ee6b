package com.sankuai.meituan.kernel.net.controller.strategy;

/**
 * A network-control strategy that StrategyRegistry tells of changes to the page flags it watches
 * (the bits of its mask).
 */
public interface FlagStrategy {
    int getFlagMask();

    void onFlagsChanged(int oldFlags, int newFlags, StrategyRegistry.PageState pageInfo);
}
