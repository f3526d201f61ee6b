/*
 * Carries an item decoration and one listener of each kind from the preview page to the rows it
 * builds. Rows such as CouponItem read these public fields when they bind or change, so the fields
 * should be set before that.
 */
package com.meituan.retail.c.android.trade.order.preview;

import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;

import com.meituan.retail.c.android.adapter.AddressItem;

/** The listeners and decoration that the preview page hands to all its rows at once. */
public class AdapterConfig {
    public RecyclerView.ItemDecoration itemDecoration;
    public View.OnClickListener clickListener;
    public TabLayout.OnTabSelectedListener tabListener;
    public RecyclerView.OnScrollListener scrollListener;
    public CompoundButton.OnCheckedChangeListener checkedListener;
    public RecyclerView.OnItemTouchListener listListener;
    public View.OnFocusChangeListener focusListener;
    public DialogInterface.OnDismissListener dismissListener;
    public TextWatcher textWatcher;
    /**
     * Told when a row's content changes; CouponItem skips the call while this is null.
     */
    public AddressItem.OnChangeListener changeListener;
}
