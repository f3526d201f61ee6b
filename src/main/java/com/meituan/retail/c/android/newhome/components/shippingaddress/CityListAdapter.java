/*
 * Shows CityItem names in the platform's single-line list row and keeps its own copy of the
 * cities. setCities replaces them and redraws every row, and a tap on a row passes that row's
 * CityItem to the one listener, if one is set.
 */
package com.meituan.retail.c.android.newhome.components.shippingaddress;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.retail.c.android.newhome.model.shippingaddress.CityItem;

import java.util.ArrayList;
import java.util.List;

/** The cities the address pickers serve, by name; a tap hands on the city. */
public class CityListAdapter extends RecyclerView.Adapter<CityListAdapter.Holder> {

    public interface OnCityClickListener {
        void onCityClick(CityItem city);
    }

    /**
     * Rows are inflated from this context, not from the parent's.
     */
    private final Context context;
    private final List<CityItem> cities = new ArrayList<>();
    private OnCityClickListener listener;

    public CityListAdapter(Context context) {
        this.context = context;
    }

    public void setOnCityClickListener(OnCityClickListener listener) {
        this.listener = listener;
    }

    /** A copy of the cities shown; give it back through setCities after changing it. */
    public List<CityItem> getCities() {
        return new ArrayList<>(cities);
    }

    /**
     * Copies newCities in, so later changes to the caller's list do not show; it must not be null,
     * since addAll would throw.
     */
    public void setCities(List<CityItem> newCities) {
        cities.clear();
        cities.addAll(newCities);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        CityItem city = cities.get(position);
        holder.name.setText(city.cityName);
        // Captures the bound CityItem, not the position; rebinding a reused row replaces the click
        // with the new city.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCityClick(city);
            }
        });
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(android.R.id.text1);
        }
    }
}
