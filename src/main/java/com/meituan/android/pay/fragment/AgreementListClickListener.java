/*
 * Handles a tap on the fragment's agreement link. With exactly one agreement, it opens the URL
 * stored in the tapped view's tag. With several, it builds a dialog anchored to the bottom of the
 * screen and spanning its full width. The dialog holds one text row for each non-null agreement,
 * one-pixel separators between rows, and a trailing row wired to a DialogClickListener. Every
 * agreement row gets an AgreementItemClickListener that shares the same dialog and report builder,
 * so picking a row closes the dialog and opens that agreement. A null or empty list does nothing
 * after the first log event.
 */
package com.meituan.android.pay.fragment;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.android.pay.common.promotion.bean.Agreement;
import com.meituan.android.loader.impl.utils.AppUtils;
import com.meituan.android.paybase.common.analyse.AnalyseUtils;
import com.meituan.android.paybase.common.analyse.cat.CatReporter;
import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.android.cashier.dialogfragment.DialogClickListener;
import com.meituan.retail.v.android.R;

import java.util.List;
import java.util.Objects;

public final class AgreementListClickListener implements View.OnClickListener {
    public final VerifyBankInfoFragment fragment;
    public final List<Agreement> agreements;
    public final String tag;
    public final AnalyseUtils.ParamsBuilder reporter;

    public AgreementListClickListener(final VerifyBankInfoFragment fragment, final List<Agreement> agreements, final String tag, final AnalyseUtils.ParamsBuilder reporter) {
        this.fragment = fragment;
        this.agreements = agreements;
        this.tag = tag;
        this.reporter = reporter;
    }

    @Override
    public void onClick(View view) {
        final VerifyBankInfoFragment fragment = this.fragment;
        final List<Agreement> agreementList = this.agreements;
        final String tag = this.tag;
        final AnalyseUtils.ParamsBuilder reporter = this.reporter;
        int i = VerifyBankInfoFragment.sState;
        Objects.requireNonNull(fragment);
        // This event is logged before the list check, so it fires even when the list is null or
        // empty.
        AnalyseUtils.logSimpleEvent("b_3epzlm5i", null);
        if (!CollectionUtils.isEmpty(agreementList)) {
            if (agreementList.size() == 1) {
                // The single-agreement path reads the URL from the view's tag, not from the
                // Agreement, so the caller must have put the URL string there.
                String url = (String) view.getTag();
                AnalyseUtils.logEvent("b_hxOEn", reporter.build(), AnalyseUtils.EventType.CLICK, -1);
                if (!TextUtils.isEmpty(url)) {
                    AppUtils.openUrl(fragment.getActivity(), url);
                } else {
                    CatReporter.reportError("urlIsNull", "验证银行卡信息页面协议展示链接为空");
                }
            } else {
                LinearLayout linearLayout = new LinearLayout(fragment.getContext());
                // Rows stack downward from the bottom edge.
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.setGravity(Gravity.BOTTOM);
                // One dialog is created up front and passed to every row listener, so any row can
                // dismiss it.
                final Dialog dialog = new Dialog(fragment.getActivity(), R.style.mpay__TransparentDialog);
                for (int index = 0; index < agreementList.size(); index++) {
                    final Agreement agreement = agreementList.get(index);
                    // Null entries are skipped, but index still counts them, and the separator
                    // test below compares against the full list size.
                    if (agreement != null) {
                        TextView itemView = fragment.createAgreementItemView();
                        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, and the height
                        // of the text.
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
                        itemView.setText(agreement.getName());
                        itemView.setOnClickListener(new AgreementItemClickListener(fragment, dialog, tag, reporter, agreement));
                        linearLayout.addView(itemView, layoutParams);
                        // A separator follows every position except the last; with 3 agreements,
                        // separators come after indices 0 and 1. If the last entry is null, the
                        // row before it still gets a trailing separator.
                        if (index != agreementList.size() - 1) {
                            View separator = new View(fragment.getContext());
                            separator.setBackgroundResource(R.drawable.mpay__horizontal_seperator);
                            linearLayout.addView(separator, new LinearLayout.LayoutParams(-1, 1));
                        }
                    }
                }
                TextView cancelView = fragment.createAgreementItemView();
                cancelView.setText("取消");
                cancelView.setOnClickListener(new DialogClickListener(dialog, 1));
                LinearLayout.LayoutParams cancelLayoutParams = new LinearLayout.LayoutParams(-1, -2);
                // A 30-pixel top margin sets the trailing row apart from the agreement rows.
                cancelLayoutParams.setMargins(0, 30, 0, 0);
                linearLayout.addView(cancelView, cancelLayoutParams);
                linearLayout.setBackgroundResource(R.color.mpay__agreement_list_bg);
                Window window = dialog.getWindow();
                window.setGravity(Gravity.BOTTOM);
                // Clearing the decor view's padding, together with width -1 below, lets the list
                // span the full screen width at the bottom.
                window.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.width = -1;
                attributes.height = -2;
                window.setAttributes(attributes);
                dialog.setContentView(linearLayout, new ViewGroup.LayoutParams(-1, -1));
                dialog.show();
            }
        }
    }
}
