/*
 * Renders one food-market card: a scene image, title, subtitle, an enter label and a row of
 * product (SKU) tiles with styled prices. bind() clears any background, fills the views through a
 * cached ItemViewHolder, wires clicks and reports exposure. The SKU ids and a per-bind trace id go
 * to ExposureTracker. bindAtmosphere() fills the same scene image and this view's background from
 * atmosphere data. The two can overwrite each other, so whichever runs later decides what shows.
 * Each method first asks PatchProxy whether a replacement is registered for it, and if so hands
 * its arguments to that replacement.
 */
package com.meituan.retail.c.android.newhome.components.home.foodmarket;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valritor.widget.view.NovaConstraintLayout;
import com.meituan.retail.c.android.viewholder.ItemViewHolder;
import com.meituan.retail.c.android.base.device.DeviceIdProvider;
import com.meituan.retail.c.android.image.loader.ImageLoader;
import com.meituan.retail.c.android.image.ImageLoadCallback;
import com.meituan.retail.c.android.image.mt.view.PaintView;
import com.meituan.retail.c.android.newhome.NewHomeResources;
import com.meituan.retail.c.android.newhome.statistics.ExposureTracker;
import com.meituan.retail.c.android.newhome.components.atmosphere.AtmosphereView;
import com.meituan.retail.c.android.newhome.components.atmosphere.AtmospherePresenter;
import com.meituan.retail.c.android.newhome.components.foodmarket.span.PriceSpan;
import com.meituan.retail.c.android.newhome.helper.HomeDialogHelper;
import com.meituan.retail.c.android.newhome.model.AtmosphereData;
import com.meituan.retail.c.android.newhome.model.FoodMarketItem;
import com.meituan.retail.client.android.utils.Styles;
import com.meituan.retail.client.android.utils.StringUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

