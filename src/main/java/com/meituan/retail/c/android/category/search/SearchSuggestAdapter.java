/*
 * Shows each SearchSuggest's show text, with the first case-insensitive match of the current
 * keyword colored. The keyword must be set before setData for it to affect the drawn rows, since
 * setKeyword alone does not redraw. On a tap the adapter reads the row's live position and passes
 * the search text, or the show text when the search text is empty, along with that position.
 */
package com.meituan.retail.c.android.category.search;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.retail.c.android.category.R;
import com.meituan.retail.c.android.category.search.model.SearchSuggest;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The suggestions for what is typed, one row each, the typed keyword marked in each; a tap goes to
 * the listener with the word the row searches.
 */
public class SearchSuggestAdapter extends RecyclerView.Adapter<SearchSuggestAdapter.Holder> {

    private final SearchSuggestClickListener listener;
    private final List<SearchSuggest> suggests = new ArrayList<>();
    /**
     * Starts empty and is never null, so binding can call length on it without a null check.
     */
    private String keyword = "";

    public SearchSuggestAdapter(SearchSuggestClickListener listener) {
        this.listener = listener;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword == null ? "" : keyword;
    }

    public void setData(List<SearchSuggest> data) {
        suggests.clear();
        if (data != null) {
            suggests.addAll(data);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder((TextView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.category_item_search_suggest, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        SearchSuggest suggest = suggests.get(position);
        // A null show text binds as an empty row instead of throwing.
        String text = suggest.showText == null ? "" : suggest.showText;
        SpannableString styled = new SpannableString(text);
        // Lower-casing both sides with Locale.ROOT makes the match ignore case without
        // locale-specific rules; for example, keyword "Milk" in "fresh milk" gives start 6, and
        // the span covers 6 to 10.
        int start = TextUtils.isEmpty(keyword) ? -1
                : text.toLowerCase(Locale.ROOT).indexOf(keyword.toLowerCase(Locale.ROOT));
        if (start >= 0) {
            int color = holder.itemView.getResources().getColor(R.color.search_suggest_keyword);
            styled.setSpan(new ForegroundColorSpan(color), start, start + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.text.setText(styled);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time, not at bind time, so a row moved by later changes
            // still reads its current item; NO_POSITION, given while a row is being removed, is
            // ignored.
            int index = holder.getAdapterPosition();
            if (index != RecyclerView.NO_POSITION && listener != null) {
                SearchSuggest item = suggests.get(index);
                // For example, a row with show text "apple" and an empty search text searches
                // "apple".
                listener.onSuggestItemClick(TextUtils.isEmpty(item.searchText) ? item.showText : item.searchText, index);
            }
        });
    }

    @Override
    public int getItemCount() {
        return suggests.size();
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(TextView itemView) {
            super(itemView);
            text = itemView;
        }
    }
}
