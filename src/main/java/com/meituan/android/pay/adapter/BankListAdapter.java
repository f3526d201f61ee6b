package com.meituan.android.pay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The banks a card may be added from, one row each (the bank's text); the page shows one card type
 * at a time (debit or credit), which its listener is told when the user picks it.
 */
public class BankListAdapter extends BaseAdapter {

    public enum PageType {
        DEBIT,
        CREDIT
    }

    /** Told which card type the user picked. */
    public interface PageTypeListener {
        void onPageTypeSelected(PageType pageType);
    }

    private final Context context;
    private final List<Object> banks = new ArrayList<>();

    public BankListAdapter(Context context, List<Object> banks) {
        this.context = context;
        if (banks != null) {
            this.banks.addAll(banks);
        }
    }

    @Override
    public int getCount() {
        return banks.size();
    }

    @Override
    public Object getItem(int position) {
        return banks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setPadding(32, 24, 32, 24);
        view.setText(String.valueOf(banks.get(position)));
        return view;
    }
}
