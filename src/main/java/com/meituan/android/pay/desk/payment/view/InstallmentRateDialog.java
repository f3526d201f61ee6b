/*
 * Shows a dialog describing installment rates, built entirely in the constructor from an
 * InstallmentRateDescBean. It sets the title and content text, fills up to three column headers,
 * then inflates one row per non-null table entry into a container. Header and row cells match by
 * position: period, fee rate and annualized rate. A back press cancels the dialog.
 */
package com.meituan.android.pay.desk.payment.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.meituan.android.pay.common.payment.bean.installment.InstallmentDescTable;
import com.meituan.android.pay.common.payment.bean.installment.InstallmentRateDescBean;
import com.meituan.android.paybase.dialog.PayDialog;
import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.android.paybase.utils.NativeCodeRemovalMonitor;
import com.meituan.retail.v.android.R;

import java.util.List;

/**
 * 支持分期-详情弹窗
 */
public final class InstallmentRateDialog extends PayDialog {

    public InstallmentRateDialog(Context context, InstallmentRateDescBean installmentDesc) {
        super(context);
        NativeCodeRemovalMonitor.reportClassMethod("InstallmentRateDialog", "InstallmentRateDialog");
        // With no bean, the dialog is dismissed before any layout is set, so none of the lookups
        // below run.
        if (installmentDesc == null) {
            dismiss();
            return;
        }
        // requestWindowFeature must come before setContentView; calling it afterwards makes
        // Android throw AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mpay__show_installment_desc);
        ViewGroup container = (ViewGroup) findViewById(R.id.desc_container);
        View btnConfirm = findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(new WebViewProgressView(this, 0));
        TextView title = (TextView) findViewById(R.id.tab_title);
        TextView content = (TextView) findViewById(R.id.tab_content);
        TextView tabTitleFirst = (TextView) findViewById(R.id.tab_title_first);
        TextView tabTitleSecond = (TextView) findViewById(R.id.tab_title_second);
        TextView tabTitleThird = (TextView) findViewById(R.id.tab_title_third);
        title.setText(installmentDesc.getTitle());
        content.setText(installmentDesc.getContent());
        // A header whose entry is missing or empty keeps its layout text. For a two-item title
        // list, the third header is left as it is.
        setTableTitle(tabTitleFirst, installmentDesc.getTableTitle(), 0);
        setTableTitle(tabTitleSecond, installmentDesc.getTableTitle(), 1);
        setTableTitle(tabTitleThird, installmentDesc.getTableTitle(), 2);
        // A null or empty table list leaves the dialog with headers only and no rows.
        if (CollectionUtils.isEmpty(installmentDesc.getTableList())) {
            return;
        }
        for (InstallmentDescTable desc : installmentDesc.getTableList()) {
            if (desc == null) {
                continue;
            }
            // Inflating with a null root drops the layout_ attributes on the row's root element,
            // so addView gives it the container's default params.
            View descItemView = LayoutInflater.from(getContext()).inflate(R.layout.mpay__show_installment_desc_item, null);
            if (descItemView != null) {
                TextView tabTextFirst = (TextView) descItemView.findViewById(R.id.title_first);
                TextView tabTextSecond = (TextView) descItemView.findViewById(R.id.title_second);
                TextView tabTextThird = (TextView) descItemView.findViewById(R.id.title_third);
                tabTextFirst.setText(desc.getPeriod());
                tabTextSecond.setText(desc.getFeeRate());
                tabTextThird.setText(desc.getAnnualizedRate());
            }
            // If the container is missing, rows are still built but never shown.
            if (container != null && descItemView != null) {
                container.addView(descItemView);
            }
        }
    }

    public final void setTableTitle(TextView tableView, List<String> tabTitleList, int index) {
        // Skips a null view, an empty list, an index past the end or an empty string. With
        // ["Period","Fee"] and index 2, the check 2 >= 2 skips.
        if (tableView == null || CollectionUtils.isEmpty(tabTitleList) || index >= tabTitleList.size()
                || TextUtils.isEmpty(tabTitleList.get(index))) {
            return;
        }
        tableView.setText(tabTitleList.get(index));
    }

    @Override // android.app.Dialog
    public final void onBackPressed() {
        super.onBackPressed();
        // The explicit cancel closes the dialog on back even when it is set non-cancelable, where
        // the default handling alone would leave it open.
        cancel();
    }

    @Override // android.app.Dialog
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
}
