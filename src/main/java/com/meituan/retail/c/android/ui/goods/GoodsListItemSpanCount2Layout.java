/*
 * Renders one goods card in a two-column grid and turns taps on it into add-to-cart,
 * arrival-reminder or open-detail actions. The outer layout only passes its constructor through,
 * and the nested view holder does the work. The holder looks up its child views once in its
 * constructor. On each bind it stores the item and the position, then redraws the picture, the
 * title, the prices, the tags and the sell button. The sell button's status decides which click
 * type onClick later handles, and the styleType string given at construction picks which tracker
 * or listener hears the tap.
 */
package com.meituan.retail.c.android.ui.goods;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.widget.view.NovaLinearLayout;
import com.dianping.widget.view.NovaViewHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.meituan.retail.app.android.AppContext;
import com.meituan.retail.c.android.account.RetailAccountManager;
import com.meituan.retail.c.android.image.ImageLoader;
import com.meituan.retail.client.android.mine.utils.DisplayUtils;
import com.meituan.retail.c.android.model.base.ApiError;
import com.meituan.retail.c.android.model.event.ViewClickEvent;
import com.meituan.retail.c.android.model.goods.GoodsItem;
import com.meituan.retail.c.android.model.goods.SubscribeResult;
import com.meituan.retail.c.android.model.style.StyleText;
import com.meituan.retail.c.android.network.ApiCallback;
import com.meituan.retail.c.android.network.ApiResponse;
import com.meituan.retail.c.android.network.api.GoodsApi;
import com.meituan.retail.c.android.network.client.ApiServiceFactory;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.resources.ResourceIds;
import com.meituan.retail.c.android.router.action.GoodsDetailOpener;
import com.meituan.retail.c.android.router.action.GoodsDetailRouteBuilder;
import com.meituan.retail.c.android.trade.other.coupon.mine.CouponMineTracker;
import com.meituan.retail.c.android.trade.other.coupon.mine.OftenBuyManager;
import com.meituan.retail.c.android.trade.shoppingcart.ShoppingCartFragment;
import com.meituan.retail.c.android.trade.shoppingcart.ShoppingCartManager;
import com.meituan.retail.c.android.trade.shoppingcart.ShoppingCartPopular;
import com.meituan.retail.c.android.ui.home.GoodsTracker;
import com.meituan.retail.c.android.utils.CartClickListener;
import com.meituan.retail.c.android.utils.ClickTypeUtils;
import com.meituan.retail.c.android.utils.CollectionUtils;
import com.meituan.retail.c.android.utils.EventDispatcher;
import com.meituan.retail.c.android.utils.LogUtils;
import com.meituan.retail.c.android.utils.Styles;
import com.meituan.retail.c.android.widget.ToastUtils2;
import com.meituan.retail.c.android.widget.recycleview.BaseRecycleViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Linear layout used as the card root; its own code only forwards the inflation constructor, while
 * binding and clicks live in GoodsItemViewHolder.
 */
public class GoodsListItemSpanCount2Layout extends NovaLinearLayout {
    public static final String TAG = GoodsListItemSpanCount2Layout.class.getSimpleName();
    /**
     * Click types that renderSellButton stores as tags on the button and its surrounding layout,
     * and that onClick matches: 1 and 2 both add to cart, 3 does nothing, 4 toggles the arrival
     * reminder.
     */
    private static final int ACTION_ADD = 1;
    private static final int ACTION_ADD_SECONDARY = 2;
    private static final int ACTION_DISABLED = 3;
    private static final int ACTION_SUBSCRIBE = 4;

    public GoodsListItemSpanCount2Layout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Holds one card's views and its current GoodsItem; callers must bind an item through one of
     * the bind methods before clicks are handled, since every click branch reads goodsItem.skuId.
     */
    public static class GoodsItemViewHolder extends BaseRecycleViewHolder {

