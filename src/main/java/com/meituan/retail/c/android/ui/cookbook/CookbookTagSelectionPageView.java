/*
 * A tag picker for cookbook tags, built on the generic TagSelectionView with Tag as the item type.
 * The overrides supply the layout resource, a fixed history key and an event listener. That
 * listener turns a single tag click, or a finished multi-tag selection, into an analytics event
 * carrying tag names and ids. Each method first asks PatchProxy whether a patched body should run
 * in its place.
 */
package com.meituan.retail.c.android.ui.cookbook;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.meituan.retail.c.android.model.cookbook.Tag;
import com.meituan.retail.c.android.report.AnalyticsReporter;
import com.meituan.retail.c.android.resource.ResourceIds;
import com.meituan.retail.client.android.widget.TagSelectionView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 菜谱标签选择器
 */
public class CookbookTagSelectionPageView extends TagSelectionView<Tag> {
    /**
     * Static, so every instance and the anonymous listener below share one hook. Each method
     * passes it to PatchProxy.isSupport; when that returns true, accessDispatch runs the patched
     * body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Combines the selection callbacks inherited from TagSelectListener with a per-tag click
     * callback that also receives the clicked view.
     */
    public interface CookbookTagClickListener extends TagSelectListener<Tag> {
        void onTagClick(View view, Tag tag);
    }

    /**
     * Java requires super to run first, so the patch check in each constructor only happens after
     * the base view has been built. Nothing follows the dispatch, so a patched constructor adds to
     * the base setup rather than replacing it.
     */
    public CookbookTagSelectionPageView(@NonNull Context context) {
        super(context);
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "f613fabf886f1455e8be3ac5a6d9d9c7", 4611686018427387904L, new Class[]{Context.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "f613fabf886f1455e8be3ac5a6d9d9c7", new Class[]{Context.class}, void.class);
        }
    }

    public CookbookTagSelectionPageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, changeQuickRedirect, false, "58834b2626b05878febe3683b16e6e86", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, changeQuickRedirect, false, "58834b2626b05878febe3683b16e6e86", new Class[]{Context.class, AttributeSet.class}, void.class);
        }
    }

    public CookbookTagSelectionPageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (PatchProxy.isSupport(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, changeQuickRedirect, false, "6d412a852ee134dbc8920002b4b10a2b", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, int.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, changeQuickRedirect, false, "6d412a852ee134dbc8920002b4b10a2b", new Class[]{Context.class, AttributeSet.class, int.class}, void.class);
        }
    }

    /**
     * The four-argument View constructor exists only from Lollipop, so this overload must not be
     * called on older platform versions.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CookbookTagSelectionPageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        if (PatchProxy.isSupport(new Object[]{context, attrs, new Integer(defStyleAttr), new Integer(defStyleRes)}, this, changeQuickRedirect, false, "e18e410b49326d94c84c675d35d127fa", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, int.class, int.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, new Integer(defStyleAttr), new Integer(defStyleRes)}, this, changeQuickRedirect, false, "e18e410b49326d94c84c675d35d127fa", new Class[]{Context.class, AttributeSet.class, int.class, int.class}, void.class);
        }
    }

    @Override
    public int getLayoutId() {
        // Layout resource that this subclass hands to TagSelectionView in place of a generic one.
        return ResourceIds.LayoutRes.view_cookbook_tag_selection_page;
    }


    @Override
    public String getSaveHistoryKey() {
        // A constant key, so every instance of this view returns the same value and therefore
        // shares one recently-viewed history.
        return "cookbook_recently_viewed";
    }

    @Override
    public TagViewEventListener<Tag> getTagViewEventListener() {
        // A patched body returns its own listener, which is cast back to the generic type because
        // PatchProxy returns Object.
        if (PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false, "b64527b45988a9fb9ed90fd6635bbe38", 4611686018427387904L, new Class[]{}, TagViewEventListener.class)) {
            return (TagViewEventListener<Tag>) PatchProxy.accessDispatch(new Object[]{}, this, changeQuickRedirect, false, "b64527b45988a9fb9ed90fd6635bbe38", new Class[]{}, TagViewEventListener.class);
        }

        // A new listener object is created on every call, so two calls never return the same
        // instance.
        return new TagViewEventListener<Tag>() {
            @Override
            public void onTagClick(View view, @NonNull Tag tag) {
                if (PatchProxy.isSupport(new Object[]{view, tag}, this, changeQuickRedirect, false, "abcfdc90053f4648423cdf3eb381c93b", 4611686018427387904L, new Class[]{View.class, Tag.class}, void.class)) {
                    PatchProxy.accessDispatch(new Object[]{view, tag}, this, changeQuickRedirect, false, "abcfdc90053f4648423cdf3eb381c93b", new Class[]{View.class, Tag.class}, void.class);
                    return;
                }
                // The capacity of 2 matches the two keys put below.
                Map<String, Object> params = new HashMap<>(2);
                params.put("title", tag.getName());
                params.put("title_id", tag.getId());

                // Reports one click per tapped tag, using the same title and title_id keys as the
                // selection event below.
                AnalyticsReporter.reportClick("b_0dunasjb", params);
            }

            @Override
            public void onTagsSelected(View view, @NonNull List<Tag> selectedTags) {
                if (PatchProxy.isSupport(new Object[]{view, selectedTags}, this, changeQuickRedirect, false, "292e98e2873e83fff5c48c4bf94402c6", 4611686018427387904L, new Class[]{View.class, List.class}, void.class)) {
                    PatchProxy.accessDispatch(new Object[]{view, selectedTags}, this, changeQuickRedirect, false, "292e98e2873e83fff5c48c4bf94402c6", new Class[]{View.class, List.class}, void.class);
                    return;
                }
                // Joins the names and ids of all selected tags with "_"
                StringBuilder title = new StringBuilder();
                StringBuilder titleId = new StringBuilder();
                // Example: selecting (name "Soup", id 12) then (name "Fish", id 7) gives title
                // "Soup_Fish" and title_id "12_7". The order follows selectedTags. An empty list
                // still reports, with both values empty.
                for (int i = 0; i < selectedTags.size(); i++) {
                    // The separator goes before every item except the first, so neither string has
                    // a leading or trailing "_".
                    if (i > 0){
                        title.append("_");
                        titleId.append("_");
                    }
                    title.append(selectedTags.get(i).getName());
                    // StringBuilder.append writes the string form of whatever getId returns.
                    titleId.append(selectedTags.get(i).getId());
                }

                Map<String, Object> params = new HashMap<>(2);
                params.put("title", title.toString());
                params.put("title_id", titleId.toString());

                // Names and ids stay aligned by position, so the n-th part of title pairs with the
                // n-th part of title_id. This holds only while tag names contain no "_".
                AnalyticsReporter.reportSelection("b_daqq1i0y", params);
            }
        };
    }
}
