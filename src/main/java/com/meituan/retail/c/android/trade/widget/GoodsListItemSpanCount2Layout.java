/*
 * Binds one product card in a two-column goods grid and handles taps on it. A recycled
 * GoodsItemViewHolder is filled by bindWithSource or bindPosition, which store the position and
 * call bindGoodsItem. bindGoodsItem resets the buy-limit views, then draws the image, title,
 * prices, tags and sell button. bindSellButton stores the button status as the click tag on both
 * the button and its layout, and onClick reads that tag to add to cart, open similar goods, toggle
 * an arrival reminder or open the detail page. The styleType string picks which tracking or
 * listener event each tap fires.
 */
package com.meituan.retail.c.android.trade.widget;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.widget.view.NovaLinearLayout;
import com.meituan.retail.c.android.AppContext;
import com.meituan.retail.c.android.account.RetailAccountManager;
import com.meituan.retail.c.android.image.loader.ImageLoader;
import com.meituan.retail.c.android.image.mt.view.PaintView;
import com.meituan.retail.c.android.model.base.ResponseError;
import com.meituan.retail.c.android.model.event.CartRefreshEvent;
import com.meituan.retail.c.android.model.goods.GoodsItem;
import com.meituan.retail.c.android.model.goods.GoodsOperationResult;
import com.meituan.retail.c.android.model.style.StyleText;
import com.meituan.retail.c.android.network.NetworkCallback;
import com.meituan.retail.c.android.network.NetworkResponse;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.spi.ServiceManager;
import com.meituan.retail.c.android.spi.trade.shoppingcart.CartRequest;
import com.meituan.retail.c.android.spi.trade.shoppingcart.ICartManager;
import com.meituan.retail.c.android.trade.R;
import com.meituan.retail.c.android.trade.api.ApiClient;
import com.meituan.retail.c.android.trade.api.CartApi;
import com.meituan.retail.c.android.trade.function.FunctionListener;
import com.meituan.retail.c.android.trade.shoppingcart.CartTracker;
import com.meituan.retail.c.android.trade.shoppingcart.ShoppingCartManager;
import com.meituan.retail.c.android.trade.shoppingcart.ShoppingCartRouter;
import com.meituan.retail.client.android.utils.CartAddClickListener;
import com.meituan.retail.client.android.utils.ClickTagUtils;
import com.meituan.retail.client.android.utils.DensityUtils;
import com.meituan.retail.client.android.utils.EventBus;
import com.meituan.retail.client.android.utils.Logger;
import com.meituan.retail.client.android.utils.StringUtils;
import com.meituan.retail.client.android.utils.Styles;
import com.meituan.retail.client.android.utils.UrlRouter;
import com.meituan.retail.c.android.widget.TagLinearLayout;
import com.meituan.retail.c.android.widget.ToastUtils2;
import com.meituan.retail.c.android.widget.recycleview.BaseViewHolder;
import com.meituan.retail.c.android.widget.richtext.HeadIconTextView;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;

/**
 * A linear layout that only passes its constructor arguments through; the per-item binding and
 * click logic live in the nested holder.
 */
public class GoodsListItemSpanCount2Layout extends NovaLinearLayout {
    public GoodsListItemSpanCount2Layout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Holds one card's views and its bound GoodsItem; every bind rewrites the views, so state left
     * from a previously shown item is cleared or replaced.
     */
    public static class GoodsItemViewHolder extends BaseViewHolder  {

        private LinearLayout container;
        private PaintView goodsPicView;
        private PaintView atmosphereView;
        private HeadIconTextView titleView;
        private TextView priceView;
        private TextView unitView;
        private View addToCartLayout;
        private Button addToCartButton;
        private TextView originalPriceView;
        private PaintView videoIconView;
        private TextView buyLimitView;
        private TextView buyLimitView2;
        /**
         * Looked up with findViewById and may be null, so every use is guarded.
         */
        @Nullable private PaintView soldOutPicView;
        @Nullable private TagLinearLayout tagsContainer;

        @Nullable private TextView subTitleView;
        private TextView limitTagView;
        private NovaLinearLayout categoryTitleLayout;

        /**
         * Style key compared against fixed strings in the notify methods and onClick, and passed
         * to the styling helpers so a style can differ per list.
         */
        public String styleType;