        /**
         * 售罄标识
         */
        @Nullable
        private SimpleDraweeView soldOutPicView;
        /**
         * Small image before the title, shown only when the item has a titleTag with a URL; its
         * size is recomputed on every bind.
         */
        private SimpleDraweeView categoryIcon;
        private TextView titleView;
        private NovaLinearLayout categoryTitleLayout;
        @Nullable
        private TextView subtitleView;
        private TextView priceView;
        private TextView nextDayTempView;
        private TextView unitView;
        private View addToCartLayout;
        private Button addToCartButton;
        private TextView originalPriceView;
        private SimpleDraweeView goodsPic;
        private SimpleDraweeView videoIcon;
        //限购标签
        private TextView buyMaxLimitView;
        private TextView buyMaxLimitView2;
        //商品标签
        @Nullable
        private LinearLayout tagsContainer;
        private LinearLayout hotSaleLayout;
        /**
         * When above zero, the goods picture is requested at this square size in pixels; otherwise
         * the loader's default size is used.
         */
        private int imageSize;
        /**
         * Adapter position from the last bind; its parity picks the padding side, and it is passed
         * to trackers and to listener callbacks.
         */
        private int position;
        /**
         * Selects the tracking and listener branch in the dispatch methods, and is handed to
         * Styles.applyStyle for every styled text.
         */
        public String styleType;
        /**
         * Both stay at their initial values until bindWithSource sets them; bindAtPosition alone
         * keeps whatever the last bindWithSource stored.
         */
        private String source = "";
        private String subSource = "";
        private GoodsItem goodsItem;
        private ActionCallback callback;
        /**
         * Receives onGoodsAction with code 3 for an add tap and code 1 for a view tap, in the
         * styles that route to it.
         */
        private GoodsActionListener listener;

        private static final int VIEW_TYPE = 2;

        /**
         * An id of -1 returns null without a lookup. Any other id is searched under v and cast
         * unchecked to the type the caller assigns it to, so a wrong type fails at the assignment,
         * not here.
         */
        public final <T extends View> T findView(View v, @IdRes int id) {
            if (id == -1) {
                return null;
            }
            return (T) v.findViewById(id);
        }

        /**
         * Same as the four-argument constructor with a null callback.
         */
        public GoodsItemViewHolder(View itemView, String styleType, int imageSize) {
            this(itemView, styleType, imageSize, null);
        }

        /**
         * Looks up all child views once, so later binds only change their content. The fields
         * marked Nullable may stay null when the inflated layout lacks those views, and the render
         * methods check them before use.
         */
        public GoodsItemViewHolder(View itemView, String styleType, int imageSize, ActionCallback callback) {
            super(itemView);

            this.hotSaleLayout = findView(itemView, ResourceIds.IdRes2.home_page_hot_sale);
            this.goodsPic = findView(itemView, ResourceIds.IdRes2.sdv_goods_pic);
            this.categoryIcon = findView(itemView, ResourceIds.IdRes2.sdv_goods_category_title_icon);
            this.titleView = findView(itemView, ResourceIds.IdRes2.tv_goods_title);
            this.categoryTitleLayout = findView(itemView, ResourceIds.IdRes2.ll_goods_category_title);
            this.priceView = findView(itemView, ResourceIds.IdRes2.tv_goods_price);
            this.unitView = findView(itemView, ResourceIds.IdRes2.tv_goods_unit);

            this.addToCartLayout = findView(itemView, ResourceIds.IdRes2.btn_add_to_shopping_cart_layout);
            this.addToCartButton = findView(itemView, ResourceIds.IdRes2.btn_add_to_shopping_cart);
            this.originalPriceView = findView(itemView, ResourceIds.IdRes2.tv_original_price);

            this.videoIcon = findView(itemView, ResourceIds.IdRes2.video_icon);

            // These lookups return null when the layout lacks the view. applyEdgePadding uses a
            // null buyMaxLimitView to tell that this layout has no limit tags.
            this.buyMaxLimitView = (TextView) itemView.findViewById(ResourceIds.IdRes2.tv_goods_buy_max_limit);
            this.buyMaxLimitView2 = (TextView) itemView.findViewById(ResourceIds.IdRes2.tv_goods_buy_max_limit_2);
            this.soldOutPicView = (SimpleDraweeView) itemView.findViewById(ResourceIds.IdRes2.sdv_goods_sold_out_pic);

            this.tagsContainer = (LinearLayout) itemView.findViewById(ResourceIds.IdRes2.tags_container);
            this.subtitleView = (TextView) itemView.findViewById(ResourceIds.IdRes2.tv_goods_subtitle);
            this.nextDayTempView = (TextView) itemView.findViewById(ResourceIds.IdRes2.next_day_temp);

            this.imageSize = imageSize;
            this.styleType = styleType;
            this.callback = callback;

            // A single CartClickListener built around this holder serves both the button and its
            // surrounding layout. renderSellButton keeps both tags equal, so a tap on either
            // resolves to the same action.
            CartClickListener cartClickListener = new CartClickListener(this);
            addToCartLayout.setOnClickListener(cartClickListener);
            addToCartButton.setOnClickListener(cartClickListener);

            // position still holds its default of 0 here, because no bind has run yet.
            LogUtils.d("TAG", "ViewHolder#StyleType = " + this.styleType + "   position:" + position, new Object[0]);

        }

        /**
         * Removes the hot-sale container's background, for hosts that place the card on their own
         * surface.
         */
        public void clearBackground() {
            hotSaleLayout.setBackground(null);
        }

