/*
 * Shows a paged grid of home entry items and can restyle it with a themed background. bindData is
 * the entry point: it restores the plain layout (atmosphere hidden, 10dp top margin), gives the
 * item list to the single adapter, shows a page indicator only for more than ten items, then asks
 * the optional presenter for atmosphere with a fixed key. applyAtmosphere reads the stored data,
 * removes the top margin, shows the background image and recolors every item's text.
 */
package com.meituan.retail.c.android.newhome.components.kingkong;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.dianping.widget.view.NovaFrameLayout;
import com.dianping.widget.view.NovaLinearLayout;
import com.meituan.retail.c.android.ui.common.WrapContentHeightViewPager;
import com.meituan.retail.c.android.newhome.NewHomeResources;
import com.meituan.retail.c.android.newhome.components.atmosphere.AtmospherePresenter;
import com.meituan.retail.c.android.newhome.components.atmosphere.AtmosphereStub;
import com.meituan.retail.c.android.newhome.components.atmosphere.AtmosphereView;
import com.meituan.retail.c.android.newhome.components.home.HomeComponent;
import com.meituan.retail.c.android.newhome.model.AtmosphereData;
import com.meituan.retail.c.android.newhome.model.HomeKingKongData;
import com.meituan.retail.c.android.newhome.model.apimodel.HomepageKingKongItem;
import com.meituan.retail.c.android.newhome.widget.PagerIndicator;
import com.meituan.retail.client.android.utils.DensityUtils;
import com.meituan.retail.client.android.utils.Logger;
import com.meituan.retail.client.android.utils.StringUtils;
import com.sankuai.common.utils.CollectionUtils;

import java.util.List;

public class HomeKingKongView extends NovaFrameLayout implements AtmosphereView, HomeComponent<HomeKingKongData> {

    private WrapContentHeightViewPager viewPager;
    private KingKongAdapter adapter;
    private PagerIndicator pagerIndicator;
    /**
     * Last bound data; applyAtmosphere reads it and returns false while it is still null.
     */
    private HomeKingKongData data;
    private AtmosphereStub atmosphereStub;
    private NovaLinearLayout contentLayout;
    /**
     * Optional; set through setAtmospherePresenter, and while it is null bindData skips the
     * atmosphere request.
     */
    private AtmospherePresenter atmospherePresenter;

    public HomeKingKongView(Context context) {
        super(context);
        initView(context);
    }

    public HomeKingKongView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    public HomeKingKongView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Every constructor ends here, so the layout is inflated into this view and the child
     * references are bound once per instance, before any bindData call.
     */
    private void initView(Context context) {
        inflate(context, NewHomeResources.layout.home_fragment_item_kingkong, this);
        bindViews();
    }

    private void bindViews() {
        viewPager = (WrapContentHeightViewPager) findViewById(NewHomeResources.id.vp_major_king_kong);
        pagerIndicator = (PagerIndicator) findViewById(NewHomeResources.id.pi_major_king_kong_indicator);
        atmosphereStub = new AtmosphereStub((ViewStub) findViewById(NewHomeResources.id.view_stub_atmosphere));
        // One adapter lives for the view's whole lifetime; later binds only replace its items, so
        // the pager never has to be given a new adapter.
        adapter = new KingKongAdapter();
        viewPager.setAdapter(adapter);
        contentLayout = (NovaLinearLayout) findViewById(NewHomeResources.id.content_layout);
    }

    @Override
    public void bindData(HomeKingKongData data) {
        // Resetting first means a view that is rebound after an atmosphere was applied starts
        // again from the plain look before the new request is made.
        resetLayout();
        renderItems(data);
        if (atmospherePresenter != null) {
            atmospherePresenter.requestAtmosphere("KING_KONG_KEY");
        }
    }

    /**
     * Undoes the layout part of applyAtmosphere: hides the background stub and puts back the 10dp
     * top margin, converted to pixels for the screen density, that applyAtmosphere sets to 0.
     */
    private void resetLayout() {
        atmosphereStub.setVisibility(View.GONE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = DensityUtils.dp2px(getContext(), 10);
        contentLayout.setLayoutParams(params);
    }

    private void renderItems(HomeKingKongData data) {
        // Kept so that applyAtmosphere can later recolor the same item objects.
        this.data = data;
        List<HomepageKingKongItem> homepageKingKongItemList = data.getHomepageKingKongItemList();
        adapter.setItems(homepageKingKongItemList);
        // 金刚位超过10个时候展示指示器
        if (homepageKingKongItemList.size() <= 10) {
            pagerIndicator.setVisibility(GONE);
        } else {
            pagerIndicator.setVisibility(VISIBLE);
            // Example: 10 items keep the indicator hidden; 11 items show it, bound to the
            // adapter's page count and starting on the first page.
            pagerIndicator.bindPager(viewPager, adapter.getPageCount());
            pagerIndicator.setSelect(0);
        }
    }

    @Override
    public void onAtmosphereHide() {

    }

    @Override
    public void onAtmosphereClear() {

    }

    @Override
    public void hideView() {
        setVisibility(View.GONE);
    }

    @Override
    public void showView() {
        setVisibility(View.VISIBLE);
    }

    public void setAtmospherePresenter(AtmospherePresenter atmospherePresenter) {
        this.atmospherePresenter = atmospherePresenter;
    }

    public View getView() {
        return this;
    }

    @Override
    public boolean applyAtmosphere(AtmosphereData atmosphereData) {
        // Both checks cover applyAtmosphere arriving before bindData or with an empty item list;
        // either case returns false and leaves the layout untouched.
        List<HomepageKingKongItem> homepageKingKongItemList = data == null ? null : data.getHomepageKingKongItemList();
        if (data == null || CollectionUtils.isEmpty(homepageKingKongItemList)) {
            return false;
        }

        String homePageCategoryPic = atmosphereData.getHomePageCategoryPic();
        if (StringUtils.isEmpty(homePageCategoryPic)) {
            return false;
        }
        // 重置margin
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = 0;
        contentLayout.setLayoutParams(params);
        // The stub is inflated only after both checks pass, and gets a fixed aspect ratio before
        // the picture is loaded into it.
        atmosphereStub.inflate();
        atmosphereStub.setAspectRatio(2.118644F);
        atmosphereStub.loadImage(homePageCategoryPic);
        try {
            // A missing or unparsable color string makes Color.parseColor throw; the catch logs it
            // and the method returns false with no item recolored.
            int color = Color.parseColor(atmosphereData.getHomePageCategoryColor());
            for (HomepageKingKongItem item : homepageKingKongItemList) {
                item.setTextColor(color);
            }
            // Each item carries its own text color, so the adapter has to be notified for the grid
            // to redraw with the new color.
            adapter.notifyDataSetChanged();
            return true;
        } catch (Exception e) {
            Logger.error("HomeKingKongView","parse color error", e);
        }
        return false;
    }

}
