/*
 * Hosts a row of tabs linked to a pager of fragments and fills both from a tab list request.
 * setupTabs must run first: it creates the fragment adapter, links tab and pager selection both
 * ways, adds a reporting listener and creates the presenter. loadTabs builds a request id and asks
 * the presenter for tabs; showTabs rebuilds every tab and fragment from a result, while
 * onTabsError only marks the load as failed for isReady.
 */
package com.meituan.retail.c.android.newhome.components.like.tab;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dianping.widget.view.NovaLinearLayout;
import com.meituan.retail.c.android.base.device.DeviceIdProvider;
import com.meituan.retail.c.android.model.base.ResponseError;
import com.meituan.retail.c.android.network.NetworkResponse;
import com.meituan.retail.c.android.newhome.NewHomeResources;
import com.meituan.retail.c.android.newhome.components.like.LikeDataSource;
import com.meituan.retail.c.android.newhome.components.like.LikeFragmentFactory;
import com.meituan.retail.c.android.newhome.components.like.LikeHelper;
import com.meituan.retail.c.android.newhome.components.like.report.LikeTracker;
import com.meituan.retail.c.android.newhome.components.like.widget.TabFragmentAdapter;
import com.meituan.retail.c.android.newhome.components.like.widget.TabItemView;
import com.meituan.retail.c.android.newhome.components.like.widget.xtablayout.XTabLayout;
import com.meituan.retail.c.android.newhome.model.apimodel.HomeTab;
import com.meituan.retail.c.android.newhome.model.apimodel.HomeTabList;
import com.meituan.retail.client.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class HomeTabView extends NovaLinearLayout implements OrderStatusContract.View2 {
    private ViewPager viewPager;
    private XTabLayout tabLayout;
    private HomeTabPresenter presenter;
    private TabFragmentAdapter fragmentAdapter;
    private View tabDivider;
    /**
     * Set true by onTabsError and false by showTabs; isReady combines it with the fragment count.
     */
    private boolean loading;
    private String requestId = "";
    private String sceneId = "";
    /**
     * True means the next tab selection is not reported: showTabs sets it before adding tabs and
     * the selection listener clears it after one selection.
     */
    private boolean userSwitching = true;

    public HomeTabView(Context context) {
        super(context);
        initViews();
    }

    public HomeTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public HomeTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        setClickable(true);
        LayoutInflater.from(getContext()).inflate(NewHomeResources.layout.home_like_view, this, true);
        bindViews();
    }

    public void bindViews() {
        tabLayout = (XTabLayout) findViewById(NewHomeResources.id.tabayout_home);
        tabDivider = findViewById(NewHomeResources.id.view_divider);
        viewPager = (ViewPager) findViewById(NewHomeResources.id.vp_home_list);
    }

    public void setupTabs(FragmentManager fm) {
        fragmentAdapter = new TabFragmentAdapter(fm, getContext());
        viewPager.setAdapter(fragmentAdapter);
        // These two listeners keep pager and tab row in step in both directions: swiping moves the
        // selected tab, and selecting a tab moves the pager.
        viewPager.addOnPageChangeListener(new XTabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new XTabLayout.ViewPagerOnTabSelectedListener(viewPager));
        tabLayout.addOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                // The tag is the tab id set in showTabs; the cast relies on every tab being
                // created there with an int tag.
                int tabId = (int) tab.getTag();
                int position = tab.getPosition();
                // Skips one selection after each showTabs, so only the selections that follow it
                // are reported with the current request and scene ids.
                if (!userSwitching) {
                    LikeTracker.reportTabSelected(tabId, position, requestId, sceneId);
                }
                userSwitching = false;
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {

            }
        });
        // The presenter is created only here, so loadTabs called before setupTabs would fail on a
        // null presenter.
        presenter = new HomeTabPresenter(this, new LikeDataSource());
    }

    public void loadTabs() {
        // Device id with the current millisecond time appended, e.g. id "d1" at time 1234 gives
        // "d11234"; the same id later goes to the first fragment and to tracking.
        requestId = DeviceIdProvider.getDeviceId() + String.valueOf(System.currentTimeMillis());
        presenter.loadTabs(requestId);
    }

    @Override
    public void showTabs(HomeTabList data) {
        List<Fragment> fragments = new ArrayList<>();
        List<HomeTab> tabList = data.tabList;
        // Clearing old tabs and setting userSwitching again lets a repeated showTabs start from an
        // empty row without reporting its first selection.
        tabLayout.removeAllTabs();
        userSwitching = true;
        LikeHelper.reset();

        // 统计配置了icon的tab个数
        int singleIconNum = 0;
        int length = tabList.size();
        for (int i = 0; i < length; i++) {
            // Counts tabs with a non-empty icon url; singleIcon is true only when exactly one tab
            // has one, e.g. icons on tabs 0 and 2 give 2 and so false.
            singleIconNum += TextUtils.isEmpty(tabList.get(i).iconUrl()) ? 0 : 1;
        }
        boolean singleIcon = singleIconNum == 1;
        for (int i = 0; i < length; i++) {
            HomeTab tab = tabList.get(i);
            XTabLayout.Tab tabItem = tabLayout.newTab();
            tabItem.setTag(tab.tabId);
            TabItemView tabItemView = new TabItemView(getContext());
            tabItemView.setTitle(tab.tabName);
            tabItemView.setSubTitle(tab.tabSubName);
            tabItemView.setIcon(singleIcon, tab.iconUrl());
            tabItem.setCustomView(tabItemView);
            tabLayout.addTab(tabItem);
            // Only the first fragment gets the response data and the request id; every other
            // fragment is created with nulls for both.
            if (i == 0) {
                fragments.add(LikeFragmentFactory.createFragment(tab.tabId, data, i, requestId));
            } else {
                fragments.add(LikeFragmentFactory.createFragment(tab.tabId, null, i, null));
            }
            LikeTracker.reportTabShow(tabItemView, tab.tabId, i, requestId, sceneId);
            Logger.info("HomeTabView", "Add fragment and sceneId = " + tab.tabId + " ,requestId = " + requestId);
        }
        final boolean singleTab = length == 1;
        View parent = (View) getParent();
        // The single-tab label is looked up in the parent view, so before the view is attached, or
        // when the parent has no such label, the tab row's visibility is left as it was.
        TextView singleTabView = parent == null ? null : (TextView) parent.findViewById(NewHomeResources.id.single_tab);
        if(singleTabView != null) {
            // With one tab its name goes into the label, which is shown while the tab row is
            // hidden; otherwise the label is cleared and hidden and the row shown. An empty list
            // gives singleTab false, so get(0) is never reached.
            singleTabView.setText(singleTab ? tabList.get(0).getName() : null);
            singleTabView.setVisibility(singleTab ? View.VISIBLE : View.GONE);
            tabLayout.setVisibility(singleTab ? View.GONE : View.VISIBLE);
        }
        // Fragments are handed over after all tabs are added, in the same order, so tab i matches
        // page i.
        fragmentAdapter.setFragments(fragments);
        LikeTracker.reportTabsShown(this);
        loading = false;
    }

    @Override
    public void onTabsError(NetworkResponse<ResponseError> errorResponse) {
        loading = true;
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

    // 请求失败且没有任何tab时返回true
    public boolean isReady() {
        // fragmentAdapter is created in setupTabs, which has to run before this is called.
        if (loading && fragmentAdapter.getCount() == 0) {
            return true;
        }
        return false;
    }
}
