package com.meituan.retail.c.android.widget.recycleview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.meituan.retail.c.android.widget.recycleview.mapper.ItemMapper;
import com.meituan.retail.c.android.widget.recycleview.mapper.ItemMapperFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The adapter of a RetailRecyclerView: the factory names each item's type, and that type's mapper,
 * made once, makes and fills its rows.
 */
public class RetailRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ItemMapperFactory factory;
    private List<?> items = Collections.emptyList();
    private final List<String> types = new ArrayList<>();
    private final Map<String, ItemMapper> mappers = new HashMap<>();

    public RetailRecyclerAdapter(Context context) {
    }

    /** The factory of the item types and their mappers. */
    public void setItemMapperFactory(ItemMapperFactory factory) {
        this.factory = factory;
        mappers.clear();
    }

    /**
     * The items shown. Another list than the one shown replaces all rows; the same list grown in
     * place is left to the caller's notice of the rows it inserted.
     */
    public void setItems(List<?> items) {
        List<?> next = items == null ? Collections.emptyList() : items;
        if (next != this.items) {
            this.items = next;
            notifyDataSetChanged();
        }
    }

    /** The list has left the window: its mappers are let go and made again when next needed. */
    public void releaseMappers() {
        mappers.clear();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        String type = factory.getItemType(position, items.get(position));
        int viewType = types.indexOf(type);
        if (viewType < 0) {
            types.add(type);
            viewType = types.size() - 1;
        }
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return mapper(types.get(viewType)).onCreateViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        mapper(types.get(holder.getItemViewType())).onBindViewHolder(holder, items.get(position), position);
    }

    private ItemMapper mapper(String type) {
        ItemMapper mapper = mappers.get(type);
        if (mapper == null) {
            mapper = factory.createMapper(type);
            mappers.put(type, mapper);
        }
        return mapper;
    }
}