        /**
         * The item currently shown; replaced on each bindGoodsItem and read by onClick when the
         * user taps.
         */
        private GoodsItem goodsItem;

        /**
         * Set by bindPosition; used for the padding side, for listener events and for the title
         * exposure report.
         */
        private int position;
        private FunctionListener functionListener;
        private ItemClickListener clickListener;

        /**
         * Empty until bindWithSource sets it; passed to the cart tracker and to the goods detail
         * page.
         */
        private String sourceFrom = "";

        private String sourceExtra = "";

        /**
         * When greater than zero the product image is loaded at this square size; zero keeps the
         * plain load.
         */
        private int imageSize = 0;

        public interface ItemClickListener {
        }

        /**
         * Static accessor used by the subscribe callback to check whether this holder still shows
         * the item it was tapped for.
         */
        public static GoodsItem getGoodsItem(GoodsItemViewHolder holder) {
            return holder.goodsItem;
        }

        public GoodsItemViewHolder(View view, String styleType, int imageSize) {
            this(view, styleType, imageSize, null);
        }

        /**
         * The add-to-cart button and its surrounding layout share one click handler built around
         * this holder, so a tap on either leads to the same tag-based handling.
         */
        public GoodsItemViewHolder(View view, String styleType, int imageSize, ItemClickListener clickListener) {
            super(view);
            container = findView(view, R.id.home_page_hot_sale);
            goodsPicView = findView(view, R.id.sdv_goods_pic);
            atmosphereView = findView(view, R.id.sdv_atmosphere);
            titleView = findView(view, R.id.tv_goods_title);
            categoryTitleLayout = findView(view, R.id.ll_goods_category_title);
            priceView = findView(view, R.id.tv_goods_price);
            unitView = findView(view, R.id.tv_goods_unit);
            addToCartLayout = findView(view, R.id.btn_add_to_shopping_cart_layout);
            addToCartButton = findView(view, R.id.btn_add_to_shopping_cart);
            originalPriceView = findView(view, R.id.tv_original_price);
            videoIconView = findView(view, R.id.video_icon);
            // These four views are fetched directly and can be absent from some item layouts,
            // which is why later code null-checks them.
            buyLimitView = (TextView) view.findViewById(R.id.tv_goods_buy_max_limit);
            buyLimitView2 = (TextView) view.findViewById(R.id.tv_goods_buy_max_limit_2);
            soldOutPicView = (PaintView) view.findViewById(R.id.sdv_goods_sold_out_pic);
            tagsContainer = (TagLinearLayout) view.findViewById(R.id.tags_container);

            this.imageSize = imageSize;
            this.styleType = styleType;
            this.clickListener = clickListener;
            CartAddClickListener clickHandler = new CartAddClickListener(this);
            addToCartLayout.setOnClickListener(clickHandler);
            addToCartButton.setOnClickListener(clickHandler);
            // Runs before any bind, so the logged position is still the default 0.
            Logger.debug("TAG", "ViewHolder#StyleType = " + this.styleType + "   position:" + position, new Object[0]);

        }

        /**
         * Returns null without a lookup when the id is -1; otherwise casts the found view to
         * whatever type the caller assigns it to.
         */
        @SuppressWarnings("unchecked")
        public final <T extends View> T findView(View container, @IdRes int id) {
            if (id == -1) {
                return null;
            } else {
                return (T) container.findViewById(id);
            }
        }

        /**
         * Clears the card background so the host list can draw the item without it.
         */
        public void clearBackground() {
            container.setBackground(null);
        }