        public void setListener(GoodsActionListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            int tag = ClickTypeUtils.getClickType(v);

            LogUtils.d("TAG", "Click#StyleType = " + this.styleType + "   position:" + position + " Tag = " + tag,
                    new Object[0]);
            switch (tag) {
                // Add path: the style-specific tracker or listener runs first. Then a
                // ViewClickEvent for the button is posted, but only when GoodsActionHelper accepts
                // the sku with hotSource. hotSource is set to the cart's HOT_SOURCE only for the
                // cart popular style.
                case ACTION_ADD:
                case ACTION_ADD_SECONDARY:
                    // 添加购物车
                    dispatchAddAction();

                    String hotSource = "";
                    if ("style_module_shopping_cart_popular".equals(styleType)) {
                        hotSource = ShoppingCartFragment.HOT_SOURCE;
                    }
                    if (GoodsActionHelper.isValidSource(goodsItem.skuId, hotSource)) {
                        EventDispatcher.getDefault().post(new ViewClickEvent(addToCartButton));
                    }

                    break;

                // A sold-out button (status 3) swallows the tap, so it neither adds to the cart
                // nor opens the detail page.
                case ACTION_DISABLED:
                    break;

                case ACTION_SUBSCRIBE:
                    // A logged-out user is sent to login and no request is made; the tap has to be
                    // repeated after login.
                    if (!RetailAccountManager.getInstance().isLogin()) {
                        RetailAccountManager.getInstance().login();
                        return;
                    }
                    final GoodsItem requestItem = goodsItem;
                    // Sends the current POI id, the sku, and 2 when the item is already subscribed
                    // or 1 when it is not. For example, subStatus true sends 2. Results are
                    // observed on the main thread because the callback rebinds views and shows a
                    // toast.
                    ApiServiceFactory.getInstance()
                            .create(GoodsApi.class)
                            .subscribeGoods(
                                    PoiManager.getInstance().getCurrentPoiId(),
                                    goodsItem.skuId,
                                    goodsItem.subStatus ? 2 : 1)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new ApiCallback<SubscribeResult, ApiError>() {
                                @Override
                                public void onSuccess(@Nullable SubscribeResult response) {
                                    // A null response or an empty message leaves the item
                                    // untouched, including subStatus.
                                    if (response == null || TextUtils.isEmpty(response.message)) {
                                        return;
                                    }

                                    // The update lands on the item that was tapped. The view is
                                    // rebound only if the holder still shows that item.
                                    requestItem.subStatus = (response.status == 1);
                                    // Status 1 means subscribed, and the button gets one fixed
                                    // text. Statuses 2 and 3 get the other text. Any other status
                                    // only clears subStatus and keeps the current text.
                                    switch (response.status) {
                                        case 1:
                                            requestItem.sellButton.text = "\u5df2\u8bbe\u63d0\u9192";
                                            break;
                                        case 2:
                                        case 3:
                                            requestItem.sellButton.text = "\u5230\u8d27\u63d0\u9192";
                                            break;
                                    }
                                    // Compares by identity; if the holder has since been rebound
                                    // to another item, only the data changes and the visible card
                                    // is left alone.
                                    if (getGoodsItem(GoodsItemViewHolder.this) == requestItem) {
                                        bindGoods(requestItem);
                                    }
                                    // The server message is shown whether or not the card was
                                    // redrawn.
                                    ToastUtils2.show(response.message);
                                }

                                @Override
                                public void onFailure(@NonNull ApiResponse<ApiError> response) {
                                }
                            });
                    break;

                // Any click type other than 1 through 4 counts as a view tap: it is tracked first,
                // then the detail page opens.
                default:
                    // 查看商品
                    dispatchSecondaryAction();

                    // Page source per style: hot-sell sends "home_guess", and cart popular sends
                    // "cart_emprec", or "cart_skurec" once the cart manager holds server data.
                    // Every other style keeps the empty value.
                    String defaultPageSource = "";
                    if ("style_module_homepage_hotsell".equals(styleType)) {
                        defaultPageSource = "home_guess";
                    } else if ("style_module_shopping_cart_popular".equals(styleType)) {
                        defaultPageSource = "cart_emprec";
                        if (ShoppingCartManager.getInstance().getServerData() != null) {
                            defaultPageSource = "cart_skurec";
                        }
                    }
                    // The route carries the current POI id, the sku, and the source and subSource
                    // stored by the last bindWithSource.
                    GoodsDetailRouteBuilder builder = GoodsDetailRouteBuilder.of(PoiManager.getInstance().getCurrentPoiId(), goodsItem.skuId)
                            .withSource(source)
                            .withSubSource(subSource)
                            .withPageSource(defaultPageSource)
                            .build();
                    GoodsDetailOpener.openGoodsDetail(v.getContext(), builder);

                    break;
            }
        }

