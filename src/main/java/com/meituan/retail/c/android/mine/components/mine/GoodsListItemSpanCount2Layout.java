/*
 * Binds one goods record into a two-column list cell and turns taps on that cell into cart,
 * subscription, similar-goods and detail actions. The outer layout only forwards its inflation
 * constructor; the work lives in the nested holder. There, bind or bindWithSource stores the
 * position and source, then bindItem stores the item, resets the limit labels and runs the
 * per-part binders. bindSellButton writes a status number as a tag on the buy button and its
 * wrapper, and the cases in onClick use those same numbers. The stored item, position and source
 * fields are shared by the binders, the click handling and the reporting helpers.
 */
package com.meituan.retail.c.android.mine.components.mine;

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

import com.dianping.widget.view.ExposeRecorder;
import com.dianping.widget.view.NovaLinearLayout;
import com.meituan.retail.c.android.AppContext;
import com.meituan.retail.c.android.account.RetailAccountManager;
import com.meituan.retail.c.android.image.loader.ImageLoader;
import com.meituan.retail.c.android.image.mt.view.PaintView;
import com.meituan.retail.c.android.mine.R;
import com.meituan.retail.c.android.mine.domain.OftenBuyTracker;
import com.meituan.retail.c.android.mine.domain.cart.CartManager;
import com.meituan.retail.c.android.mine.model.SubscribeResult;
import com.meituan.retail.c.android.mine.net.ServiceFactory;
import com.meituan.retail.c.android.mine.net.SubscribeApi;
import com.meituan.retail.c.android.model.base.ResponseError;
import com.meituan.retail.c.android.model.event.CartRefreshEvent;
import com.meituan.retail.c.android.model.goods.GoodsItem;
import com.meituan.retail.c.android.model.style.StyleText;
import com.meituan.retail.c.android.network.NetworkCallback;
import com.meituan.retail.c.android.network.NetworkResponse;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.client.android.utils.CartAddClickListener;
import com.meituan.retail.client.android.utils.ClickTagUtils;
import com.meituan.retail.client.android.utils.DensityUtils;
import com.meituan.retail.client.android.utils.EventCenter;
import com.meituan.retail.client.android.utils.Logger;
import com.meituan.retail.client.android.utils.StringUtils;
import com.meituan.retail.client.android.utils.Styles;
import com.meituan.retail.client.android.utils.UrlRouter;
import com.meituan.retail.c.android.widget.TagLinearLayout;
import com.meituan.retail.c.android.widget.ToastUtils;
import com.meituan.retail.core.android.widget.goodsitem.internal.GoodsDetailArgs;
import com.meituan.retail.core.android.widget.goodsitem.internal.GoodsDetailOpener;
import com.meituan.retail.c.android.widget.recycleview.BaseViewHolder;
import com.meituan.retail.c.android.widget.richtext.HeadIconTextView;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Adds nothing to its parent beyond the two-argument constructor used when inflating from XML.
 */
public class GoodsListItemSpanCount2Layout extends NovaLinearLayout {
    public GoodsListItemSpanCount2Layout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Holds the views of one cell. Fields looked up with findViewById are null when the inflated
     * layout lacks that id, which is why several binders check for null before touching them.
     */
    public static class GoodsItemViewHolder extends BaseViewHolder {
        private final PaintView goodsPicView;
        private final PaintView atmosphereView;
        private final HeadIconTextView titleView;
        private final NovaLinearLayout categoryTitleLayout;
        private final TextView priceView;
        private final TextView unitView;
        private final View addToCartLayout;
        private final Button addToCartButton;
        private final TextView originalPriceView;
        private final PaintView videoIconView;
        @Nullable
        private final TextView subtitleView;
        private final TextView buyMaxLimitView;
        private final TextView buyMaxLimitView2;
        @Nullable
        private final PaintView soldOutPicView;
        @Nullable
        private final TagLinearLayout tagsContainer;
        private final TextView nextDayTempView;
        /**
         * Passed to every styling call, and compared with the often-buy style key to decide
         * whether click and exposure reports are sent.
         */
        public String styleType;
        /**
         * Decode size in pixels for the main picture; zero or negative falls back to the unsized
         * load call.
         */
        private int imageSize;
        private GoodsItemViewHolder.ViewHolderListener listener;
        /**
         * Item from the latest bind; null until the first bind, and read by the click handling,
         * the reports and detail opening.
         */
        private GoodsItem goodsItem;
        /**
         * List position from the latest bind; drives the left or right padding, the often-buy
         * reports and the title exposure record.
         */
        private int position;
        /**
         * Stays empty until bindWithSource sets it; plain bind leaves whatever an earlier
         * bindWithSource stored.
         */
        private String sourceId = "";
        private String sourceName = "";

