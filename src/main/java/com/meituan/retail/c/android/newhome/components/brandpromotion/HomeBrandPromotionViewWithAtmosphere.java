/*
 * Stacks a HomeBrandPromotionView and an optional atmosphere image inside a frame, and exposes
 * them through the home component and atmosphere interfaces. bindData first restores the plain
 * look (a 5dp top margin and a hidden atmosphere image), passes the data to the inner view and,
 * when a presenter has been set, requests atmosphere data. applyAtmosphere switches to the
 * decorated look only if brand items exist. setAtmospherePresenter has to be called before
 * bindData for that request to be made.
 */
package com.meituan.retail.c.android.newhome.components.brandpromotion;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.dianping.widget.view.NovaFrameLayout;
import com.meituan.retail.c.android.newhome.R;
import com.meituan.retail.c.android.newhome.components.atmosphere.AtmospherePresenter;
import com.meituan.retail.c.android.newhome.components.atmosphere.AtmosphereStub;
import com.meituan.retail.c.android.newhome.components.atmosphere.AtmosphereView;
import com.meituan.retail.c.android.newhome.components.home.HomeComponent;
import com.meituan.retail.c.android.newhome.model.AtmosphereData;
import com.meituan.retail.c.android.newhome.model.apimodel.BrandPromotion;
import com.meituan.retail.client.android.utils.DensityUtils;
import com.sankuai.common.utils.CollectionUtils;

public class HomeBrandPromotionViewWithAtmosphere extends NovaFrameLayout implements AtmosphereView, HomeComponent<BrandPromotion> {
    private AtmosphereStub atmosphereStub;
    private HomeBrandPromotionView brandPromotionView;

    private Context context;
    /**
     * Last bound data, checked by applyAtmosphere before decorating.
     */
    private BrandPromotion brandPromotion;
    private AtmospherePresenter atmospherePresenter;

    public HomeBrandPromotionViewWithAtmosphere(Context context) {
        this(context, null);
    }

    public HomeBrandPromotionViewWithAtmosphere(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_brand_promotion_with_atmosphere, this);
        bindViews();
        this.context = context;
    }

    private void bindViews() {
        // Both views come from the layout inflated in initView, so this has to run after that
        // inflate.
        atmosphereStub = new AtmosphereStub((ViewStub) findViewById(R.id.view_stub_atmosphere));
        brandPromotionView = (HomeBrandPromotionView) findViewById(R.id.brand_view);
    }

    @Override
    public void init() {

    }

    @Override
    public void bindData(BrandPromotion brandPromotion) {
        // Resetting first keeps an atmosphere applied for earlier data from staying on screen.
        resetLayout();
        this.brandPromotion = brandPromotion;
        brandPromotionView.setBrandPromotionData(brandPromotion);
        if (atmospherePresenter != null) {
            atmospherePresenter.requestAtmosphere("BRAND_PROMOTION_KEY");
        }
    }

    private void resetLayout() {
        // 5dp is converted to pixels for the current screen density.
        setContentMarginTop(DensityUtils.dip2px(getContext(), 5));
        atmosphereStub.setVisibility(GONE);
    }

    private void setContentMarginTop(int margin) {
        // The cast relies on the inner view's params being FrameLayout params; setLayoutParams
        // applies the new margin and requests layout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) brandPromotionView.getLayoutParams();
        layoutParams.topMargin = margin;
        brandPromotionView.setLayoutParams(layoutParams);
    }

    @Override
    public void release() {

    }

    @Override
    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    public void setAtmospherePresenter(AtmospherePresenter atmospherePresenter) {
        this.atmospherePresenter = atmospherePresenter;
    }

    public View getView() {
        return this;
    }

    @Override
    public boolean applyAtmosphere(AtmosphereData atmosphereData) {
        // Returns false and changes nothing when there are no brand items; otherwise applies the
        // atmosphere and returns true.
        if (brandPromotion != null && !CollectionUtils.isEmpty(brandPromotion.getBrandInfoList())) {
            // The top margin drops to 0 while the atmosphere image is shown.
            setContentMarginTop(DensityUtils.dip2px(getContext(), 0));
            brandPromotionView.applyAtmosphere(atmosphereData);
            String largeImage = atmosphereData.getBrandPromotionPic();
            atmosphereStub.inflate();
            // 25 / 1.6f evaluates to 15.625.
            atmosphereStub.setRatio(25 / 1.6f);
            atmosphereStub.setImageUrl(largeImage);
            return true;
        }
        return false;
    }


}
