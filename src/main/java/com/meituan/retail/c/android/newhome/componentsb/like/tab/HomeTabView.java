/*
 * Shows the home "like" section as a tab strip linked to a pager of fragments, built from a tab
 * list that HomeTabPresenter fetches. Callers must call setFragmentManager before
 * generateRequestId, because the first creates the adapter and presenter that the request and its
 * callbacks use. A successful load rebuilds tabs and fragments together, and only the first
 * fragment gets the loaded response and request id. A failed load hides this view and any sibling
 * single-tab label, and sets loadFailed so isShowEmpty reports empty. Tab selections feed
 * tracking, and skin changes recolor the selection indicator.
 */
package com.meituan.retail.c.android.newhome.componentsb.like.tab;

import android.content.Context;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valritor.widget.view.NovaLinearLayout;
import com.meituan.retail.core.android.base.uuid.UuidProvider;
import com.meituan.retail.c.android.model.base.ApiError;
import com.meituan.retail.c.android.network.NetworkError;
import com.meituan.retail.c.android.newhome.components.like.LikeDataSource;
import com.meituan.retail.c.android.newhome.components.like.LikeHelper;
import com.meituan.retail.c.android.newhome.base.like.util.LikeTabTracker;
import com.meituan.retail.c.android.newhome.components.like.widget.TabFragmentAdapter;
import com.meituan.retail.c.android.newhome.components.like.LikeFragmentFactory;
import com.meituan.retail.c.android.newhome.components.like.widget.TabItemView;
import com.meituan.retail.c.android.newhome.model.apimodel.HomeTab;
import com.meituan.retail.c.android.newhome.model.apimodel.HomeTabList;
import com.meituan.retail.c.android.skin.SkinChangeListener;
import com.meituan.retail.c.android.skin.SkinColors;
import com.meituan.retail.c.android.utils.CollectionUtils;
import com.meituan.retail.c.android.utils.LogUtils;
import com.meituan.retail.c.android.utils.Styles;
import com.meituan.retail.c.android.newhome.components.like.widget.xtablayout.XTabLayout;
import com.meituan.retail.v.android.R;

import java.util.ArrayList;
import java.util.List;

public class HomeTabView extends NovaLinearLayout implements HomeTabContract.TabView, SkinChangeListener {

    private XTabLayout tabLayout;
    private View tabDivider;
    private ViewPager viewPager;
    private TabFragmentAdapter adapter;
    private HomeTabPresenter presenter;
    /**
     * Null until the first onTabListLoaded, which is why the selection listener guards its lookup.
     */
    private List<HomeTab> tabList;
    /**
     * Empty until generateRequestId builds one; it is passed to tracking and to the first
     * fragment.
     */
    private String requestId;
    /**
     * Only ever set to empty here, yet it is still passed along to every tracking call.
     */
    private String sceneId;
    /**
     * Set on failure and cleared on success; isShowEmpty reads it.
     */
    private boolean loadFailed;
    /**
     * 刷新tab列表后第一次触发的选中事件不需要埋点
     */
    private boolean skipTrack;

    /**
     * Each constructor arms skipTrack, so the first selection after creation records the tab
     * without logging a click.
     */
    public HomeTabView(final Context context) {
        super(context);
        requestId = "";
        sceneId = "";
        skipTrack = true;
        init();
    }

