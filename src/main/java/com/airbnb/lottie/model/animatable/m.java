package com.airbnb.lottie.model.animatable;

import android.view.View;

import com.dianping.picassomodule.widget.tab.TabSelectReason;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's tab-strip base, under the name the shrinker gave it: it holds the tab labels, makes a
 * view per tab (c) and selects one (e); d sets new labels, b() counts them.
 */
public abstract class m {
    public List b;
    public int mode;

    public m(List labels, int mode) {
        this.b = labels != null ? new ArrayList(labels) : new ArrayList();
        this.mode = mode;
    }

    /**
     * Makes the view of the tab at the position.
     */
    public abstract View c(int position);

    /**
     * Selects the tab at the index, for the reason given.
     */
    public abstract void e(int index, TabSelectReason reason);

    public void d(List labels) {
        b = labels != null ? new ArrayList(labels) : new ArrayList();
    }

    public int b() {
        return b.size();
    }
}
