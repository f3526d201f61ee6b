/*
 * Mutable settings for loading and error views: theme, widget factory, drawable and layout
 * resources, text sizes, maximum size, margins, padding, bounds and error text. Each apply method
 * overwrites one field with a fixed preset, so calling several of them builds up a configuration
 * step by step. The getters return the live field values rather than copies. createStyleConfig
 * stands apart and reads no field.
 */
package com.dianping.shield.component.utils;

import android.graphics.Rect;

import com.dianping.shield.feature.ThemeConfig;
import com.dianping.shield.theme.DefaultTheme;
import com.meituan.retail.v.android.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * loading配置数据类
 */
public class LoadingConfig2 {

    @Nullable
    public ThemeConfig theme;

    @NotNull
    public WidgetFactory style = new WidgetFactory();

    /**
     * Resource ids stay 0 until they are assigned directly or set by the matching apply method.
     */
    public int loadingImageRes;

    public int loadingAnimationRes;

    public int errorAnimationRes;

    public int errorLayoutRes;

    public int titleSize = 15;

    public int subtitleSize = 15;

    /**
     * Both limits start at 80; the compact presets narrow them to 30 high and 55 wide.
     */
    public int maxHeight = 80;

    public int maxWidth = 80;

    /**
     * Null until setMargins is called; the array is stored as passed, so later edits by the caller
     * show through getMargins.
     */
    @Nullable
    public int[] margins;

    /**
     * Both Rects start empty, and their getters return the same instances, so callers who edit
     * them change this config in place.
     */
    @NotNull
    public Rect padding = new Rect();

    @NotNull
    public Rect bounds = new Rect();

    @NotNull
    public String errorText = "加载失败";

    public final void setMargins(@Nullable int[] iArr) {
        this.margins = iArr;
    }

    public final void setStyle(@NotNull WidgetFactory widgetFactory) {
        this.style = widgetFactory;
    }

    public final void applyDefaultLoadingImage() {
        this.loadingImageRes = R.drawable.shielddc_loading_default_image;
    }

    public final void applyDefaultLoadingAnimation() {
        this.loadingAnimationRes = R.drawable.shielddc_default_loading_animation;
    }

    /**
     * The small presets lower the subtitle and title sizes from 15 to 12.
     */
    public final void applySmallSubtitleSize() {
        this.subtitleSize = 12;
    }

    public final void applySmallTitleSize() {
        this.titleSize = 12;
    }

    public final void applyDefaultErrorAnimation() {
        // Uses the same drawable as the default loading animation preset.
        this.errorAnimationRes = R.drawable.shielddc_default_loading_animation;
    }

    public final void applyCompactMaxHeight() {
        this.maxHeight = 30;
    }

    public final void applyCompactMaxWidth() {
        this.maxWidth = 55;
    }

    public final void applyDefaultTheme() {
        this.theme = DefaultTheme.INSTANCE;
    }

    public final void applyDefaultErrorLayout() {
        this.errorLayoutRes = R.layout.shielddc_load_error_empty_view;
    }

    public final void applyNetworkErrorText() {
        this.errorText = "请检查网络后点击重新加载";
    }

    /**
     * Builds a new object on every call and takes nothing from this config.
     */
    @NotNull
    public final ShieldStyleConfig createStyleConfig() {
        return new ShieldStyleConfig();
    }

    @Nullable
    public final int[] getMargins() {
        return this.margins;
    }

    @NotNull
    public final WidgetFactory getStyle() {
        return this.style;
    }

    @Nullable
    public final ThemeConfig getTheme() {
        return this.theme;
    }

    public final int getLoadingImageRes() {
        return this.loadingImageRes;
    }

    public final int getLoadingAnimationRes() {
        return this.loadingAnimationRes;
    }

    public final int getErrorAnimationRes() {
        return this.errorAnimationRes;
    }

    @NotNull
    public final String getErrorText() {
        return this.errorText;
    }

    public final int getTitleSize() {
        return this.titleSize;
    }

    public final int getSubtitleSize() {
        return this.subtitleSize;
    }

    public final int getErrorLayoutRes() {
        return this.errorLayoutRes;
    }

    public final int getMaxHeight() {
        return this.maxHeight;
    }

    public final int getMaxWidth() {
        return this.maxWidth;
    }

    @NotNull
    public final Rect getPadding() {
        return this.padding;
    }

    @NotNull
    public final Rect getBounds() {
        return this.bounds;
    }
}
