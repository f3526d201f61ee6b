/*
 * Draws a banner page indicator in one of three styles. The style is chosen from a layout
 * attribute: one dot view per page, or a single text view showing "current / total" in a plain or
 * a detail layout. bind stores the page count, rebuilds the children for the style, and moves its
 * own page-change listener onto the given pager, so each selected position, reduced modulo the
 * count, reaches setSelect. setSelect widens and selects one dot, or rewrites the text for the
 * number styles. It relies on the children and count that bind creates.
 */
package com.meituan.retail.c.android.newhome.componentsb.newuserV2;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.android.paladin.MtPaladin;
import com.meituan.retail.c.android.AppConfig;
import com.meituan.retail.c.android.utils.ScreenUtils;
import com.meituan.retail.v.android.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class PagerIndicator extends LinearLayout {

    public static ChangeQuickRedirect quickRedirect;

    static {
        MtPaladin.register("2d75b919b9eef14d7ad2c1b5ae550086");
    }

    /**
     * Style names are read once from string resources and compared against style with equals.
     */
    private static final String ICON_STYLE = AppConfig.getContext().getString(R.string.maicai_home_indicator_icon);
    private static final String NUM_STYLE = AppConfig.getContext().getString(R.string.maicai_home_indicator_num);
    private static final String DETAIL_NUM_STYLE = AppConfig.getContext().getString(R.string.maicai_home_detail_indicator_num);

    private String style;
    /**
     * Stays -1 until bind supplies the real page count.
     */
    private int count;
    /**
     * Remembered so that the next bind can detach its old listener from this pager.
     */
    private ViewPager boundPager;
    private ViewPager.OnPageChangeListener pageChangeListener;

    public PagerIndicator(Context context) {
        super(context);
        Object[] args = {context};
        if (PatchProxy.isSupport(args, this, quickRedirect, false, "2ce0e62069599cf7dcc95c520ad1d592", 4611686018427387904L)) {
            PatchProxy.accessDispatch(args, this, quickRedirect, false, "2ce0e62069599cf7dcc95c520ad1d592");
            return;
        }
        // The constructors without attribute handling always use the dot style.
        style = ICON_STYLE;
        count = -1;
    }

    public PagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        Object[] args = {context, attrs};
        if (PatchProxy.isSupport(args, this, quickRedirect, false, "7840c9d9e5bee6f7f98b7755d7cadb3e", 4611686018427387904L)) {
            PatchProxy.accessDispatch(args, this, quickRedirect, false, "7840c9d9e5bee6f7f98b7755d7cadb3e");
            return;
        }
        style = ICON_STYLE;
        count = -1;
        // Reads the custom style attribute; if it is missing or empty, the dot style is used.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[]{R.attr.maicai_home_indicatoSytle});
        style = typedArray.getString(0);
        if (TextUtils.isEmpty(style)) {
            style = AppConfig.getContext().getString(R.string.maicai_home_indicator_icon);
        }
        typedArray.recycle();
    }

    public PagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Object[] args = {context, attrs, defStyleAttr};
        if (PatchProxy.isSupport(args, this, quickRedirect, false, "4ad6fc850ca30fc9bc836816ab1ceb0c", 4611686018427387904L)) {
            PatchProxy.accessDispatch(args, this, quickRedirect, false, "4ad6fc850ca30fc9bc836816ab1ceb0c");
            return;
        }
        style = ICON_STYLE;
        count = -1;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PagerIndicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        Object[] args = {context, attrs, defStyleAttr, defStyleRes};
        if (PatchProxy.isSupport(args, this, quickRedirect, false, "ee59f1b92fa446241f9f9d58a009d97a", 4611686018427387904L)) {
            PatchProxy.accessDispatch(args, this, quickRedirect, false, "ee59f1b92fa446241f9f9d58a009d97a");
            return;
        }
        style = ICON_STYLE;
        count = -1;
    }

    public void setSelect(int currentItem) {
        Object[] args = {currentItem};
        if (PatchProxy.isSupport(args, this, quickRedirect, false, "8ef073bb6e643ae9c10c63957e8ca25f", 4611686018427387904L)) {
            PatchProxy.accessDispatch(args, this, quickRedirect, false, "8ef073bb6e643ae9c10c63957e8ca25f");
            return;
        }
        int childLength = getChildCount();
        // For the number styles, item 0 with count 4 shows "1 / 4". The text view is the only
        // child, so the dot loop is skipped.
        if (NUM_STYLE.equals(style) || DETAIL_NUM_STYLE.equals(style)) {
            ((TextView) getChildAt(0)).setText((currentItem + 1) + " / " + count);
            return;
        }
        // An index beyond the last dot is ignored, leaving the previous selection as it was.
        if (currentItem > childLength - 1) {
            return;
        }
        // Exactly one dot ends up selected; all others are reset to the unselected state.
        for (int i = 0; i < childLength; i++) {
            if (currentItem == i) {
                setItemState(getChildAt(i), true);
            } else {
                setItemState(getChildAt(i), false);
            }

        }
    }

    private void setItemState(View item, boolean isSelect) {
        Object[] args = {item, Byte.valueOf(isSelect ? (byte) 1 : (byte) 0)};
        if (PatchProxy.isSupport(args, this, quickRedirect, false, "81b8fdea16cf0e9f28ad55e7905a67d4", 4611686018427387904L)) {
            PatchProxy.accessDispatch(args, this, quickRedirect, false, "81b8fdea16cf0e9f28ad55e7905a67d4");
            return;
        }
        if (item == null) {
            return;
        }
        ViewGroup.LayoutParams params = item.getLayoutParams();
        // The selected dot is 8 dp wide and the rest are 4 dp, so selection shows as a wider pill.
        params.width = ScreenUtils.dp2px(getContext(), isSelect ? 8.0F : 4.0F);
        item.setLayoutParams(params);
        item.setSelected(isSelect);
    }

    private void refreshItems() {
        Object[] args = new Object[0];
        if (PatchProxy.isSupport(args, this, quickRedirect, false, "11589b74a4963534469299dd27fb3e33", 4611686018427387904L)) {
            PatchProxy.accessDispatch(args, this, quickRedirect, false, "11589b74a4963534469299dd27fb3e33");
            return;
        }
        // Clears old children first, so rebinding replaces the views instead of appending to them.
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The dot style adds one view per page, so a count of zero or less adds none. A style
        // matching none of the three names adds no children at all.
        if (ICON_STYLE.equals(style)) {
            int childSize = count;
            for (int i = 0; i < childSize; i++) {
                addView(inflater.inflate(MtPaladin.resolveLayout(R.layout.maicai_home_new_view_banner_indicator), this, false));
            }
        } else if (NUM_STYLE.equals(style)) {
            View item = inflater.inflate(MtPaladin.resolveLayout(R.layout.maicai_home_view_banner_indicator_num), this, false);
            addView(item);
        } else if (DETAIL_NUM_STYLE.equals(style)) {
            View item = inflater.inflate(MtPaladin.resolveLayout(R.layout.maicai_home_view_banner_indicator_num_detail), this, false);
            addView(item);
        }
    }

    public void bind(final ViewPager viewPager, final int pageCount) {
        Object[] args = {viewPager, pageCount};
        if (PatchProxy.isSupport(args, this, quickRedirect, false, "cec915a151b144886c2987541c83ec95", 4611686018427387904L)) {
            PatchProxy.accessDispatch(args, this, quickRedirect, false, "cec915a151b144886c2987541c83ec95");
            return;
        }
        // count must be set before refreshItems, because the dot style builds one child per page
        // from it.
        count = pageCount;
        refreshItems();
        // A new listener object is created on every call to bind; the one from the last bind is
        // removed first.
        if (boundPager != null && pageChangeListener != null) {
            boundPager.removeOnPageChangeListener(pageChangeListener);
        }
        boundPager = viewPager;
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Object[] pageArgs = {position};
                if (PatchProxy.isSupport(pageArgs, this, quickRedirect, false, "34974a18873cc35aac90bfb92bbb0b7c", 4611686018427387904L)) {
                    PatchProxy.accessDispatch(pageArgs, this, quickRedirect, false, "34974a18873cc35aac90bfb92bbb0b7c");
                    return;
                }
                // pageCount is captured from this bind call; for example, position 5 with 3 pages
                // selects slot 2.
                setSelect(position % pageCount);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
    }
}