        @Override
        public void onClick(final View v) {
            super.onClick(v);
            int clickTag = ClickTagUtils.getClickTag(v);
            Logger.debug("TAG", "Click#StyleType = " + styleType + "   position:" + position + " Tag = " + clickTag, new Object[0]);
            // The tag equals the sell-button status written by bindSellButton, so the branch taken
            // follows the status of the item bound last.
            switch (clickTag) {
                case 1: // 加车
                case 2: // 加车
                    notifyItemClicked();
                    // Stays empty unless the card is in the shopping-cart popular list, which
                    // marks the request with its own stream name.
                    String streamName = "";
                    if ("style_module_shopping_cart_popular".equals(styleType)) {
                        streamName = "guessYouLike";
                    }

                    CartRequest cartRequest = new CartRequest.Builder()
                            .setSource("ITEMLIST")
                            .setOperation("INCREASE")
                            .setGoodsItem(goodsItem)
                            .setStreamName(streamName)
                            .build();

                    // When no cart manager is available the tap is only logged and nothing is
                    // added, though the click event above has already fired.
                    ICartManager cartManager = ServiceManager.getCartManager();
                    if (cartManager != null) {
                        // The refresh event is posted from the completion callback, so listeners
                        // hear about it only after the add finishes.
                        cartManager.addGoods(cartRequest, () -> postClickEvent(v));
                    } else {
                        Logger.error("GoodsListItemSpanCount2Layout_trade", "cartManager == null can not add goods item to shopping cart!!!");
                    }
                    break;
                case 3: // 售罄等无操作标识
                    break;
                case 6: // 找相似商品
                    // Builds the route from the item's sku id and the current poi id, with a fixed
                    // trade source.
                    UrlRouter.open(UrlRouter.getContext(v),"/normal_cart/similar_goods"+"?sku_id="+goodsItem.skuId+"&poi_id="+PoiManager.getInstance().getPoiId()+"&source=trade");
                    break;
                case 4: // 到货提醒
                    // A user who is not logged in is sent to login and no request is made; the tap
                    // has to be repeated afterwards.
                    if (!RetailAccountManager.getInstance().isLogin()) {
                        RetailAccountManager.getInstance().login();
                        break;
                    }
                    // Captures the tapped item, so the callback updates that item even if the
                    // holder is rebound to another one while the request runs.
                    final GoodsItem subscribedItem = goodsItem;
                    // Sends 2 when the item is already subscribed and 1 otherwise, so each tap
                    // asks to flip the current reminder state.
                    ApiClient.getInstance().create(CartApi.class)
                            .subscribeGoods(PoiManager.getInstance().getPoiId(), goodsItem.skuId, goodsItem.subStatus ? 2 : 1)
                            .a(AndroidSchedulers.mainThread())
                            .b(new NetworkCallback<GoodsOperationResult, ResponseError>() {
                                @Override
                                public void onSuccess(@Nullable GoodsOperationResult responseDTO) {
                                    // A missing response or an empty message ends the callback
                                    // with no change to the item and no toast.
                                    if (responseDTO == null || TextUtils.isEmpty(responseDTO.message)) {
                                        return;
                                    }
                                    // Only status 1 counts as subscribed; statuses 2 and 3 clear
                                    // the flag, and any other status clears it but leaves the
                                    // button text unchanged.
                                    subscribedItem.subStatus =  responseDTO.status == 1;
                                    switch (responseDTO.status) {
                                        case 1:
                                            subscribedItem.sellButton.text = "已设提醒";
                                            break;
                                        case 2:
                                        case 3:
                                            subscribedItem.sellButton.text = "到货提醒";
                                            break;
                                    }
                                    // If the holder still shows this item, this rebinds the whole
                                    // item so the button picks up the new
                                    // text. Because sellButton.text is now non-empty,
                                    // bindSellButton case 4 uses it instead of the string
                                    // resources.
                                    if (getGoodsItem(GoodsItemViewHolder.this) == subscribedItem) {
                                        bindGoodsItem(subscribedItem);
                                    }
                                    ToastUtils2.show(responseDTO.message);
                                }

                                @Override
                                public void onFailure(@NonNull NetworkResponse<ResponseError> response) {
                                }
                            });
                    break;
                default:
                    // Fires the item event before the detail page opens, using the source fields
                    // set by bindWithSource.
                    notifyItemExposed();
                    ShoppingCartRouter.openGoodsDetail(v.getContext(), PoiManager.getInstance().getPoiId(), goodsItem.skuId, sourceFrom, sourceExtra);
                    break;
            }
        }

        /**
         * Static so the callback it runs in keeps no reference to the holder, only to the tapped
         * view.
         */
        private static void postClickEvent(View v) {
            EventBus.getInstance().post(new CartRefreshEvent(v));
        }

