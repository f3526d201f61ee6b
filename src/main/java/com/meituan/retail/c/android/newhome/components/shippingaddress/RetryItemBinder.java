/*
 * Binds the retry row as a plain TextView made in code, with no layout file; a tap anywhere on it
 * calls onRetryClick.
 */
package com.meituan.retail.c.android.newhome.components.shippingaddress;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.retail.c.android.newhome.R;

import me.drakeet.multitype.ItemViewBinder;

/** The address list's retry row. */
public class RetryItemBinder extends ItemViewBinder<RetryItem, RetryItemBinder.ViewHolder> {

    public interface OnRetryClickListener {
        void onRetryClick();
    }

    private final OnRetryClickListener listener;

    public RetryItemBinder(OnRetryClickListener listener) {
        this.listener = listener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(TextView view) {
            super(view);
        }
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // A new TextView with the parent's context and default size and style; the words are set
        // only here, since bind only wires the tap.
        TextView view = new TextView(parent.getContext());
        view.setText(R.string.home_address_retry);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull RetryItem item) {
        // Called without a null check, so a listener must be given.
        holder.itemView.setOnClickListener(v -> listener.onRetryClick());
    }
}
