/*
 * Binds a nearby Address in a layout whose head section, with locate again and pick on map, shows
 * only on the first row of a run of Address rows. A row counts as first when it is at position 0
 * or when the row before it in the adapter's items is not an Address. The locate tap passes the
 * holder so the listener can animate its icon and words, and the name tap passes the bound
 * address.
 */
package com.meituan.retail.c.android.newhome.components.shippingaddress;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.retail.c.android.newhome.R;
import com.meituan.retail.c.android.poi.model.Address;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * A place near the user. The first place of the list also carries the section's head: locate
 * again (its icon and words are the page's to animate) and pick a place on the map.
 */
public class NearbyAddressItemBinder extends ItemViewBinder<Address, NearbyAddressItemBinder.ViewHolder> {

    public interface OnNearbyAddressClickListener {
        void onAddressClick(Address address);

        /**
         * Gets the holder so it can change locateIcon and locateText.
         */
        void onLocateClick(ViewHolder holder);

        void onPickOnMapClick();
    }

    private final OnNearbyAddressClickListener listener;

    public NearbyAddressItemBinder(OnNearbyAddressClickListener listener) {
        this.listener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView locateIcon;
        public final TextView locateText;
        final View head;
        final TextView name;
        final TextView detail;

        ViewHolder(View view) {
            super(view);
            head = view.findViewById(R.id.ll_nearby_address_head);
            locateIcon = view.findViewById(R.id.iv_nearby_address_locate);
            locateText = view.findViewById(R.id.tv_nearby_address_locate);
            name = view.findViewById(R.id.tv_nearby_address_name);
            detail = view.findViewById(R.id.tv_nearby_address_detail);
        }
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        ViewHolder holder = new ViewHolder(inflater.inflate(R.layout.home_item_nearby_address_with_head, parent, false));
        // Set once when the holder is made, so changes the listener makes stay on a reused holder.
        holder.locateText.setText(R.string.shopping_address_txt_locate_again);
        return holder;
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Address address) {
        List<?> items = getAdapter().getItems();
        int position = getPosition(holder);
        // For items [ExpandItem, A, B], A at position 1 follows an ExpandItem, so its head shows;
        // B at position 2 follows A, so its head is hidden.
        boolean first = position == 0 || !(items.get(position - 1) instanceof Address);
        holder.head.setVisibility(first ? View.VISIBLE : View.GONE);
        holder.locateText.setOnClickListener(v -> listener.onLocateClick(holder));
        // The map link is found in the head on each bind and is wired even while the head is
        // hidden.
        holder.head.findViewById(R.id.tv_nearby_address_pick_on_map).setOnClickListener(v -> listener.onPickOnMapClick());
        holder.name.setText(address.name);
        holder.detail.setText(address.address);
        // Only the name text takes the address tap, not the whole row.
        holder.name.setOnClickListener(v -> listener.onAddressClick(address));
    }
}
