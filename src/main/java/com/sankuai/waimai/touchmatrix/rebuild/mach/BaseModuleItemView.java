package com.sankuai.waimai.touchmatrix.rebuild.mach;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sankuai.waimai.touchmatrix.data.AlertInfo;

/** A dialog item that lays out its modules: each in its own layout, inside the item's container. */
public abstract class BaseModuleItemView extends FrameLayout {
    public BaseModuleItemView(Context context) {
        super(context);
    }

    public BaseModuleItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected abstract ViewGroup createModuleLayout(AlertInfo.Module module);

    protected abstract ViewGroup getModuleContainer();
}
