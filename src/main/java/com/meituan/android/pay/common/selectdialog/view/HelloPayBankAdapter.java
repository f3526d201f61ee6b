package com.meituan.android.pay.common.selectdialog.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.android.pay.common.payment.bean.MTPayment;
import com.meituan.android.paycommon.lib.assist.BaseListAdapter;

import java.util.List;

/**
 * The pay methods of the select-bank dialog, one row each with its name; a method that carries an
 * agreement link opens it when its row's agreement is tapped (SelectDialogClickListener, action 0).
 */
public class HelloPayBankAdapter extends BaseListAdapter<MTPayment> {

    public HelloPayBankAdapter(Context context, List<MTPayment> payments) {
        super(context, payments);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
        MTPayment payment = getItem(position);
        row.setText(payment == null ? "" : payment.getName());
        if (payment != null && payment.getCommonAgreement() != null
                && !TextUtils.isEmpty(payment.getCommonAgreement().getUrl())) {
            row.setOnClickListener(new SelectDialogClickListener(this, payment, 0));
        } else {
            row.setOnClickListener(null);
        }
        return row;
    }
}
