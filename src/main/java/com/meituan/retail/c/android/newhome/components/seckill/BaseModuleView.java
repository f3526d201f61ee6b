/*
 * Gives module views one construction path: every constructor ends in the three-argument one,
 * which inflates the subclass's layout into this frame and then calls bindViews.
 */
package com.meituan.retail.c.android.newhome.components.seckill;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/** A home module view that inflates its layout into itself and then binds its views. */
public abstract class BaseModuleView extends FrameLayout {

    public BaseModuleView(Context context) {
        this(context, null);
    }

    public BaseModuleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseModuleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This runs inside the base constructor, so getLayoutResId and bindViews run before any
        // field initializer or constructor body of the subclass.
        LayoutInflater.from(context).inflate(getLayoutResId(), this, true);
        bindViews();
    }

    @LayoutRes
    public abstract int getLayoutResId();

    public abstract void bindViews();
}
