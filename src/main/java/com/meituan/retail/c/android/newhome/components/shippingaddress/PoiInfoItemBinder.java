/*
 * Binds a PoiInfo as a row of name and address, reusing the nearby-address row layout and its ids,
 * and hands the bound PoiInfo to the listener when the whole row is tapped.
 */
package com.meituan.retail.c.android.newhome.components.shippingaddress;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.retail.c.android.newhome.R;
import com.meituan.retail.c.android.poi.model.PoiInfo;

import me.drakeet.multitype.ItemViewBinder;

/** A store near the user: its name and address. */
public class PoiInfoItemBinder extends ItemViewBinder<PoiInfo, PoiInfoItemBinder.ViewHolder> {

    public interface OnPoiClickListener {
        void onPoiClick(PoiInfo poi);
    }

    private final OnPoiClickListener listener;

    /**
     * The listener is called on tap without a null check, so one must be given.
     */
    public PoiInfoItemBinder(OnPoiClickListener listener) {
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
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull PoiInfo poi) {
        // poiName goes where a nearby place's name goes, and the address goes under it.
        holder.name.setText(poi.poiName);
        holder.detail.setText(poi.address);
        // Captures the bound poi, so a reused row reports the store it now shows.
        holder.itemView.setOnClickListener(v -> listener.onPoiClick(poi));
    }
}
