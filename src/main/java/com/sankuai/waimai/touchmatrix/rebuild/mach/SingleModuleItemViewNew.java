/*
 * Builds a single-module skeleton view: the constructor inflates a fixed layout into itself and
 * keeps its module container, and createModuleLayout gives each module a full-size FrameLayout
 * spaced by that module's top and bottom margins.
 */
package com.sankuai.waimai.touchmatrix.rebuild.mach;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.meituan.retail.v.android.R;
import com.sankuai.waimai.touchmatrix.data.AlertInfo;

public class SingleModuleItemViewNew extends BaseModuleItemView {

    /**
     * Found in the inflated skeleton and handed out by getModuleContainer.
     */
    private LinearLayout moduleContainer;

    public SingleModuleItemViewNew(@NonNull Context context) {
        this(context, null);
    }

    @Override
    protected ViewGroup createModuleLayout(@NonNull AlertInfo.Module module) {
        FrameLayout frameLayout = new FrameLayout(getContext());
        // LinearLayout params fit the LinearLayout returned by getModuleContainer.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        AlertInfo.Module.LayoutInfo layoutInfo = module.layoutInfo;
        // With no layoutInfo, both margins stay zero and the frame fills its parent.
        if (layoutInfo != null) {
            lp.topMargin = layoutInfo.marginTop;
            lp.bottomMargin = layoutInfo.marginBottom;
        }
        frameLayout.setLayoutParams(lp);
        return frameLayout;
    }

    public SingleModuleItemViewNew(@NonNull Context context,
                                   @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Passing this as root attaches the skeleton, so findViewById must run after this line or
        // it would return null.
        View.inflate(context, R.layout.wm_tmatrix_dynamic_dialog_skeleton_single_module_layout, this);
        moduleContainer = findViewById(R.id.module_container);
    }

    @Override
    protected ViewGroup getModuleContainer() {
        return moduleContainer;
    }
}
