/*
 * Desk component that shows a page tip, which DeskDataUtils.getPageTip computes from the
 * container's context and DeskData, in the module tagged mpay__desk_tip. The class doubles as a
 * holder of two strings: the no-arg constructor and the first/second text accessors reuse the same
 * two Object fields. As a result, the desk methods work only after the two-argument constructor,
 * and the string getters only after strings are stored; any other mix fails with
 * ClassCastException.
 */
package com.meituan.android.pay.desk.component.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.android.common.horn2.storage.DeskDataUtils;
import com.meituan.android.pay.desk.component.DeskComponent;
import com.meituan.android.pay.desk.component.data.DeskData;
import com.meituan.android.paybase.utils.NativeCodeRemovalMonitor;
import com.meituan.retail.v.android.R;

public final class PageTipView implements DeskComponent {

    // Hold the container and desk data, or two strings when built with the no-arg constructor.
    public Object container;
    public Object deskData;

    public PageTipView(LinearLayout container, DeskData deskData) {
        NativeCodeRemovalMonitor.reportClassMethodOnce("PageTipView", "PageTipView");
        this.container = container;
        this.deskData = deskData;
    }

    @Override
    public void showView() {
        DeskViewUtils.addModuleView((LinearLayout) container, R.id.mpay__desk_tip, R.layout.paycommon__password_page_tip);
    }

    @Override
    public void bindView() {
        LinearLayout layout = (LinearLayout) container;
        // Only bindView guards against a null container. showView, hideView and shouldShow cast
        // and use it directly.
        if (layout == null) {
            return;
        }
        String tipText = DeskDataUtils.getPageTip(layout.getContext(), (DeskData) deskData);
        TextView tipView = layout.findViewById(R.id.page_tip);
        // An empty tip leaves the tip view at its layout defaults and skips setVisibility.
        if (!TextUtils.isEmpty(tipText)) {
            tipView.setText(tipText);
            tipView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideView() {
        DeskViewUtils.hideModuleView((LinearLayout) container, R.id.mpay__desk_tip);
    }

    @Override
    public boolean shouldShow() {
        // Recomputes the tip from the same inputs bindView uses, so showing and binding agree on
        // whether text exists.
        return !TextUtils.isEmpty(DeskDataUtils.getPageTip(((LinearLayout) container).getContext(), (DeskData) deskData));
    }

    public PageTipView() {
    }

    public String getFirstText() {
        // Throws ClassCastException if container still holds the LinearLayout from the desk
        // constructor.
        return (String) container;
    }

    public String getSecondText() {
        // Same rule as getFirstText: deskData must hold a String, not DeskData.
        return (String) deskData;
    }

    public void setFirstText(String container) {
        this.container = container;
    }

    public void setSecondText(String deskData) {
        this.deskData = deskData;
    }

}
