package com.meituan.retail.c.android.trade.order.preview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.meituan.retail.c.android.poi.model.ShippingAddress;
import com.meituan.retail.c.android.trade.R;

import java.util.List;

/**
 * Offers the user's addresses that the preview can deliver to, the current one (selected, -1 for
 * none) checked. The listener hears the index picked, or a negative value for "another address".
 */
public final class AddressSelectDialog {
    private AddressSelectDialog() {
    }

    public static AlertDialog show(Context context, List<ShippingAddress> addresses, int selected, DialogInterface.OnClickListener listener) {
        CharSequence[] names = new CharSequence[addresses.size()];
        for (int i = 0; i < names.length; i++) {
            ShippingAddress address = addresses.get(i);
            names[i] = address.houseNumber == null ? address.addressName : address.addressName + " " + address.houseNumber;
        }
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.trade_shipping_address_title_select_address)
                .setSingleChoiceItems(names, selected, (d, which) -> {
                    d.dismiss();
                    listener.onClick(d, which);
                })
                .setNeutralButton(R.string.trade_order_preview_other_address, listener)
                .create();
        dialog.show();
        return dialog;
    }
}