        private final LinearLayout hotSaleLayout;

        /**
         * Treats -1 as no view and returns null instead of searching; any other id is looked up
         * under the given view, with the return type taken from the assigned field.
         */
        public final <T extends View> T findView(View view, @IdRes int id) {
            if (id == -1) {
                return null;
            }
            return view.findViewById(id);
        }

        public GoodsItemViewHolder(View itemView, String styleType, int imageSize, GoodsItemViewHolder.ViewHolderListener listener) {
            super(itemView);
            hotSaleLayout = findView(itemView, R.id.home_page_hot_sale);
            goodsPicView = findView(itemView, R.id.sdv_goods_pic);
            atmosphereView = findView(itemView, R.id.sdv_atmosphere);
            titleView = findView(itemView, R.id.tv_goods_title);
            categoryTitleLayout = findView(itemView, R.id.ll_goods_category_title);
            priceView = findView(itemView, R.id.tv_goods_price);
            unitView = findView(itemView, R.id.tv_goods_unit);
            addToCartLayout = findView(itemView, R.id.btn_add_to_shopping_cart_layout);
            addToCartButton = findView(itemView, R.id.btn_add_to_shopping_cart);
            originalPriceView = findView(itemView, R.id.tv_original_price);
            videoIconView = findView(itemView, R.id.video_icon);
            buyMaxLimitView = itemView.findViewById(R.id.tv_goods_buy_max_limit);
            buyMaxLimitView2 = itemView.findViewById(R.id.tv_goods_buy_max_limit_2);
            soldOutPicView = itemView.findViewById(R.id.sdv_goods_sold_out_pic);
            tagsContainer = itemView.findViewById(R.id.tags_container);
            subtitleView = itemView.findViewById(R.id.tv_goods_subtitle);
            nextDayTempView = itemView.findViewById(R.id.next_day_temp);

            this.imageSize = imageSize;
            this.styleType = styleType;
            this.listener = listener;

            // One listener instance serves both the wrapper and the button, so a tap on either is
            // handled alike.
            CartAddClickListener clickListener = new CartAddClickListener(this);
            addToCartLayout.setOnClickListener(clickListener);
            addToCartButton.setOnClickListener(clickListener);
            // position is still its default 0 here, since bind has not run yet.
            Logger.log("TAG", "ViewHolder#StyleType = " + this.styleType + "   position:" + position);
        }

        /**
         * Returns the item from the holder's latest bind, or null if it has never been bound.
         */
        public static GoodsItem getGoodsItem(GoodsItemViewHolder holder) {
            return holder.goodsItem;
        }

        public void clearBackground() {
            hotSaleLayout.setBackground(null);
        }