        /**
         * Reports an add-to-cart tap: seven style types send event code 3 to the listener when one
         * is set, the cart popular style goes to the cart tracker instead, and any other style
         * reports nothing.
         */
        private void notifyItemClicked() {
            if ("style_module_list_goods".equals(styleType)) {
                if (functionListener != null) {
                    functionListener.onItemEvent(3, goodsItem, position);
                }
            } else if ("style_module_list_add_on".equals(styleType)) {
                if (functionListener != null) {
                    functionListener.onItemEvent(3, goodsItem, position);
                }
            } else if ("style_module_list_search_result".equals(styleType)) {
                if (functionListener != null) {
                    functionListener.onItemEvent(3, goodsItem, position);
                }
            } else if ("style_module_shopping_cart_popular".equals(styleType)) {
                // Picks the tracking call by whether the cart's server data has been loaded.
                if (ShoppingCartManager.getInstance().getServerData() != null) {
                    CartTracker.trackAddClick(goodsItem.skuId, sourceFrom, sourceExtra);
                } else {
                    CartTracker.trackAddClickNoCartData(goodsItem.skuId, sourceFrom, sourceExtra);
                }
            } else if ("style_module_common_add_on".equals(styleType)) {
                if (functionListener != null) {
                    functionListener.onItemEvent(3, goodsItem, position);
                }
            } else if ("style_module_similar_good".equals(styleType)) {
                if (functionListener != null) {
                    functionListener.onItemEvent(3, goodsItem, position);
                }
            } else if ("style_module_cookbook_detail".equals(styleType)) {
                if (functionListener != null) {
                    functionListener.onItemEvent(3, goodsItem, position);
                }

            } else if ("style_module_label_goods_list_page".equals(styleType)) {
                if (functionListener != null) {
                    functionListener.onItemEvent(3, goodsItem, position);
                }
            }
        }

        /**
         * The order matters: the limit views are hidden first so that bindLimitTags only reveals
         * the ones it fills, and the image and title are drawn before the price and button.
         */
        public void bindGoodsItem(@NonNull GoodsItem goodsItem) {
            this.goodsItem = goodsItem;
            hideBuyLimitViews();
            renderGoods(goodsItem);
            bindLimitTags(goodsItem);
            bindTags(goodsItem);
            bindOriginalPrice(goodsItem);
            bindSellButton(goodsItem);
        }

        /**
         * Reports a tap that opens the detail page with event code 1; the list-goods and
         * label-page styles share the first branch, and the cart popular style uses the tracker as
         * in notifyItemClicked.
         */
        private void notifyItemExposed() {
            if ("style_module_list_goods".equals(styleType) || "style_module_label_goods_list_page".equals(styleType)) {
                if (functionListener != null) {
                    functionListener.onItemEvent(1, goodsItem, position);
                }
            } else if ("style_module_list_add_on".equals(styleType)) {
                if (functionListener != null) {
                    functionListener.onItemEvent(1, goodsItem, position);
                }
            } else if ("style_module_list_search_result".equals(styleType)) {
                if (functionListener != null) {
                    functionListener.onItemEvent(1, goodsItem, position);
                }
            } else if ("style_module_shopping_cart_popular".equals(styleType)) {
                if (ShoppingCartManager.getInstance().getServerData() != null) {
                    CartTracker.trackItemClick(goodsItem.skuId, sourceFrom, sourceExtra);
                } else {
                    CartTracker.trackItemClickNoCartData(goodsItem.skuId, sourceFrom, sourceExtra);
                }
            } else if ("style_module_common_add_on".equals(styleType)) {
                if (functionListener != null) {
                    functionListener.onItemEvent(1, goodsItem, position);
                }
            } else if ("style_module_similar_good".equals(styleType)) {
                if (functionListener != null) {
                    functionListener.onItemEvent(1, goodsItem, position);
                }
            } else if ("style_module_cookbook_detail".equals(styleType)) {
                if (functionListener != null) {
                    functionListener.onItemEvent(1, goodsItem, position);
                }
            }
        }

        /**
         * Resets both limit views because a recycled holder may still show tags from an earlier
         * item.
         */
        private void hideBuyLimitViews() {
            if (buyLimitView != null) {
                buyLimitView.setVisibility(View.GONE);
            }
            if (buyLimitView2 != null) {
                buyLimitView2.setVisibility(View.GONE);
            }
        }