public class HomePageFoodMarketItemViewB extends NovaConstraintLayout
        implements View.OnClickListener, AtmosphereView {

    /**
     * Read by every PatchProxy check in this class; while it is null no replacement is dispatched.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Created once in init and reused by each bind, so bind must not run before construction has
     * finished.
     */
    private ItemViewHolder viewHolder;
    /**
     * Kept from the last bindAtmosphere call; the URL loaded asynchronously into this view's
     * background.
     */
    private String vegetableMarketPic;
    /**
     * Kept from the last bindAtmosphere call; the URL shown in the scene image view.
     */
    private String vegetableMarketTitlePic;
    /**
     * Optional; when it is null, bind skips key tracking.
     */
    private AtmospherePresenter atmospherePresenter;

    public HomePageFoodMarketItemViewB(Context context) {
        // Delegates to the two-argument constructor, so the layout is inflated and init runs
        // before the patch check below.
        this(context, null);
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false,
                "e4628626fba4d0cd12c841e0327d211f", 4611686018427387904L, new Class[]{Context.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false,
                    "e4628626fba4d0cd12c841e0327d211f", new Class[]{Context.class}, void.class);
        }
    }

    public HomePageFoodMarketItemViewB(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, changeQuickRedirect, false,
                "573e07b9fe69288d81a490f688509690", 4611686018427387904L,
                new Class[]{Context.class, AttributeSet.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, changeQuickRedirect, false,
                    "573e07b9fe69288d81a490f688509690", new Class[]{Context.class, AttributeSet.class}, void.class);
            return;
        }
        // Runs only when no patched constructor took over, so the layout is inflated once per
        // instance.
        init(context);
    }

    private void init(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false,
                "0f2c4b04e14830f10ffe1a07efd8f93a", 4611686018427387904L, new Class[]{Context.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false,
                    "0f2c4b04e14830f10ffe1a07efd8f93a", new Class[]{Context.class}, void.class);
            return;
        }
        // Inflates with attachToRoot true, so the layout's children become children of this view.
        LayoutInflater.from(context).inflate(NewHomeResources.layout.home_view_homepage_food_market_item_b, this, true);
        // The holder is cached as a tag keyed by this view's own id; a holder already stored under
        // that key is reused instead of a new one being created.
        viewHolder = (ItemViewHolder) getTag(getId());
        if (viewHolder == null) {
            viewHolder = ItemViewHolder.create(this);
            setTag(getId(), viewHolder);
        }
    }

    public void bind(FoodMarketItem item) {
        if (PatchProxy.isSupport(new Object[]{item}, this, changeQuickRedirect, false,
                "e3e9fe840be060dd392016de70ebf17e", 4611686018427387904L, new Class[]{FoodMarketItem.class},
                void.class)) {
            PatchProxy.accessDispatch(new Object[]{item}, this, changeQuickRedirect, false,
                    "e3e9fe840be060dd392016de70ebf17e", new Class[]{FoodMarketItem.class}, void.class);
            return;
        }
        // Removes a background set by an earlier bindAtmosphere, so a bind that runs after the
        // atmosphere image has loaded leaves the card without it.
        clearBackground();
        bindContent(viewHolder, item);
        if (atmospherePresenter != null) {
            // Reports the fixed food-market key after the content is bound.
            atmospherePresenter.trackKey("FOOD_MARKET_KEY");
        }
    }

    private void clearBackground() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false,
                "7b98813a3e3da3aebd909405cdb8441c", 4611686018427387904L, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false,
                    "7b98813a3e3da3aebd909405cdb8441c", new Class[0], void.class);
            return;
        }
        setBackground(null);
    }

    private void bindContent(ItemViewHolder viewHolder, final FoodMarketItem item) {
        if (PatchProxy.isSupport(new Object[]{viewHolder, item}, this, changeQuickRedirect, false,
                "0dedf0cca2ffd522510f67cf6d8ec6fd", 4611686018427387904L,
                new Class[]{ItemViewHolder.class, FoodMarketItem.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{viewHolder, item}, this, changeQuickRedirect, false,
                    "0dedf0cca2ffd522510f67cf6d8ec6fd", new Class[]{ItemViewHolder.class, FoodMarketItem.class},
                    void.class);
            return;
        }
        // scene image.
        final PaintView iv_scene = (PaintView) viewHolder.findView(NewHomeResources.id.iv_scene_bg);
        if (iv_scene != null) {
            // Shows the item's scene image; a later bindAtmosphere replaces it with the title
            // picture in the same view.
            ImageLoader.load(iv_scene, item.sceneImg);
        }

        // title.
        final TextView tv_title = (TextView) viewHolder.findView(NewHomeResources.id.tv_title);
        if (tv_title != null) {
            tv_title.setText(item.title);
            // Bold is drawn through the paint flag, not a typeface, so it shows whatever font the
            // view uses.
            tv_title.getPaint().setFakeBoldText(true);
        }

        // subtitle.
        final TextView tv_subtitle = (TextView) viewHolder.findView(NewHomeResources.id.tv_subtitle);
        if (tv_subtitle != null) {
            tv_subtitle.setText(item.subtitle);
        }

        // enter.
        final TextView tv_enter = (TextView) viewHolder.findView(NewHomeResources.id.tv_enter);
        if (tv_enter != null) {
            tv_enter.setText(item.getEnterShowText());
        }

        final long sceneId = item.sceneId;
        // Device id followed by the current millisecond time, made once per bind. This bind's
        // exposure report and all its clicks share it, so they can be matched up; a rebind makes a
        // new one.
        final String traceId = DeviceIdProvider.getDeviceId() + String.valueOf(System.currentTimeMillis());
        // One listener serves the card and every visible SKU tile. trackItemClick tells them apart
        // by view id, so the lambda, not this class's onClick, handles clicks.
        View.OnClickListener listener = v -> trackItemClick(sceneId, traceId, v);
        viewHolder.itemView.setOnClickListener(listener);

        // getSkuItems() must not return null, because size() is called on it straight away.
        final List<FoodMarketItem.SkuItem> skuItems = item.getSkuItems();
        ViewGroup skuContainer = (ViewGroup) viewHolder.findView(NewHomeResources.id.sku_container);
        final int bizSkuCount = skuItems.size();
        // A missing container counts as zero slots, so neither loop below touches it.
        final int viewSkuCount = skuContainer == null ? 0 : skuContainer.getChildCount();
        // Binds only as many tiles as both the data and the layout allow. For example, 5 SKUs and
        // 3 slots bind 3 tiles, and 2 SKUs and 3 slots bind 2.
        final int skuCount = Math.min(bizSkuCount, viewSkuCount);
        // Collects only the ids of tiles actually bound, so SKUs beyond the slot count are not
        // reported as exposed.
        List<Long> skuIds = new ArrayList<>(bizSkuCount);
        for (int i = 0; i < skuCount; i++) {
            final View itemView = skuContainer.getChildAt(i);
            FoodMarketItem.SkuItem skuItem = skuItems.get(i);
            bindSkuView(itemView, skuItem, item);
            // The tag holds the SkuItem so the shared click handler can read which SKU was tapped.
            itemView.setTag(skuItem);
            itemView.setOnClickListener(listener);
            itemView.setVisibility(View.VISIBLE);
            skuIds.add(skuItem.skuId);
        }
        // Hides slots the data cannot fill. With 2 SKUs and 3 slots only slot 2 is hidden; with
        // more SKUs than slots the loop does not run.
        for (int i = bizSkuCount; i < viewSkuCount; i++) {
            View itemView = skuContainer.getChildAt(i);
            itemView.setVisibility(GONE);
        }
        // Reports the bound SKU ids comma-joined, for example "101,102", with the same trace id
        // the clicks will use.
        ExposureTracker.trackExposure(viewHolder.itemView, sceneId, TextUtils.join(",", skuIds), traceId);
    }

    /**
     * Static, so the shared listener holds no reference to this view. It dispatches on the clicked
     * view's id.
     */
    private static void trackItemClick(long sceneId, String traceId, View view) {
        if (PatchProxy.isSupport(new Object[]{new Long(sceneId), traceId, view}, null, changeQuickRedirect, true,
                "4181eec3b4c7fbc12845d38eef625e99", 4611686018427387904L,
                new Class[]{long.class, String.class, View.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{new Long(sceneId), traceId, view}, null, changeQuickRedirect, true,
                    "4181eec3b4c7fbc12845d38eef625e99", new Class[]{long.class, String.class, View.class},
                    void.class);
            return;
        }
        final int id = view.getId();
        // A SKU tile: it reports the SKU click and opens the dialog only when the tile's tag holds
        // a SkuItem.
        if (id == NewHomeResources.id.home_food_market_sku_item) {
            FoodMarketItem.SkuItem skuItem = (FoodMarketItem.SkuItem) view.getTag();
            if (skuItem != null) {
                ExposureTracker.trackSkuClick(sceneId, skuItem.skuId, traceId);
                HomeDialogHelper.showDialog(view.getContext(), sceneId);
            }
        } else if (id == NewHomeResources.id.home_food_market_item_new) {
            ExposureTracker.trackItemClick(sceneId, traceId);
            HomeDialogHelper.showDialog(view.getContext(), sceneId);
        }
    }

    private void bindSkuView(View itemView, final FoodMarketItem.SkuItem skuItem, final FoodMarketItem bizItem) {
        if (PatchProxy.isSupport(new Object[]{itemView, skuItem, bizItem}, this, changeQuickRedirect, false,
                "bed00fef90998c2d6bf2d22aa6201728", 4611686018427387904L,
                new Class[]{View.class, FoodMarketItem.SkuItem.class, FoodMarketItem.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{itemView, skuItem, bizItem}, this, changeQuickRedirect, false,
                    "bed00fef90998c2d6bf2d22aa6201728",
                    new Class[]{View.class, FoodMarketItem.SkuItem.class, FoodMarketItem.class}, void.class);
            return;
        }
        final PaintView iv_sku = (PaintView) itemView.findViewById(NewHomeResources.id.iv_sku);
        if (iv_sku != null) {
            ImageLoader.load(iv_sku, skuItem.picUrl);
        }

        final TextView tv_price = (TextView) itemView.findViewById(NewHomeResources.id.tv_price);
        if (tv_price != null) {
            // Styles.apply sets the price text and style first. buildPriceText then rebuilds the
            // text, keeping the builder made from the view's current text.
            Styles.apply(tv_price, skuItem.sellPrice, bizItem.getStyle());
            tv_price.setText(buildPriceText(SpannableStringBuilder.valueOf(tv_price.getText()), skuItem));
        }
    }

    private CharSequence buildPriceText(SpannableStringBuilder builder, FoodMarketItem.SkuItem skuItem) {
        if (PatchProxy.isSupport(new Object[]{builder, skuItem}, this, changeQuickRedirect, false,
                "35d65e3d38d856d9bf1033c827e4d0d8", 4611686018427387904L,
                new Class[]{SpannableStringBuilder.class, FoodMarketItem.SkuItem.class}, CharSequence.class)) {
            return (CharSequence) PatchProxy.accessDispatch(new Object[]{builder, skuItem}, this,
                    changeQuickRedirect, false, "35d65e3d38d856d9bf1033c827e4d0d8",
                    new Class[]{SpannableStringBuilder.class, FoodMarketItem.SkuItem.class}, CharSequence.class);
        }
        // Drops the text Styles.apply just set, so the result holds only the spans built below.
        builder.clear();

        // A missing dash price object becomes an empty string, which later skips the
        // struck-through part.
        final String dashPrice = StringUtils.safe(skuItem.dashPrice == null ? "" : skuItem.dashPrice.text);
        if (skuItem.sellPrice != null) {
            final String price = StringUtils.safe(skuItem.sellPrice.text);
            final int priceStart = builder.length();
            builder.append(price);
            final int priceEnd = builder.length();
            // The price is always drawn in a fixed orange-red, with PriceSpan applied over the
            // same range.
            builder.setSpan(new ForegroundColorSpan(0xFFFF4600), priceStart, priceEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new PriceSpan(), priceStart, priceEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // When the price is not empty and "price, two spaces, dash price" is under 15
            // characters, every character after the first is sized 14dp. For example, "¥9.9" and
            // "¥12.8" give 4+2+5 = 11, so "9.9" grows; longer pairs keep the default size so they
            // fit.
            if (priceEnd > priceStart && String.format("%s  %s", price, dashPrice).length() < 15) {
                builder.setSpan(new AbsoluteSizeSpan(14, true), priceStart + 1, priceEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        // add dash price.
        if (TextUtils.isEmpty(dashPrice)) {
            // With no dash price the text is just the sell price, or empty if there is no sell
            // price either.
            return builder;
        }

        // Two spaces separate the prices. If there is no sell price, the text starts with these
        // spaces.
        builder.append("  ");
        final int dashPriceStart = builder.length();
        builder.append(dashPrice);
        final int dashPriceEnd = builder.length();
        // The original price is shown struck through after the sell price.
        builder.setSpan(new StrikethroughSpan(), dashPriceStart, dashPriceEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return builder;
    }

    @Override
    public void onClick(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false,
                "2a5edd864c38993b373ab1ce444a67a6", 4611686018427387906L, new Class[]{View.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false,
                    "2a5edd864c38993b373ab1ce444a67a6", new Class[]{View.class}, void.class);
        }
    }

    /**
     * Set before bind, or bind will not report the tracking key.
     */
    public void setAtmospherePresenter(AtmospherePresenter atmospherePresenter) {
        this.atmospherePresenter = atmospherePresenter;
    }

    /**
     * The card is its own view.
     */
    public View getView() {
        return this;
    }

    @Override
    public boolean bindAtmosphere(AtmosphereData atmosphereData) {
        if (PatchProxy.isSupport(new Object[]{atmosphereData}, this, changeQuickRedirect, false,
                "67034bd9ef1b1d034e7647c07a78b6a1", 4611686018427387904L, new Class[]{AtmosphereData.class},
                boolean.class)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{atmosphereData}, this, changeQuickRedirect,
                    false, "67034bd9ef1b1d034e7647c07a78b6a1", new Class[]{AtmosphereData.class}, boolean.class);
        }
        // Both URLs are stored as fields before the views are updated.
        vegetableMarketPic = atmosphereData.getVegetableMarketPic();
        vegetableMarketTitlePic = atmosphereData.getVegetableMarketTitlePic();
        final PaintView iv_scene = (PaintView) viewHolder.findView(NewHomeResources.id.iv_scene_bg);
        // Fills the scene image directly from the URL; this shows over the image bindContent
        // loaded, until the next bind.
        iv_scene.setImageURI(vegetableMarketTitlePic);
        // Loads the market picture asynchronously and, when it arrives, makes it this card's
        // background. A failed load changes nothing, and a later bind removes the background.
        ImageLoader.load(vegetableMarketPic, new ImageLoadCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onImageLoaded(String url, Bitmap bitmap) {
                if (PatchProxy.isSupport(new Object[]{url, bitmap}, this, changeQuickRedirect, false,
                        "b76d0dc45cbee7f66641acb5ad494e33", 4611686018427387904L,
                        new Class[]{String.class, Bitmap.class}, void.class)) {
                    PatchProxy.accessDispatch(new Object[]{url, bitmap}, this, changeQuickRedirect, false,
                            "b76d0dc45cbee7f66641acb5ad494e33", new Class[]{String.class, Bitmap.class}, void.class);
                    return;
                }
                // Wraps the bitmap with this view's resources so it scales for the screen density.
                final BitmapDrawable background = new BitmapDrawable(getResources(), bitmap);
                setBackground(background);
            }

            @Override
            public void onImageLoadFailed(String url) {

            }
        });
        // Reports success as soon as loading starts, without waiting for the image or its result.
        return true;
    }

}
