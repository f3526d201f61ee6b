/*
 * Builds the goods-detail title bar: a back button, a share button and a TabLayout whose tabs are
 * GoodsDetailTabItem views, one per entry in this bar's titles list. Clicks reach the presenter
 * through a single reused ClickEvent whose type says what was hit. Tab clicks and tab selections
 * also send statistics keyed by the title's position in titles. Selection is driven from outside
 * through selectTab, which repaints every item and remembers the index and title so that repeats
 * are skipped. removeTab drops a title and rebuilds every tab. Clicks are ignored until
 * setPresenter supplies a live presenter, and onFinishInflate must have run before any tab or
 * share method is used.
 */
package com.meituan.retail.c.android.ui.detail.tabs;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.meituan.retail.c.android.image.ImageLoader;
import com.meituan.retail.c.android.resources.R;
import com.meituan.retail.c.android.mine.utils.DisplayUtils;
import com.meituan.retail.c.android.mine.utils.OnClickListenerWrapper;
import com.meituan.retail.c.android.model.goods.GoodsDetail;
import com.meituan.retail.c.android.ui.detail.DetailEvents;
import com.meituan.retail.c.android.ui.detail.GoodsDetailPresenter;
import com.meituan.retail.c.android.ui.detail.DetailStatistics;
import com.meituan.retail.c.android.utils.ClickUtils;
import com.meituan.retail.c.android.utils.LogUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.LinkedList;
import java.util.List;

/**
 * Title bar with back, share and three tabs. A tab is identified only by its title string, which
 * is compared with this bar's titles by position.
 */
public class GoodsDetailTitleBar extends RelativeLayout implements View.OnClickListener, DetailEvents.GoodsDetailView {
    /**
     * Passed to every PatchProxy check in this class, which uses it to decide whether a patched
     * body replaces the one written here.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The three default titles, compared by value. The static block adds them to tabTitles in this
     * order, which fixes their default positions at 0, 1 and 2.
     */
    public static final String TAB_FIRST_TITLE = "商品";
    public static final String TAB_SECOND_TITLE = "详情";
    public static final String TAB_THIRD_TITLE = "推荐";
    private static final String TAG = "GoodsDetailTitleBar";
    /**
     * This list is static and shared by every instance. Each title bar copies it into its own
     * list when built.
     */
    private static List<String> tabTitles;
    /** This bar's own titles in display order. removeTab changes only this list. */
    private final List<String> titles = new LinkedList<>(tabTitles);
    private View backButton;
    /**
     * One event object is reused for every click. onClick only overwrites its type before handing
     * it over, so the presenter always receives the same instance.
     */
    private DetailEvents.ClickEvent clickEvent;
    /**
     * Set by setAlpha. It is true for an alpha above 0.3 and false at or below 0.3, and it starts
     * out true.
     */
    private boolean isTitleOpaque;
    private GoodsDetailPresenter presenter;
    private SimpleDraweeView shareButton;
    /**
     * Title last counted for statistics. reportTabSelected reports only a title that differs from
     * this one, and selectTab also updates it.
     */
    private String selectedTitle;
    /**
     * Index last applied by selectTab. The value -1 means none, so the next selectTab call is
     * never skipped as a repeat.
     */
    private int selectedIndex;
    private TabLayout tabLayout;

