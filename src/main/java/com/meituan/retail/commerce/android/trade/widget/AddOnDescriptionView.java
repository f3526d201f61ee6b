/*
 * Shows each promotional text line of an AddOnInfo as its own fixed-height row inside this
 * LinearLayout. setItem stores the data and calls populateDescriptions, which clears the old rows
 * and inflates one row per string in desc. Each string is rendered as HTML into the row's
 * TextView, and bottom padding is added when addOnMaxPrice is nonzero. populateDescriptions reads
 * the stored addOnInfo, so setItem has to supply it first.
 */
package com.meituan.retail.commerce.android.trade.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.retail.c.android.trade.TradeResources;
import com.meituan.retail.c.android.trade.bean.AddOnInfo;
import com.meituan.retail.c.android.utils.DensityUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 凑单营销提示文案View
 */
public class AddOnDescriptionView extends LinearLayout {
    /**
     * Static hook passed to every PatchProxy.isSupport check in this class; when a check returns
     * true, the call goes to PatchProxy.accessDispatch instead.
     */
    public static ChangeQuickRedirect quickRedirect;
    /**
     * Each loop pass in populateDescriptions overwrites this, so after populating it refers only
     * to the last row's TextView.
     */
    private TextView promptView;
    /**
     * Stays null until setItem runs; populateDescriptions dereferences it without a check.
     */
    private AddOnInfo addOnInfo;

    public AddOnDescriptionView(Context context) {
        super(context);
        // super has already run before this check, so the base LinearLayout setup happens whether
        // or not the call is dispatched.
        if (PatchProxy.isSupport(new Object[]{context}, this, quickRedirect, false, "acc80fb518e1ba27d4a834695394ea87", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, quickRedirect, false, "acc80fb518e1ba27d4a834695394ea87", new Class[]{Context.class}, Void.TYPE);
        }
    }

    public AddOnDescriptionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, quickRedirect, false, "45d0b7aa4b2563b73534d97f123a7e50", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, quickRedirect, false, "45d0b7aa4b2563b73534d97f123a7e50", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        }
    }

    public AddOnDescriptionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (PatchProxy.isSupport(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, quickRedirect, false, "c7a6911228060dd5b57fb37aabe8e462", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, quickRedirect, false, "c7a6911228060dd5b57fb37aabe8e462", new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AddOnDescriptionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        if (PatchProxy.isSupport(new Object[]{context, attrs, new Integer(defStyleAttr), new Integer(defStyleRes)}, this, quickRedirect, false, "11cd6ce7367e6e09754a960ba1844de5", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, new Integer(defStyleAttr), new Integer(defStyleRes)}, this, quickRedirect, false, "11cd6ce7367e6e09754a960ba1844de5", new Class[]{Context.class, AttributeSet.class, Integer.TYPE, Integer.TYPE}, Void.TYPE);
        }
    }

    /**
     * 根据数据控制文案展示，如果有多条规则就展示多条文案提示
     *
     * @param addOnInfo 凑单营销信息
     */
    public void setItem(AddOnInfo addOnInfo) {
        // When the call is dispatched, the body is skipped, so the stored data and the rows stay
        // as they were.
        if (PatchProxy.isSupport(new Object[]{addOnInfo}, this, quickRedirect, false, "211b084d4a28d1e139a58bd077ebe683", 4611686018427387904L, new Class[]{AddOnInfo.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{addOnInfo}, this, quickRedirect, false, "211b084d4a28d1e139a58bd077ebe683", new Class[]{AddOnInfo.class}, Void.TYPE);
            return;
        }
        this.addOnInfo = addOnInfo;
        populateDescriptions();
    }

    /**
     * 根据凑单营销数据填充文案
     */
    public void populateDescriptions() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "16711e31fd874df6e374dd1272d3d838", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "16711e31fd874df6e374dd1272d3d838", new Class[0], Void.TYPE);
            return;
        }
        // Clearing first makes repeated calls replace the rows instead of appending them; an empty
        // desc list leaves the view with no rows.
        removeAllViews();
        for (String desc : addOnInfo.desc) {
            // With a null parent, the row's root layout params are dropped, and addView later
            // supplies defaults; that is why the height is adjusted only after addView.
            View view = LayoutInflater.from(getContext()).inflate(TradeResources.LayoutRes.view_add_on_desc_text, null);
            // Html.fromHtml(String) is deprecated from API 24 (N); the legacy flag keeps the same
            // parsing on those versions.
            Spanned spanned = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(desc, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(desc);
            promptView = (TextView) view.findViewById(TradeResources.IdRes2.tv_add_on_prompt);
            promptView.setText(spanned);
            addView(view);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // The height is converted from dp to pixels for the screen density; for example, 36dp
            // becomes 108px at density 3.0.
            layoutParams.height = DensityUtils.dpToPx(getContext(), 36.0F);
            view.setLayoutParams(layoutParams);
        }
        // Padding is only set here, never reset, so once applied it stays for later calls where
        // addOnMaxPrice is 0.
        if (addOnInfo.addOnMaxPrice != 0) {
            setPadding(0, 0, 0, DensityUtils.dpToPx(getContext(), 45.0F));
        }
    }

}
