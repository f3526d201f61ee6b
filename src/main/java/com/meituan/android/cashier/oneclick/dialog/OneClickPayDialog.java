/*
 * Builds a plain dialog with a stay button and a leave button, each wired to a click listener that
 * is given this fragment. onViewClicked posts MSG_STAY to handler and then dismisses. tradeNo
 * feeds the statistics map that buildStatisticsParams returns.
 */
package com.meituan.android.cashier.oneclick.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.meituan.android.cashier.activity.MultiActionClickListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks a user who leaves the one-click pay whether to stay. The answer goes to handler: message 1
 * stays, message 2 leaves.
 */
public class OneClickPayDialog extends DialogFragment {
    public static final int MSG_STAY = 1;
    public static final int MSG_LEAVE = 2;

    /**
     * May be null; onViewClicked then only dismisses the dialog and sends no message.
     */
    public Handler handler;
    public String tradeNo;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext());
        LinearLayout content = new LinearLayout(requireContext());
        content.setOrientation(LinearLayout.VERTICAL);
        Button stay = new Button(requireContext());
        stay.setText("Keep paying");
        stay.setOnClickListener(new MultiActionClickListener(this, 2));
        content.addView(stay);
        Button leave = new Button(requireContext());
        leave.setText("Leave");
        leave.setOnClickListener(new DialogButtonClickListener(this, 0));
        content.addView(leave);
        dialog.setContentView(content);
        return dialog;
    }

    public final Map<String, Object> buildStatisticsParams() {
        HashMap<String, Object> params = new HashMap<>();
        // tradeNo goes in as it is, null included, since HashMap accepts null values.
        params.put("tradeNo", tradeNo);
        return params;
    }

    /** The user stays: the dialog goes and the pay goes on. */
    public static void onViewClicked(OneClickPayDialog dialog) {
        if (dialog.handler != null) {
            dialog.handler.sendEmptyMessage(MSG_STAY);
        }
        // dismissAllowingStateLoss lets the dialog close even after its state was saved, where a
        // plain dismiss would throw.
        dialog.dismissAllowingStateLoss();
    }
}
