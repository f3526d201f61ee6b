/*
 * A RecyclerView adapter over its own copy of the suggestion list, with one plain TextView per row
 * built in code. At bind time the keyword from setKeyword is highlighted in each row's showText. A
 * tap passes that row's searchText and index to the SearchView, which can refuse the tap through
 * isSearchable.
 */
package com.meituan.retail.c.android.category.components.search;

import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.retail.c.android.category.model.SearchSuggest;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The search entry page's suggestions: a row each, the typed keyword marked in it; a tap searches
 * the suggestion's search text.
 */
public class SearchSuggestAdapter extends RecyclerView.Adapter<SearchSuggestAdapter.SuggestHolder> {

    /**
     * Opaque ARGB color for the highlighted keyword span.
     */
    private static final int KEYWORD_COLOR = 0xFFFF6A00;

    private final SearchView searchView;
    private final List<SearchSuggest> suggests = new ArrayList<>();
    /**
     * Never null: setKeyword turns null into an empty string, and an empty keyword turns
     * highlighting off.
     */
    private String keyword = "";

    public SearchSuggestAdapter(SearchView searchView) {
        this.searchView = searchView;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword == null ? "" : keyword;
    }

    /**
     * Copies the items into the adapter's own list, so a null list simply empties it, then redraws
     * every row.
     */
    public void setSuggestList(List<SearchSuggest> list) {
        suggests.clear();
        if (list != null) {
            suggests.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setSuggests(List<SearchSuggest> list) {
        setSuggestList(list);
    }

    @Override
    public SuggestHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        // 12 dp converted to pixels; at a density of 2.0 this is 24 px on each side.
        int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setTextColor(0xFF333333);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new SuggestHolder(view);
    }

    @Override
    public void onBindViewHolder(SuggestHolder holder, int position) {
        SearchSuggest suggest = suggests.get(position);
        holder.textView.setText(marked(suggest.showText));
        holder.textView.setOnClickListener(v -> {
            // The position is read at tap time, not captured at bind time, so a row that has moved
            // since binding still reports its current item; NO_POSITION means the row is no longer
            // in the data.
            int index = holder.getAdapterPosition();
            if (index != RecyclerView.NO_POSITION && searchView.isSearchable()) {
                searchView.onSuggestClick(suggests.get(index).searchText, index);
            }
        });
    }

    @Override
    public int getItemCount() {
        return suggests.size();
    }

    private CharSequence marked(String text) {
        if (text == null) {
            return "";
        }
        // Finds the first match, ignoring case: keyword "mi" in "Milk" gives start 0 and marks the
        // first two characters. With no match the text stays plain.
        int start = TextUtils.isEmpty(keyword) ? -1 : text.toLowerCase(Locale.ROOT).indexOf(keyword.toLowerCase(Locale.ROOT));
        if (start < 0) {
            return text;
        }
        SpannableString marked = new SpannableString(text);
        marked.setSpan(new ForegroundColorSpan(KEYWORD_COLOR), start, start + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return marked;
    }

    static class SuggestHolder extends RecyclerView.ViewHolder {
        final TextView textView;

        SuggestHolder(TextView itemView) {
            super(itemView);
            textView = itemView;
        }
    }
}
