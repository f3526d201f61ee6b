package com.meituan.retail.c.android.newhome.base.bottomcovertip;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meituan.retail.c.android.newhome.model.HomeAddress;
import com.meituan.retail.c.android.poi.model.Address;

/**
 * The tip laid over the bottom of page B while it shows no content (empty or failed): it names the
 * address the page is for, so that the person sees where the store was looked for. Without a known
 * address it stays hidden.
 */
public class BottomCoverTip {
    private final TextView tipView;

    public BottomCoverTip(View rootView) {
        tipView = new TextView(rootView.getContext());
        tipView.setGravity(Gravity.CENTER);
        tipView.setVisibility(View.GONE);
        if (rootView instanceof FrameLayout) {
            ((ViewGroup) rootView).addView(tipView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        } else if (rootView instanceof ViewGroup) {
            ((ViewGroup) rootView).addView(tipView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void updateAddress(HomeAddress addressModel) {
        Address address = addressModel == null ? null : addressModel.getAddress();
        String text = address == null ? null
                : !TextUtils.isEmpty(address.shippingAddressTip) ? address.shippingAddressTip
                : TextUtils.isEmpty(address.name) ? address.address : address.name;
        tipView.setText(text == null ? "" : text);
    }

    public void showTip() {
        tipView.setVisibility(TextUtils.isEmpty(tipView.getText()) ? View.GONE : View.VISIBLE);
    }

    public void hideTip() {
        tipView.setVisibility(View.GONE);
    }
}
