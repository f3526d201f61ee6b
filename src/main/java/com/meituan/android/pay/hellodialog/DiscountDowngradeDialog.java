/*
 * Builds a non-cancelable dialog telling the user that a discount was downgraded. It shows the
 * order amount, a message and, when present, one row per downgrade detail, then wires the cancel
 * and submit buttons with this dialog and the listener. The static dismissWithConfirm and
 * dismissWithCancel helpers call the listener's matching method, if a listener is given, before
 * dismissing.
 */
package com.meituan.android.pay.hellodialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.android.httpdns.PayUtils;
import com.meituan.android.pay.dialogfragment.CancelButtonClickListener;
import com.meituan.android.pay.dialogfragment.SubmitButtonClickListener;
import com.meituan.android.pay.model.bean.DiscountDowngrade;
import com.meituan.android.pay.model.bean.DiscountDowngradeDetail;
import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.android.paybase.utils.NativeCodeRemovalMonitor;
import com.meituan.android.risk.mapi.monitor.report.ReportHelper;
import com.meituan.msc.modules.page.render.PageRenderUtils;
import com.meituan.retail.v.android.R;

import java.util.List;

/**
 * 降级弹窗
 */
public final class DiscountDowngradeDialog extends Dialog {

    /**
     * Callback for the user's choice; onConfirm or onCancel runs before the dialog closes.
     */
    public interface DowngradeActionListener {
        void onConfirm();

        void onCancel();
    }

    public DiscountDowngradeDialog(Context context, DiscountDowngrade downgradeInfo, DowngradeActionListener actionListener) {
        super(context, R.style.mpay__guide_dialog);
        NativeCodeRemovalMonitor.reportClassMethod("DiscountDowngradeDialog", "DiscountDowngradeDialog");
        View view = LayoutInflater.from(context).inflate(R.layout.mpay__discount_downgrade, null);
        // A 300dp fallback width, used only when the window manager is unavailable.
        int defaultWidth = ReportHelper.dpToPx(context, 300f);
        int dialogWidth = defaultWidth;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            // Otherwise the dialog takes 83.3% of the display width; for example, a 1080px screen
            // gives (int)(1080*0.833) = 899px.
            dialogWidth = (int) (wm.getDefaultDisplay().getWidth() * 0.833);
        }
        setContentView(view, new ViewGroup.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Back presses and outside taps cannot close the dialog, so the user must pick one of the
        // two buttons.
        setCancelable(false);
        // These lookups find views only because setContentView has already run above.
        TextView realPriceText = (TextView) findViewById(R.id.mpay__real_price);
        realPriceText.setText(PayUtils.parseAmount(downgradeInfo.getOrderMoney()).toString());
        TextView downgradeTipText = (TextView) findViewById(R.id.mpay__discount_downgrade_tip);
        downgradeTipText.setText(downgradeInfo.getMessage());
        LinearLayout downGradeDetailContainer = (LinearLayout) findViewById(R.id.mpay__discount_downgrade_combine_detail_container);
        List<DiscountDowngradeDetail> downgradeDetailList = downgradeInfo.getDowngradeDetail();
        // A null or empty detail list leaves the container at its layout-defined visibility. A
        // null entry still inflates a row view, but that row is never added.
        if (!CollectionUtils.isEmpty(downgradeDetailList)) {
            for (DiscountDowngradeDetail detail : downgradeDetailList) {
                View downgradeDetailView = LayoutInflater.from(getContext()).inflate(R.layout.mpay__discount_downgrade_combine_detail, null);
                if (detail != null) {
                    TextView payNameText = (TextView) downgradeDetailView.findViewById(R.id.mpay__discount_downgrade_combine_pay_name);
                    TextView payAmountText = (TextView) downgradeDetailView.findViewById(R.id.mpay__discount_downgrade_combine_pay_amount);
                    payNameText.setText(detail.getTitle());
                    payAmountText.setText(detail.getMsg());
                    downGradeDetailContainer.addView(downgradeDetailView);
                }
            }
            // The container is shown whenever the list is non-empty, even if every entry was null
            // and no row was added.
            downGradeDetailContainer.setVisibility(View.VISIBLE);
        }
        // The price and the currency symbol use the keyboard typeface when one is available;
        // otherwise the layout's default font stays.
        Typeface typeface = PageRenderUtils.getKeyboardTypeface(getContext());
        if (null != typeface) {
            realPriceText.setTypeface(typeface);
            ((TextView) findViewById(R.id.mpay__money_symbol)).setTypeface(typeface);
        }

        // Each shared listener is given this dialog, the possibly-null action listener and the
        // type code 1.
        findViewById(R.id.mpay__dialog_cancel).setOnClickListener(new CancelButtonClickListener(this, actionListener, 1));
        findViewById(R.id.mpay__discount_downgrade_submit_button).setOnClickListener(new SubmitButtonClickListener(this, actionListener, 1));
    }

    /**
     * Notifies confirm first, then dismisses; with a null callback it only dismisses.
     */
    public static void dismissWithConfirm(DiscountDowngradeDialog discountDowngradeDialog, DowngradeActionListener payTypeCallback) {
        if (payTypeCallback != null) {
            payTypeCallback.onConfirm();
        }
        discountDowngradeDialog.dismiss();
    }

    public static void dismissWithCancel(DiscountDowngradeDialog discountDowngradeDialog, DowngradeActionListener payTypeCallback) {
        if (payTypeCallback != null) {
            payTypeCallback.onCancel();
        }
        discountDowngradeDialog.dismiss();
    }
}
