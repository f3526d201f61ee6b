/*
 * A bottom-aligned vertical panel that inflates a layout holding a ViewPager, a page indicator and
 * a horizontal tab RecyclerView, then fills them from two subclass hooks: createTabBarAdapter for
 * the tab bar and createPage for one pager adapter per tab. The constructor builds the pages list
 * with one entry per tab item and shows the first entry. Tapping a tab swaps the pager adapter,
 * moves TabAdapter.selectPosition and rebinds the old and new tabs. getCurrentViewPagerAdapter and
 * isSinglePage read that shared selection to decide whether the indicator is shown.
 */
package com.sankuai.xm.imui.common.panel.plugin.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.xm.base.util.CollectionUtils;
import com.sankuai.xm.imui.R;
import com.sankuai.xm.imui.common.util.ColorUtil;
import com.sankuai.xm.imui.common.view.viewpagerindicator.PagerIndicator;
import com.sankuai.xm.imui.common.panel.plugin.view.OptionTab.TabViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 选项控件基类
 */
public abstract class OptionView extends LinearLayout {
    /**
     * Passed to each PatchProxy.isSupport check below; when that check returns true, the method
     * hands its arguments to PatchProxy.accessDispatch and uses that result instead of its own
     * body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Static accessor that the tab click listener uses to reach the page list by index.
     */
    public static List getPages(OptionView optionView) {
        return optionView.pages;
    }

    protected ViewPager viewPager;
    protected PagerIndicator indicator;
    protected RecyclerView tabList;
    /**
     * Index i holds the adapter that createPage(i) returned, so tab position and page index line
     * up.
     */
    private List<OptionPageAdapter> pages;//页面集合
    private TabAdapter tabAdapter;

    /**
     * 创建选项启动viewPager对应的adapter，子类override
     */
    public abstract OptionPageAdapter createPage(int position);

    /**
     * 创建占位的tab adapter，返回空则隐藏
     */
    public abstract TabAdapter createTabBarAdapter();

    public TabAdapter getTabBarAdapter() {
        return tabAdapter;
    }

