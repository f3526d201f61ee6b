/*
 * Styles a vertical payment container with a rounded background from a WalletPayment. bindPayment
 * first applies the default white card look, then overrides it with a theme colour from the
 * payment's theme map when one parses. Radius and margins come from dimension resources.
 */
package com.meituan.android.pay.desk.payment.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.DimenRes;
import androidx.core.content.ContextCompat;

import com.meituan.android.pay.desk.payment.bean.standarddesk.WalletPayment;
import com.meituan.android.paybase.common.analyse.cat.CatUtils;
import com.meituan.android.paybase.utils.DrawableUtils;
import com.meituan.android.paybase.utils.NativeCodeRemovalMonitor;
import com.meituan.retail.v.android.R;

import java.util.HashMap;

public final class BackgroundView extends LinearLayout {
    public BackgroundView(Context context) {
        super(context);
        NativeCodeRemovalMonitor.reportClassMethod("MTPaymentBackgroundView", "MTPaymentBackgroundView1");
    }

    private Drawable getDefaultBackground() {
        return DrawableUtils.createRoundedBackground(getRadius(), ContextCompat.getColor(getContext(), R.color.paybase__white));
    }

    private int getRadius() {
        return getResources().getDimensionPixelOffset(R.dimen.mpay__payment_background_radius);
    }

    /**
     * Only changes margins when the current params are MarginLayoutParams; before the view has
     * params, getLayoutParams() is null and the call does nothing.
     */
    private void setHorizontalMargin(@DimenRes int i) {
        if (getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
            marginLayoutParams.leftMargin = getDimensionOffset(i);
            marginLayoutParams.rightMargin = getDimensionOffset(i);
            setLayoutParams(marginLayoutParams);
        }
    }

    public final void bindPayment(WalletPayment walletPayment) {
        // The defaults are reset on each bind, so a marketing margin or padding from an earlier
        // bind does not linger.
        setHorizontalMargin(R.dimen.mpay__payment_background_horizontal_padding);
        setPadding(0, 0, 0, 0);
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundCompat(getDefaultBackground());
        HashMap<String, Object> mtPayThemeBean = walletPayment.getMtPayThemeBean();
        if (mtPayThemeBean == null) {
            return;
        }
        // The null check must come first: String.valueOf on a null Object returns "null", which is
        // not empty and would reach parseColor.
        if (mtPayThemeBean.get("bg_color") != null && !TextUtils.isEmpty(String.valueOf(mtPayThemeBean.get("bg_color")))) {
            String valueOf = String.valueOf(mtPayThemeBean.get("bg_color"));
            try {
                // Color.parseColor throws IllegalArgumentException on unknown text. "#FFAA00"
                // parses, but "orange-ish" jumps to the catch before the marketing margin and
                // padding are set, so those stay at the defaults.
                setBackgroundCompat(DrawableUtils.createRoundedBackground(getRadius(), Color.parseColor(valueOf)));
                setHorizontalMargin(R.dimen.mpay__payment_background_marketing_horizontal_padding);
                setPadding(0, 0, 0, getDimensionOffset(R.dimen.mpay__payment_background_marketing_bottom_padding));
            } catch (Exception unused) {
                CatUtils.logError("MTPaymentBackgroundView", "背景颜色数据解析异常: " + valueOf);
                // Restores the plain white card and keeps the default margins after a parse
                // failure.
                setBackgroundCompat(getDefaultBackground());
            }
        }
    }

    private void setBackgroundCompat(Drawable drawable) {
        DrawableUtils.setViewBackground(this, drawable);
    }

    public final int getDimensionOffset(@DimenRes int i) {
        return getResources().getDimensionPixelOffset(i);
    }
}