        @Override
        public void onClick(View view) {
            super.onClick(view);

            // The case numbers match the tags bindSellButton stores for each sell-button status;
            // any other tag falls to the default branch.
            int clickTag = ClickTagUtils.getClickTag(view);
            Logger.log("TAG", "Click#StyleType = " + this.styleType + "   position:" + position + " Tag = " + clickTag);
            switch (clickTag) {
                // Statuses 1 and 2 both take the cart path. When the item's process flag is set,
                // the item is added through CartManager. Otherwise, if the sku is already in the
                // cart, only a refresh event is posted. If neither holds, the tap does nothing
                // beyond the report.
                case 1:
                case 2:
                    reportOftenBuyClick();
                    Logger.log("GoodsListItemSpanCount2Layout_mine", "Add to shopping cart and process = " + goodsItem.process);
                    if (goodsItem.process) {
                        CartManager.addGoods(goodsItem, CartViewSource.from(view));
                    } else if (CartManager.isAddedToCart(goodsItem.skuId)) {  //使用气泡弹出已加入购物车
                        postAddToCartEvent(view);
                    }
                    break;
                // Status 3 is the disabled icon with a greyed picture, so the tap is ignored.
                case 3:
                    break;
                case 4:  //售罄到货提醒
                    // Without login, the tap only starts the login flow and returns; the
                    // subscription is not retried afterwards, so the user must tap again.
                    if (!RetailAccountManager.getInstance().isLogin()) {
                        RetailAccountManager.getInstance().login();
                        return;
                    }
                    // The item is captured now because the response arrives later, when the holder
                    // may already show a different item.
                    final GoodsItem tappedItem = goodsItem;
                    // The last argument toggles: 2 when the item is currently subscribed, 1 when
                    // it is not.
                    ServiceFactory.getInstance()
                            .create(SubscribeApi.class)
                            .subscribeToGoods(
                                    PoiManager.getInstance().getPoiId(),
                                    goodsItem.skuId,
                                    goodsItem.subStatus ? 2 : 1)
                            .a(AndroidSchedulers.mainThread())
                            .b(new NetworkCallback<SubscribeResult, ResponseError>() {
                                @Override
                                public void onSuccess(@Nullable SubscribeResult response) {
                                    // A null response, or one without a message, changes nothing.
                                    // Otherwise subStatus becomes true only for status 1, and the
                                    // button text follows status 1 or statuses 2 and 3, while any
                                    // other status keeps the old text.
                                    if (response != null && !TextUtils.isEmpty(response.message)) {
                                        tappedItem.subStatus = response.status == 1;
                                        switch (response.status) {
                                            case 1:
                                                tappedItem.sellButton.text = "已设提醒";
                                                break;
                                            case 2:
                                            case 3:
                                                tappedItem.sellButton.text = "到货提醒";
                                                break;
                                        }
                                        // The captured item is always updated, but the views are
                                        // redrawn only if this holder still shows that same item,
                                        // so a reused holder keeps its current item's display.
                                        if (goodsItem == tappedItem) {
                                            bindItem(tappedItem);
                                        }
                                        ToastUtils.show(response.message);
                                    }
                                }

                                @Override
                                public void onError(@NonNull NetworkResponse<ResponseError> error) {
                                }
                            });
                    break;
                case 6:  //查看相似商品
                    // Opens the similar-goods route with the current sku, the store id and a fixed
                    // source value.
                    UrlRouter.open(UrlRouter.contextOf(view),
                            "/normal_cart/similar_goods?sku_id=" + goodsItem.skuId + "&poi_id=" + PoiManager.getInstance().getPoiId() + "&source=mine");
                    break;
                default://itemView click,查看商品详情
                    // A tap anywhere else on the cell goes through the exposure report, not the
                    // click report, before the detail page opens.
                    reportOftenBuyExposure();
                    openGoodsDetail();
                    break;
            }
        }

        /**
         * Entry for callers outside the holder; it posts the same cart refresh event the click
         * path posts when the sku is already in the cart.
         */
        public static void addToCart(View addToCartLayout) {
            postAddToCartEvent(addToCartLayout);
        }

        private static void postAddToCartEvent(View addToCartLayout) {
            EventCenter.getInstance().post(new CartRefreshEvent(addToCartLayout));
        }

