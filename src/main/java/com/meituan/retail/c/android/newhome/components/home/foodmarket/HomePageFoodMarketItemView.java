/*
 * Shows one food-market scene: title, subtitle, more-button and scene background images, three
 * product cards, and a background picture that arrives through the atmosphere interface. bindData
 * clears the old background and requires at least three SKUs. It then builds a single session id,
 * shared by the three cards, the exposure record and later scene clicks, and asks the atmosphere
 * presenter, if one is set, for food-market data. applyAtmosphere replaces the title image and
 * sets the loaded bitmap as this view's background. Tapping the scene background logs a scene
 * click and opens the home dialog for that scene.
 */
package com.meituan.retail.c.android.newhome.components.home.foodmarket;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.dianping.widget.view.NovaFrameLayout;
import com.meituan.retail.c.android.base.device.DeviceIdProvider;
import com.meituan.retail.c.android.image.ImageLoadCallback;
import com.meituan.retail.c.android.image.loader.ImageLoader;
import com.meituan.retail.c.android.image.mt.view.PaintView;
import com.meituan.retail.c.android.newhome.R;
import com.meituan.retail.c.android.newhome.components.atmosphere.AtmospherePresenter;
import com.meituan.retail.c.android.newhome.components.atmosphere.AtmosphereView;
import com.meituan.retail.c.android.newhome.helper.HomeDialogHelper;
import com.meituan.retail.c.android.newhome.model.AtmosphereData;
import com.meituan.retail.c.android.newhome.model.FoodMarketItem;
import com.meituan.retail.c.android.newhome.statistics.ExposureTracker;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class HomePageFoodMarketItemView extends NovaFrameLayout implements View.OnClickListener,AtmosphereView {
    public static ChangeQuickRedirect redirector;

    private PaintView titleImageView;
    private PaintView descImageView;
    private PaintView moreImageView;
    private PaintView sceneBgImageView;
    private HomePageFoodMarketGoodsItemView goodsItemView1;
    private HomePageFoodMarketGoodsItemView goodsItemView2;
    private HomePageFoodMarketGoodsItemView goodsItemView3;
    /**
     * Holds the last item passed to bindData, even when it is null or has too few SKUs; onClick
     * reads it.
     */
    private FoodMarketItem foodMarketItem;
    /**
     * Device id followed by the current time in milliseconds; it is rebuilt on each bind that
     * passes the SKU check.
     */
    private String sessionId;
    /**
     * Set only by applyAtmosphere.
     */
    private String vegetableMarketPic;
    private String vegetableMarketTitlePic;
    /**
     * Null until setAtmospherePresenter is called; bindData requests atmosphere data only when
     * this is set.
     */
    private AtmospherePresenter atmospherePresenter;

    public HomePageFoodMarketItemView(Context context) {
        super(context);
        if (PatchProxy.isSupport(new Object[]{context}, this, redirector, false, "100dc8e61101ea94d1044f184b37a76f", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, redirector, false, "100dc8e61101ea94d1044f184b37a76f", new Class[]{Context.class}, Void.TYPE);
            return;
        }
        initView(context);
    }

    public HomePageFoodMarketItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, redirector, false, "4b15c2827e0d9bbe6df7103893921d38", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, redirector, false, "4b15c2827e0d9bbe6df7103893921d38", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
            return;
        }
        initView(context);
    }

    public HomePageFoodMarketItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (PatchProxy.isSupport(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, redirector, false, "f6fb1a6102cb7489b052ed7ca0732755", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, redirector, false, "f6fb1a6102cb7489b052ed7ca0732755", new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        initView(context);
    }

    private void initView(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, redirector, false, "155ed49ed13483585e9f2cc1856270c9", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, redirector, false, "155ed49ed13483585e9f2cc1856270c9", new Class[]{Context.class}, Void.TYPE);
            return;
        }
        // Inflated into this view with attachToRoot true, so the lookups below find the child
        // views that bindData relies on.
        LayoutInflater.from(context).inflate(R.layout.home_view_homepage_food_market_item, this, true);
        titleImageView = findViewById(R.id.iv_title);
        descImageView = findViewById(R.id.iv_desc);
        moreImageView = findViewById(R.id.iv_more);
        // The three cards are fixed slots, and bindData fills them with itemList[0], [1] and [2]
        // in that order.
        goodsItemView1 = findViewById(R.id.view_goods_item1);
        goodsItemView2 = findViewById(R.id.view_goods_item2);
        goodsItemView3 = findViewById(R.id.view_goods_item3);
        sceneBgImageView = findViewById(R.id.iv_scene_bg);
    }

    public void bindData(FoodMarketItem foodMarketItem) {
        if (PatchProxy.isSupport(new Object[]{foodMarketItem}, this, redirector, false, "9363ae02b3288fa0e2850eba3037164b", 4611686018427387904L, new Class[]{FoodMarketItem.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{foodMarketItem}, this, redirector, false, "9363ae02b3288fa0e2850eba3037164b", new Class[]{FoodMarketItem.class}, Void.TYPE);
            return;
        }
        // Drops any background set by an earlier applyAtmosphere, so a rebind starts without one
        // until new atmosphere data arrives.
        clearBackground();
        this.foodMarketItem = foodMarketItem;
        // Fewer than three SKUs counts as no data: the method returns and the cards keep whatever
        // they showed before. Any SKUs after the third are never shown.
        if (foodMarketItem == null || foodMarketItem.skuList == null || foodMarketItem.skuList.itemList == null || foodMarketItem.skuList.itemList.length < 3) {
            return;
        }

        // Plain concatenation: a device id "abc" and a time of 123 give "abc123".
        sessionId = DeviceIdProvider.getDeviceId() + String.valueOf(System.currentTimeMillis());
        goodsItemView1.bindData(foodMarketItem.skuList.itemList[0], foodMarketItem.skuList.styleMap, foodMarketItem.sceneId, sessionId);
        goodsItemView2.bindData(foodMarketItem.skuList.itemList[1], foodMarketItem.skuList.styleMap, foodMarketItem.sceneId, sessionId);
        goodsItemView3.bindData(foodMarketItem.skuList.itemList[2], foodMarketItem.skuList.styleMap, foodMarketItem.sceneId,sessionId);
        ImageLoader.loadImage(sceneBgImageView,foodMarketItem.sceneImg);
        ImageLoader.loadImage(descImageView, foodMarketItem.subTitleImg);
        ImageLoader.loadImage(titleImageView, foodMarketItem.titleImg);
        ImageLoader.loadImage(moreImageView, foodMarketItem.moreButtonImg);
        // The ids of the three shown SKUs joined by commas; ids 11, 22 and 33 give "11,22,33".
        String skuIds = foodMarketItem.skuList.itemList[0].skuId + "," + foodMarketItem.skuList.itemList[1].skuId + "," + foodMarketItem.skuList.itemList[2].skuId;
        ExposureTracker.trackSceneExposure(this, foodMarketItem.sceneId, skuIds,sessionId);
        // Only the scene background is wired to onClick here; each card sets its own listener in
        // its bindData.
        sceneBgImageView.setOnClickListener(this);
        // Requested after the default images are loaded; a later applyAtmosphere call sets
        // titleImageView again, over titleImg.
        if (atmospherePresenter != null) {
            atmospherePresenter.requestAtmosphere("FOOD_MARKET_KEY");
        }

    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, redirector, false, "63689af67cff4eec100bfdf7026faea1", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, redirector, false, "63689af67cff4eec100bfdf7026faea1", new Class[]{View.class}, Void.TYPE);
            return;
        }
        // Skips clicks that come before any bind. sessionId is the one from the last bind that
        // passed the SKU check.
        if(foodMarketItem != null) {
            ExposureTracker.trackSceneClick(foodMarketItem.sceneId, sessionId);
            HomeDialogHelper.show(getContext(), foodMarketItem.sceneId);
        }
    }


    /**
     * Must be set before bindData for that bind to request atmosphere data.
     */
    public void setAtmospherePresenter(final AtmospherePresenter atmospherePresenter) {
        this.atmospherePresenter = atmospherePresenter;
    }

    public View getView() {
        return this;
    }

    /**
     * bindData calls this first; callers can also use it to remove an atmosphere background.
     */
    public void clearBackground() {
        if (PatchProxy.isSupport(new Object[0], this, redirector, false, "b59a52fb7bbb67c42fd3d04fad124530", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirector, false, "b59a52fb7bbb67c42fd3d04fad124530", new Class[0], Void.TYPE);
        } else {
            setBackground(null);
        }
    }

    @Override
    public boolean applyAtmosphere(final AtmosphereData atmosphereData) {
        if (PatchProxy.isSupport(new Object[]{atmosphereData}, this, redirector, false, "85d1d379453ee505ef95103ea877dd52", 4611686018427387904L, new Class[]{AtmosphereData.class}, Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{atmosphereData}, this, redirector, false, "85d1d379453ee505ef95103ea877dd52", new Class[]{AtmosphereData.class}, Boolean.TYPE);
        }
        this.vegetableMarketPic = atmosphereData.getVegetableMarketPic();
        this.vegetableMarketTitlePic = atmosphereData.getVegetableMarketTitlePic();
        titleImageView.setImageURI(this.vegetableMarketTitlePic);
        ImageLoader.loadBitmap(this.vegetableMarketPic, new ImageLoadCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSuccess(final String url, final Bitmap bitmap) {
                if (PatchProxy.isSupport(new Object[]{url, bitmap}, this, changeQuickRedirect, false, "60951de92a00ca38d03495548fa4c945", 4611686018427387904L, new Class[]{String.class, Bitmap.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{url, bitmap}, this, changeQuickRedirect, false, "60951de92a00ca38d03495548fa4c945", new Class[]{String.class, Bitmap.class}, Void.TYPE);
                } else {
                    // Built with this view's resources so the drawable takes the display density;
                    // it replaces whatever background the view currently has.
                    final BitmapDrawable background = new BitmapDrawable(HomePageFoodMarketItemView.this.getResources(), bitmap);
                    HomePageFoodMarketItemView.this.setBackground(background);
                }
            }

            @Override
            public void onFailure(final String url) {

            }
        });
        return true;
    }


}
