/*
 * An ItemViewHolder for address rows; AddressAdapter creates one for every row.
 */
package com.meituan.retail.c.android.adapter;

import android.view.View;

/** An address row's views. */
public class AddressViewHolder extends ItemViewHolder {
    public AddressViewHolder(View itemView) {
        super(itemView);
    }
}