        private void openGoodsDetail() {
            // Source id and name come from the latest bindWithSource, or stay empty strings if it
            // never ran.
            final GoodsDetailArgs args = GoodsDetailArgs.builder(
                    PoiManager.getInstance().getPoiId(),
                    goodsItem.skuId)
                    .setSourceId(sourceId)
                    .setSourceName(sourceName)
                    .build();
            GoodsDetailOpener.openGoodsDetail(itemView.getContext(), args);
        }

        private void reportOftenBuyClick() {
            // Only the often-buy style reports; every other style skips tracking.
            if ("style_module_mine_often_buy".equals(styleType)) {
                OftenBuyTracker.reportClick(goodsItem.skuId, position, sourceId, sourceName);
            }
        }

        private void reportOftenBuyExposure() {
            if ("style_module_mine_often_buy".equals(styleType)) {
                OftenBuyTracker.reportExposure(goodsItem.skuId, position, sourceId, sourceName);
            }
        }

        /**
         * Stores the source first, so it is in place for bind and for any later tap.
         */
        public void bindWithSource(@NonNull GoodsItem goodsItem, final int position, String sourceId, String sourceName) {
            this.sourceId = sourceId;
            this.sourceName = sourceName;

            bind(goodsItem, position);
        }

        public void bind(@NonNull GoodsItem goodsItem, final int position) {
            this.position = position;
            // Padding depends on the position, so it is set on every bind rather than once in the
            // constructor.
            setItemPadding(position);

            bindItem(goodsItem);
        }

        /**
         * Also the redraw path after a subscription response, where it reuses the stored position.
         * The limit labels are reset before bindBuyLimitTags because that binder only sets labels
         * for the tags present.
         */
        public void bindItem(@NonNull GoodsItem goodsItem) {
            this.goodsItem = goodsItem;

            hideBuyLimitViews();

            bindImages(goodsItem);
            bindBuyLimitTags(goodsItem);
            bindTags(goodsItem);
            bindDashPrice(goodsItem);
            bindSellButton(goodsItem);
        }

        /**
         * Also called on its own, and it reads sellButton.status when sellButton is non-null.
         */
        public void bindImages(@NonNull GoodsItem goodsItem) {
            //图
            if (imageSize > 0) {
                // With a positive imageSize, the picture is requested at imageSize by imageSize
                // pixels; otherwise the unsized overload is used.
                ImageLoader.load(goodsPicView, goodsItem.picUrl, imageSize, imageSize);
            } else {
                ImageLoader.load(goodsPicView, goodsItem.picUrl);
            }

            // Hidden first, so a reused cell loses an earlier item's overlay when the new item has
            // none.
            atmosphereView.setVisibility(View.GONE);
            if (goodsItem.fImg != null && !StringUtils.isEmpty(goodsItem.fImg.url)) {
                atmosphereView.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams atmosphereViewLayoutParams = atmosphereView.getLayoutParams();
                // The overlay keeps the layout's height and takes its width from the image's
                // aspect ratio. A 300 by 100 image on a 40 px height gives ratio 3.0 and width
                // 120, while a zero height falls back to 2.25, giving 90 for the same 40 px.
                double goodsImageSizeRatio = goodsItem.fImg.height == 0 ? 2.25d : ((double) goodsItem.fImg.width / (double) goodsItem.fImg.height);
                atmosphereViewLayoutParams.width = (int) (atmosphereViewLayoutParams.height * goodsImageSizeRatio);
                atmosphereView.setLayoutParams(atmosphereViewLayoutParams);
                ImageLoader.load(atmosphereView, goodsItem.fImg.url);
            }

            //图片置灰
            boolean bool = goodsItem.sellButton != null && (goodsItem.sellButton.status == 6
                    | goodsItem.sellButton.status == 4
                    | goodsItem.sellButton.status == 3);
            // Statuses 3, 4 and 6 count as unavailable, and a missing sellButton counts as
            // available. An unavailable item gets a picture at 30% opacity and the sold-out
            // overlay, whose image is loaded only when soldOutUrl is non-empty.
            if (bool) {
                goodsPicView.setAlpha(0.3f);
                if (soldOutPicView != null) {
                    soldOutPicView.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(goodsItem.soldOutUrl)) {  //售罄图片
                        ImageLoader.load(soldOutPicView, goodsItem.soldOutUrl);
                    }
                }

            } else {
                // Alpha and overlay are reset explicitly because the same holder can be bound to
                // an available item after a sold-out one.
                goodsPicView.setAlpha(1f);
                if (soldOutPicView != null) {
                    soldOutPicView.setVisibility(View.GONE);
                }
            }

