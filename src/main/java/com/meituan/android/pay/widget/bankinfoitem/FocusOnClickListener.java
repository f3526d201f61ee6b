/*
 * Click handler that moves touch focus to the given item's edit field.
 */
package com.meituan.android.pay.widget.bankinfoitem;

import android.view.View;

public final class FocusOnClickListener implements View.OnClickListener {
    public final BankInfoItem item;

    public FocusOnClickListener(BankInfoItem bankInfoItem) {
        this.item = bankInfoItem;
    }

    public final void onClick(View view) {
        item.editText.requestFocusFromTouch();
    }
}
