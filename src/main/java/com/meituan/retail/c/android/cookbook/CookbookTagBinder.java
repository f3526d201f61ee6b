/*
 * Binds a CookbookTags item into a row of tag buttons and also serves as the sticky-header adapter
 * for that row. onBindViewHolder keeps the item in tags, so the sticky copy built through
 * createViewHolder and bindViewHolder draws from the last bound item, and selectedId marks the
 * chosen tag in both. A choice from a row button or from the page set by bindPageView goes through
 * select, which records the id and tells the listener.
 */
package com.meituan.retail.c.android.cookbook;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.retail.c.android.cookbook.model.CookbookTag;
import com.meituan.retail.c.android.cookbook.model.CookbookTags;
import com.meituan.retail.c.android.widget.recycleview.RecycleViewStickyLayout;
import com.meituan.retail.v.android.R;

import me.drakeet.multitype.ItemViewBinder;

/**
 * The recipe list's tag row: its title, the tags (the chosen one marked) and a button that opens
 * the tag page. The same row sticks over the list once the list is scrolled to it or past it. A
 * tag chosen in the row or on the page goes to the select listener.
 */
public class CookbookTagBinder extends ItemViewBinder<CookbookTags, CookbookTagBinder.Holder>
        implements RecycleViewStickyLayout.StickyAdapter {

    public interface TagSelectListener {
        void onTagSelected(View view, CookbookTag tag);
    }

    private TagSelectListener listener;
    private CookbookTagSelectionPageView pageView;
    private CookbookTags tags;
    /**
     * Stays -1 until a tag is chosen, so no button starts out selected unless a tag's own id is
     * -1.
     */
    private long selectedId = -1;

    public void setOnTagSelectListener(TagSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Sends the page's taps through select too, so a tag chosen on the page becomes selectedId
     * just as a row tap does.
     */
    public void bindPageView(CookbookTagSelectionPageView pageView) {
        this.pageView = pageView;
        pageView.setOnTagClickListener(this::select);
    }

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new Holder(inflater.inflate(R.layout.cookbook_item_select_tags, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull CookbookTags item) {
        tags = item;
        bind(holder);
    }

    private void bind(Holder holder) {
        Styles.applyText(holder.title, tags.moduleTitle, tags.styleMap);
        // Clears the old buttons first, because the same holder is rebound (and the sticky copy is
        // bound again) and would otherwise collect duplicates.
        holder.list.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(holder.itemView.getContext());
        for (CookbookTag tag : tags.cookbookTags) {
            TextView view = (TextView) inflater.inflate(R.layout.cookbook_item_select_tag, holder.list, false);
            view.setText(tag.name);
            view.setSelected(tag.id == selectedId);
            view.setOnClickListener(v -> select(v, tag));
            holder.list.addView(view);
        }
        // The "all" button does nothing until bindPageView has supplied a page.
        holder.all.setOnClickListener(v -> {
            if (pageView != null) {
                pageView.show(tags.cookbookTags);
            }
        });
    }

    private void select(View view, CookbookTag tag) {
        selectedId = tag.id;
        if (listener != null) {
            listener.onTagSelected(view, tag);
        }
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        return onCreateViewHolder(LayoutInflater.from(parent.getContext()), parent);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Before any item is bound there is nothing to draw, so the sticky holder stays as
        // inflated.
        if (tags != null) {
            bind((Holder) viewHolder);
        }
    }

    @Override
    public boolean isSticky(int viewType, int position) {
        // Sticky from the tags item's position onward: with tags at index 3, positions 3 and later
        // are sticky and position 2 is not; a tags item missing from the list gives -1, and then
        // nothing sticks.
        int index = tags == null ? -1 : getAdapter().getItems().indexOf(tags);
        return index >= 0 && position >= index;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final LinearLayout list;
        final TextView all;

        public Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_recipe_tags_title);
            list = itemView.findViewById(R.id.ll_recipe_tags);
            all = itemView.findViewById(R.id.tv_recipe_tags_all);
        }
    }
}