            //视频icon
            if (goodsItem.video == null) {
                // The video badge is shown whenever a video object exists, and it loads its icon
                // from that object.
                videoIconView.setVisibility(View.GONE);
            } else {
                videoIconView.setVisibility(View.VISIBLE);
                ImageLoader.load(videoIconView, goodsItem.video.iconUrl);
            }

            if (nextDayTempView != null) {  //明日有货
                // The next-day label is shown exactly when the item has at least one limit tag.
                if ((goodsItem.limitTags == null) || (goodsItem.limitTags.size() == 0)) {
                    nextDayTempView.setVisibility(View.GONE);
                } else {
                    nextDayTempView.setVisibility(View.VISIBLE);
                }
            }

            //标题
            titleView.applyStyles(goodsItem.titleTags, goodsItem.skuTitle, styleType);
            // When the title renders an image, an exposure record is sent for the category title
            // layout with the title text and the current position.
            if (titleView.isImageShown()) {
                Map<String, Object> val = new HashMap<>();
                val.put("bid", "b_zup290b7");
                val.put("title", goodsItem.skuTitle.text);
                ExposeRecorder.getInstance().record(categoryTitleLayout, val, position);
            }

            if (subtitleView != null) {
                if (Styles.isEmpty(goodsItem.skuSubTitle)) {
                    // INVISIBLE rather than GONE keeps the subtitle's space, so the cell keeps its
                    // height with or without a subtitle.
                    subtitleView.setVisibility(View.INVISIBLE);
                } else {
                    subtitleView.setTextColor(ContextCompat.getColor(subtitleView.getContext(), R.color.textColorTertiary));
                    Styles.apply(subtitleView, goodsItem.skuSubTitle, styleType);
                    subtitleView.setVisibility(View.VISIBLE);
                }
            }

            //价格
            priceView.setTextColor(ContextCompat.getColor(priceView.getContext(), R.color.skin_money_text_color));
            // The money color is set before styling on every bind.
            Styles.apply(priceView, goodsItem.sellPrice, styleType);

            //规格 单位
            if (Styles.isEmpty(goodsItem.sellUnit)) {
                unitView.setVisibility(View.GONE);
            } else {
                unitView.setTextColor(ContextCompat.getColor(unitView.getContext(), R.color.textColorTertiary));
                // The unit text is wrapped in the goods_text_unit format string and keeps the
                // original styleId.
                StyleText styleText = new StyleText(unitView.getContext().getString(R.string.goods_text_unit, goodsItem.sellUnit.text), goodsItem.sellUnit.styleId);
                Styles.apply(unitView, styleText, styleType);
                unitView.setVisibility(View.VISIBLE);
            }
        }

        //隐藏限购指示tags
        private void hideBuyLimitViews() {
            // Runs at the start of bindItem so both limit labels start hidden. Without it, a
            // previous item with two tags would leave the second label showing for an item with
            // one tag or none.
            if (buyMaxLimitView != null) {
                buyMaxLimitView.setVisibility(View.GONE);
            }
            if (buyMaxLimitView2 != null) {
                buyMaxLimitView2.setVisibility(View.GONE);
            }
        }

        //限购指示tags
        private void bindBuyLimitTags(@NonNull GoodsItem goodsItem) {
            // An empty or missing list leaves both labels hidden from the reset.
            if ((goodsItem.limitTags == null) || (goodsItem.limitTags.size() == 0)) return;
            //限购
            if (buyMaxLimitView != null && buyMaxLimitView2 != null) {
                bindTextTag(buyMaxLimitView, goodsItem.limitTags.get(0));
                if (goodsItem.limitTags.size() >= 2) {
                    bindTextTag(buyMaxLimitView2, goodsItem.limitTags.get(1));
                }
            }
        }

