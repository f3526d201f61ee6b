/*
 * Shows which page of a ViewPager is current, either as a row of inflated icon items with one
 * marked selected, or as a single text item reading like "3 / 5". The style is one of three
 * resource strings loaded once into static fields and matched with string equality. The
 * two-argument constructor takes the style from the indicatoSytle attribute; the other
 * constructors use the icon style. bindPager must run first: it records the page count, rebuilds
 * the children for the style, and registers a page listener that passes each selected position to
 * setSelect. setSelect then either rewrites the text child or walks the icon children, setting the
 * selected state on the chosen one and its descendants.
 */
package com.meituan.retail.c.android.newhome.widget;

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

import com.meituan.retail.c.android.AppContext;
import com.meituan.retail.c.android.newhome.NewHomeResources;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class PagerIndicator extends LinearLayout {
    public static ChangeQuickRedirect quickRedirect;

    /**
     * Style keys read from string resources when the class loads. indicatorStyle is compared
     * against these with equals, so a style string equal to none of them leaves the indicator with
     * no children and setSelect only touches existing children.
     */
    private static String indicatorIcon;
    private static String indicatorNum;
    private static String detailIndicatorNum;

    static {
        // When PatchProxy.isSupport accepts this initializer, accessDispatch handles it and the
        // three style strings are not read here.
        if (PatchProxy.isSupport(new Object[0], null, quickRedirect, true, "db9d4d41de2d6d1609a2dd6a69e4f457", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], null, quickRedirect, true, "db9d4d41de2d6d1609a2dd6a69e4f457", new Class[0], Void.TYPE);
        } else {
            indicatorIcon = AppContext.getContext().getString(NewHomeResources.string.indicator_icon);
            indicatorNum = AppContext.getContext().getString(NewHomeResources.string.indicator_num);
            detailIndicatorNum = AppContext.getContext().getString(NewHomeResources.string.detail_indicator_num);
        }
    }

    /**
     * Current style key. It starts as the icon style, and in the shown constructors only the
     * attribute constructor changes it.
     */
    private String indicatorStyle;
    /**
     * Page count set by bindPager. It is -1 until then, so the icon style inflates nothing and a
     * numeric style would read "n / -1".
     */
    private int pageCount;
    /**
     * Pager whose listener is currently registered, kept so the next bindPager call can detach
     * that listener.
     */
    private ViewPager boundPager;
    private ViewPager.OnPageChangeListener pageChangeListener;

    public PagerIndicator(Context context) {
        super(context);
        // When PatchProxy.isSupport accepts this call, accessDispatch handles it and the
        // constructor returns early, leaving indicatorStyle null and pageCount 0 instead of the
        // defaults below.
        if (PatchProxy.isSupport(new Object[]{context}, this, quickRedirect, false, "50112c1239741d6365dc9ddd5ea40fa7", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, quickRedirect, false, "50112c1239741d6365dc9ddd5ea40fa7", new Class[]{Context.class}, Void.TYPE);
            return;
        }
        this.indicatorStyle = indicatorIcon;
        this.pageCount = -1;
    }

    public PagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, quickRedirect, false, "554cc7cdfc2f84b889d0edf8e4977fe8", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, quickRedirect, false, "554cc7cdfc2f84b889d0edf8e4977fe8", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
            return;
        }
        this.indicatorStyle = indicatorIcon;
        this.pageCount = -1;
        TypedArray array = context.obtainStyledAttributes(attrs, NewHomeResources.styleable.PagerIndicator);
        // The attribute value replaces the default. An absent or empty value falls back to the
        // icon style string, which is read again from resources and equals indicatorIcon.
        this.indicatorStyle = array.getString(NewHomeResources.styleable.PagerIndicator_indicatoSytle);
        if (TextUtils.isEmpty(this.indicatorStyle)) {
            this.indicatorStyle = AppContext.getContext().getString(NewHomeResources.string.indicator_icon);
        }
        // recycle releases the TypedArray, so it must come after the last read from it.
        array.recycle();
    }

    public PagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (PatchProxy.isSupport(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, quickRedirect, false, "9be5e83e5b0954db611093fb149b3a86", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, quickRedirect, false, "9be5e83e5b0954db611093fb149b3a86", new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        this.indicatorStyle = indicatorIcon;
        this.pageCount = -1;
    }

    @TargetApi(21)
    public PagerIndicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        if (PatchProxy.isSupport(new Object[]{context, attrs, new Integer(defStyleAttr), new Integer(defStyleRes)}, this, quickRedirect, false, "8bb9f2732627039a3252a324236eb3d2", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, new Integer(defStyleAttr), new Integer(defStyleRes)}, this, quickRedirect, false, "8bb9f2732627039a3252a324236eb3d2", new Class[]{Context.class, AttributeSet.class, Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        this.indicatorStyle = indicatorIcon;
        this.pageCount = -1;
    }

    public void setSelect(int position) {
        if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, quickRedirect, false, "5fa69d76f69b8778d4426445d4797d8f", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, quickRedirect, false, "5fa69d76f69b8778d4426445d4797d8f", new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        int childCount = getChildCount();
        // Both numeric styles need only the text child, so that child must already exist:
        // bindPager must have run, and the inflated layout root must be a TextView for the cast to
        // work. With position 2 and pageCount 5, the text becomes "3 / 5".
        if (indicatorNum.equals(this.indicatorStyle) || detailIndicatorNum.equals(this.indicatorStyle)) {
            ((TextView) getChildAt(0)).setText((position + 1) + " / " + this.pageCount);
        } else if (position <= childCount - 1) {
            // Positions past the last child are ignored and the old selection stays. Any smaller
            // position, including a negative one, runs this loop; a negative position matches no
            // index, so every child ends up unselected.
            for (int i = 0; i < childCount; i++) {
                if (position == i) {
                    setChildSelected(getChildAt(i), true);
                } else {
                    setChildSelected(getChildAt(i), false);
                }
            }
        }
    }

    // Applies the selected state to the view and, recursively, to all of its descendants.
    private void setChildSelected(View child, boolean selected) {
        if (PatchProxy.isSupport(new Object[]{child, new Byte(selected ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, "0e798c56940bad64d0302e26dea18637", 4611686018427387904L, new Class[]{View.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{child, new Byte(selected ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, "0e798c56940bad64d0302e26dea18637", new Class[]{View.class, Boolean.TYPE}, Void.TYPE);
        } else if (child != null) {
            child.setSelected(selected);
            if (child instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) child;
                int childCount = viewGroup.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    setChildSelected(viewGroup.getChildAt(i), selected);
                }
            }
        }
    }

    /**
     * Rebuilds the children from scratch for the current style: pageCount icon items, or one text
     * item for either numeric style. Removing all views first keeps repeated bindPager calls from
     * stacking old items.
     */
    private void inflateIndicators() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "1bafbba01aac77244941d13545abadb2", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "1bafbba01aac77244941d13545abadb2", new Class[0], Void.TYPE);
            return;
        }
        removeAllViews();
        LayoutInflater from = LayoutInflater.from(getContext());
        if (indicatorIcon.equals(this.indicatorStyle)) {
            for (int i = 0; i < this.pageCount; i++) {
                // attachToRoot is false, so inflate returns the item itself with LayoutParams
                // built for this layout, and addView appends the items in page order.
                addView(from.inflate(NewHomeResources.layout.home_view_banner_indicator, this, false));
            }
        } else if (indicatorNum.equals(this.indicatorStyle)) {
            addView(from.inflate(NewHomeResources.layout.home_view_banner_indicator_num, this, false));
        } else if (detailIndicatorNum.equals(this.indicatorStyle)) {
            addView(from.inflate(NewHomeResources.layout.home_view_banner_indicator_num_detail, this, false));
        }
    }

    public void bindPager(ViewPager pager, final int count) {
        if (PatchProxy.isSupport(new Object[]{pager, new Integer(count)}, this, quickRedirect, false, "6325f6da6433035ab113e03ed94748a1", 4611686018427387904L, new Class[]{ViewPager.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{pager, new Integer(count)}, this, quickRedirect, false, "6325f6da6433035ab113e03ed94748a1", new Class[]{ViewPager.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        // count must be stored before inflateIndicators, which sizes the icon row from it. No
        // child is marked selected here; the first selection arrives through onPageSelected or an
        // explicit setSelect call.
        this.pageCount = count;
        inflateIndicators();
        // Detaching from the previous pager, or from the same pager when it is bound again, stops
        // an old listener from calling setSelect with its captured, possibly stale count.
        if (this.boundPager != null) {
            this.boundPager.removeOnPageChangeListener(this.pageChangeListener);
        }
        this.boundPager = pager;
        this.pageChangeListener = new ViewPager.OnPageChangeListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, "b273624d70664e79f7378fc7b70685be", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, "b273624d70664e79f7378fc7b70685be", new Class[]{Integer.TYPE}, Void.TYPE);
                } else {
                    // The modulo maps pager positions back to indicator items, so an adapter that
                    // reports more pages than count still works: with count 4, position 9 selects
                    // item 1. count must not be 0, because int modulo by zero throws
                    // ArithmeticException.
                    PagerIndicator.this.setSelect(position % count);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        pager.addOnPageChangeListener(this.pageChangeListener);
    }
}