    public HomeTabView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        requestId = "";
        sceneId = "";
        skipTrack = true;
        init();
    }

    public HomeTabView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        requestId = "";
        sceneId = "";
        skipTrack = true;
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        setClickable(true);

        // Attaching the inflated layout directly into this LinearLayout puts its children inside
        // this view, so initViews can find them by id.
        LayoutInflater.from(getContext()).inflate(R.layout.maicai_home_like_view_new, this, true);

        initViews();
    }

    public void initViews() {
        tabLayout = findViewById(R.id.tabayout_home);
        tabLayout.setOverScrollMode(OVER_SCROLL_NEVER);
        // Registers for skin callbacks while the view is still unattached; onAttachedToWindow
        // registers again after every detach.
        SkinColors.register(this);
        tabDivider = findViewById(R.id.view_divider);
        viewPager = findViewById(R.id.vp_home_list);

        refreshIndicatorColor();
    }

    public void setFragmentManager(FragmentManager fm) {
        // The adapter and presenter are created here, so this must run before generateRequestId,
        // isShowEmpty or getCurrentFragment.
        adapter = new TabFragmentAdapter(fm, getContext());
        viewPager.setAdapter(adapter);

        // These two listeners keep the pager and the tab strip in step in both directions: a page
        // swipe selects the matching tab, and a tab tap moves the pager.
        viewPager.addOnPageChangeListener(new XTabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new XTabLayout.ViewPagerOnTabSelectedListener(viewPager));
        tabLayout.addOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                // Relies on onTabListLoaded tagging every tab with its id as a long; the cast
                // unboxes that tag.
                final long tabId = (long) tab.getTag();
                final int index = tab.getPosition();
                String tabName = "";
                // Falls back to an empty name when tabList is still null or the index is out of
                // range.
                try {
                    tabName = tabList.get(index).tabName.text;
                } catch (Exception e) {
                    //ignore
                }
                LikeTabTracker.recordSelectedTab(tabName);
                // The first selection after a rebuild only records the tab, and clearing the flag
                // lets later selections log clicks.
                if (!skipTrack) {
                    LikeTabTracker.trackTabClick(tabId, index, requestId, sceneId, tabName);
                }
                skipTrack = false;
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {
            }
        });

        presenter = new HomeTabPresenter(this, new LikeDataSource());
    }

    /**
     * The single-tab label belongs to the parent layout, not to this view, so this returns null
     * when there is no parent.
     */
    private TextView getSingleTab() {
        View parent = (View) getParent();
        return parent != null ? parent.findViewById(R.id.single_tab) : null;
    }

    public void generateRequestId() {
        // Concatenates the uuid with the current millis, e.g. "abc" and 123 give "abc123", then
        // asks the presenter to load tabs under that id.
        requestId = UuidProvider.getUuid() + String.valueOf(System.currentTimeMillis());
        presenter.requestTabList(requestId);
    }

    @Override
    public void onTabListLoaded(HomeTabList homeTabList) {
        //基础网络请求成功，显示所有tab和fragment关联
        setVisibility(View.VISIBLE);
        //生成fragment列表，同时刷新xtablayout
        final List<Fragment> fragments = new ArrayList<>();
        tabList = homeTabList.tabList;
        // Old tabs are cleared and skipTrack is re-armed before the new tabs are added, so
        // selections fired while rebuilding don't log clicks.
        tabLayout.removeAllTabs();
        skipTrack = true;
        LikeHelper.reset();
        //统计带图标的tab个数
        final int tabsSize = tabList.size();
        int iconSize = 0;
        for (int i = 0; i < tabsSize; i++) {
            if (!TextUtils.isEmpty(tabList.get(i).iconUrl())) {
                iconSize++;
            }
        }
        // Icons are enabled only when exactly one tab has an icon url; e.g. three tabs with one
        // icon give true, but two icons give false for every tab.
        final boolean useIcon = iconSize == 1;
        for (int i = 0; i < tabsSize; i++) {
            HomeTab tab = tabList.get(i);
            XTabLayout.Tab tabItem = tabLayout.newTab();
            tabItem.setTag((long) tab.tabId);
            TabItemView tabItemView = new TabItemView(getContext());
            tabItemView.setTitle(tab.tabName);
            tabItemView.setSubTitle(tab.tabSubName);
            tabItemView.setIcon(useIcon, tab.iconUrl());
            tabItem.setCustomView(tabItemView);
            tabLayout.addTab(tabItem);

            // Only the first fragment receives the loaded response and requestId; later fragments
            // get null for both.
            if (i == 0) {
                fragments.add(LikeFragmentFactory.create(tab.tabId, Styles.getText(tab.tabName), homeTabList, i, requestId, tab.tabType));
            } else {
                fragments.add(LikeFragmentFactory.create(tab.tabId, Styles.getText(tab.tabName), null, i, null, tab.tabType));
            }

            LikeTabTracker.bindTabExposure(tabItemView, tab.tabId, i, requestId, sceneId, tab.getName());
            LogUtils.info("HomeTabView", "Add fragment and sceneId = " + tab.tabId + " ,requestId = " + requestId, new Object[0]);
        }
        //对于只有单个tab的特殊处理
        final boolean isSingleTab = tabsSize == 1;
        final TextView singleTab = getSingleTab();
        if (singleTab != null) {
            singleTab.setText(isSingleTab ? tabList.get(0).getName() : null);
            singleTab.setVisibility(isSingleTab ? View.VISIBLE : View.GONE);
            tabLayout.setVisibility(isSingleTab ? View.GONE : View.VISIBLE);
        }
        // Fragments are handed over only after all tabs exist, so pager pages and tabs line up by
        // index.
        adapter.setFragments(fragments);
        if (tabsSize > 0) {
            LikeTabTracker.trackDefaultTab(HomeTabView.this, tabList.get(0).getName());
        }
        loadFailed = false;
    }

    @Override
    public void onTabListFailed(NetworkError<ApiError> error) {
        // Any failure hides the whole section, whatever was shown before.
        setVisibility(View.GONE);
        //只要这里出错，就把单tab也隐藏了
        final TextView singleTab = getSingleTab();
        if (singleTab != null) {
            singleTab.setVisibility(View.GONE);
        }
        loadFailed = true;
    }

    public XTabLayout getTabLayout() {
        return tabLayout;
    }

    public View getTabDivider() {
        return tabDivider;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public boolean isShowEmpty() {
        // Reports empty after a failed load or when no fragments were built, e.g. from an empty
        // tab list.
        return loadFailed || adapter.getFragmentCount() == 0;
    }

    public Fragment getCurrentFragment() {
        Fragment currentFragment = null;
        // Returns null until fragments exist; otherwise returns the fragment at the pager's
        // current index.
        if (viewPager != null && !CollectionUtils.isEmpty(adapter.getFragments())) {
            int currentItem = viewPager.getCurrentItem();
            currentFragment = adapter.getFragments().get(currentItem);
        }
        return currentFragment;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching unregisters, so each attach registers again and re-reads the color in case the
        // skin changed meanwhile.
        SkinColors.register(this);
        refreshIndicatorColor();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // This pairs with the register() calls in initViews() and onAttachedToWindow().
        SkinColors.unregister(this);
    }

    @Override
    public void onSkinChanged(String skin) {
        refreshIndicatorColor();
    }

    private void refreshIndicatorColor() {
        //选中色修改
        if (tabLayout != null) {
            // The color is resolved through SkinColors, so it follows the active skin rather than
            // a fixed resource value.
            tabLayout.setSelectedTabIndicatorColor(SkinColors.getColor(getContext(), R.color.maicai_controls_skin_theme_color));
        }
    }
}
