/*
 * Inflates a fresh row for every address each time the list is shown, filling in its name,
 * consignee, ship tip and selected mark.
 */
package com.meituan.retail.c.android.trade.order.address;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.retail.c.android.trade.R;
import com.meituan.retail.c.android.trade.model.shippingaddress.PreviewAddressItem;

/**
 * Makes the address rows: each row and its edit button carry their item as tag and go to the
 * page's listeners.
 */
public class PreviewAddressHolder {
    /**
     * Both listeners are read when a row is made, so they must be set before rows are built;
     * changing them later leaves existing rows as they were.
     */
    public View.OnClickListener clickListener;
    public View.OnLongClickListener longClickListener;

    View createRow(ViewGroup parent, PreviewAddressItem item, boolean selected, boolean compat) {
        // attachToRoot is false, so the parent only supplies layout params and the caller adds the
        // row itself.
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.trade_item_preview_address, parent, false);
        ((TextView) row.findViewById(R.id.tv_address_name)).setText(item.addressName + " " + item.houseNumber);
        ((TextView) row.findViewById(R.id.tv_address_consignee)).setText(item.consigneeName + " " + item.phoneNumber);
        TextView tip = (TextView) row.findViewById(R.id.tv_address_ship_tip);
        // Out of range wins over part shipping. A part-ship address gets the group wording when
        // compat is set, and a fully shippable one hides the tip.
        if (!item.couldShip()) {
            tip.setText(R.string.trade_shipping_address_tip_out_of_range);
        } else if (item.isPartShip()) {
            tip.setText(compat ? R.string.trade_shipping_address_tip_part_group : R.string.trade_shipping_address_tip_part);
        } else {
            tip.setVisibility(View.GONE);
        }
        // Addresses that can't be delivered to stay clickable (the page tells why) but look faded.
        row.setAlpha(item.couldShip() ? 1f : 0.5f);
        row.findViewById(R.id.tv_address_selected).setVisibility(selected ? View.VISIBLE : View.GONE);
        row.setTag(item);
        row.setOnClickListener(clickListener);
        row.setOnLongClickListener(longClickListener);
        // The edit button shares the row's click listener and item tag, so the listener has to
        // tell them apart by the view that was clicked.
        View edit = row.findViewById(R.id.iv_modify_shipping_address);
        edit.setTag(item);
        edit.setOnClickListener(clickListener);
        return row;
    }
}