    /**
     * 获取当前的页面
     */
    public OptionPageAdapter getCurrentViewPagerAdapter() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "20a65417fddbc0c8112399665c92492a", 4611686018427387904L, new Class[0], OptionPageAdapter.class)) {
            return (OptionPageAdapter) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "20a65417fddbc0c8112399665c92492a", new Class[0], OptionPageAdapter.class);
        }
        // 得到当前选中的页面
        OptionPageAdapter vpAdapter = null;
        // selectPosition starts at -1, so until a tab is clicked this returns null when a tab bar
        // exists; without a tab bar, the first page is always the current one.
        if (getTabBarAdapter() != null) {
            int selectPosition = getTabBarAdapter().getSelectedPosition();
            if (selectPosition >= 0 && selectPosition < pages.size()) {
                vpAdapter = pages.get(selectPosition);
            }
        } else if (pages.size() > 0) {
            vpAdapter = pages.get(0);
        }
        return vpAdapter;
    }

    /**
     * 当前页码是否只能有一页
     */
    public boolean isSinglePage() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "5cb675e1280b8e5ee1974cddea8e8340", 4611686018427387904L, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "5cb675e1280b8e5ee1974cddea8e8340", new Class[0], Boolean.TYPE)).booleanValue();
        }
        OptionPageAdapter pageAdapter = getCurrentViewPagerAdapter();
        // True only when a current page exists and reports fewer than two pages; a null page gives
        // false, so the indicator stays visible, e.g. during construction before any tab is
        // selected.
        return (pageAdapter == null || pageAdapter.getPageCount() >= 2) ? false : true;
    }

    public OptionView(Context context) {
        this(context, null);
        // This check runs after this(context, null) has already finished the whole setup, so a
        // dispatch here adds to the setup rather than replacing it.
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "2dea7b89dac333a5ce959018fdfaa73e", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "2dea7b89dac333a5ce959018fdfaa73e", new Class[]{Context.class}, Void.TYPE);
        }
    }

    public OptionView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, changeQuickRedirect, false, "a6d37eef7934cd6ef4b643567d4241e6", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, changeQuickRedirect, false, "a6d37eef7934cd6ef4b643567d4241e6", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        }
    }

    public OptionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (PatchProxy.isSupport(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, changeQuickRedirect, false, "f93103d621554b72771d86d99329f06b", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, changeQuickRedirect, false, "f93103d621554b72771d86d99329f06b", new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        // The list must exist before the page loop and before getCurrentViewPagerAdapter is
        // reached through isSinglePage.
        pages = new ArrayList<>();
        setGravity(Gravity.BOTTOM);
        setOrientation(VERTICAL);
        // Inflates the panel layout directly into this view, so the findViewById calls below can
        // resolve the pager, indicator and tab list.
        inflate(context, R.layout.xm_sdk_send_panel_option_view, this);
        // 绑定tab栏
        viewPager = (ViewPager) findViewById(R.id.option_view_pager);
        indicator = (PagerIndicator) findViewById(R.id.option_view_indicator);
        tabList = (RecyclerView) findViewById(R.id.option_view_tab);
        // Defaults to one page, which covers both a missing tab adapter and a tab adapter with
        // zero items.
        int itemSize = 1;
        // Both subclass hooks are called from inside this constructor, before any subclass
        // constructor body has run.
        TabAdapter tab = createTabBarAdapter();
        if (tab != null) {
            tabAdapter = tab;
            tabList.setVisibility(VISIBLE);
            tabList.setHasFixedSize(true);
            final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            tabList.setLayoutManager(layoutManager);
            tabList.setAdapter(tabAdapter);
            // Only a positive item count replaces the default, e.g. 3 tabs give 3 pages, while 0
            // tabs still give 1 page.
            if (tabAdapter.getItemCount() > 0) {
                 itemSize = tabAdapter.getItemCount();
            }
        } else {
            tabList.setVisibility(GONE);
         }

        // createPage is called once per index from 0 to itemSize - 1, in order.
        for (int i = 0; i < itemSize; ++i) {
            pages.add(createPage(i));
        }
        // 绑定viewPager
        if (!CollectionUtils.isEmpty(pages)) {
            viewPager.setVisibility(VISIBLE);
            // Sets the gap between pager pages to 16dp, converted to pixels for this context.
            viewPager.setPageMargin(ColorUtil.dp2px(context, 16.0f));
            viewPager.setAdapter(pages.get(0));
        } else {
            viewPager.setVisibility(GONE);
        }

        // The indicator is bound even when the pager is hidden.
        indicator.setViewPager(viewPager);
        ((View) indicator).setVisibility(isSinglePage() ? GONE : VISIBLE);
        // 关闭条目变化动画
        ((SimpleItemAnimator) tabList.getItemAnimator()).setSupportsChangeAnimations(false);
     }

    /**
     * 选项区域的tab adapter
     **/
    public class TabAdapter extends BaseTabAdapter {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Index of the highlighted tab; -1 means no tab has been selected yet.
         */
        public int selectPosition;

        public TabAdapter() {
            if (PatchProxy.isSupport(new Object[]{OptionView.this}, this, changeQuickRedirect, false, "c2c07679e70dc86ad92d5075856add94", 4611686018427387904L, new Class[]{OptionView.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{OptionView.this}, this, changeQuickRedirect, false, "c2c07679e70dc86ad92d5075856add94", new Class[]{OptionView.class}, Void.TYPE);
            } else {
                selectPosition = -1;
            }
        }

        /**
         * 获取当前被选中的位置
         */
        public int getSelectedPosition() {
            return selectPosition;
        }

        @Override
        public TabViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            if (PatchProxy.isSupport(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect, false, "481758b1bfea589afae9a31fc03a9864", 4611686018427387904L, new Class[]{ViewGroup.class, Integer.TYPE}, TabViewHolder.class)) {
                return (TabViewHolder) PatchProxy.accessDispatch(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect, false, "481758b1bfea589afae9a31fc03a9864", new Class[]{ViewGroup.class, Integer.TYPE}, TabViewHolder.class);
            }
            // The base adapter builds the holder; this override only attaches selection behaviour
            // to it.
            final TabViewHolder holder = super.onCreateViewHolder(parent, viewType);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, "02099ffcd0a68bfde4044f7e08edc1ce", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, "02099ffcd0a68bfde4044f7e08edc1ce", new Class[]{View.class}, Void.TYPE);
                        return;
                    }
                    // The page is picked by the viewType captured when this holder was created,
                    // while the selection below follows the holder's current layout position.
                    OptionPageAdapter pageAdapter = (OptionPageAdapter) getPages(OptionView.this).get(viewType);
                    viewPager.setAdapter(pageAdapter);

                    final int position = holder.getLayoutPosition();
                    // Clicking the tab that is already selected still resets the pager adapter and
                    // background, but skips the rebind and the indicator update.
                    if (position != selectPosition) {
                        int oldSelectPosition = selectPosition;
                        selectPosition = position;
                        // On the first click the old value is -1, so there is no previous tab to
                        // rebind.
                        if (oldSelectPosition >= 0) {
                            notifyItemChanged(oldSelectPosition);
                        }
                        // Rebinding runs onBindViewHolder, which gives the selected background to
                        // the tab whose layout position equals selectPosition and clears it on the
                        // others.
                        notifyItemChanged(position);
                        selectPosition = position;
                        ((View) indicator).setVisibility(isSinglePage() ? GONE : VISIBLE);
                    }
                    // The clicked view is also given the selected background directly, without
                    // waiting for the rebind.
                    v.setBackgroundResource(R.drawable.xm_sdk_panel_bg);
                }
            });
            final View itemView = holder.itemView;
            // Only a holder created for view type 0 schedules this automatic click.
            if (viewType == 0) {
                // Posting delays the click until the view's message queue runs it, after this
                // holder has been returned, so the first tab's page and selection are set without
                // a user tap.
                itemView.post(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "cf5657cc7008526f1311476d1afa7d8f", 4611686018427387904L, new Class[0], Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "cf5657cc7008526f1311476d1afa7d8f", new Class[0], Void.TYPE);
                        } else {
                            itemView.performClick();
                        }
                    }
                });
             }
            return holder;
        }

        @Override
        public void onBindViewHolder(TabViewHolder holder, int position, List<Object> payloads) {
            if (PatchProxy.isSupport(new Object[]{holder, new Integer(position), payloads}, this, changeQuickRedirect, false, "b2145b6a7ed9555fabdd6fef1877eb80", 4611686018427387904L, new Class[]{TabViewHolder.class, Integer.TYPE, List.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{holder, new Integer(position), payloads}, this, changeQuickRedirect, false, "b2145b6a7ed9555fabdd6fef1877eb80", new Class[]{TabViewHolder.class, Integer.TYPE, List.class}, Void.TYPE);
            } else {
                super.onBindViewHolder(holder, position, payloads);
            }
        }

        @Override
        public void onBindViewHolder(TabViewHolder holder, int position) {
            if (PatchProxy.isSupport(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, "f6e8cdecf955dedd538b028cb526657c", 4611686018427387904L, new Class[]{TabViewHolder.class, Integer.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, "f6e8cdecf955dedd538b028cb526657c", new Class[]{TabViewHolder.class, Integer.TYPE}, Void.TYPE);
                return;
            }
            super.onBindViewHolder(holder, position);
            // With selectPosition at -1 no layout position matches, so every tab gets resource 0
            // and shows no background.
            if (holder != null && holder.itemView != null) {
                int resId = 0;
                if (selectPosition == holder.getLayoutPosition()) {
                    resId = R.drawable.xm_sdk_panel_bg;
                }
                // Resource 0 removes the background, so a recycled holder that was selected before
                // loses its highlight.
                holder.itemView.setBackgroundResource(resId);
            }
        }
    }
}
