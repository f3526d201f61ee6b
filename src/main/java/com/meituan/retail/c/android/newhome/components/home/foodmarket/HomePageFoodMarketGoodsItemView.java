/*
 * Shows one food-market product card: its name with title tags, selling price, dash price,
 * discount tag, product picture, an optional atmosphere image and style tags, all styled through
 * one shared style map. Each constructor calls initView, which inflates the layout and looks up
 * the child views, so bindData can only fill views after construction. bindData switches the price
 * views between two layouts, depending on whether the discount tag has text. A click logs the SKU
 * id with the scene and session ids passed to bindData, then opens the home dialog for that scene.
 */
package com.meituan.retail.c.android.newhome.components.home.foodmarket;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valritor.widget.view.NovaConstraintLayout;
import com.meituan.retail.c.android.image.loader.ImageLoader;
import com.meituan.retail.c.android.image.mt.view.PaintView;
import com.meituan.retail.c.android.model.style.Style;
import com.meituan.retail.c.android.newhome.R;
import com.meituan.retail.c.android.newhome.helper.HomeDialogHelper;
import com.meituan.retail.c.android.newhome.model.FoodMarketItem;
import com.meituan.retail.c.android.newhome.statistics.ExposureTracker;
import com.meituan.retail.client.android.utils.Styles;
import com.meituan.retail.client.android.utils.StringUtils;
import com.meituan.retail.c.android.widget.TagLinearLayout;
import com.meituan.retail.c.android.widget.richtext.HeadIconTextView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.Map;

public class HomePageFoodMarketGoodsItemView extends NovaConstraintLayout {
    /**
     * Every method below first asks PatchProxy.isSupport about this field; when that returns true,
     * accessDispatch runs in its place and the method body is skipped.
     */
    public static ChangeQuickRedirect redirector;

    private HeadIconTextView goodsNameView;
    /**
     * originalPriceView and originalPrice2View both receive the dash price text; bindData shows at
     * most one of them.
     */
    private TextView originalPriceView;
    private TextView originalPrice2View;
    private TextView realPriceView;
    private TextView discountDescView;
    private PaintView goodsImageView;
    private PaintView atmosphereImageView;
    private TagLinearLayout tagLayout;

    public HomePageFoodMarketGoodsItemView(final Context context) {
        super(context);
        if (PatchProxy.isSupport(new Object[]{context}, this, redirector, false, "c329cad966213b354672e0d3ea7a33a9", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, redirector, false, "c329cad966213b354672e0d3ea7a33a9", new Class[]{Context.class}, Void.TYPE);
            return;
        }
        initView(context);
    }

    public HomePageFoodMarketGoodsItemView(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
        if (PatchProxy.isSupport(new Object[]{context, attributeSet}, this, redirector, false, "7314fa573c4f58e94cf02fe611a079ee", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attributeSet}, this, redirector, false, "7314fa573c4f58e94cf02fe611a079ee", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
            return;
        }
        initView(context);
    }

