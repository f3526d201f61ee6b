/*
 * Serializable holder for one promotion label's text, icon URL, text color and background color
 * strings, all read by Labels.renderPromotionLabel and the emptiness checks.
 */
package com.meituan.retail.c.android.trade.model.label;

import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

/**
 * 营销标签
 */
public class PromotionLabel implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 标题
     */
    public String text;
    /**
     * 图片标签的地址
     */
    public String iconUrl;
    /**
     * 文案颜色
     */
    public String textColor;
    /**
     * 标签背景色
     */
    public String backgroundColor;
}