        private void bindTextTag(TextView tv, StyleText styleText) {
            // An empty tag hides its label; a non-empty one gets the limit color and then the
            // tag's styling.
            if (Styles.isEmpty(styleText)) {
                tv.setVisibility(View.GONE);
            } else {
                tv.setVisibility(View.VISIBLE);
                tv.setTextColor(ContextCompat.getColor(AppContext.getContext(), R.color.mine_RGB_CB7C00));
                Styles.apply(tv, styleText, styleType);
            }
        }

        //按 sellButton.status 设置购买button的文字、tag、颜色与背景
        private void bindSellButton(@NonNull GoodsItem goodsItem) {
            // With no sellButton, the method returns before any change, so the button keeps
            // whatever the previous item set.
            if (goodsItem.sellButton == null) return;

            //重置图标与内边距
            addToCartButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            // The right arrow and padding added for status 6 are cleared here, together with the
            // drawables above, so they don't carry over to other statuses.
            addToCartButton.setPadding(0, 0, 0, 0);

            // Each branch writes its status number as a tag on both the button and its wrapper,
            // which the cases in onClick mirror. Any other status sets nothing here, leaving the
            // earlier text, tag and background.
            switch (goodsItem.sellButton.status) {
                // Status 1 shows only the add-to-cart icon, with no text.
                case 1:
                    addToCartButton.setText("");
                    addToCartButton.setTag(1);
                    addToCartLayout.setTag(1);
                    addToCartButton.setBackgroundResource(R.drawable.skin_ic_add_goods_to_shopping_cart_all);
                    break;
                case 2:
                    addToCartButton.setText(goodsItem.sellButton.text);
                    addToCartButton.setTag(2);
                    addToCartLayout.setTag(2);
                    addToCartButton.setTextColor(ContextCompat.getColor(AppContext.getContext(), R.color.mine_text_color_order_primary));
                    addToCartButton.setBackgroundResource(R.drawable.mine_bg_goods_will_sell);
                    break;
                // Status 3 shows the disabled cart icon; onClick ignores taps on it.
                case 3:
                    addToCartButton.setText("");
                    addToCartButton.setTag(3);
                    addToCartLayout.setTag(3);
                    addToCartButton.setBackgroundResource(R.drawable.skin_ic_add_goods_to_shopping_cart_not_enable_all);
                    break;
                case 6: //查看相似
                    addToCartButton.setText(goodsItem.sellButton.text);
                    addToCartButton.setTag(6);
                    addToCartLayout.setTag(6);
                    addToCartButton.setTextColor(ContextCompat.getColor(addToCartButton.getContext(), R.color.colorPrimary));

                    addToCartButton.setCompoundDrawablesWithIntrinsicBounds(null, null, addToCartButton.getResources().getDrawable(R.drawable.ic_arrow_right_little), null);
                    addToCartButton.setCompoundDrawablePadding(DensityUtils.dp2px(addToCartButton.getContext(), 1));
                    // Padding is 8 dp left, 2 dp top, 9 dp right and 2 dp bottom, converted to
                    // pixels, around the text and its arrow.
                    addToCartButton.setPadding(DensityUtils.dp2px(addToCartButton.getContext(), 8), DensityUtils.dp2px(addToCartButton.getContext(), 2), DensityUtils.dp2px(addToCartButton.getContext(), 9), DensityUtils.dp2px(addToCartButton.getContext(), 2));

                    addToCartButton.setBackgroundResource(R.drawable.bg_goods_see_similar);
                    break;
                case 4: //售罄，提醒
                    // Without server text, the label falls back to the done or the to-subscribe
                    // string, depending on subStatus.
                    if (TextUtils.isEmpty(goodsItem.sellButton.text)) {
                        addToCartButton.setText(goodsItem.subStatus ?
                                addToCartButton.getContext().getString(R.string.goods_list_done_subscribe_good) :
                                addToCartButton.getContext().getString(R.string.goods_list_to_subscribe_good));
                    } else {
                        addToCartButton.setText(goodsItem.sellButton.text);
                    }

                    addToCartButton.setTag(4);
                    addToCartLayout.setTag(4);
                    addToCartButton.setTextColor(ContextCompat.getColor(AppContext.getContext(), R.color.mine_RGB_333333));
                    addToCartButton.setBackgroundResource(R.drawable.mine_bg_goods_sold_out_reminder);
                    break;
            }
        }

