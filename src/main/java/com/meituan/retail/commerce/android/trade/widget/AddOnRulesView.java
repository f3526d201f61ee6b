/*
 * Lists the promotional rules of an AddOnInfo as tappable rows inside this LinearLayout.
 * setRuleItem stores the data and calls populateRules, which clears the old rows. For each entry
 * in addOnRules, populateRules inflates a row, renders the rule text as HTML, hides the arrow when
 * the rule has no url, and attaches a click listener. A tap goes to onRuleClicked, which reports
 * an analytics event and opens the rule's url, or does nothing when the url is empty.
 * populateRules reads the stored addOnInfo, so setRuleItem must come first.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.retail.c.android.report.AnalyticsReporter;
import com.meituan.retail.c.android.trade.TradeResources;
import com.meituan.retail.c.android.trade.bean.AddOnInfo;
import com.meituan.retail.c.android.utils.StringUtils;
import com.meituan.retail.c.android.utils.UrlNavigator;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 凑单营销优惠规则View
 */
public class AddOnRulesView extends LinearLayout {
    /**
     * Static hook passed to every PatchProxy.isSupport check in this class; when a check returns
     * true, the call is handed to PatchProxy.accessDispatch.
     */
    public static ChangeQuickRedirect quickRedirect;
    /**
     * Stays null until setRuleItem runs; populateRules dereferences it and its addOnRules list
     * without checks.
     */
    private AddOnInfo addOnInfo;

    public AddOnRulesView(Context context) {
        super(context);
        // super runs before this check, so the base LinearLayout setup happens whether or not the
        // call is dispatched.
        if (PatchProxy.isSupport(new Object[]{context}, this, quickRedirect, false, "e3ebabedcd1c0d354f77047898b58255", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, quickRedirect, false, "e3ebabedcd1c0d354f77047898b58255", new Class[]{Context.class}, Void.TYPE);
        }
    }

    public AddOnRulesView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, quickRedirect, false, "8f543c1944912394c454776bf7ece3f5", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, quickRedirect, false, "8f543c1944912394c454776bf7ece3f5", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        }
    }

    public AddOnRulesView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (PatchProxy.isSupport(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, quickRedirect, false, "d4a459e05c50e92b6c4637f29125a294", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, quickRedirect, false, "d4a459e05c50e92b6c4637f29125a294", new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AddOnRulesView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        if (PatchProxy.isSupport(new Object[]{context, attrs, new Integer(defStyleAttr), new Integer(defStyleRes)}, this, quickRedirect, false, "720b4c2b5ef9e244afc17d52addd8a0d", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, new Integer(defStyleAttr), new Integer(defStyleRes)}, this, quickRedirect, false, "720b4c2b5ef9e244afc17d52addd8a0d", new Class[]{Context.class, AttributeSet.class, Integer.TYPE, Integer.TYPE}, Void.TYPE);
        }
    }

    /**
     * 根据数据控制文案展示，如果有多条规则就展示多条文案提示
     *
     * @param addOnInfo 凑单营销信息
     */
    public void setRuleItem(AddOnInfo addOnInfo) {
        // When the call is dispatched, the body is skipped, and neither the stored data nor the
        // rows change.
        if (PatchProxy.isSupport(new Object[]{addOnInfo}, this, quickRedirect, false, "048c983cee1a20b9f23f4b8fc65dada2", 4611686018427387904L, new Class[]{AddOnInfo.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{addOnInfo}, this, quickRedirect, false, "048c983cee1a20b9f23f4b8fc65dada2", new Class[]{AddOnInfo.class}, Void.TYPE);
            return;
        }
        this.addOnInfo = addOnInfo;
        populateRules();
    }

    /**
     * 根据凑单营销数据填充rule内容
     */
    public void populateRules() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "65f5a0fd514a357446f94d96f544b6fc", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "65f5a0fd514a357446f94d96f544b6fc", new Class[0], Void.TYPE);
            return;
        }
        // Clearing first makes each call rebuild the list instead of appending to it; an empty
        // addOnRules leaves no rows.
        removeAllViews();
        for (final AddOnInfo.AddOnRule addOnRule : addOnInfo.addOnRules) {
            // Because the parent is null, the row keeps no root layout params of its own and gets
            // LinearLayout defaults from addView.
            View view = LayoutInflater.from(getContext()).inflate(TradeResources.LayoutRes.view_add_on_rules_item, null);
            TextView ruleContent = (TextView) view.findViewById(TradeResources.IdRes2.tv_add_on_content);
            TextView ruleArrow = (TextView) view.findViewById(TradeResources.IdRes2.tv_add_on_rule_right_arrow);

            // The API 24 (N) branch uses the non-deprecated overload with legacy mode, so parsing
            // matches older versions.
            Spanned spanned = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(addOnRule.text, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(addOnRule.text);
            ruleContent.setText(spanned);
            if (StringUtils.isEmpty(addOnRule.url)) {
                // INVISIBLE still reserves the arrow's space, unlike GONE; each row is freshly
                // inflated, so no visibility carries over between calls.
                ruleArrow.setVisibility(INVISIBLE);
            }
            // The listener is attached even to rows without a url; the empty check in
            // onRuleClicked turns those taps into no-ops. The lambda captures this iteration's
            // final addOnRule, so each row opens its own link.
            view.setOnClickListener(v -> onRuleClicked(addOnRule, v));
            addView(view);
        }

    }

    /**
     * 点击规则后上报并跳转到规则链接
     */
    private void onRuleClicked(AddOnInfo.AddOnRule addOnRule, View view) {
        if (PatchProxy.isSupport(new Object[]{addOnRule, view}, this, quickRedirect, false, "b30d886e97c0793c088136e543450fe1", 4611686018427387904L, new Class[]{AddOnInfo.AddOnRule.class, View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{addOnRule, view}, this, quickRedirect, false, "b30d886e97c0793c088136e543450fe1", new Class[]{AddOnInfo.AddOnRule.class, View.class}, Void.TYPE);
            return;
        }
        // Without a url, nothing is reported or opened, which matches the hidden arrow on that
        // row.
        if (StringUtils.isEmpty(addOnRule.url)) {
            return;
        }
        // The event is reported before navigation, and only for rules that have a url.
        AnalyticsReporter.reportEvent("b_l0yz2wnp");
        UrlNavigator.navigate(getContext(), addOnRule.url);
    }
}