    static {
        // Runs once when the class loads, so tabTitles is filled before any instance copies it in
        // its field initializer.
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, "11fdbda81eca9418fa694b962549ddb8", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, "11fdbda81eca9418fa694b962549ddb8", new Class[0], Void.TYPE);
        } else {
            tabTitles = new LinkedList<>();
            tabTitles.add(TAB_FIRST_TITLE);
            tabTitles.add(TAB_SECOND_TITLE);
            tabTitles.add(TAB_THIRD_TITLE);
        }
    }

    public GoodsDetailTitleBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        if (PatchProxy.isSupport(new Object[]{context, attributeSet}, this, changeQuickRedirect, false, "508406e4b37a90733d9909ecd8f9f1ea", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attributeSet}, this, changeQuickRedirect, false, "508406e4b37a90733d9909ecd8f9f1ea", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
            return;
        }
        this.isTitleOpaque = true;
        this.clickEvent = new DetailEvents.ClickEvent();
        // Because selectedTitle starts at the first default title, the first tap on that tab sends
        // no click statistic. Because selectedIndex starts at -1, the first selectTab call goes
        // through even for index 0.
        this.selectedTitle = tabTitles.get(0);
        this.selectedIndex = -1;
    }

    @Override // android.view.View
    public void onFinishInflate() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "0c049fa9f2f3ef5c23939d440784c448", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "0c049fa9f2f3ef5c23939d440784c448", new Class[0], Void.TYPE);
            return;
        }
        // The three children are looked up before initTabs, which uses all of them.
        super.onFinishInflate();
        this.backButton = findViewById(R.id.iv_go_back);
        this.shareButton = (SimpleDraweeView) findViewById(R.id.iv_go_share_invitation1);
        this.tabLayout = (TabLayout) findViewById(R.id.tl_goods_detail_title);
        initTabs();
    }

    private void initTabs() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "00d038ee1fac073a2ca4be439fe8e2ce", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "00d038ee1fac073a2ca4be439fe8e2ce", new Class[0], Void.TYPE);
            return;
        }
        // The listeners are set again on every call, including the rebuilds from removeTab, and
        // each call replaces the earlier listeners.
        this.backButton.setOnClickListener(new OnClickListenerWrapper(this));
        this.shareButton.setOnClickListener(this);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (String title : titles) {
            // Inflated without a parent. The layout's root must be a GoodsDetailTabItem for the
            // cast to succeed, and its onFinishInflate has already bound titleView before
            // setItemTitle runs.
            GoodsDetailTabItem item = (GoodsDetailTabItem) inflater.inflate(R.layout.view_goods_detail_tablayout_item, null);
            item.setItemTitle(title);
            // Only an item whose title equals the first title starts out selected. selectedIndex
            // is not touched here.
            item.updateSelectedState(titles.get(0).equals(title));
            // The listener is this bar, so onClick receives the item itself and reads its title
            // through toString.
            item.setOnClickListener(this);
            // Tabs are added in list order, so tab i always holds titles.get(i).
            this.tabLayout.addTab(this.tabLayout.newTab().setCustomView(item));
        }
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, "90d3cea1ddeb74b123fed931965ac29f", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, "90d3cea1ddeb74b123fed931965ac29f", new Class[]{View.class}, Void.TYPE);
        } else if (this.presenter != null && !this.presenter.isDestroyed()) {
            if (this.backButton == view) {
                this.clickEvent.type = 1;
                this.presenter.onClickEvent(this.clickEvent);
                LogUtils.log("GoodsDetailTitleBar", "go back");
            } else if (this.shareButton == view) {
                // When ClickUtils.isFastDoubleClick returns true, the share click is dropped
                // together with its statistic. A goods type of 0 is reported when the presenter
                // has no goods.
                if (!ClickUtils.isFastDoubleClick()) {
                    this.clickEvent.type = 12;
                    this.presenter.onClickEvent(this.clickEvent);
                    LogUtils.log("GoodsDetailTitleBar", "go invitation share!");
                    DetailStatistics.reportShareClick(this.presenter.getStatisticsInfo(), this.presenter.getGoods() != null ? this.presenter.getGoods().type : 0);
                }
            } else if (view instanceof GoodsDetailTabItem) {
                // The type comes from the title's position in titles: position 0 gives 2, 1 gives
                // 3 and 2 gives 4. For example, after removeTab(TAB_SECOND_TITLE) the list holds
                // the first and third titles, so a tap on TAB_THIRD_TITLE matches position 1 and
                // sends 3. A title that matches none of the positions checked sends -1.
                String title = view.toString();
                int i = -1;
                if (titles.get(0).equals(title)) {
                    i = 2;
                } else if (titles.get(1).equals(title)) {
                    i = 3;
                } else if (titles.get(2).equals(title)) {
                    i = 4;
                }
                this.clickEvent.type = i;
                this.presenter.onClickEvent(this.clickEvent);
                // The click statistic is sent only after the presenter has received the event.
                reportTabSelected(title);
            }
        }
    }

    public void reportTabSelected(String title) {
        if (PatchProxy.isSupport(new Object[]{title}, this, changeQuickRedirect, false, "8e319b7fac49ee7d23faf287a0ea1a46", 4611686018427387904L, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{title}, this, changeQuickRedirect, false, "8e319b7fac49ee7d23faf287a0ea1a46", new Class[]{String.class}, Void.TYPE);
        } else if (!TextUtils.isEmpty(this.selectedTitle) && !this.selectedTitle.equals(title)) {
            this.selectedTitle = title;
            if (titles.get(0).equals(title)) {
                DetailStatistics.reportClick("b_fdi2057f", this.presenter.getStatisticsInfo());
            } else if (titles.get(1).equals(title)) {
                DetailStatistics.reportClick("b_zfe1ig0d", this.presenter.getStatisticsInfo());
            } else if (titles.get(2).equals(title)) {
                DetailStatistics.reportClick("b_lubs459i", this.presenter.getStatisticsInfo());
            }
        }
    }

    @Override // com.meituan.retail.c.android.ui.detail.DetailEvents.GoodsDetailView
    public void setPresenter(GoodsDetailPresenter goodsDetailPresenter) {
        // Until this runs, onClick ignores every click and selectTab sends no view statistics.
        this.presenter = goodsDetailPresenter;
    }

    /**
     * Part of GoodsDetailView. This bar takes nothing from the goods detail, so both bind methods
     * are empty.
     */
    @Override // com.meituan.retail.c.android.ui.detail.DetailEvents.GoodsDetailView
    public void bindGoodsDetail(GoodsDetail goodsDetail) {
    }

    @Override // com.meituan.retail.c.android.ui.detail.DetailEvents.GoodsDetailView
    public void bindObject(Object obj) {
    }

    public void setRecommendVisible(String str) {
        if (PatchProxy.isSupport(new Object[]{str}, this, changeQuickRedirect, false, "659ecb5f22997beb355e00e80c4d4492", 4611686018427387904L, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{str}, this, changeQuickRedirect, false, "659ecb5f22997beb355e00e80c4d4492", new Class[]{String.class}, Void.TYPE);
            return;
        }
        // Hiding the parent of the custom view removes the whole tab slot, not just its content.
        // TAB_THIRD_TITLE must still be in titles, or indexOf gives -1 and getTabAt gives null.
        View view = (View) this.tabLayout.getTabAt(titles.indexOf(TAB_THIRD_TITLE)).getCustomView().getParent();
        // Only the exact string "0" shows the tab. A null or any other value hides the tab.
        if ("0".equals(str)) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void setAlpha(float f) {
        if (PatchProxy.isSupport(new Object[]{new Float(f)}, this, changeQuickRedirect, false, "853531cee12d0a7c41acf47289896045", 4611686018427387904L, new Class[]{Float.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Float(f)}, this, changeQuickRedirect, false, "853531cee12d0a7c41acf47289896045", new Class[]{Float.TYPE}, Void.TYPE);
            return;
        }
        super.setAlpha(f);
        // An alpha of exactly 0.3 counts as not opaque, because the check is strictly greater
        // than.
        if (f > 0.3f) {
            this.isTitleOpaque = true;
        } else {
            this.isTitleOpaque = false;
        }
    }

    public void selectTab(String tabTitle) {
        if (PatchProxy.isSupport(new Object[]{tabTitle}, this, changeQuickRedirect, false, "c2f9bdd0e5a4cb3efd9cb476c493ab47", 4611686018427387904L, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{tabTitle}, this, changeQuickRedirect, false, "c2f9bdd0e5a4cb3efd9cb476c493ab47", new Class[]{String.class}, Void.TYPE);
            return;
        }
        int indexOf;
        try {
            // An unknown title gives -1, and TabLayout.getTabAt returns null for an index out of
            // range, so the method then does nothing. Asking again for the index already stored is
            // also a no-op.
            indexOf = titles.indexOf(tabTitle);
        } catch (Exception e) {
            return;
        }
        if (this.tabLayout.getTabAt(indexOf) != null && this.selectedIndex != indexOf) {
            this.selectedIndex = indexOf;
            // Every tab is visited, so the old selection is cleared as the new one is set. Only
            // the chosen tab updates selectedTitle, so a later tap on that tab sends no click
            // statistic.
            int tabCount = this.tabLayout.getTabCount();
            for (int i = 0; i < tabCount; i++) {
                TabLayout.Tab tabAt = this.tabLayout.getTabAt(i);
                if (indexOf == i) {
                    ((GoodsDetailTabItem) tabAt.getCustomView()).updateSelectedState(true);
                    // View statistics need a presenter. Without one the tabs are still repainted,
                    // but selectedTitle keeps its old value.
                    if (this.presenter != null) {
                        String title = ((GoodsDetailTabItem) tabAt.getCustomView()).toString();
                        this.selectedTitle = title;
                        if (titles.get(0).equals(title)) {
                            DetailStatistics.reportView("b_kvs0e233", this.presenter.getStatisticsInfo());
                        } else if (titles.get(1).equals(title)) {
                            DetailStatistics.reportView("b_89tt8c44", this.presenter.getStatisticsInfo());
                        } else if (titles.get(2).equals(title)) {
                            DetailStatistics.reportView("b_jka1ju7v", this.presenter.getStatisticsInfo());
                        }
                    }
                } else {
                    ((GoodsDetailTabItem) tabAt.getCustomView()).updateSelectedState(false);
                }
            }
        }
    }

    public void removeTab(String title) {
        if (PatchProxy.isSupport(new Object[]{title}, this, changeQuickRedirect, false, "bca1fab7c916a3033e008ac40f61afdf", 4611686018427387904L, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{title}, this, changeQuickRedirect, false, "bca1fab7c916a3033e008ac40f61afdf", new Class[]{String.class}, Void.TYPE);
            return;
        }
        // Removes the first title equal to the argument. An absent title leaves the list
        // unchanged, but the tabs are still rebuilt.
        titles.remove(title);
        // Rebuild from the updated list instead of appending to the existing tabs
        this.tabLayout.removeAllTabs();
        initTabs();
        // Cleared after the rebuild because positions may have shifted. The next selectTab then
        // repaints even when its index number is unchanged, while initTabs has already marked the
        // new first tab as selected.
        this.selectedIndex = -1;
    }

    /** The share button shows the given picture at the button's own size. */
    public void setShareImageUrl(String url) {
        // The background and layout params are left as they are, so any size and margins set by
        // showShareButton still apply.
        this.shareButton.setVisibility(VISIBLE);
        ImageLoader.load(this.shareButton, url);
    }

    public void hideShareButton() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "06baf2c7d171f346b3de53998b27ef76", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "06baf2c7d171f346b3de53998b27ef76", new Class[0], Void.TYPE);
        } else {
            // GONE rather than INVISIBLE, so the button gives up its space in the RelativeLayout.
            this.shareButton.setVisibility(View.GONE);
        }
    }

    public void showShareButton(@NonNull String iconUrl, int iconWidth, int iconHeight) {
        if (PatchProxy.isSupport(new Object[]{iconUrl, new Integer(iconWidth), new Integer(iconHeight)}, this, changeQuickRedirect, false, "2281c161098d56b0247ed724df726d56", 4611686018427387904L, new Class[]{String.class, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{iconUrl, new Integer(iconWidth), new Integer(iconHeight)}, this, changeQuickRedirect, false, "2281c161098d56b0247ed724df726d56", new Class[]{String.class, Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        // The background is cleared, so only the loaded icon is drawn.
        this.shareButton.setBackground(null);
        this.shareButton.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.shareButton.getLayoutParams();
        // Sizes are halved with integer division and then converted from dp to px. For example,
        // iconWidth=60 and iconHeight=45 give 30dp wide and 22dp tall.
        layoutParams.height = DisplayUtils.dp2px(this.shareButton.getContext(), iconHeight / 2);
        layoutParams.width = DisplayUtils.dp2px(this.shareButton.getContext(), iconWidth / 2);
        // A square icon gets margins of 8dp at the top and 10dp on the right, and any other shape
        // gets 14.5dp and 15dp. Equality is tested on the raw sizes, so a 61x60 icon counts as
        // non-square even though both sides halve to 30dp.
        if (iconWidth == iconHeight) {
            layoutParams.setMargins(0, DisplayUtils.dp2px(this.shareButton.getContext(), 8.0f), DisplayUtils.dp2px(this.shareButton.getContext(), 10.0f), 0);
        } else {
            layoutParams.setMargins(0, DisplayUtils.dp2px(this.shareButton.getContext(), 14.5f), DisplayUtils.dp2px(this.shareButton.getContext(), 15.0f), 0);
        }
        // The params are applied again before the load, so the new size and margins take effect.
        this.shareButton.setLayoutParams(layoutParams);
        ImageLoader.load(this.shareButton, iconUrl);
    }
}
