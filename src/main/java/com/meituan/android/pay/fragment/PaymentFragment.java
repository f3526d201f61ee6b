package com.meituan.android.pay.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.meituan.android.cashier.widget.PayClickListener;
import com.meituan.android.pay.adapter.BankListAdapter;
import com.meituan.android.pay.model.bean.BankInfo;
import com.meituan.retail.v.android.R;

/**
 * The pay step that lists the banks a new card may come from, for the card type picked (debit or
 * credit); its pay button goes on with the bank information.
 */
public class PaymentFragment extends BankInfoFragment {

    public BankInfo bankInfo;
    public BankListAdapter.PageType pageType = BankListAdapter.PageType.DEBIT;
    public TextView pageTypeView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        Object info = args == null ? null : args.getSerializable("bankInfo");
        bankInfo = info instanceof BankInfo ? (BankInfo) info : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout page = new LinearLayout(inflater.getContext());
        page.setOrientation(LinearLayout.VERTICAL);
        pageTypeView = new TextView(inflater.getContext());
        pageTypeView.setText(pageType.name());
        page.addView(pageTypeView);
        ListView list = new ListView(inflater.getContext());
        list.setAdapter(new BankListAdapter(inflater.getContext(), bankInfo == null ? null : bankInfo.getBanks()));
        page.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        TextView pay = new TextView(inflater.getContext());
        pay.setText(R.string.mpay__pay_confirm);
        pay.setOnClickListener(new PayClickListener(this, 2));
        page.addView(pay);
        return page;
    }

    /** The card type the user picked: the page shows it. */
    public static void handlePageType(PaymentFragment fragment, BankListAdapter.PageType pageType) {
        if (pageType == null) {
            return;
        }
        fragment.pageType = pageType;
        if (fragment.pageTypeView != null) {
            fragment.pageTypeView.setText(pageType.name());
        }
    }

    /** The pay button: the pay goes on with the bank information. */
    public static void handlePayClick(PaymentFragment fragment) {
        onDialogButtonClick(fragment, fragment.bankInfo, null);
    }
}