        /**
         * Checks styleType against each known style in turn. The first match either calls a
         * tracker or manager, or calls the listener with action code 3. A style that matches none
         * records nothing.
         */
        private void dispatchAddAction() {
            if ("style_module_homepage_hotsell".equals(styleType)) {
                GoodsTracker.trackHotSaleAdd(goodsItem.skuId, position, source, subSource);
            } else if ("style_module_list_discount_goods".equals(styleType)) {
                DiscountGoodsTracker.trackAddToCart(goodsItem.skuId, position, 0);
            } else if ("style_module_list_goods".equals(styleType)) {
                if (listener != null) {
                    listener.onGoodsAction(3, goodsItem, position);
                }
            } else if ("style_module_list_coupon_add_on".equals(styleType)) {
                CouponMineTracker.add(goodsItem.skuId, position, source, subSource);
            } else if ("style_module_list_add_on".equals(styleType)) {
                if (listener != null) {
                    listener.onGoodsAction(3, goodsItem, position);
                }
            } else if ("style_module_common_add_on".equals(styleType)) {
                if (listener != null) {
                    listener.onGoodsAction(3, goodsItem, position);
                }
            } else if ("style_module_similar_good".equals(styleType)) {
                if (listener != null) {
                    listener.onGoodsAction(3, goodsItem, position);
                }
            } else if ("style_module_list_search_result".equals(styleType)) {
                if (listener != null) {
                    listener.onGoodsAction(3, goodsItem, position);
                }
            } else if ("style_module_mine_often_buy".equals(styleType)) {
                OftenBuyManager.add(goodsItem.skuId, position, source, subSource);
            } else if ("style_module_label_goods_list_page".equals(styleType)){
                listener.onGoodsAction(3, goodsItem, position);
            } else if ("style_module_shopping_cart_popular".equals(styleType)) {
                // The cart popular style records the add against server or local items, depending
                // on whether the cart manager currently holds server data.
                if (ShoppingCartManager.getInstance().getServerData() != null) {
                    ShoppingCartPopular.addServerItem(goodsItem.skuId, source, subSource);
                } else {
                    ShoppingCartPopular.addLocalItem(goodsItem.skuId, source, subSource);
                }
            } else if ("style_module_cookbook_detail".equals(styleType)) {
                listener.onGoodsAction(3, goodsItem, position);
            }
        }

        /**
         * Mirrors dispatchAddAction for view taps with listener code 1. The coupon and often-buy
         * styles call their remove counterparts, and the label page style shares the list-goods
         * branch here.
         */
        private void dispatchSecondaryAction() {
            //查看商品
            if ("style_module_homepage_hotsell".equals(styleType)) {
                GoodsTracker.trackHotSaleSecondary(goodsItem.skuId, position, source, subSource);
            } else if ("style_module_list_discount_goods".equals(styleType)) {
                DiscountGoodsTracker.trackAddToCartSecondary(goodsItem.skuId, position, 0);
            } else if ("style_module_list_goods".equals(styleType) || "style_module_label_goods_list_page".equals(styleType)) {
                if (listener != null) {
                    listener.onGoodsAction(1, goodsItem, position);
                }
            } else if ("style_module_list_coupon_add_on".equals(styleType)) {
                CouponMineTracker.remove(goodsItem.skuId, position, source, subSource);
            } else if ("style_module_list_add_on".equals(styleType)) {
                if (listener != null) {
                    listener.onGoodsAction(1, goodsItem, position);
                }
            } else if ("style_module_common_add_on".equals(styleType)) {
                if (listener != null) {
                    listener.onGoodsAction(1, goodsItem, position);
                }
            } else if ("style_module_similar_good".equals(styleType)) {
                if (listener != null) {
                    listener.onGoodsAction(1, goodsItem, position);
                }
            } else if ("style_module_list_search_result".equals(styleType)) {
                if (listener != null) {
                    listener.onGoodsAction(1, goodsItem, position);
                }
            } else if ("style_module_mine_often_buy".equals(styleType)) {
                OftenBuyManager.remove(goodsItem.skuId, position, source, subSource);
            } else if ("style_module_shopping_cart_popular".equals(styleType)) {
                if (ShoppingCartManager.getInstance().getServerData() != null) {
                    ShoppingCartPopular.removeServerItem(goodsItem.skuId, source, subSource);
                } else {
                    ShoppingCartPopular.removeLocalItem(goodsItem.skuId, source, subSource);
                }
            } else if ("style_module_cookbook_detail".equals(styleType)) {
                if (listener != null) {
                    listener.onGoodsAction(1, goodsItem, position);
                }
            }

        }

