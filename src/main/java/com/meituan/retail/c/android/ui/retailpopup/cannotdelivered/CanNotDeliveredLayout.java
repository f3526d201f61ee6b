/*
 * Popup view shown when delivery is not possible: show makes it visible, and onClick runs close,
 * which asks the PoiSwitchController given to setCallback to dismiss the popup. Every method first
 * asks PatchProxy whether a patch held in quickRedirect handles the call, and if so dispatches to
 * it instead of running its own body. setCallback has to run before close or any click, because
 * close calls the controller without a null check.
 */
package com.meituan.retail.c.android.ui.retailpopup.cannotdelivered;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.retail.client.android.mine.utils.DismissClickListener;
import com.meituan.retail.c.android.resource.ResourceIds;
import com.meituan.retail.c.android.ui.retailpopup.PoiSwitchController;
import com.meituan.retail.c.android.ui.retailpopup.PopupView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class CanNotDeliveredLayout extends RelativeLayout implements View.OnClickListener, PopupView<String> {
    public static final String TAG = "CanNotDeliveredLayout";
    /**
     * Controller set by setCallback; it stays null until then, and close depends on it.
     */
    private PoiSwitchController callback;
    private TextView subTitleView;

    /**
     * Patch hook that PatchProxy checks at the start of each method; when it reports support, the
     * method's own body is skipped.
     */
    public static ChangeQuickRedirect quickRedirect;

    public CanNotDeliveredLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // super has already run by this point, so a patch here can only add to construction and
        // cannot replace it.
        if (PatchProxy.isSupport(new Object[]{context, attributeSet}, this, quickRedirect, false, "5e05706a070287d6e94c509694497d84", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attributeSet}, this, quickRedirect, false, "5e05706a070287d6e94c509694497d84", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        }
    }

    @Override
    public void onFinishInflate() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "1d57b18144d784a17cf60ff185c07f8e", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "1d57b18144d784a17cf60ff185c07f8e", new Class[0], Void.TYPE);
            return;
        }
        super.onFinishInflate();
        // The subtitle exists only once the layout XML's children are inflated, which is why it is
        // looked up here; the layout passes itself to the DismissClickListener set on it, the only
        // listener attached in this class.
        this.subTitleView = (TextView) findViewById(ResourceIds.IdRes2.tv_sub_title);
        this.subTitleView.setOnClickListener(new DismissClickListener(this));
    }

    @Override
    public void onClick(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, quickRedirect, false, "dbf4fdcdff29ea32d988bbb47f0d1d65", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, quickRedirect, false, "dbf4fdcdff29ea32d988bbb47f0d1d65", new Class[]{View.class}, Void.TYPE);
        } else {
            close();
        }
    }

    @Override
    public void show(String str) {
        if (PatchProxy.isSupport(new Object[]{str}, this, quickRedirect, false, "3d0802058c3b58e51b7b15e7eb9ca682", 4611686018427387904L, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{str}, this, quickRedirect, false, "3d0802058c3b58e51b7b15e7eb9ca682", new Class[]{String.class}, Void.TYPE);
        } else {
            // The String argument is ignored; showing only sets visibility to VISIBLE, which is 0.
            setVisibility(0);
        }
    }

    @Override
    public void close() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "8c044ebcc1f221822d5b986c1503607b", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "8c044ebcc1f221822d5b986c1503607b", new Class[0], Void.TYPE);
        } else {
            // Dismissal is left to the controller rather than hiding this view directly.
            this.callback.dismissPopup();
        }
    }

    @Override
    public void setCallback(PoiSwitchController poiSwitchController) {
        this.callback = poiSwitchController;
    }
}
