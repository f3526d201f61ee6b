/*
 * Binds a saved ShippingAddress in the nearby-address row layout. The first line is the place with
 * its house number, the second is the receiver's name and phone, and a tap on the row passes the
 * bound address to the listener.
 */
package com.meituan.retail.c.android.newhome.components.shippingaddress;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.retail.c.android.newhome.R;
import com.meituan.retail.c.android.poi.model.ShippingAddress;

import me.drakeet.multitype.ItemViewBinder;

/** One of the user's saved addresses: the place with its house number, and who receives there. */
public class ShippingAddressItemBinder extends ItemViewBinder<ShippingAddress, ShippingAddressItemBinder.ViewHolder> {

    public interface OnShippingAddressClickListener {
        void onShippingAddressClick(ShippingAddress address);
    }

    private final OnShippingAddressClickListener listener;

    public ShippingAddressItemBinder(OnShippingAddressClickListener listener) {
        this.listener = listener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView detail;

        ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.tv_nearby_address_name);
            detail = view.findViewById(R.id.tv_nearby_address_detail);
        }
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.home_item_nearby_address, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull ShippingAddress address) {
        // The house number is appended with no separator, so addressName "A" and houseNumber "12"
        // show "A12"; a null house number shows addressName alone.
        holder.name.setText(address.houseNumber == null ? address.addressName : address.addressName + address.houseNumber);
        // Name and phone are joined by one space; Java string joining turns a null part into the
        // text "null".
        holder.detail.setText(address.consigneeName + " " + address.phoneNumber);
        // The listener must be non-null and receives the address bound now.
        holder.itemView.setOnClickListener(v -> listener.onShippingAddressClick(address));
    }
}