        /**
         * Stores the tracking source and subSource before binding, so later clicks report with
         * these values.
         */
        public void bindWithSource(@NonNull GoodsItem goodsItem, int position, String source, String subSource) {
            this.source = source;
            this.subSource = subSource;
            bindAtPosition(goodsItem, position);
        }

        /**
         * Pads by position parity, then binds.
         */
        public void bindAtPosition(@NonNull GoodsItem goodsItem, int position) {
            this.position = position;
            applyEdgePadding(position);
            bindGoods(goodsItem);
        }

        /**
         * Like bindAtPosition, but isRightEdge flips which side gets the padding for a given
         * parity.
         */
        public void bindAtPositionWithFlag(@NonNull GoodsItem goodsItem, int position, boolean isRightEdge) {
            this.position = position;
            applyEdgePaddingForSide(position, isRightEdge);
            bindGoods(goodsItem);
        }

        /**
         * The item is stored first so that clicks and the subscribe callback see it. Limit tags
         * are hidden before rendering because renderBuyLimits returns early when there are none:
         * without that reset, a recycled card would keep the previous item's tags. A single new
         * tag likewise leaves the second view hidden.
         */
        public void bindGoods(@NonNull GoodsItem goodsItem) {
            this.goodsItem = goodsItem;
            hideBuyLimits();
            renderGoods(goodsItem);
            renderBuyLimits(goodsItem);
            renderTags(goodsItem);
            renderDashPrice(goodsItem);
            renderSellButton(goodsItem);
        }

