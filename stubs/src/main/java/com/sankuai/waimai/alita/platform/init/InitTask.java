// Stand-in for the Alita on-device rule engine (the maker's engine, not rebuilt): a business's own start step, run by priority.
package com.sankuai.waimai.alita.platform.init;

public abstract class InitTask {
    public void execute() {
    }

    public abstract int getPriority();
}
