package com.airbnb.lottie.model.animatable;

import android.view.View;

import com.dianping.picassomodule.widget.tab.TabSelectReason;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's tab-strip base, under the name the shrinker gave it: it holds the tab labels, makes a
 * view per tab (createTabView) and selects one (selectTab); setLabels sets new labels, getTabCount()
 * counts them.
 */
public abstract class TabStripBase {
    public List labels;
    public int mode;

    public TabStripBase(List labels, int mode) {
        this.labels = labels != null ? new ArrayList(labels) : new ArrayList();
        this.mode = mode;
    }

    /**
     * Makes the view of the tab at the position.
     */
    public abstract View createTabView(int position);

    /**
     * Selects the tab at the index, for the reason given.
     */
    public abstract void selectTab(int index, TabSelectReason reason);

    public void setLabels(List labels) {
        this.labels = labels != null ? new ArrayList(labels) : new ArrayList();
    }

    public int getTabCount() {
        return labels.size();
    }
}