        public void renderGoods(@NonNull GoodsItem goodsItem) {
            // Resizes to imageSize when one was given, otherwise loads at the loader's default
            // size.
            if (imageSize > 0) {
                ImageLoader.load(goodsPic, goodsItem.picUrl, imageSize, imageSize);
            } else {
                ImageLoader.load(goodsPic, goodsItem.picUrl);
            }
            // Sell-button statuses 3 and 4 dim the picture to 30% and show the sold-out overlay.
            // The overlay image is loaded only when soldOutUrl is non-empty. All other statuses
            // restore full opacity and hide the overlay.
            if (goodsItem.sellButton != null && (goodsItem.sellButton.status == 3
                    || goodsItem.sellButton.status == 4)) {
                goodsPic.setAlpha(0.3f);
                if (soldOutPicView != null) {
                    soldOutPicView.setVisibility(VISIBLE);
                    if (!TextUtils.isEmpty(goodsItem.soldOutUrl)) {
                        ImageLoader.load(soldOutPicView, goodsItem.soldOutUrl);
                    }
                }
            } else {
                goodsPic.setAlpha(1.0f);
                if (soldOutPicView != null) {
                    soldOutPicView.setVisibility(GONE);
                }
            }

            // No video means no icon; otherwise the icon image comes from the video's iconUrl.
            if (goodsItem.video == null) {
                videoIcon.setVisibility(View.GONE);
            } else {
                videoIcon.setVisibility(View.VISIBLE);
                ImageLoader.load(videoIcon, goodsItem.video.iconUrl);
            }

            //次日达
            if (null != nextDayTempView) {
                // Shown under the same condition as the limit tags: a non-empty limitTags list.
                if (null == goodsItem.limitTags || goodsItem.limitTags.size() == 0) {
                    nextDayTempView.setVisibility(GONE);
                } else {
                    nextDayTempView.setVisibility(VISIBLE);
                }
            }

            // Height is fixed at 14dp, and width keeps the tag's aspect ratio: titleTag.width
            // times the pixel height over titleTag.height, then converted to dp and back to px.
            // For example, a 56 by 28 tag at density 3 gives a height of 42px and a width of
            // 56*42/28 = 84px. An exposure report with the title text is then sent for the title
            // layout.
            if (goodsItem.titleTag != null && !TextUtils.isEmpty(goodsItem.titleTag.url)
                    && goodsItem.skuTitle != null) {
                categoryIcon.setVisibility(VISIBLE);
                ViewGroup.LayoutParams params = categoryIcon.getLayoutParams();
                params.height = DisplayUtils.dpToPx(categoryIcon.getContext(), 14.0f);
                params.width = DisplayUtils.dpToPx(categoryIcon.getContext(), DisplayUtils.pxToDp(categoryIcon.getContext(),
                        goodsItem.titleTag.width * params.height / goodsItem.titleTag.height));
                categoryIcon.setLayoutParams(params);
                ImageLoader.load(categoryIcon, goodsItem.titleTag.url);
                Map<String, Object> dataValue = new HashMap<>();
                dataValue.put("bid", "b_zup290b7");
                dataValue.put("title", goodsItem.skuTitle.text);
                NovaViewHelper.getInstance().report(categoryTitleLayout, dataValue, position);
            } else {
                categoryIcon.setVisibility(GONE);
            }
            // 标题
            titleView.setTextColor(ContextCompat.getColor(titleView.getContext(), ResourceIds.ColorRes2.textColorPrimary));
            // The default color is set before the style on every bind, so a recycled view starts
            // from the primary color whatever style the previous item had.
            Styles.applyStyle(titleView, goodsItem.skuTitle, styleType);

            renderSubtitle(goodsItem);

            // 价格
            priceView.setTextColor(ContextCompat.getColor(priceView.getContext(), ResourceIds.ColorRes2.skin_money_text_color));
            Styles.applyStyle(priceView, goodsItem.sellPrice, styleType);

            // 单位
            if (Styles.isEmpty(goodsItem.sellUnit)) {
                // An empty unit hides the view. Otherwise the unit text goes through the unit
                // string resource and keeps sellUnit's styleId, so the formatting wraps the text
                // but keeps its style.
                unitView.setVisibility(View.GONE);
            } else {
                unitView.setTextColor(ContextCompat.getColor(unitView.getContext(), ResourceIds.ColorRes2.textColorTertiary));
                StyleText styleText = new StyleText(unitView.getContext().getString(ResourceIds.GoodsStrings.goods_text_unit, goodsItem.sellUnit.text),
                        goodsItem.sellUnit.styleId);
                Styles.applyStyle(unitView, styleText, styleType);
                unitView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Skipped when the layout has no subtitle view; an empty subtitle hides it, and any other
         * subtitle gets the tertiary color before its style.
         */
        public void renderSubtitle(@NonNull GoodsItem goodsItem) {
            if (subtitleView != null) {
                if (Styles.isEmpty(goodsItem.skuSubTitle)) {
                    subtitleView.setVisibility(GONE);
                } else {
                    subtitleView.setTextColor(ContextCompat.getColor(subtitleView.getContext(), ResourceIds.ColorRes2.textColorTertiary));
                    Styles.applyStyle(subtitleView, goodsItem.skuSubTitle, styleType);
                    subtitleView.setVisibility(VISIBLE);
                }
            }
        }

        private void hideBuyLimits() {
            if (buyMaxLimitView != null) {
                buyMaxLimitView.setVisibility(View.GONE);
            }
            if (buyMaxLimitView2 != null) {
                buyMaxLimitView2.setVisibility(View.GONE);
            }
        }

        /**
         * Needs both limit views. The first tag goes to the first view, and the second goes to the
         * second view only when there are at least two. For example, three tags show the first two
         * and ignore the third.
         */
        private void renderBuyLimits(@NonNull GoodsItem goodsItem) {
            if (goodsItem.limitTags == null || goodsItem.limitTags.size() == 0 || buyMaxLimitView == null || buyMaxLimitView2 == null) {
                return;
            }

            StyleText styleText = goodsItem.limitTags.get(0);
            renderLimitTag(buyMaxLimitView, styleText);

            if (goodsItem.limitTags.size() >= 2) {
                styleText = goodsItem.limitTags.get(1);
                renderLimitTag(buyMaxLimitView2, styleText);
            }
        }

        /**
         * The parameter shadows the field of the same name, so either limit view can be passed in;
         * an empty StyleText hides that view.
         */
        private void renderLimitTag(TextView buyMaxLimitView, StyleText styleText) {
            if (Styles.isEmpty(styleText)) {
                buyMaxLimitView.setVisibility(View.GONE);
            } else {
                buyMaxLimitView.setVisibility(View.VISIBLE);
                buyMaxLimitView.setTextColor(ContextCompat.getColor(AppContext.getContext(),
                        ResourceIds.ColorRes2.RGB_CB7C00));
                Styles.applyStyle(buyMaxLimitView, styleText, styleType);
            }
        }

        /**
         * A null sellButton returns without touching the button. Otherwise the status sets text,
         * background and the shared click tag on both the button and its layout. Statuses 1 and 3
         * set empty text, so their text color is not set.
         */
        private void renderSellButton(@NonNull GoodsItem goodsItem) {
            if (goodsItem.sellButton == null) {
                return;
            }
            switch (goodsItem.sellButton.status) {
                case 1:
                    addToCartButton.setText("");
                    addToCartButton.setTag(ACTION_ADD);
                    addToCartLayout.setTag(ACTION_ADD);
                    addToCartButton.setBackgroundResource(ResourceIds.DrawableRes2.skin_ic_add_goods_to_shopping_cart_home);
                    break;
                case 2:
                    addToCartButton.setText(goodsItem.sellButton.text);
                    addToCartButton.setTag(ACTION_ADD_SECONDARY);
                    addToCartLayout.setTag(ACTION_ADD_SECONDARY);
                    addToCartButton.setTextColor(ContextCompat.getColor(
                            AppContext.getContext(), ResourceIds.ColorRes2.textColorOrderPrimary));
                    addToCartButton.setBackgroundResource(ResourceIds.DrawableRes2.bg_goods_will_sell);
                    break;
                case 3:
                    addToCartButton.setText("");
                    addToCartButton.setTag(ACTION_DISABLED);
                    addToCartLayout.setTag(ACTION_DISABLED);
                    addToCartButton.setBackgroundResource(ResourceIds.DrawableRes2.skin_ic_add_goods_to_shopping_cart_not_enable_all);
                    break;
                case 4:
                    // 展示文案
                    if (TextUtils.isEmpty(goodsItem.sellButton.text)) {
                        // With no server text, the label is picked by subStatus: the
                        // done-subscribe string when true, the to-subscribe string when false.
                        addToCartButton.setText(goodsItem.subStatus ?
                                addToCartButton.getContext().getString(ResourceIds.GoodsStrings.goods_list_done_subscribe_good)
                                : addToCartButton.getContext().getString(ResourceIds.GoodsStrings.goods_list_to_subscribe_good));
                    } else {
                        addToCartButton.setText(goodsItem.sellButton.text);
                    }

                    addToCartButton.setTag(ACTION_SUBSCRIBE);
                    addToCartLayout.setTag(ACTION_SUBSCRIBE);
                    addToCartButton.setTextColor(ContextCompat.getColor(AppContext.getContext(), ResourceIds.ColorRes2.RGB_333333));
                    addToCartButton.setBackgroundResource(ResourceIds.DrawableRes2.bg_goods_sold_out_reminder);
                    break;
                default:
                    break;
            }
        }

        /**
         * The container is cleared on every bind. With no tags it is made INVISIBLE rather than
         * GONE, so the row keeps its height. Otherwise at most two tags are built, styled, and
         * then added in order.
         */
        private void renderTags(@NonNull GoodsItem goodsItem) {
            if (tagsContainer == null) {
                return;
            }
            tagsContainer.removeAllViews();
            tagsContainer.setVisibility(INVISIBLE);
            if (CollectionUtils.isEmpty((Collection) goodsItem.tags)) {
                return;
            }
            tagsContainer.setVisibility(VISIBLE);
            List<TextView> tagViews = new ArrayList<>();
            for (int i = 0; i < goodsItem.tags.size(); i++) {
                // Caps the row at two tags; any further entries are ignored.
                if (i == 2) {
                    break;
                }
                TextView gridTagView = new TextView(tagsContainer.getContext());
                gridTagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                gridTagView.setGravity(Gravity.CENTER);
                gridTagView.setBackgroundResource(ResourceIds.DrawableRes2.skin_shape_tags_rounded_corners_home_background);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                // The params object is attached before the margin is set, but it is the same
                // instance, so the 5dp left margin given to the second tag still applies.
                gridTagView.setLayoutParams(params);

                if (i > 0) {
                    params.setMargins(DisplayUtils.dpToPx(tagsContainer.getContext(), 5.0f), 0, 0, 0);
                }

                // Padding is applied before the style; a null tag entry keeps the TextView's
                // default padding.
                renderTag(goodsItem, i, gridTagView);

                StyleText styleText = goodsItem.tags.get(i);
                Styles.applyStyle(gridTagView, styleText, styleType);
                tagViews.add(gridTagView);
            }

            for (TextView tagView : tagViews) {
                tagsContainer.addView(tagView);
            }
        }

        private void renderTag(@NonNull GoodsItem goodsItem, int i, @NonNull TextView gridTagView) {
            StyleText styleText = goodsItem.tags.get(i);

            if (styleText == null) {
                return;
            }

            applyTagStyle(styleText, gridTagView);
        }

        /**
         * Every tag gets 1dp vertical padding; the horizontal padding depends on the text length.
         */
        private void applyTagStyle(@NonNull StyleText styleText, @NonNull TextView gridTagView) {
            int paddingVertical = DisplayUtils.dpToPx(gridTagView.getContext(), 1.0f);

            applyTagPadding(styleText, gridTagView, paddingVertical);
        }

        /**
         * Text of at most two characters gets 7dp on each side, and longer or null text gets 5dp.
         * For example, a two-character tag gets 7dp and a three-character tag gets 5dp.
         */
        public static void applyTagPadding(StyleText styleText, TextView gridTagView, int paddingVertical) {
            if (styleText.text != null && styleText.text.length() <= 2) {
                int paddingHorizontal = DisplayUtils.dpToPx(gridTagView.getContext(), 7.0f);
                gridTagView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
            } else {
                int paddingHorizontal = DisplayUtils.dpToPx(gridTagView.getContext(), 5.0f);
                gridTagView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
            }
        }

        /**
         * The struck-through price shows only when dashPrice is non-empty and the sell price is
         * empty or under six characters. For example, "12.80" (5 characters) shows it and "128.80"
         * (6) hides it. Hidden uses INVISIBLE to keep its space, and an ellipsized price is then
         * removed before drawing.
         */
        private void renderDashPrice(@NonNull GoodsItem goodsItem) {
            if (!Styles.isEmpty(goodsItem.dashPrice) && (Styles.isEmpty(goodsItem.sellPrice) || goodsItem.sellPrice.text.length() < 6)) {
                originalPriceView.setVisibility(View.VISIBLE);
                originalPriceView.setTextColor(ContextCompat.getColor(AppContext.getContext(),
                        ResourceIds.ColorRes2.textColorTertiary));
                Styles.applyStyle(originalPriceView, goodsItem.dashPrice, styleType);
            } else {
                originalPriceView.setVisibility(View.INVISIBLE);
            }
            hideIfEllipsized(originalPriceView);
        }

        /**
         * Adds a one-shot pre-draw listener: once the view has a layout, a last line with
         * ellipsized characters sets the view to GONE. Returning true lets the current frame draw.
         */
        private void hideIfEllipsized(final TextView textView) {
            final ViewTreeObserver vto = textView.getViewTreeObserver();
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                                         @Override
                                         public boolean onPreDraw() {
                                             LogUtils.d(GoodsListItemSpanCount2Layout.TAG, "onPreDraw", new Object[0]);
                                             Layout layout = textView.getLayout();
                                             if (null != layout) {
                                                 int lines = layout.getLineCount();
                                                 if (lines > 0) {
                                                     int ellipsisCount = layout.getEllipsisCount(lines - 1);
                                                     if (ellipsisCount > 0) {
                                                         LogUtils.d(GoodsListItemSpanCount2Layout.TAG,
                                                                 textView.getText() + " Text is ellipsized", new Object[0]);
                                                         textView.setVisibility(View.GONE);
                                                     }
                                                 }
                                             }
                                             // Removes the listener through the view's current
                                             // observer, so the check runs only on the first
                                             // pre-draw after this bind.
                                             textView.getViewTreeObserver().removeOnPreDrawListener(this);
                                             return true;
                                         }
                                     }

            );
        }