        /**
         * Draws the image, optional overlay, sold-out state, video icon, title, subtitle, price
         * and unit for one item, setting each view both when data is present and when it is not so
         * no old content remains.
         */
        public void renderGoods(@NonNull final GoodsItem goodsItem) {
            if (imageSize > 0){
                ImageLoader.loadWithSize(goodsPicView,goodsItem.picUrl,imageSize,imageSize);
            }else {
                ImageLoader.load(goodsPicView, goodsItem.picUrl);
            }

            // Hidden by default so an item without an overlay image doesn't keep one from a
            // previous bind.
            atmosphereView.setVisibility(View.GONE);

            if (goodsItem.fImg != null && !StringUtils.isEmpty(goodsItem.fImg.url)) {
                atmosphereView.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams layoutParams = atmosphereView.getLayoutParams();
                // The overlay keeps its layout height and scales its width to the image's aspect
                // ratio, with 2.25 when the height is zero; an image of 300 by 100 gives ratio 3,
                // so a 40 px tall view becomes 120 px wide.
                double widthRatio = goodsItem.fImg.height == 0 ? 2.25 : ((double) goodsItem.fImg.width / goodsItem.fImg.height);
                layoutParams.width = (int) (layoutParams.height * widthRatio);
                atmosphereView.setLayoutParams(layoutParams);
                ImageLoader.load(atmosphereView, goodsItem.fImg.url);
            }

            // 状态 3、4、6 时商品图置灰并显示售罄图
            if (goodsItem.sellButton != null && (goodsItem.sellButton.status == 3 | goodsItem.sellButton.status == 4 | goodsItem.sellButton.status == 6)) {
                // The dimmed image is restored to full opacity in the else branch, which a
                // recycled holder needs.
                goodsPicView.setAlpha(0.3f);
                if (soldOutPicView != null) {
                    soldOutPicView.setVisibility(View.VISIBLE);
                    // With no sold-out url the view is shown but keeps whatever image it last
                    // loaded.
                    if (!TextUtils.isEmpty(goodsItem.soldOutUrl)) {
                        ImageLoader.load(soldOutPicView, goodsItem.soldOutUrl);
                    }
                }
            } else {
                goodsPicView.setAlpha(1f);
                if (soldOutPicView != null) {
                    soldOutPicView.setVisibility(View.GONE);
                }
            }

            if (goodsItem.video == null) {
                videoIconView.setVisibility(View.GONE);
            } else {
                videoIconView.setVisibility(View.VISIBLE);
                ImageLoader.load(videoIconView, goodsItem.video.iconUrl);
            }

            if (limitTagView != null) {
                if (goodsItem.limitTags == null
                        || goodsItem.limitTags.size() == 0) {
                    limitTagView.setVisibility(View.GONE);
                } else {
                    limitTagView.setVisibility(View.VISIBLE);
                }
            }

            titleView.applyStyles(goodsItem.titleTags, goodsItem.skuTitle, styleType);

            // The title exposure is reported only when the title shows its leading image, and it
            // carries the current position as set by bindPosition.
            if(titleView.isImageShown()){
                Map<String,Object> params=new HashMap<>();
                params.put("bid","b_zup290b7");
                params.put("title", goodsItem.skuTitle.text);
                com.dianping.widget.view.ViewExposureHelper.getInstance().report(categoryTitleLayout,params, this.position);
            }

            if (subTitleView != null){
                if (Styles.isEmpty(goodsItem.skuSubTitle)) {
                    // Invisible rather than gone, so the subtitle's space is kept and cards line
                    // up.
                    subTitleView.setVisibility(View.INVISIBLE);
                } else {
                    subTitleView.setTextColor(ContextCompat.getColor(subTitleView.getContext(), R.color.trade_textColorTertiary));
                    Styles.apply(subTitleView, goodsItem.skuSubTitle, styleType);
                    subTitleView.setVisibility(View.VISIBLE);
                }
            }

            // The default color is set before the style is applied, so an item whose style sets no
            // color still gets the price color.
            priceView.setTextColor(ContextCompat.getColor(priceView.getContext(), R.color.skin_money_text_color));
            Styles.apply(priceView, goodsItem.sellPrice, styleType);

            if (Styles.isEmpty(goodsItem.sellUnit)) {
                unitView.setVisibility(View.GONE);
            } else {
                unitView.setTextColor(ContextCompat.getColor(unitView.getContext(), R.color.trade_textColorTertiary));
                // Builds a new styled text from the unit string resource filled with the unit
                // text, keeping the original style id.
                StyleText sellUnit = new StyleText(unitView.getContext().getString(R.string.trade_goods_text_unit, goodsItem.sellUnit.text), goodsItem.sellUnit.styleId);
                Styles.apply(unitView, sellUnit, styleType);
                unitView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Fills at most two limit views: the first tag always goes to the first view, the second
         * only when there are two or more, and further tags are ignored; both views must exist for
         * anything to show.
         */
        private void bindLimitTags(@NonNull GoodsItem goodsItem) {
            if (goodsItem.limitTags == null || goodsItem.limitTags.size() == 0) {
                return;
            }
            if (buyLimitView != null && buyLimitView2 != null) {
                bindStyledText(buyLimitView, goodsItem.limitTags.get(0));
                if (goodsItem.limitTags.size() >= 2) {
                    bindStyledText(buyLimitView2, goodsItem.limitTags.get(1));
                }
            }
        }

        /**
         * Shown for every item whenever the container exists; what appears depends on the item's
         * v2Tags.
         */
        private void bindTags(@NonNull GoodsItem goodsItem) {
            if (tagsContainer != null) {
                tagsContainer.setVisibility(View.VISIBLE);
                tagsContainer.addTags(goodsItem.v2Tags, styleType);
            }
        }

        /**
         * The crossed-out price shows only when there is one and the sell price is empty or under
         * six characters; "12.90" has five and shows it, "128.90" has six and hides it.
         */
        private void bindOriginalPrice(@NonNull final GoodsItem goodsItem) {
            if (!Styles.isEmpty(goodsItem.dashPrice) && (Styles.isEmpty(goodsItem.sellPrice) || goodsItem.sellPrice.text.length() < 6)) {
                originalPriceView.setVisibility(View.VISIBLE);
                originalPriceView.setTextColor(ContextCompat.getColor(AppContext.getContext(), R.color.trade_textColorTertiary));
                Styles.apply(originalPriceView, goodsItem.dashPrice, styleType);
            } else {
                // Invisible rather than gone keeps the row height stable across cards.
                originalPriceView.setVisibility(View.INVISIBLE);
            }
            // Runs after the visibility is set, so even a shown price is removed if it doesn't fit
            // on screen.
            hideIfEllipsized(originalPriceView);
        }

        /**
         * Sets the button's look and writes the status as a tag on both the button and its layout
         * so onClick can branch on it; a null button leaves the views as the previous bind left
         * them.
         */
        private void bindSellButton(@NonNull final GoodsItem goodsItem) {
            if (goodsItem.sellButton == null) {
                return;
            }
            // Clears any trailing arrow added by status 6 on an earlier bind before the new status
            // is drawn.
            addToCartButton.setCompoundDrawablesWithIntrinsicBounds(null,  null, null, null);
            switch (goodsItem.sellButton.status) {
                case 1: // 加车
                    addToCartButton.setText("");
                    addToCartButton.setTag(1);
                    addToCartLayout.setTag(1);
                    addToCartButton.setBackgroundResource(R.drawable.skin_ic_add_goods_to_shopping_cart_home);
                    break;
                case 2: // 即将开售
                    addToCartButton.setText(goodsItem.sellButton.text);
                    addToCartButton.setTag(2);
                    addToCartLayout.setTag(2);
                    addToCartButton.setTextColor(ContextCompat.getColor(AppContext.getContext(), R.color.trade_textColorOrderPrimary));
                    addToCartButton.setBackgroundResource(R.drawable.bg_goods_will_sell);
                    break;
                case 3: // 不可加车
                    addToCartButton.setText("");
                    addToCartButton.setTag(3);
                    addToCartLayout.setTag(3);
                    addToCartButton.setBackgroundResource(R.drawable.skin_ic_add_goods_to_shopping_cart_not_enable_all);
                    break;
                case 4: // 到货提醒
                    // Text sent by the server wins; only when it is empty does the subscribed flag
                    // choose between the two reminder strings.
                    if (TextUtils.isEmpty(goodsItem.sellButton.text)) {
                        String text = goodsItem.subStatus ? addToCartButton.getContext().getString(R.string.trade_goods_list_done_subscribe_good) : addToCartButton.getContext().getString(R.string.trade_goods_list_to_subscribe_good);
                        addToCartButton.setText(text);
                    } else {
                        addToCartButton.setText(goodsItem.sellButton.text);
                    }
                    addToCartButton.setTag(4);
                    addToCartLayout.setTag(4);
                    addToCartButton.setTextColor(ContextCompat.getColor(AppContext.getContext(), R.color.trade_RGB_333333));
                    addToCartButton.setBackgroundResource(R.drawable.bg_goods_sold_out_reminder);
                    break;
                case 6: //找相似商品
                    addToCartButton.setText(goodsItem.sellButton.text);
                    addToCartButton.setTag(6);
                    addToCartLayout.setTag(6);
                    addToCartButton.setTextColor(ContextCompat.getColor(addToCartButton.getContext(), R.color.colorPrimary));
                    // The arrow icon and the padding below are set only for this status, so the
                    // link-style button has room for its text and icon.
                    addToCartButton.setCompoundDrawablesWithIntrinsicBounds(null, null,addToCartButton.getResources().getDrawable(R.drawable.ic_arrow_right_little) , null);
                    addToCartButton.setCompoundDrawablePadding(DensityUtils.dpToPx(addToCartButton.getContext(),1f));
                    addToCartButton.setPadding(DensityUtils.dpToPx(addToCartButton.getContext(),8f),DensityUtils.dpToPx(addToCartButton.getContext(),2f),DensityUtils.dpToPx(addToCartButton.getContext(),9f),DensityUtils.dpToPx(addToCartButton.getContext(),2f));
                    addToCartButton.setBackgroundResource(R.drawable.bg_goods_see_similar);
            }
        }


        /**
         * An empty styled text hides the view; otherwise it is shown with the limit color and then
         * styled.
         */
        private void bindStyledText(TextView textView, StyleText styledText) {
            if (Styles.isEmpty(styledText)) {
                textView.setVisibility(View.GONE);
                return;
            }
            textView.setVisibility(View.VISIBLE);
            textView.setTextColor(ContextCompat.getColor(AppContext.getContext(), R.color.trade_RGB_CB7C00));
            Styles.apply(textView, styledText, styleType);
        }

        /**
         * Waits until the next draw, when the text has a layout, and hides the view if its last
         * line was cut with an ellipsis.
         */
        private void hideIfEllipsized(final TextView textView) {
            textView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    Logger.debug("GoodsListItemSpanCount2Layout_trade", "onPreDraw", new Object[0]);
                    Layout layout = textView.getLayout();
                    // Before the first layout there is no Layout object, and the view then stays
                    // as it is.
                    if (layout != null) {
                        int lines = layout.getLineCount();
                        if (lines > 0) {
                            int ellipsisCount = layout.getEllipsisCount(lines - 1);
                            if (ellipsisCount > 0) {
                                Logger.debug("GoodsListItemSpanCount2Layout_trade", textView.getText() + " Text is ellipsized", new Object[0]);
                                textView.setVisibility(View.GONE);
                            }
                        }
                    }
                    // Removes itself after one pass so the check runs once per bind; returning
                    // true lets the frame draw.
                    textView.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            });
        }

        /**
         * Stores the tracking source values before binding so later taps on this card use them.
         */
        public void bindWithSource(@NonNull final GoodsItem goodsItem, int getPosition, String sourceFrom, String sourceExtra){
            this.sourceFrom =  sourceFrom;
            this.sourceExtra = sourceExtra;
            bindPosition(goodsItem, getPosition);
        }

        /**
         * The position is stored before bindGoodsItem because renderGoods reports the title
         * exposure with it.
         */
        public void bindPosition(@NonNull final GoodsItem goodsItem, int position) {
            this.position = position;
            applyPadding(position);
            bindGoodsItem(goodsItem);
        }

        /**
         * Only item layouts that have the buy-limit view get this padding; even positions are
         * padded on the left and odd ones on the right, so position 4 gets left padding and 5 gets
         * right padding, giving the two columns a gap of 7.5 dp each.
         */
        private void applyPadding(int position) {
            if (buyLimitView != null) {
                int padding = DensityUtils.dpToPx(itemView.getContext(),7.5f);
                // 左右侧padding7.5dp处理
                if (position % 2 == 0) {
                    itemView.setPadding(padding, 0, 0, 0);
                } else {
                    itemView.setPadding(0, 0, padding, 0);
                }
            }
        }
    }
}
