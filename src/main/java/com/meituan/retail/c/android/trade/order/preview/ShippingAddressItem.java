package com.meituan.retail.c.android.trade.order.preview;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.meituan.retail.c.android.adapter.AddressItem;
import com.meituan.retail.c.android.adapter.ItemViewHolder;
import com.meituan.retail.c.android.poi.model.ShippingAddress;
import com.meituan.retail.c.android.trade.R;

/**
 * The preview's first row: with takeout on offer, the ship type tabs (ship_online,
 * ship_take_out); for delivery the address (layout_address_container), an unusable one's note
 * (tv_empty_address) or, with none, the add button (tv_create_address); for takeout (ship type 1)
 * the pick-up point (distance_take_out, tagged with the takeout info and, under its own id, 1 while
 * the point is not known so the page asks for the location), the phone and the terms.
 */
public class ShippingAddressItem implements AddressItem {
    private final AdapterConfig config;
    /** The preview's addressSelect, as it came. */
    public int addressSelect;
    private ShippingAddress address;
    private TakeoutInfo takeout;

    public ShippingAddressItem(AdapterConfig config) {
        this.config = config;
    }

    public void setAddress(ShippingAddress address) {
        this.address = address;
    }

    public void setTakeout(TakeoutInfo takeout) {
        this.takeout = takeout;
        if (config.changeListener != null) {
            config.changeListener.onChanged(this, 0);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.trade_item_order_preview_address;
    }

    @Override
    public void bindViewHolder(ItemViewHolder holder, int position) {
        boolean takeOut = takeout != null && takeout.shipType == 1;
        holder.getView(R.id.ship_type_tabs).setVisibility(takeout == null ? View.GONE : View.VISIBLE);
        View online = holder.getView(R.id.ship_online);
        online.setSelected(!takeOut);
        online.setOnClickListener(config.clickListener);
        View takeOutTab = holder.getView(R.id.ship_take_out);
        takeOutTab.setSelected(takeOut);
        takeOutTab.setOnClickListener(config.clickListener);

        boolean none = address == null;
        boolean unusable = !none && address.isNoneAddress;
        show(holder, R.id.tv_create_address, !takeOut && none);
        show(holder, R.id.tv_empty_address, !takeOut && unusable);
        show(holder, R.id.layout_address_container, !takeOut && !none && !unusable);
        show(holder, R.id.layout_take_out, takeOut);
        if (!takeOut && !none) {
            ((TextView) holder.getView(R.id.tv_empty_address)).setText(address.noneAddress);
            ((TextView) holder.getView(R.id.address_text)).setText(TextUtils.isEmpty(address.houseNumber)
                    ? address.addressName : address.addressName + " " + address.houseNumber);
            ((TextView) holder.getView(R.id.address_consignee)).setText(address.consigneeName + " " + address.phoneNumber);
        }
        if (takeOut) {
            TextView distance = (TextView) holder.getView(R.id.distance_take_out);
            distance.setText(takeout.takeout == null ? null : takeout.takeout.address);
            distance.setTag(takeout);
            distance.setTag(R.id.distance_take_out, takeout.takeout == null ? 1 : 0);
            distance.setOnClickListener(config.clickListener);
            View phone = holder.getView(R.id.phone_take_out);
            phone.setOnFocusChangeListener(config.focusListener);
            phone.setOnClickListener(config.clickListener);
            holder.getView(R.id.user_agree).setOnClickListener(config.clickListener);
            holder.getView(R.id.user_agreement).setOnClickListener(config.clickListener);
        }
    }

    private void show(ItemViewHolder holder, int id, boolean visible) {
        View view = holder.getView(id);
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (id != R.id.layout_take_out) {
            view.setOnClickListener(config.clickListener);
        }
    }
}