        /**
         * Only layouts that have the limit-tag view get padding. Even positions get 7.5dp on the
         * left and odd positions 7.5dp on the right; for example, 4 pads left and 5 pads right.
         * The other three sides are always set to zero.
         */
        private void applyEdgePadding(int position) {
            //仅在有限购标签的布局中适用
            if (null == buyMaxLimitView) {
                return;
            }
            int space = DisplayUtils.dpToPx(itemView.getContext(), 7.5f);
            if (position % 2 == 0) {
                itemView.setPadding(space, 0, 0, 0);
            } else {
                itemView.setPadding(0, 0, space, 0);
            }
        }

        /**
         * With isRightEdge false this matches applyEdgePadding. With it true the sides swap: for
         * example, position 4 pads right and position 5 pads left.
         */
        private void applyEdgePaddingForSide(int position, boolean isRightEdge) {
            //仅在有限购标签的布局中适用
            if (null == buyMaxLimitView) {
                return;
            }
            int space = DisplayUtils.dpToPx(itemView.getContext(), 7.5f);
            if (isRightEdge) {
                if (position % 2 == 0) {
                    itemView.setPadding(0, 0, space, 0);
                } else {
                    itemView.setPadding(space, 0, 0, 0);
                }
            } else {
                if (position % 2 == 0) {
                    itemView.setPadding(space, 0, 0, 0);
                } else {
                    itemView.setPadding(0, 0, space, 0);
                }
            }
        }

        /**
         * Callback type that takes the item; the holder stores an instance passed to its
         * four-argument constructor.
         */
        public interface ActionCallback {
            void onAction(@NonNull GoodsItem goodsItem);
        }

        /**
         * Static accessor for the holder's current item; the subscribe callback uses it to check
         * that the holder still shows the requested item.
         */
        public static GoodsItem getGoodsItem(GoodsItemViewHolder holder) {
            return holder.goodsItem;
        }

    }
}