        // 标签,打标签
        private void bindTags(@NonNull GoodsItem goodsItem) {
            // Layouts without the container skip tags entirely.
            if (tagsContainer != null) {
                tagsContainer.setVisibility(View.VISIBLE);
                tagsContainer.addTags(goodsItem.v2Tags, styleType);
            }
        }

        // 划线价格，售价6位及以上不显示，显示后检测是否被截断
        private void bindDashPrice(@NonNull GoodsItem goodsItem) {
            // The struck-through price appears only when a dash price exists and the selling price
            // is missing or shorter than six characters. For example, "12.80" has five characters
            // and shows it, while "128.80" has six and hides it.
            if (!Styles.isEmpty(goodsItem.dashPrice) &&
                    (Styles.isEmpty(goodsItem.sellPrice)
                            || goodsItem.sellPrice.text.length() < 6)) {  //挤压情况，检测是否显示不全
                originalPriceView.setVisibility(View.VISIBLE);
                originalPriceView.setTextColor(ContextCompat.getColor(AppContext.getContext(), R.color.textColorTertiary));
                Styles.apply(originalPriceView, goodsItem.dashPrice, styleType);
            } else {
                // INVISIBLE keeps the dash price's space in the row.
                originalPriceView.setVisibility(View.INVISIBLE);
            }
            // Registered on every bind, whatever the visibility, so the ellipsis test runs before
            // the next draw.
            checkEllipsis(originalPriceView);
        }

        // 绘制前若最后一行被省略则隐藏
        private void checkEllipsis(TextView dashPriceTv) {
            // The listener removes itself after its first call, so each bind checks once;
            // returning true lets that draw proceed.
            dashPriceTv.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    Logger.log("GoodsListItemSpanCount2Layout_mine", "onPreDraw");
                    Layout layout = dashPriceTv.getLayout();
                    // If no layout exists yet there is nothing to test, and the listener is still
                    // removed, so that bind gets no check.
                    if (layout != null) {
                        int lines = layout.getLineCount();
                        // Only the last line is tested. Any ellipsized character there hides the
                        // view with GONE, which the next bind undoes by setting VISIBLE or
                        // INVISIBLE again.
                        if (lines > 0 && layout.getEllipsisCount(lines - 1) > 0) {
                            Logger.log("GoodsListItemSpanCount2Layout_mine", dashPriceTv.getText() + " Text is ellipsized");
                            dashPriceTv.setVisibility(View.GONE);
                        }
                    }
                    dashPriceTv.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            });
        }

        // every two items as a row: pad the left item on its left side, the right item on its right side
        private void setItemPadding(int position) {
            // Only layouts containing the first limit label get this padding; other layouts keep
            // their own.
            if (buyMaxLimitView != null) {
                int margin = DensityUtils.dp2px(itemView.getContext(), 7.5f);
                // The margin is 7.5 dp. Positions 0 and 4 get it on the left and positions 1 and 5
                // on the right, which holds only while each row starts at an even position.
                if (position % 2 == 0) {
                    itemView.setPadding(margin, 0, 0, 0);
                } else {
                    itemView.setPadding(0, 0, margin, 0);
                }
            }
        }

        public interface ViewHolderListener {
        }
    }
}
