package com.meituan.retail.c.android.newhome.componentsb.toolbox;

/** The task HomeToolBox posts to its inner layout: extend or fold the toolbox to the given flag. */
final class ToolBoxPost implements Runnable {
    private final HomeToolBox toolBox;
    private final boolean visible;

    private ToolBoxPost(HomeToolBox toolBox, boolean visible) {
        this.toolBox = toolBox;
        this.visible = visible;
    }

    static Runnable create(HomeToolBox toolBox, boolean visible) {
        return new ToolBoxPost(toolBox, visible);
    }

    @Override
    public void run() {
        HomeToolBox.setToolBoxVisibility(toolBox, visible);
    }
}
