/*
 * A chainable text style holding a color, a size and a bold flag, with color and size left at 0
 * until set. Its setters return TextStyle, so a chain started on a subclass needs a cast before it
 * can call subclass setters.
 */
package com.sankuai.meituan.mapsdk.maps.model;

import android.support.annotation.ColorInt;

public class TextStyle {

    private int color;

    @ColorInt
    private int size;

    private boolean bold;

    public TextStyle() {
        bold = false;
    }

    public TextStyle bold(boolean bold) {
        this.bold = bold;
        return this;
    }

    public TextStyle color(int color) {
        this.color = color;
        return this;
    }

    public int getColor() {
        return color;
    }

    public int getSize() {
        return size;
    }

    public boolean isBold() {
        return bold;
    }

    public TextStyle size(int size) {
        this.size = size;
        return this;
    }

}
