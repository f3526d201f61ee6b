/*
 * Binds a stored-value card or points row from the voucher set on it: title, note, the amount it
 * takes off, and a switch tied to the page's checked listener. The public constructor makes a card
 * row (type 0); subclasses pass their own type.
 */
package com.meituan.retail.c.android.trade.order.preview;

import android.text.TextUtils;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.meituan.retail.c.android.adapter.AddressItem;
import com.meituan.retail.c.android.adapter.ItemViewHolder;
import com.meituan.retail.c.android.trade.R;
import com.meituan.retail.c.android.trade.model.order.OrderVoucher;
import com.meituan.retail.client.android.utils.StringUtils;

/**
 * The stored-value card row: its title and note, the amount it pays and a switch (voucher_switch)
 * that carries the row's kind under its own id (0: card, 1: points) for the page's listener.
 */
public class VoucherItem implements AddressItem {
    protected final AdapterConfig config;
    private final int type;
    /**
     * Set by the page before binding. While it is null, binding leaves the row untouched.
     */
    private OrderVoucher voucher;

    public VoucherItem(AdapterConfig config) {
        this(config, 0);
    }

    protected VoucherItem(AdapterConfig config, int type) {
        this.config = config;
        this.type = type;
    }

    public void setVoucher(OrderVoucher voucher) {
        this.voucher = voucher;
    }

    @Override
    public int getLayoutId() {
        return R.layout.trade_item_order_preview_switch;
    }

    @Override
    public void bindViewHolder(ItemViewHolder holder, int position) {
        if (voucher == null) {
            return;
        }
        ((TextView) holder.getView(R.id.switch_title)).setText(voucher.title);
        ((TextView) holder.getView(R.id.switch_subtitle)).setText(TextUtils.isEmpty(voucher.text) ? voucher.subtitle : voucher.text);
        // While the voucher is in use, a positive pay is shown; otherwise the full amount is
        // shown. Using with pay 500 and amount 800 shows 500, and not using shows 800. A result of
        // 0 or less clears the text.
        long pay = voucher.using && voucher.pay > 0 ? voucher.pay : voucher.amount;
        ((TextView) holder.getView(R.id.switch_amount)).setText(pay > 0 ? "-¥" + StringUtils.formatPrice(pay) : null);
        CompoundButton button = (CompoundButton) holder.getView(R.id.voucher_switch);
        // The listener is detached before setChecked, so restoring the state on a recycled row
        // does not report a change to the page.
        button.setOnCheckedChangeListener(null);
        button.setChecked(voucher.using);
        button.setTag(R.id.voucher_switch, type);
        button.setOnCheckedChangeListener(config.checkedListener);
    }
}
