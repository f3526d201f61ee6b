/*
 * Binds AddOnMsg items in a multitype list: the binder inflates one row layout and hands its
 * holder the listener given at construction, and the holder fills the three text views on each
 * bind.
 */
package com.meituan.retail.c.android.category.addon;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.retail.c.android.category.R;
import com.meituan.retail.c.android.utils.JumpUtils;

import me.drakeet.multitype.ItemViewBinder;

/**
 * The add-on message row: the offer's text, its link (opened on a tap) and, when it has gifts,
 * the gifts' text, which opens them.
 */
public class AddOnMsgViewBinder extends ItemViewBinder<AddOnMsg, AddOnMsgViewBinder.Holder> {

    /** Told when the gifts are tapped. */
    public interface Listener {
        void openFreeGift();
    }

    private final Listener listener;

    public AddOnMsgViewBinder(Listener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Inflated with attachToRoot false, because the RecyclerView attaches the row itself.
        return new Holder(inflater.inflate(R.layout.category_view_add_on_msg, parent, false), listener);
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull AddOnMsg item) {
        holder.bind(item);
    }

    public static class Holder extends RecyclerView.ViewHolder {
        private final Listener listener;
        private final TextView desc;
        private final TextView link;
        private final TextView gift;

        public Holder(View itemView, Listener listener) {
            super(itemView);
            this.listener = listener;
            desc = itemView.findViewById(R.id.tv_add_on_msg_desc);
            link = itemView.findViewById(R.id.tv_add_on_msg_link);
            gift = itemView.findViewById(R.id.tv_add_on_msg_gift);
        }

        public void bind(AddOnMsg msg) {
            desc.setText(msg.desc);
            // When clickUrl is null or its url is empty, the link stays GONE, so the earlier click
            // listener of a recycled holder cannot fire.
            boolean hasLink = msg.clickUrl != null && !TextUtils.isEmpty(msg.clickUrl.url);
            link.setVisibility(hasLink ? View.VISIBLE : View.GONE);
            if (hasLink) {
                link.setText(msg.clickUrl.text);
                link.setOnClickListener(v -> JumpUtils.openUrl(v.getContext(), msg.clickUrl.url));
            }
            // Gifts count only when the array is non-null and non-empty; an empty array hides the
            // gift text just as null does.
            boolean hasGifts = msg.giftItemsInfo != null && msg.giftItemsInfo.length > 0;
            gift.setVisibility(hasGifts ? View.VISIBLE : View.GONE);
            // Text and click listener are set whether or not the gift view shows, so a recycled
            // holder always carries this item's values.
            gift.setText(msg.giftAccessDesc);
            gift.setOnClickListener(v -> {
                // The listener may be null, in which case a tap on the gifts does nothing.
                if (listener != null) {
                    listener.openFreeGift();
                }
            });
        }
    }
}
