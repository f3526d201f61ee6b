/*
 * Specializes the generic TagPageView for cookbook tags by supplying its layout, a fixed history
 * key, and an event listener that reports tag selections and tag clicks to Analytics. The four
 * constructors only forward to the matching base-class constructors.
 */
package com.meituan.retail.c.android.cookbook;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.meituan.retail.c.android.cookbook.model.CookbookTag;
import com.meituan.retail.c.android.report.Analytics;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CookbookTagSelectionPageView extends TagPageView<CookbookTag> {

    public CookbookTagSelectionPageView(@NonNull Context context) {
        super(context);
    }

    public CookbookTagSelectionPageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CookbookTagSelectionPageView(@NonNull Context context, @Nullable AttributeSet attrs,
                                        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument View constructor exists only from API 21, which is why this one carries
     * the annotation.
     */
    @TargetApi(21)
    public CookbookTagSelectionPageView(@NonNull Context context, @Nullable AttributeSet attrs,
                                        int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int getLayoutId() {
        return CookbookResources.CookbookLayoutIds.view_cookbook_tag_selection_page;
    }

    @Override
    public String getSaveHistoryKey() {
        // A constant, so every instance of this view shares the same saved key.
        return "cookbook_recently_viewed";
    }

    @Override
    public TagPageView.TagViewEventListener<CookbookTag> getTagViewEventListener() {
        // A new listener object is built on every call, and it holds no state.
        return new TagPageView.TagViewEventListener<CookbookTag>() {
            @Override
            public void onTagsSelected(View rootView, @NonNull List<CookbookTag> allSelectedTags) {
                // Names and ids are joined with underscores in the same order; for example, tags
                // (A,1) and (B,2) give title A_B and title_id 1_2, and an empty list still reports
                // two empty strings.
                StringBuilder names = new StringBuilder();
                StringBuilder ids = new StringBuilder();
                for (int i = 0; i < allSelectedTags.size(); i++) {
                    if (i > 0) {
                        names.append("_");
                        ids.append("_");
                    }
                    names.append(allSelectedTags.get(i).getName());
                    ids.append(allSelectedTags.get(i).getId());
                }
                Map<String, Object> valueMap = new HashMap<>(2);
                valueMap.put("title", names.toString());
                valueMap.put("title_id", ids.toString());
                Analytics.reportView("b_daqq1i0y", valueMap);
            }

            @Override
            public void onTagClick(View rootView, @NonNull CookbookTag each) {
                // Reports a single tag's name and id under the same keys that the selection event
                // uses.
                Map<String, Object> valueMap = new HashMap<>(2);
                valueMap.put("title", each.getName());
                valueMap.put("title_id", each.getId());
                Analytics.reportClick("b_0dunasjb", valueMap);
            }
        };
    }

    /**
     * Narrows the base click listener to CookbookTag and declares an onTagClick that takes a View
     * and a CookbookTag.
     */
    public interface TagClickListener extends TagPageView.OnTagClickListener<CookbookTag> {
        void onTagClick(View view, CookbookTag tag);
    }
}
