/*
 * Puts the goods filter row into a multitype list. Each holder inflates the filter layout once and
 * builds its own GoodsFilterPresenter with the shared callback. Binding hands the row's PageVo to
 * that presenter, so filter taps change that PageVo in place before it reaches the callback.
 */
package com.meituan.retail.c.android.category.addon;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.retail.c.android.category.R;
import com.meituan.retail.c.android.category.vo.PageVo;

import me.drakeet.multitype.ItemViewBinder;

/**
 * The filter row as a row of the goods list.
 */
public class PageVoViewBinder extends ItemViewBinder<PageVo, PageVoViewBinder.Holder> {

    private final AddOnCallback callback;

    public PageVoViewBinder(AddOnCallback callback) {
        this.callback = callback;
    }

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new Holder(inflater.inflate(R.layout.category_view_goods_filters, parent, false), callback);
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull PageVo item) {
        // A reused holder is pointed at the new PageVo here, and its views are redrawn from it.
        holder.presenter.bind(item);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final GoodsFilterPresenter presenter;

        Holder(View itemView, AddOnCallback callback) {
            super(itemView);
            presenter = new GoodsFilterPresenter(itemView, callback);
        }
    }
}