    public HomePageFoodMarketGoodsItemView(final Context context, final AttributeSet attributeSet, final int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        if (PatchProxy.isSupport(new Object[]{context, attributeSet, new Integer(defStyleAttr)}, this, redirector, false, "7526cfab0ce764313408aa74bfe015ba", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attributeSet, new Integer(defStyleAttr)}, this, redirector, false, "7526cfab0ce764313408aa74bfe015ba", new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        initView(context);
    }

    private void initView(final Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, redirector, false, "d48bd1dfbc7930603a16c8fe5124471f", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, redirector, false, "d48bd1dfbc7930603a16c8fe5124471f", new Class[]{Context.class}, Void.TYPE);
            return;
        }
        // With attachToRoot true the inflated views become children of this view, which lets the
        // findViewById calls below resolve them; bindData reads every field set here without a
        // null check.
        LayoutInflater.from(context).inflate(R.layout.home_view_homepage_food_market_goods_item, this, true);
        goodsNameView = findViewById(R.id.tv_goods_name);
        atmosphereImageView = findViewById(R.id.sdv_atmosphere);
        originalPriceView = findViewById(R.id.tv_original_price);
        realPriceView = findViewById(R.id.tv_real_price);
        discountDescView = findViewById(R.id.tv_discount_desc);
        originalPrice2View = findViewById(R.id.tv_original_price2);
        goodsImageView = findViewById(R.id.iv_goods_img);
        tagLayout = findViewById(R.id.tl_all_tags);
    }

    /**
     * skuItem must be non-null, because its fields are read directly. map resolves the styles used
     * by the text and tag views. sceneId and sessionId are not displayed; they are only captured
     * for the click listener.
     */
    public void bindData(final FoodMarketItem.SkuItem skuItem, final Map<String, Style> map, final long sceneId, final String sessionId) {
        if (PatchProxy.isSupport(new Object[]{skuItem, map, new Long(sceneId), sessionId}, this, redirector, false, "ef1001ee07b32a456280658a7187d97e", 4611686018427387904L, new Class[]{FoodMarketItem.SkuItem.class, Map.class, Long.TYPE, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{skuItem, map, new Long(sceneId), sessionId}, this, redirector, false, "ef1001ee07b32a456280658a7187d97e", new Class[]{FoodMarketItem.SkuItem.class, Map.class, Long.TYPE, String.class}, Void.TYPE);
            return;
        }
        this.goodsNameView.applyStyles(skuItem.titleTags, skuItem.skuTitle, map);
        Styles.bindText(this.discountDescView, skuItem.priceTag, map);
        Styles.bindText(this.realPriceView, skuItem.sellPrice, map);
        Styles.bindText(this.originalPriceView, skuItem.dashPrice, map);
        Styles.bindText(this.originalPrice2View, skuItem.dashPrice, map);
        boolean useDashLine;
        // True only when priceTag exists and its text is non-empty; for example, a tag with text
        // shows discountDescView and hides originalPriceView.
        if (skuItem.priceTag != null && !TextUtils.isEmpty(skuItem.priceTag.text)) {
            useDashLine = true;
        } else {
            useDashLine = false;
        }
        // Without a discount tag, the dash price shows in the first slot whether or not it has
        // text.
        this.originalPriceView.setVisibility(useDashLine ? View.GONE : View.VISIBLE);
        final boolean hasDashPrice = skuItem.dashPrice != null && !TextUtils.isEmpty(skuItem.dashPrice.text);
        // The second dash slot needs both conditions: with a discount tag but an empty dash price,
        // neither dash price view is visible.
        this.originalPrice2View.setVisibility(hasDashPrice && useDashLine ? View.VISIBLE : View.GONE);
        this.discountDescView.setVisibility(useDashLine ? View.VISIBLE : View.GONE);
        ImageLoader.loadImage(this.goodsImageView, skuItem.picUrl);

        // Hidden first, so that a card rebound with an item that has no fImg does not keep the
        // previous atmosphere image.
        this.atmosphereImageView.setVisibility(View.GONE);
        if (skuItem.fImg != null && !StringUtils.isEmpty(skuItem.fImg.url)) {
            this.atmosphereImageView.setVisibility(View.VISIBLE);
            final ViewGroup.LayoutParams layoutParams = this.atmosphereImageView.getLayoutParams();
            // width follows the image's aspect ratio, 2.25 when the height is unknown
            double ratio;
            if (skuItem.fImg.height == 0) {
                ratio = 2.25;
            } else {
                // The double cast makes the division floating point: a width of 450 and a height
                // of 200 give 2.25 rather than 2.
                ratio = skuItem.fImg.width / (double) skuItem.fImg.height;
            }
            // Only the width changes, and the layout height is kept; a height of 40 with ratio
            // 2.25 gives (int) 90.0 = 90, and any fraction is truncated.
            layoutParams.width = (int) (ratio * layoutParams.height);
            this.atmosphereImageView.setLayoutParams(layoutParams);
            ImageLoader.loadImage(this.atmosphereImageView, skuItem.fImg.url);
        }
        tagLayout.addTagsWithStyles(skuItem.v2Tags, map);
        // Replaces the listener from any earlier bind; the lambda holds this call's sceneId,
        // skuItem and sessionId.
        setOnClickListener(view -> trackItemClick(sceneId, skuItem, sessionId, view));

    }

    private void trackItemClick(long sceneId, FoodMarketItem.SkuItem skuItem, String sessionId, View view) {
        if (PatchProxy.isSupport(new Object[]{new Long(sceneId), skuItem, sessionId, view}, this, redirector, false, "4938ab750ceadc9c2034bd4bcd669810", 4611686018427387904L, new Class[]{Long.TYPE, FoodMarketItem.SkuItem.class, String.class, View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(sceneId), skuItem, sessionId, view}, this, redirector, false, "4938ab750ceadc9c2034bd4bcd669810", new Class[]{Long.TYPE, FoodMarketItem.SkuItem.class, String.class, View.class}, Void.TYPE);
            return;
        }
        // The click is logged before the dialog opens, using the values captured at bind time.
        ExposureTracker.trackGoodsClick(sceneId, skuItem.skuId, sessionId);
        HomeDialogHelper.show(this.getContext(), sceneId);

    }
}
