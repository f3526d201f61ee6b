package com.dianping.shield.dynamic.agent.node;

/**
 * One result of comparing a dynamic module's view info with its item: the size the view is
 * clamped to.
 */
public class ViewDiffResult {
    public int width;
    public int height;

    public ViewDiffResult(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
