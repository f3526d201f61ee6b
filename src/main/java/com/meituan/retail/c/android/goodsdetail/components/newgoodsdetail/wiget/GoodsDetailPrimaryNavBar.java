/*
 * Builds a horizontal bar of primary tabs from a layout, labels them from a string array, and
 * tracks which tab is selected and which tab was last clicked. Construction runs inflate, then
 * collectTabs, then bindTabs, and each step needs the one before it. Clicks reach onClick and are
 * reported to the listener as a from/to pair, but onClick does not change the selection; callers
 * use selectTab for that. reset returns to tab 0 and hides the third tab until showTab brings it
 * back.
 */
package com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.wiget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.meituan.retail.c.android.goodsdetail.R;
import com.meituan.retail.client.android.utils.CartAddClickListener;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

public class GoodsDetailPrimaryNavBar extends LinearLayout implements View.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * May be null; a click is then not reported, but lastTabIndex is still updated.
     */
    private OnTabClickListener onTabClickListener;
    /**
     * Index of the tab drawn as selected. Only selectTab and reset change it, and it starts at 0
     * to match bindTabs selecting tab 0.
     */
    private int selectedIndex;
    /**
     * Index of the last clicked tab, passed as fromIndex on the next click. selectTab does not
     * change it, so it follows clicks rather than the selection.
     */
    private int lastTabIndex;
    /**
     * Tabs in child order; a tab's position in this list is its tab index.
     */
    private List<GoodsDetailPrimaryTabView> tabViews;

    public GoodsDetailPrimaryNavBar(Context context) {
        // Delegates to the two-argument constructor, so the fields are set up and initView runs
        // there exactly once.
        this(context, null);
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "3f69b9613e9c85a077afb005de29e7fc", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "3f69b9613e9c85a077afb005de29e7fc", new Class[]{Context.class}, Void.TYPE);
        }
    }

    public GoodsDetailPrimaryNavBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, changeQuickRedirect, false, "c9e25d43794e0e55a7139f032dd425e6", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, changeQuickRedirect, false, "c9e25d43794e0e55a7139f032dd425e6", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        } else {
            selectedIndex = 0;
            lastTabIndex = 0;
            // Must exist before initView, because collectTabs adds to it.
            tabViews = new ArrayList<>(3);
            initView(context);
        }
    }

    private void initView(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "3b6fe8f6a70db7af2315130d2965d114", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "3b6fe8f6a70db7af2315130d2965d114", new Class[]{Context.class}, Void.TYPE);
            return;
        }
        setOrientation(LinearLayout.HORIZONTAL);
        // Inflating with this bar as root adds the layout's children to the bar, which is where
        // collectTabs looks for them.
        inflate(context, R.layout.goods_detail_view_primary_nav_bar, this);
        collectTabs();
        bindTabs();
    }

    private void bindTabs() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "a86afb0510ce9bfd0e1ff7d4f279794e", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "a86afb0510ce9bfd0e1ff7d4f279794e", new Class[0], Void.TYPE);
            return;
        }
        // Tab i is labelled with entry i, so the array must have at least as many entries as there
        // are tabs, or tabNames[i] throws ArrayIndexOutOfBoundsException.
        String[] tabNames = getResources().getStringArray(R.array.goods_detail_primary_tab_names);
        for (int i = 0, len = tabViews.size(); i < len; i++) {
            GoodsDetailPrimaryTabView tabView = tabViews.get(i);
            tabView.setTabName(tabNames[i]);
            tabView.setSelected(i == 0);
            tabView.setTabIndex(i);
            // Each tab's clicks go through a CartAddClickListener wrapping this bar, which also
            // gives tab 2 a click path to onClick.
            tabView.setOnClickListener(new CartAddClickListener(this));
        }
    }

    private void collectTabs() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "b38af76512096c24a1363b0a44b3a954", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "b38af76512096c24a1363b0a44b3a954", new Class[0], Void.TYPE);
            return;
        }
        // Only direct children of the tab type are kept; any other child is skipped and does not
        // take up an index.
        for (int i = 0, len = getChildCount(); i < len; i++) {
            View childView = getChildAt(i);
            if (childView instanceof GoodsDetailPrimaryTabView) {
                tabViews.add((GoodsDetailPrimaryTabView) childView);
            }
        }
    }

    /**
     * 选择某一个Tab，如果与当前选中的Tab相同则不做任何处理
     *
     * @param tabIndex 被选中的Tab的索引
     * @return 如果Tab的选中状态发生变化，返回true，否则返回false
     */
    public boolean selectTab(int tabIndex) {
        if (PatchProxy.isSupport(new Object[]{new Integer(tabIndex)}, this, changeQuickRedirect, false, "a17994358feb260b7b86b80249aeab40", 4611686018427387904L, new Class[]{Integer.TYPE}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{new Integer(tabIndex)}, this, changeQuickRedirect, false, "a17994358feb260b7b86b80249aeab40", new Class[]{Integer.TYPE}, Boolean.TYPE)).booleanValue();
        }
        // With three tabs and tab 0 selected, selectTab(1) returns true and redraws the tabs; a
        // second selectTab(1) returns false, and selectTab(3) or selectTab(-1) return false with
        // nothing changed.
        boolean changed = tabIndex >= 0
                && tabIndex < tabViews.size()
                && selectedIndex != tabIndex;
        if (changed) {
            selectedIndex = tabIndex;
            // Every tab is redrawn, so exactly one tab ends up selected.
            for (int i = 0, len = tabViews.size(); i < len; i++) {
                tabViews.get(i).setSelected(i == tabIndex);
            }
        }
        return changed;
    }

    /** Whether the tab of that index is shown; false for an index out of range. */
    public boolean hasTab(int tabIndex) {
        return tabIndex >= 0 && tabIndex < tabViews.size() && tabViews.get(tabIndex).getVisibility() == VISIBLE;
    }

    /**
     * 展示指定的Tab，索引越界时不做处理
     *
     * @param tabIndex 需要显示的Tab的索引
     */
    public void showTab(int tabIndex) {
        if (PatchProxy.isSupport(new Object[]{new Integer(tabIndex)}, this, changeQuickRedirect, false, "b7793083da3e8d4d3d9b6079cbefaf6a", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(tabIndex)}, this, changeQuickRedirect, false, "b7793083da3e8d4d3d9b6079cbefaf6a", new Class[]{Integer.TYPE}, Void.TYPE);
        } else if (tabIndex >= 0 && tabIndex < tabViews.size()) {
            tabViews.get(tabIndex).setVisibility(VISIBLE);
        }
    }

    public void reset() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "7e113fe10140e718198260ea3eb0d2f0", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "7e113fe10140e718198260ea3eb0d2f0", new Class[0], Void.TYPE);
            return;
        }
        selectedIndex = 0;
        lastTabIndex = 0;
        // The tab states are brought back in line with the fields reset above: tab 0 is selected
        // and all tabs are visible except index 2.
        for (int i = 0, len = tabViews.size(); i < len; i++) {
            GoodsDetailPrimaryTabView tabView = tabViews.get(i);
            tabView.setSelected(i == 0);
            // 第三个Tab重置后隐藏，需通过showTab重新展示
            boolean visible = i != 2;
            // GONE rather than INVISIBLE, so the hidden tab takes no space and the other tabs fill
            // the bar.
            tabView.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
        this.onTabClickListener = onTabClickListener;
    }

    public interface OnTabClickListener {
        void onTabClick(@NonNull GoodsDetailPrimaryTabView tabView, int fromIndex, int toIndex);
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, "43ee0f1d1035987b3329cba2cf6538cf", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, "43ee0f1d1035987b3329cba2cf6538cf", new Class[]{View.class}, Void.TYPE);
        } else if (v instanceof GoodsDetailPrimaryTabView) {
            GoodsDetailPrimaryTabView tabView = (GoodsDetailPrimaryTabView) v;
            int currentTabIndex = tabView.getTabIndex();
            if (onTabClickListener != null) {
                // The previous click's index is sent before it is overwritten. For example,
                // clicking tab 0 and then tab 2 reports (0, 2); clicking tab 1 next reports (2,
                // 1).
                onTabClickListener.onTabClick(tabView, lastTabIndex, currentTabIndex);
            }
            lastTabIndex = currentTabIndex;
        }
    }
}
