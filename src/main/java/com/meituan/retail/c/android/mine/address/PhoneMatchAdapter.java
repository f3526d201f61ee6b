/*
 * Adapts a list of phone strings into plain TextView rows built in code, with the first
 * matchLength characters of each in bold. The list is kept by reference, and neither setter calls
 * a notify method. The owner has to notify the adapter after changing the list or the match length
 * for rows to redraw.
 */
package com.meituan.retail.c.android.mine.address;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * The phone numbers that start with what was typed, one row each, the typed part in bold. A tap
 * tells the listener the row's position in the list it was given.
 */
public class PhoneMatchAdapter extends RecyclerView.Adapter<PhoneMatchAdapter.PhoneHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final List<String> phones;
    /**
     * Starts at 0, which bolds nothing.
     */
    private int matchLength;
    private OnItemClickListener onItemClickListener;

    public PhoneMatchAdapter(List<String> phones) {
        this.phones = phones;
    }

    /** How many leading characters of each number were typed. */
    public void setMatchLength(int matchLength) {
        this.matchLength = matchLength;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public PhoneHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView row = new TextView(parent.getContext());
        // This is 12 dp converted to pixels and truncated, so at density 2.0 it is 24 px on every
        // side.
        int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new PhoneHolder(row);
    }

    @Override
    public void onBindViewHolder(PhoneHolder holder, int position) {
        String phone = phones.get(position);
        SpannableString text = new SpannableString(phone);
        // Clamped to the number's length: matchLength 5 on "138" bolds 3 characters, and 0 or less
        // adds no span.
        int bold = Math.min(matchLength, phone.length());
        if (bold > 0) {
            text.setSpan(new StyleSpan(Typeface.BOLD), 0, bold, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.phoneView.setText(text);
        holder.phoneView.setOnClickListener(v -> {
            // The position is read on tap rather than captured at bind time, so moves and removals
            // since binding still give the right row. NO_POSITION means the row has left the
            // adapter.
            int at = holder.getAdapterPosition();
            if (onItemClickListener != null && at != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(at);
            }
        });
    }

    @Override
    public int getItemCount() {
        return phones.size();
    }

    static class PhoneHolder extends RecyclerView.ViewHolder {
        final TextView phoneView;

        PhoneHolder(TextView phoneView) {
            super(phoneView);
            this.phoneView = phoneView;
        }
    }
}
