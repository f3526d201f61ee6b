/*
 * Reads a view's size, minimum size, padding and margin from an AttributeSet and scales each to
 * the current screen through ScreenAdapter. applyToLayoutParams writes size and margins, and
 * applyToView writes padding, text size and minimum size. Integer.MAX_VALUE marks a value the XML
 * did not give, and both apply methods then keep the target's existing value. ScreenAdapter is
 * initialized in the constructor, so scale factors exist before anything is scaled.
 */
package com.meituan.android.paybase.screen;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public final class AutoFitHelper {

    /**
     * Horizontal values are scaled with ScreenAdapter.scaleWidth and vertical ones with
     * scaleHeight; once set, all are in pixels.
     */
    public int width, height;
    public int minWidth, minHeight;
    public int paddingLeft, paddingRight, paddingTop, paddingBottom;
    public int marginLeft, marginRight, marginTop, marginBottom;

    public AutoFitHelper(Context context, AttributeSet attrs) {
        // With no context or attrs, every field is marked absent.
        if (context == null || attrs == null) {
            width = height = minWidth = minHeight = Integer.MAX_VALUE;
            paddingLeft = paddingRight = paddingTop = paddingBottom = Integer.MAX_VALUE;
            marginLeft = marginRight = marginTop = marginBottom = Integer.MAX_VALUE;
            return;
        }
        //确保初始化完成
        ScreenAdapter.getInstance().init(context);
        //解析布局
        TypedArray ta = context.obtainStyledAttributes(attrs, new int[]{
                android.R.attr.textSize,                            //[0]
                android.R.attr.padding,                             //[1]不组合，只设置padding数值
                android.R.attr.paddingLeft,                         //[2]不指定返回Integer.MAX_VALUE
                android.R.attr.paddingTop,                          //[3]不指定返回Integer.MAX_VALUE
                android.R.attr.paddingRight,                        //[4]不指定返回Integer.MAX_VALUE
                android.R.attr.paddingBottom,                       //[5]不指定返回Integer.MAX_VALUE
                android.R.attr.layout_width,                        //[6]不指定返回Integer.MAX_VALUE
                android.R.attr.layout_height,                       //[7]不指定返回Integer.MAX_VALUE
                android.R.attr.layout_margin,                       //[8]不组合，只设置margin数值
                android.R.attr.layout_marginLeft,                   //[9]不指定返回Integer.MAX_VALUE
                android.R.attr.layout_marginTop,                    //[10]不指定返回Integer.MAX_VALUE
                android.R.attr.layout_marginRight,                  //[11]不指定返回Integer.MAX_VALUE
                android.R.attr.layout_marginBottom,                 //[12]不指定返回Integer.MAX_VALUE
                android.R.attr.minWidth,                            //[13]不指定返回Integer.MAX_VALUE
                android.R.attr.minHeight,                           //[14]不指定返回Integer.MAX_VALUE
        });
        if (ta != null) {
            // getLayoutDimension returns pixels, or -1 for MATCH_PARENT and -2 for WRAP_CONTENT.
            // Those keywords are not the marker, so they pass through scaleWidth as well: -1 at
            // widthScale 0.96 becomes -0.96, truncates to 0 and is forced back to -1.
            width = ta.getLayoutDimension(6, Integer.MAX_VALUE);
            if (isSet(width)) {
                width = ScreenAdapter.getInstance().scaleWidth(width);
            }
            height = ta.getLayoutDimension(7, Integer.MAX_VALUE);
            if (isSet(height)) {
                height = ScreenAdapter.getInstance().scaleHeight(height);
            }
            minWidth = ta.getLayoutDimension(13, Integer.MAX_VALUE);
            if (isSet(minWidth)) {
                minWidth = ScreenAdapter.getInstance().scaleWidth(minWidth);
            }
            minHeight = ta.getLayoutDimension(14, Integer.MAX_VALUE);
            if (isSet(minHeight)) {
                minHeight = ScreenAdapter.getInstance().scaleHeight(minHeight);
            }
            // The general padding is only a fallback, and a side given on its own wins. At
            // widthScale 1.5, padding 10px with paddingLeft 4px gives paddingLeft 6 and
            // paddingRight 15.
            int originPadding = ta.getLayoutDimension(1, Integer.MAX_VALUE);
            paddingLeft = ta.getLayoutDimension(2, Integer.MAX_VALUE);
            if (isSet(paddingLeft)) {
                paddingLeft = ScreenAdapter.getInstance().scaleWidth(paddingLeft);
            } else if (isSet(originPadding)) {
                paddingLeft = originPadding;
                paddingLeft = ScreenAdapter.getInstance().scaleWidth(paddingLeft);
            }
            paddingRight = ta.getLayoutDimension(4, Integer.MAX_VALUE);
            if (isSet(paddingRight)) {
                paddingRight = ScreenAdapter.getInstance().scaleWidth(paddingRight);
            } else if (isSet(originPadding)) {
                paddingRight = originPadding;
                paddingRight = ScreenAdapter.getInstance().scaleWidth(paddingRight);
            }
            paddingTop = ta.getLayoutDimension(3, Integer.MAX_VALUE);
            if (isSet(paddingTop)) {
                paddingTop = ScreenAdapter.getInstance().scaleHeight(paddingTop);
            } else if (isSet(originPadding)) {
                paddingTop = originPadding;
                paddingTop = ScreenAdapter.getInstance().scaleHeight(paddingTop);
            }
            paddingBottom = ta.getLayoutDimension(5, Integer.MAX_VALUE);
            if (isSet(paddingBottom)) {
                paddingBottom = ScreenAdapter.getInstance().scaleHeight(paddingBottom);
            } else if (isSet(originPadding)) {
                paddingBottom = originPadding;
                paddingBottom = ScreenAdapter.getInstance().scaleHeight(paddingBottom);
            }
            // Margins follow the same rule as padding: layout_margin fills any side not given
            // separately.
            int originMargin = ta.getLayoutDimension(8, Integer.MAX_VALUE);
            marginLeft = ta.getLayoutDimension(9, Integer.MAX_VALUE);
            if (isSet(marginLeft)) {
                marginLeft = ScreenAdapter.getInstance().scaleWidth(marginLeft);
            } else if (isSet(originMargin)) {
                marginLeft = originMargin;
                marginLeft = ScreenAdapter.getInstance().scaleWidth(marginLeft);
            }
            marginRight = ta.getLayoutDimension(11, Integer.MAX_VALUE);
            if (isSet(marginRight)) {
                marginRight = ScreenAdapter.getInstance().scaleWidth(marginRight);
            } else if (isSet(originMargin)) {
                marginRight = originMargin;
                marginRight = ScreenAdapter.getInstance().scaleWidth(marginRight);
            }
            marginTop = ta.getLayoutDimension(10, Integer.MAX_VALUE);
            if (isSet(marginTop)) {
                marginTop = ScreenAdapter.getInstance().scaleHeight(marginTop);
            } else if (isSet(originMargin)) {
                marginTop = originMargin;
                marginTop = ScreenAdapter.getInstance().scaleHeight(marginTop);
            }
            marginBottom = ta.getLayoutDimension(12, Integer.MAX_VALUE);
            if (isSet(marginBottom)) {
                marginBottom = ScreenAdapter.getInstance().scaleHeight(marginBottom);
            } else if (isSet(originMargin)) {
                marginBottom = originMargin;
                marginBottom = ScreenAdapter.getInstance().scaleHeight(marginBottom);
            }
        }
        ta.recycle();
    }

    public final void applyToLayoutParams(ViewGroup.LayoutParams params) {
        if (params == null) {
            return;
        }
        if (isSet(width)) {
            // Keywords already in params are kept, so WRAP_CONTENT or MATCH_PARENT from XML is
            // never replaced by a number. Only explicit sizes are overwritten.
            if (params.width != ViewGroup.LayoutParams.WRAP_CONTENT && params.width != ViewGroup.LayoutParams.MATCH_PARENT) {
                params.width = width;
            }
        }
        if (isSet(height)) {
            if (params.height != ViewGroup.LayoutParams.WRAP_CONTENT && params.height != ViewGroup.LayoutParams.MATCH_PARENT) {
                params.height = height;
            }
        }
        // Each side missing from the XML keeps the margin already in params, so setMargins changes
        // only the scaled sides.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            int left = isSet(marginLeft) ? marginLeft : ((ViewGroup.MarginLayoutParams) params).leftMargin;
            int top = isSet(marginTop) ? marginTop : ((ViewGroup.MarginLayoutParams) params).topMargin;
            int right = isSet(marginRight) ? marginRight : ((ViewGroup.MarginLayoutParams) params).rightMargin;
            int bottom = isSet(marginBottom) ? marginBottom : ((ViewGroup.MarginLayoutParams) params).bottomMargin;
            ((ViewGroup.MarginLayoutParams) params).setMargins(left, top, right, bottom);
        }
    }

    public final void applyToView(View view) {
        // Sides not given in XML keep the view's current padding.
        view.setPadding(
                isSet(paddingLeft) ? paddingLeft : view.getPaddingLeft(),
                isSet(paddingTop) ? paddingTop : view.getPaddingTop(),
                isSet(paddingRight) ? paddingRight : view.getPaddingRight(),
                isSet(paddingBottom) ? paddingBottom : view.getPaddingBottom());
        // Rescales every TextView, whether or not XML gave a textSize. getTextSize is in pixels;
        // it is scaled by heightScale, divided by density and set as sp. At density 3 and
        // heightScale 0.96, 30px becomes 9.6sp, which is 28.8px at font scale 1. The current size
        // is the input, so each call scales it again.
        if (view instanceof TextView) {
            ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, ScreenAdapter.getInstance().scaleFloat(((TextView) view).getTextSize()) / ScreenAdapter.getInstance().getDensity());
        }
        if (isSet(minWidth)) {
            view.setMinimumWidth(minWidth);
        }
        if (isSet(minHeight)) {
            view.setMinimumHeight(minHeight);
        }
    }

    /**
     * Integer.MAX_VALUE is the absent marker, so a real dimension of that size would read as
     * unset.
     */
    public final boolean isSet(int value) {
        return value != Integer.MAX_VALUE;
    }
}
