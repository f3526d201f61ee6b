/*
 * Draws a page indicator for a ViewPager. It shows either one selectable marker view per page or a
 * single text view with the current page number out of the total. The style is a string compared
 * with three resource strings that are loaded once for the class; the two-argument constructor can
 * take it from a layout attribute, and the other constructors use the icon style. bindViewPager
 * stores the page count, rebuilds the child views for the style and registers a ViewPagerObserver,
 * which reduces each selected pager position modulo that count and passes it to setSelect. Each
 * method first asks PatchProxy whether a redirect is registered in patchRedirector, and if one is,
 * dispatches there instead of running its own body.
 */
package com.meituan.retail.c.android.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.retail.app.android.AppContext;
import com.meituan.retail.c.android.res.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class PagerIndicator extends LinearLayout {
    public static ChangeQuickRedirect patchRedirector;

    /**
     * The style strings are filled in by the static initializer, and indicatorStyle is matched
     * against them with equals, so a style value equal to none of the three produces no children
     * at all.
     */
    private static final String STYLE_ICON;

    private static final String STYLE_NUM;

    private static final String STYLE_DETAIL_NUM;

    private String indicatorStyle;

    /**
     * Page count from the last bindViewPager call, -1 until then; in the icon style it is the
     * number of markers built, and in the numeric styles it is the total shown after the slash.
     */
    private int pageCount;

    /**
     * Observer registered by the last bindViewPager call, kept so the next call can remove it from
     * the pager before adding a new one.
     */
    private ViewPagerObserver observer;

    public static class ViewPagerObserver implements ViewPager.OnPageChangeListener {
        public static ChangeQuickRedirect patchRedirector;

        private PagerIndicator indicator;

        private int pageCount;

        public ViewPagerObserver(PagerIndicator indicator, int pageCount) {
            this.indicator = indicator;
            this.pageCount = pageCount;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, patchRedirector, false, "0b03bce17ea5987f16d90c7ddc03f8a0", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, patchRedirector, false, "0b03bce17ea5987f16d90c7ddc03f8a0", new Class[]{Integer.TYPE}, Void.TYPE);
            } else {
                // Reducing by pageCount lets a pager that exposes more positions than real pages
                // still map onto the markers: with pageCount 5, position 12 selects index 2. A
                // pageCount of 0 makes this modulo throw ArithmeticException.
                this.indicator.setSelect(position % this.pageCount);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    static {
        // Resolves the three style strings through the application context when the class loads,
        // so AppContext.getContext() must already return a context at that point.
        if (PatchProxy.isSupport(new Object[0], null, patchRedirector, true, "870c3bcbcb56a8663df8e0fa449d25ff", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], null, patchRedirector, true, "870c3bcbcb56a8663df8e0fa449d25ff", new Class[0], Void.TYPE);
            // the patched initializer leaves the styles unset
            STYLE_ICON = null;
            STYLE_NUM = null;
            STYLE_DETAIL_NUM = null;
        } else {
            STYLE_ICON = AppContext.getContext().getString(R.string.indicator_icon);
            STYLE_NUM = AppContext.getContext().getString(R.string.indicator_num);
            STYLE_DETAIL_NUM = AppContext.getContext().getString(R.string.detail_indicator_num);
        }
    }

    public PagerIndicator(Context context) {
        super(context);
        Object[] objArr = {context};
        if (PatchProxy.isSupport(objArr, this, patchRedirector, false, "ee2d136468c0da3a804a1bfae4e7df08", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(objArr, this, patchRedirector, false, "ee2d136468c0da3a804a1bfae4e7df08", new Class[]{Context.class}, Void.TYPE);
        } else {
            this.indicatorStyle = STYLE_ICON;
            this.pageCount = -1;
        }
    }

    public PagerIndicator(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Object[] objArr = {context, attributeSet};
        if (PatchProxy.isSupport(objArr, this, patchRedirector, false, "f6c4a4c2f8fb803aabad1f7cd0e521d6", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(objArr, this, patchRedirector, false, "f6c4a4c2f8fb803aabad1f7cd0e521d6", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
            return;
        }
        this.indicatorStyle = STYLE_ICON;
        this.pageCount = -1;
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.PagerIndicator);
        this.indicatorStyle = obtainStyledAttributes.getString(R.styleable.PagerIndicator_indicatoSytle);
        // A missing or empty attribute falls back to the same resource string as STYLE_ICON, so
        // markup without the attribute gets the icon style.
        if (TextUtils.isEmpty(this.indicatorStyle)) {
            this.indicatorStyle = AppContext.getContext().getString(R.string.indicator_icon);
        }
        obtainStyledAttributes.recycle();
    }

    public PagerIndicator(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        Object[] objArr = {context, attributeSet, new Integer(defStyleAttr)};
        if (PatchProxy.isSupport(objArr, this, patchRedirector, false, "03c09d41d8fbedc90d79c0a1c5a5728f", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(objArr, this, patchRedirector, false, "03c09d41d8fbedc90d79c0a1c5a5728f", new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
        } else {
            // Unlike the two-argument constructor, this one reads no attributes, so the style
            // stays the icon style.
            this.indicatorStyle = STYLE_ICON;
            this.pageCount = -1;
        }
    }

    @TargetApi(21)
    public PagerIndicator(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        Object[] objArr = {context, attributeSet, new Integer(defStyleAttr), new Integer(defStyleRes)};
        if (PatchProxy.isSupport(objArr, this, patchRedirector, false, "96c0728c6a72e2b6381b002d4289d35a", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(objArr, this, patchRedirector, false, "96c0728c6a72e2b6381b002d4289d35a", new Class[]{Context.class, AttributeSet.class, Integer.TYPE, Integer.TYPE}, Void.TYPE);
        } else {
            this.indicatorStyle = STYLE_ICON;
            this.pageCount = -1;
        }
    }

    public void setSelect(int index) {
        Object[] objArr = {new Integer(index)};
        if (PatchProxy.isSupport(objArr, this, patchRedirector, false, "ed24f9a22a49facb5d1520910265711f", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(objArr, this, patchRedirector, false, "ed24f9a22a49facb5d1520910265711f", new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        int childCount = getChildCount();
        // The numeric styles skip the bounds check and only rewrite the text. Child 0 must be the
        // TextView inflated by refreshIndicators, so bindViewPager has to run first. For example,
        // index 2 with pageCount 5 shows "3 / 5".
        if (STYLE_NUM.equals(this.indicatorStyle) || STYLE_DETAIL_NUM.equals(this.indicatorStyle)) {
            ((TextView) getChildAt(0)).setText((index + 1) + " / " + this.pageCount);
            return;
        }
        // A negative index passes this check and matches no child, so every marker is cleared; an
        // index at or past childCount is ignored and keeps the current marker, so with four
        // markers index 4 does nothing.
        if (index <= childCount - 1) {
            // Exactly the marker at index ends up selected; every other marker is cleared.
            for (int i = 0; i < childCount; i++) {
                View childAt = getChildAt(i);
                if (index == i) {
                    setChildSelected(childAt, true);
                } else {
                    setChildSelected(childAt, false);
                }
            }
        }
    }

    /**
     * Sets the state on the view and, recursively, on every descendant, so a marker built as a
     * group of views switches all its parts together; a null view is skipped.
     */
    private void setChildSelected(View view, boolean selected) {
        Object[] objArr = {view, new Byte(selected ? (byte) 1 : (byte) 0)};
        if (PatchProxy.isSupport(objArr, this, patchRedirector, false, "3b840a7ca0fa66dab95ee52d59a6bc64", 4611686018427387904L, new Class[]{View.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(objArr, this, patchRedirector, false, "3b840a7ca0fa66dab95ee52d59a6bc64", new Class[]{View.class, Boolean.TYPE}, Void.TYPE);
            return;
        }
        if (view == null) {
            return;
        }
        view.setSelected(selected);
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                setChildSelected(viewGroup.getChildAt(i), selected);
            }
        }
    }

    private void refreshIndicators() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirector, false, "b98a5efb1ea406943fb30d835a99057f", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirector, false, "b98a5efb1ea406943fb30d835a99057f", new Class[0], Void.TYPE);
            return;
        }
        // Clearing first makes repeated binds replace the children instead of appending to them.
        removeAllViews();
        LayoutInflater from = LayoutInflater.from(getContext());
        if (STYLE_ICON.equals(this.indicatorStyle)) {
            for (int i = 0; i < this.pageCount; i++) {
                // Inflating with this as parent but attachToRoot false gives the marker layout
                // params from this LinearLayout, and addView then attaches it; pageCount 4 adds
                // four markers, while -1 or 0 adds none.
                addView(from.inflate(R.layout.view_home_banner_indicator, this, false));
            }
            return;
        }
        // Both numeric styles use a single TextView child whose text setSelect rewrites; a style
        // matching none of the three leaves the indicator empty.
        if (STYLE_NUM.equals(this.indicatorStyle)) {
            addView(from.inflate(R.layout.view_num_banner_indicator, this, false));
        } else if (STYLE_DETAIL_NUM.equals(this.indicatorStyle)) {
            addView(from.inflate(R.layout.view_detail_num_banner_indicator, this, false));
        }
    }

    public void bindViewPager(ViewPager viewPager, int pageCount) {
        Object[] objArr = {viewPager, new Integer(pageCount)};
        if (PatchProxy.isSupport(objArr, this, patchRedirector, false, "76002ed292f3ff262386258a9b5d32ac", 4611686018427387904L, new Class[]{ViewPager.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(objArr, this, patchRedirector, false, "76002ed292f3ff262386258a9b5d32ac", new Class[]{ViewPager.class, Integer.TYPE}, Void.TYPE);
        } else {
            // pageCount is stored before refreshIndicators because the icon branch builds one
            // marker per page from it.
            this.pageCount = pageCount;
            refreshIndicators();
            // Removing the previous observer before adding the new one keeps repeated binds to the
            // same pager from stacking observers, though the removal only touches the pager passed
            // in. Nothing is selected here; a marker lights up when the pager next reports a
            // selection.
            viewPager.removeOnPageChangeListener(this.observer);
            this.observer = new ViewPagerObserver(this, pageCount);
            viewPager.addOnPageChangeListener(this.observer);
        }
    }
}
