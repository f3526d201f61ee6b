/*
 * Mutable per-tab style; the constructor sets textWidth and textHeight to -1 (0xffffffff as an
 * int), weight to -1.0, visible to true, hidden to false and padding to 0.
 */
package com.dianping.picassomodule.widget.tab;

import android.graphics.drawable.GradientDrawable;

public final class TabStyle {
    public int textWidth;
    public int textHeight;
    public boolean hidden;
    public boolean visible;
    public boolean bold;
    public int padding;
    public double weight;
    public String text;
    public GradientDrawable background;

    public TabStyle() {
        super();
        this.textWidth = 0xffffffff;
        this.textHeight = 0xffffffff;
        this.hidden = false;
        this.visible = true;
        this.padding = 0;
        this.weight = -1.0;
    }
}
