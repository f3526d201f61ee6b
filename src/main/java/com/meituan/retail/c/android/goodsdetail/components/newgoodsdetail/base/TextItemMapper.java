/*
 * Base for rows made of a title line and a text line: it inflates the shared layout, casts each
 * bound item to the subclass's type and passes it to bind. Its helpers set a line's visibility
 * from that line's text on every bind, so a recycled row never keeps a line shown from an earlier
 * item.
 */
package com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.base;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.retail.c.android.goodsdetail.R;
import com.meituan.retail.c.android.model.style.Style;
import com.meituan.retail.c.android.model.style.StyleText;
import com.meituan.retail.c.android.widget.recycleview.mapper.ItemMapper;
import com.meituan.retail.client.android.utils.Styles;

import java.util.List;
import java.util.Map;

/**
 * The row that most modules of the new goods-detail page show: a title line and a text line, each
 * hidden while it has nothing to show. Subclasses fill the two lines from their item.
 */
public abstract class TextItemMapper<T> extends ItemMapper {

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView text;

        public Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_item_title);
            text = itemView.findViewById(R.id.tv_item_text);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.goods_detail_item_new_text, parent, false));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object data, int position) {
        // The cast is unchecked, so data of another type only fails once the subclass's bind
        // receives it.
        bind((Holder) holder, (T) data);
    }

    protected abstract void bind(Holder holder, T item);

    protected static void show(TextView view, StyleText text, Map<String, Style> styleMap) {
        // Visibility is set on every bind, and the style is applied only when there is text to
        // show.
        boolean empty = Styles.getText(text).isEmpty();
        view.setVisibility(empty ? View.GONE : View.VISIBLE);
        if (!empty) {
            Styles.applyStyle(view, text, styleMap);
        }
    }

    protected static void show(TextView view, CharSequence text) {
        // The text is set even when it is empty or null, so the view drops whatever a recycled row
        // held.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        view.setText(text);
    }

    /** The texts of the tags, one after the other. */
    protected static String join(List<StyleText> tags) {
        StringBuilder text = new StringBuilder();
        if (tags != null) {
            for (StyleText tag : tags) {
                String tagText = Styles.getText(tag);
                if (!tagText.isEmpty()) {
                    // Two spaces go between texts and empty texts are skipped, so the tags A,
                    // empty and B give "A  B"; a null list gives an empty string.
                    text.append(text.length() == 0 ? "" : "  ").append(tagText);
                }
            }
        }
        return text.toString();
    }
}
