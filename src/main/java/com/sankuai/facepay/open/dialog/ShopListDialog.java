/*
 * Shows a list of shop names in a dialog, and setShopList replaces the rows.
 */
package com.sankuai.facepay.open.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The shops where face pay works, one a row.
 */
public class ShopListDialog extends Dialog {

    private final ArrayAdapter<String> adapter;

    public ShopListDialog(Context context, int theme) {
        super(context, theme);
        // A growable ArrayList is needed, because clear and addAll change the adapter's own list.
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView list = new ListView(context);
        list.setBackgroundColor(0xFFFFFFFF);
        list.setAdapter(adapter);
        setContentView(list);
    }

    public void setShopList(List<String> shops) {
        adapter.clear();
        // A null list leaves the dialog empty, and the adapter refreshes the rows after each
        // change.
        if (shops != null) {
            adapter.addAll(shops);
        }
    }
}
