/*
 * Turns the direct children of a LinearLayout into tabs. After inflation, each child sends its
 * clicks to this view, which passes the current selectedIndex and the clicked child's position to
 * every registered OnTabSelectListener. A click alone does not change the selection: selectedIndex
 * and the tabs' selected state change only when setSelect is called. setSelect marks the chosen
 * child and all its descendants as selected and clears every other child's subtree, so state-based
 * drawables inside a tab follow it.
 */
package com.meituan.retail.c.android.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

public class TabIndicator extends LinearLayout implements View.OnClickListener {
    /**
     * Each method and constructor here first calls PatchProxy.isSupport with its arguments; when
     * that returns true, PatchProxy.accessDispatch takes the call and the body that follows is
     * skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Index of the last child chosen through setSelect. It stays -1 until then, so the first click
     * reports -1 as the old index.
     */
    private int selectedIndex;
    /**
     * Listeners in the order they were added. addOnTabSelectListener keeps nulls out but not
     * duplicates, so a listener added twice is called twice per click.
     */
    private List<OnTabSelectListener> listeners;


    public TabIndicator(Context context) {
        super(context);
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "c1cbd217ff8edf99b04bca3909b446f1", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "c1cbd217ff8edf99b04bca3909b446f1", new Class[]{Context.class}, Void.TYPE);
        } else {
            // All four constructors set the same starting state: nothing selected and no
            // listeners.
            this.selectedIndex = -1;
            this.listeners = new ArrayList();
        }
    }

    public TabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, changeQuickRedirect, false, "7d1fda5c549586999fb4c1a4711f1142", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, changeQuickRedirect, false, "7d1fda5c549586999fb4c1a4711f1142", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        } else {
            this.selectedIndex = -1;
            this.listeners = new ArrayList();
        }
    }

    public TabIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (PatchProxy.isSupport(new Object[]{context, attrs, new Integer(defStyle)}, this, changeQuickRedirect, false, "552707ac3a6572ad36be9374497167c7", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, new Integer(defStyle)}, this, changeQuickRedirect, false, "552707ac3a6572ad36be9374497167c7", new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
        } else {
            this.selectedIndex = -1;
            this.listeners = new ArrayList();
        }
    }

    /**
     * LinearLayout gained this four-argument constructor in API 21, so this constructor must only
     * be reached on such devices.
     */
    @TargetApi(21)
    public TabIndicator(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        if (PatchProxy.isSupport(new Object[]{context, attrs, new Integer(defStyle), new Integer(defStyleRes)}, this, changeQuickRedirect, false, "c9a4869c9820f77a6f15b2d086a48450", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, new Integer(defStyle), new Integer(defStyleRes)}, this, changeQuickRedirect, false, "c9a4869c9820f77a6f15b2d086a48450", new Class[]{Context.class, AttributeSet.class, Integer.TYPE, Integer.TYPE}, Void.TYPE);
        } else {
            this.selectedIndex = -1;
            this.listeners = new ArrayList();
        }
    }

    @Override
    public void onFinishInflate() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "31117ff5d3320a600577af851cf42aef", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "31117ff5d3320a600577af851cf42aef", new Class[0], Void.TYPE);
            return;
        }
        super.onFinishInflate();
        // Only children present when inflation finishes are wired here; a child added later with
        // addView gets no click listener from this class and never reports a selection.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChildAt(i).setOnClickListener(this);
        }
    }

    public void addOnTabSelectListener(OnTabSelectListener listener) {
        if (PatchProxy.isSupport(new Object[]{listener}, this, changeQuickRedirect, false, "fad35ab6a038af724115c555388ca966", 4611686018427387904L, new Class[]{OnTabSelectListener.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{listener}, this, changeQuickRedirect, false, "fad35ab6a038af724115c555388ca966", new Class[]{OnTabSelectListener.class}, Void.TYPE);
        } else if (listener != null) {
            this.listeners.add(listener);
        }
    }

    public void setSelect(int index) {
        if (PatchProxy.isSupport(new Object[]{new Integer(index)}, this, changeQuickRedirect, false, "c6f2ddc4f904bfa0b9b967d6582b0ed1", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(index)}, this, changeQuickRedirect, false, "c6f2ddc4f904bfa0b9b967d6582b0ed1", new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        int count = getChildCount();
        // Indices outside 0..count-1 are ignored and leave the selection as it was: with three
        // children, setSelect(3) or setSelect(-1) changes nothing.
        if (index >= 0 && index <= count - 1) {
            this.selectedIndex = index;
            // Every child is visited, not just the old and new ones, so any stray selected state
            // on other tabs is cleared as well.
            for (int i = 0; i < count; i++) {
                if (index == i) {
                    setChildrenSelected(getChildAt(i), true);
                } else {
                    setChildrenSelected(getChildAt(i), false);
                }
            }
        }
    }

    /**
     * Calls setSelected on the view and then, depth first, on every descendant, so a tab built
     * from nested layouts, icons and labels shows its selected look throughout; a null view is
     * skipped.
     */
    private void setChildrenSelected(View view, boolean selected) {
        if (PatchProxy.isSupport(new Object[]{view, new Byte(selected ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "19415c2830de1bb3ae81e2b8bf1a7727", 4611686018427387904L, new Class[]{View.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view, new Byte(selected ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "19415c2830de1bb3ae81e2b8bf1a7727", new Class[]{View.class, Boolean.TYPE}, Void.TYPE);
            return;
        }
        if (view != null) {
            view.setSelected(selected);
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                int count = group.getChildCount();
                for (int i = 0; i < count; i++) {
                    setChildrenSelected(group.getChildAt(i), selected);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, "113109d1ea5cbcc7b78e80b24b7d853e", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, "113109d1ea5cbcc7b78e80b24b7d853e", new Class[]{View.class}, Void.TYPE);
            return;
        }
        // indexOfChild gives the clicked tab's position among the direct children, or -1 if v is
        // not one of them. The old index is the current selectedIndex, which this click leaves
        // unchanged.
        int now = indexOfChild(v);
        dispatchTabSelected(this.selectedIndex, now);
    }


    private void dispatchTabSelected(int oldIndex, int index) {
        if (PatchProxy.isSupport(new Object[]{new Integer(oldIndex), new Integer(index)}, this, changeQuickRedirect, false, "1771b18833d8898367ecea8d480d3a25", 4611686018427387904L, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(oldIndex), new Integer(index)}, this, changeQuickRedirect, false, "1771b18833d8898367ecea8d480d3a25", new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        // Listeners run synchronously in the order they were added; because the ArrayList is
        // walked with for-each, adding a listener from inside a callback throws
        // ConcurrentModificationException.
        for (OnTabSelectListener listener : this.listeners) {
            listener.onTabSelected(oldIndex, index);
        }
    }

    /**
     * oldIndex is selectedIndex at click time (-1 if setSelect was never called) and index is the
     * clicked child's position.
     */
    public interface OnTabSelectListener {
        void onTabSelected(int oldIndex, int index);
    }
}
