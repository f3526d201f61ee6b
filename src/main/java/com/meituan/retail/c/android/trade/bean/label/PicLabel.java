package com.meituan.retail.c.android.trade.bean.label;

import java.io.Serializable;

/**
 * 图片标签
 */
public class PicLabel implements Serializable {
    /**
     * 位置
     */
    public int position;

    /**
     * 标签文字
     */
    public String text;

    /**
     * 字体颜色
     */
    public String textColor;

    /**
     * 背景色
     */
    public String backgroundColor;
}
