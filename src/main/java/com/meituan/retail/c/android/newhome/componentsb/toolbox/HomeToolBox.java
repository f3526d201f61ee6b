/*
 * A home-page tool box wrapper that inflates a layout containing a ToolBoxLayout, starts it
 * closed, and forwards data, visibility and bar style to it. bindData is the main entry point: it
 * logs, hands the AssistantModel to the inner layout, then updates visibility and applies the
 * title bar style, in that order. updateVisibility posts a ToolBoxPost task to the inner layout
 * and also shows or hides this view immediately. The static setToolBoxVisibility instead changes
 * only the inner layout's extended state.
 */
package com.meituan.retail.c.android.newhome.componentsb.toolbox;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

import com.valritor.widget.view.NovaFrameLayout;
import com.meituan.android.paladin.PaladinEntry;
import com.meituan.retail.c.android.newhome.base.widget.ToolBoxLayout;
import com.meituan.retail.c.android.newhome.model.AssistantModel;
import com.meituan.retail.c.android.newhome.model.TitleBarInfo;
import com.meituan.retail.c.android.utils.LogUtils;
import com.meituan.retail.v.android.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class HomeToolBox extends NovaFrameLayout {
    public static ChangeQuickRedirect patchRedirect;
    private ToolBoxLayout toolBox;

    static {
        PaladinEntry.record("cfdb7f33fc48a86165ef8073d8074078");
    }

    public HomeToolBox(Context context) {
        // Chains to the two-argument constructor; there is no three-argument form, so initView
        // runs there.
        this(context, null);
        Object[] args = {context};
        if (PatchProxy.isSupport(args, this, patchRedirect, false, "e32eb84bd42068bfd1cb2248c0e9b3e3", 4611686018427387904L)) {
            PatchProxy.accessDispatch(args, this, patchRedirect, false, "e32eb84bd42068bfd1cb2248c0e9b3e3");
            return;
        }
    }

    public HomeToolBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        Object[] args = {context, attrs};
        // When PatchProxy reports a registered replacement, the call is handed to it and the body
        // is skipped; every method here begins with the same guard.
        if (PatchProxy.isSupport(args, this, patchRedirect, false, "76d4d599403c1249ef1096d837b8eaf6", 4611686018427387904L)) {
            PatchProxy.accessDispatch(args, this, patchRedirect, false, "76d4d599403c1249ef1096d837b8eaf6");
            return;
        }
        initView();
    }

    private void initView() {
        Object[] args = new Object[0];
        if (PatchProxy.isSupport(args, this, patchRedirect, false, "d90110f5846fba9da51783238de0f492", 4611686018427387904L)) {
            PatchProxy.accessDispatch(args, this, patchRedirect, false, "d90110f5846fba9da51783238de0f492");
            return;
        }
        inflate(getContext(), PaladinEntry.trace(R.layout.maicai_home_fragment_tool_box_layout), this);
        // The background drawable id goes through PaladinEntry.trace the same way the layout id
        // does.
        setBackgroundResource(PaladinEntry.trace(R.drawable.maicai_home_tool_bar_bg));
        toolBox = (ToolBoxLayout)findViewById(R.id.toolbox);
        // The inner layout always starts closed, whatever data is bound later.
        toolBox.setStatus(ToolBoxLayout.STATUS_CLOSED);
    }

    public void bindData(boolean visible, @NonNull AssistantModel assistantModel, TitleBarInfo titleBarInfo) {
        // The boolean is packed into the guard's argument array as a Byte, 1 for true and 0 for
        // false.
        Object[] args = {Byte.valueOf(visible ? (byte) 1 : (byte) 0), assistantModel, titleBarInfo};
        if (PatchProxy.isSupport(args, this, patchRedirect, false, "64e0921f05046c9fa086aac3a50e6d70", 4611686018427387904L)) {
            PatchProxy.accessDispatch(args, this, patchRedirect, false, "64e0921f05046c9fa086aac3a50e6d70");
            return;
        }
        LogUtils.log("toolbox#HomeToolBox", "bindData : " + visible);
        // The model is handed over before the visibility task is posted, so that task runs after
        // the new data is in place.
        toolBox.bindData(assistantModel);
        updateVisibility(visible);
        applyBarStyle(titleBarInfo);
    }

    public static void setToolBoxVisibility(HomeToolBox homeToolBox, boolean visible) {
        Object[] args = {homeToolBox, Byte.valueOf(visible ? (byte) 1 : (byte) 0)};
        // As a static method it passes null as the instance and true as the static flag to the
        // guard.
        if (PatchProxy.isSupport(args, null, patchRedirect, true, "6805549258c8f5f3a3a202427541dc54", 4611686018427387904L)) {
            PatchProxy.accessDispatch(args, null, patchRedirect, true, "6805549258c8f5f3a3a202427541dc54");
            return;
        }
        // Reaches the private toolBox of the given instance, so homeToolBox must be non-null and
        // already constructed or this throws a NullPointerException.
        homeToolBox.toolBox.setExtended(visible);
    }

    public void updateVisibility(boolean visible) {
        Object[] args = {Byte.valueOf(visible ? (byte) 1 : (byte) 0)};
        if (PatchProxy.isSupport(args, this, patchRedirect, false, "a6429f1d5309320d3bcb74c2aa1ded81", 4611686018427387904L)) {
            PatchProxy.accessDispatch(args, this, patchRedirect, false, "a6429f1d5309320d3bcb74c2aa1ded81");
            return;
        }
        // Posted rather than run here, so the task runs on the inner layout's queue after this
        // call returns, after the visibility change below.
        toolBox.post(ToolBoxPost.create(this, visible));

        if (visible) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    public void applyBarStyle(TitleBarInfo titleBarInfo) {
        Object[] args = {titleBarInfo};
        if (PatchProxy.isSupport(args, this, patchRedirect, false, "1a03f35fd1694fbfb4f9a121a751d6ca", 4611686018427387904L)) {
            PatchProxy.accessDispatch(args, this, patchRedirect, false, "1a03f35fd1694fbfb4f9a121a751d6ca");
            return;
        }
        // A null argument is replaced by a default with bar style 1, so the inner layout ends up
        // with selected index 1.
        if (titleBarInfo == null) {
            titleBarInfo = new TitleBarInfo();
            titleBarInfo.setBarStyle(1);
        }
        // The bar style value is used directly as the selected index, with no range check here.
        toolBox.setSelectedIndex(titleBarInfo.getBarStyle());
    }

    public void refresh(){
        Object[] args = new Object[0];
        if (PatchProxy.isSupport(args, this, patchRedirect, false, "ba5a71258bd4b87302c6d223b51cb6a6", 4611686018427387904L)) {
            PatchProxy.accessDispatch(args, this, patchRedirect, false, "ba5a71258bd4b87302c6d223b51cb6a6");
            return;
        }
    }

}
