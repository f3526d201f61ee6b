/*
 * Lists Address rows with name and street from a list it does not copy. The owner, such as
 * AddressSearchPresenter with its results, changes that list and then notifies, and a tap reports
 * the row's position for the owner to look up in the same list.
 */
package com.meituan.retail.c.android.newhome.components.shippingaddress;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.retail.c.android.newhome.R;
import com.meituan.retail.c.android.poi.model.Address;

import java.util.List;

/** The addresses around a point (or found by words): each place's name and street; a tap hands on its position. */
public class NearbyAddressAdapter extends RecyclerView.Adapter<NearbyAddressAdapter.Holder> {

    public interface OnItemClickListener {
        void onNearbyItemClick(int position);
    }

    /**
     * The caller's own list; its size is the item count, so any change must be followed by a
     * notify call.
     */
    private final List<Address> addresses;
    private OnItemClickListener listener;

    /** The adapter shows this list itself; its owner changes it in place and then notifies. */
    public NearbyAddressAdapter(List<Address> addresses) {
        this.addresses = addresses;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_item_nearby_address, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Address address = addresses.get(position);
        holder.name.setText(address.name);
        holder.detail.setText(address.address);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read at tap time, not at bind time, so it follows rows that
                // moved after binding; with no listener the tap is ignored.
                listener.onNearbyItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView detail;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_nearby_address_name);
            detail = itemView.findViewById(R.id.tv_nearby_address_detail);
        }
    }
}
