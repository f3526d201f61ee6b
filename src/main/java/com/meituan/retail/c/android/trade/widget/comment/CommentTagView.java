/*
 * Shows comment tags in a three-column grid inside a height-capped list, with a cover view over
 * the list when there are many tags. The three-argument constructor builds the views once through
 * initView. The first bindData call fills this view's own tag and selection collections and
 * creates the adapter; later calls refill the same collections and refresh the adapter. When more
 * than twelve tags are bound, a scroll listener hides the cover once the list can scroll no
 * further down, and shows it again otherwise.
 */
package com.meituan.retail.c.android.trade.widget.comment;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.meituan.retail.consumer.android.trade.R;
import com.meituan.retail.c.android.goodsdetail.model.comment.CommentTag;
import com.meituan.retail.c.android.trade.order.comments.CommentTagAdapter;
import com.meituan.retail.c.android.trade.widget.MaxHeightRecyclerView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Every constructor and method here first asks PatchProxy.isSupport with its arguments. When that
 * returns true, accessDispatch takes the call and the code that follows in that method does not
 * run.
 */
public class CommentTagView extends FrameLayout {
    public static ChangeQuickRedirect changeQuickRedirect;
    private CommentTagAdapter adapter;
    /**
     * Created on the first bindData call and handed to the adapter together with tags. Later binds
     * clear and refill these same objects instead of replacing them.
     */
    private Set<Integer> selectedTags;
    private List<CommentTag> tags;
    private MaxHeightRecyclerView tagRecyclerView;
    /**
     * Sits over the tag list. It is made visible when more than twelve tags are bound, and after
     * that the scroll position switches it on and off.
     */
    private View coverView;

    public CommentTagView(Context context) {
        this(context, null);
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "781ca4fdf30ae7f76861f414402adab8", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "781ca4fdf30ae7f76861f414402adab8", new Class[]{Context.class}, Void.TYPE);
        }
    }

    public CommentTagView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, changeQuickRedirect, false, "b6ab787b8a27fb698583d1871ec44dcf", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, changeQuickRedirect, false, "b6ab787b8a27fb698583d1871ec44dcf", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        }
    }

    public CommentTagView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (PatchProxy.isSupport(new Object[]{context, attrs, Integer.valueOf(defStyleAttr)}, this, changeQuickRedirect, false, "1f43df012725f59760963d2b05d0ca09", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, Integer.valueOf(defStyleAttr)}, this, changeQuickRedirect, false, "1f43df012725f59760963d2b05d0ca09", new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
        } else {
            // Only this constructor builds the views. The shorter constructors reach it through
            // this(...), so each construction path inflates the layout unless the dispatch branch
            // is taken.
            initView(context);
        }
    }

    private void initView(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "2465bbd953bea42c29e51ac8e3490e3a", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "2465bbd953bea42c29e51ac8e3490e3a", new Class[]{Context.class}, Void.TYPE);
            return;
        }
        // With attachToRoot true, the layout is added to this FrameLayout and this view is
        // returned, so the lookups below search the inflated children.
        View v = LayoutInflater.from(context).inflate(R.layout.layout_comment_tags, this, true);
        tagRecyclerView = (MaxHeightRecyclerView) v.findViewById(R.id.comment_tag);
        coverView = v.findViewById(R.id.comment_tag_cover);
        // Three tags per row, so the twelve-tag threshold in bindData is four full rows; a
        // thirteenth tag starts a fifth row.
        tagRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        tagRecyclerView.addItemDecoration(new CommentTagAdapter.CommentTagItemDecoration());
        // getDimension returns pixels as a float, and the cast truncates it; for example 180.5
        // becomes 180.
        tagRecyclerView.setMaxHeight((int) getResources().getDimension(R.dimen.comment_tags_max_height));
    }

    /**
     * Copies the given tags and selected ids into this view's own collections, so later changes to
     * the caller's list or set are not picked up. A null list or set leaves the matching
     * collection empty. The method relies on the list view built by initView during construction.
     */
    public void bindData(List<CommentTag> list, Set<Integer> selected, CommentTagAdapter.CommentTagListener listener) {
        if (PatchProxy.isSupport(new Object[]{list, selected, listener}, this, changeQuickRedirect, false, "76642a2057aecb33f77061a24c6d9bf2", 4611686018427387904L, new Class[]{List.class, Set.class, CommentTagAdapter.CommentTagListener.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{list, selected, listener}, this, changeQuickRedirect, false, "76642a2057aecb33f77061a24c6d9bf2", new Class[]{List.class, Set.class, CommentTagAdapter.CommentTagListener.class}, Void.TYPE);
            return;
        }
        // tags is null only before the first bind. This branch therefore creates the adapter once,
        // and the else branch reuses it.
        if (tags == null) {
            tags = new ArrayList<>();
            if (list != null) {
                tags.addAll(list);
            }
            selectedTags = new HashSet<>();
            if (selected != null) {
                selectedTags.addAll(selected);
            }
            adapter = new CommentTagAdapter(getContext(), tags, selectedTags);
            tagRecyclerView.setAdapter(adapter);
        } else {
            // Clearing before addAll makes each bind replace the old contents instead of appending
            // to them. A repeated tag in the new list is kept twice, while the set keeps a
            // repeated id only once.
            tags.clear();
            if (list != null) {
                tags.addAll(list);
            }
            selectedTags.clear();
            if (selected != null) {
                selectedTags.addAll(selected);
            }
            adapter.notifyDataSetChanged();
        }
        // A null listener leaves in place whatever listener an earlier bind set on the adapter.
        if (listener != null) {
            adapter.setListener(listener);
        }
        // Example: 13 tags pass this check and show the cover. With 12 or fewer tags, this method
        // leaves the cover's visibility as it was.
        if (tags.size() > 12) {
            // The cover stays shown until the tag list is scrolled to its bottom.
            coverView.setVisibility(VISIBLE);
            tagRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (PatchProxy.isSupport(new Object[]{recyclerView, new Integer(dx), new Integer(dy)}, this, changeQuickRedirect, false, "a52ddf7ab0c36ce7345cf96e3fcef061", 4611686018427387904L, new Class[]{RecyclerView.class, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{recyclerView, new Integer(dx), new Integer(dy)}, this, changeQuickRedirect, false, "a52ddf7ab0c36ce7345cf96e3fcef061", new Class[]{RecyclerView.class, Integer.TYPE, Integer.TYPE}, Void.TYPE);
                    } else if (!CommentTagView.this.tagRecyclerView.canScrollVertically(1)) {
                        // Reaching here means canScrollVertically(1) returned false: the list
                        // cannot move further down, so its last rows are in view and the cover is
                        // taken out of the layout.
                        CommentTagView.this.coverView.setVisibility(View.GONE);
                    } else {
                        // Scrolling back up makes the list able to move down again, so the cover
                        // returns.
                        CommentTagView.this.coverView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }
}
