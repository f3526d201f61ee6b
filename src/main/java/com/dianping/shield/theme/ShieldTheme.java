package com.dianping.shield.theme;

import android.graphics.Rect;
import android.view.Gravity;

import com.dianping.shield.component.utils.LoadingConfig2;
import com.dianping.shield.feature.StyleDecorator;

/**
 * The app-wide loading theme (ThemeHolder.themeConfig): the loading config plus the loading
 * view's look that each ShieldStyleConfig copies: icon size in dp, rotation period in ms, minimum
 * size, title, colours, gravity, stroke width, margin and an optional business decorator.
 */
public class ShieldTheme extends LoadingConfig2 {
    public int size = 24;
    public int duration = 1000;
    public int minWidth;
    public int minHeight;
    public String title = "";
    public int[] colors;
    public int gravity = Gravity.CENTER;
    public int strokeWidth = 2;
    public Rect margin = new Rect();
    public StyleDecorator decorator;
}
