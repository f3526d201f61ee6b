/*
 * A cookbook goods-list cell for a two-column list. The outer layout only forwards construction,
 * while the nested view holder finds its child views once, fills them from a GoodsItem and routes
 * clicks. bind stores the position, sets padding by column and then calls bindItem, which fills
 * picture, title, prices, tags and sell button in that order. bindSellButton stores the sell
 * status as a number on the cart button and its layout, and onClick switches on
 * ClickTagUtils.getClickTag to add to cart, subscribe to an arrival reminder, open similar goods
 * or open the detail page. Before each of these actions an optional listener gets an action code
 * with the current item and position.
 */
package com.meituan.retail.c.android.cookbook.detail;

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
import android.widget.TextView;

import com.dianping.widget.view.ExposeRecorder;
import com.dianping.widget.view.NovaLinearLayout;
import com.meituan.retail.c.android.account.RetailAccountManager;
import com.meituan.retail.c.android.cookbook.R;
import com.meituan.retail.c.android.cookbook.cart.CookbookCartHelper;
import com.meituan.retail.c.android.cookbook.model.SubscribeResult;
import com.meituan.retail.c.android.cookbook.network.CookbookRepository;
import com.meituan.retail.c.android.cookbook.network.api.CookbookApiService;
import com.meituan.retail.c.android.image.loader.ImageLoader;
import com.meituan.retail.c.android.image.mt.view.PaintView;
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
import com.meituan.retail.client.android.utils.Logger;
import com.meituan.retail.client.android.utils.RetailEventBus;
import com.meituan.retail.client.android.utils.StringUtils;
import com.meituan.retail.client.android.utils.Styles;
import com.meituan.retail.client.android.utils.UrlRouter;
import com.meituan.retail.c.android.widget.TagLinearLayout;
import com.meituan.retail.c.android.widget.ToastUtils2;
import com.meituan.retail.core.android.widget.goodsitem.internal.GoodsDetailArgs;
import com.meituan.retail.core.android.widget.goodsitem.internal.GoodsDetailOpener;
import com.meituan.retail.c.android.widget.recycleview.BaseViewHolder;
import com.meituan.retail.c.android.widget.richtext.HeadIconTextView;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Only passes its constructor arguments to NovaLinearLayout; all binding and click handling is in
 * GoodsViewHolder.
 */
public class GoodsListItemSpanCount2Layout extends NovaLinearLayout {

    public GoodsListItemSpanCount2Layout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Holds the child views found in the constructor plus the item and position of the latest
     * bind. goodsItem is replaced on every bindItem, and the subscribe callback compares against
     * it to detect that the holder was rebound.
     */
    public static class GoodsViewHolder extends BaseViewHolder {
        private PaintView picView;
        private PaintView atmospherePicView;
        private PaintView videoIconView;
        private HeadIconTextView titleView;
        private TextView subtitleView;
        private TextView priceView;
        private TextView originalPriceView;
        private TextView unitView;
        private TextView limitTagView1;
        private TextView limitTagView2;
        @Nullable
        private PaintView soldOutPicView;
        @Nullable
        private TagLinearLayout tagsContainer;
        private View cartLayout;
        private Button cartButton;
        private GoodsItem goodsItem;
        /**
         * Set only in bind; padding parity, exposure records and every listener callback read it,
         * and it stays 0 until the first bind.
         */
        private int position;
        /**
         * When positive, the picture is loaded at imageSize by imageSize; otherwise it is loaded
         * without a size.
         */
        private int imageSize;
        private OnGoodsItemActionListener listener;
        protected String styleType;
        private NovaLinearLayout categoryTitleLayout;
        /**
         * Passed with sourceName to GoodsDetailArgs when the detail page opens; both start as
         * empty strings.
         */
        private String sourceId = "";
        private String sourceName = "";

        /**
         * One CartAddClickListener built with this holder is set on both the cart layout and the
         * cart button, so either view's click reaches the same handler.
         */
        public GoodsViewHolder(final View itemView, final String styleType, final int imageSize) {
            super(itemView);
            picView = findView(itemView, R.id.sdv_goods_pic);
            atmospherePicView = findView(itemView, R.id.sdv_atmosphere);
            titleView = findView(itemView, R.id.tv_goods_title);
            categoryTitleLayout = findView(itemView, R.id.ll_goods_category_title);
            priceView = findView(itemView, R.id.tv_goods_price);
            unitView = findView(itemView, R.id.tv_goods_unit);
            cartLayout = findView(itemView, R.id.btn_add_to_shopping_cart_layout);
            cartButton = findView(itemView, R.id.btn_add_to_shopping_cart);
            originalPriceView = findView(itemView, R.id.tv_original_price);
            videoIconView = findView(itemView, R.id.video_icon);
            // These five are looked up without findView and may be missing from the layout. That
            // is why the limit tags, soldOutPicView and tagsContainer are null-checked and
            // subtitleView is checked in bindSubtitle.
            limitTagView1 = (TextView) itemView.findViewById(R.id.tv_goods_buy_max_limit);
            limitTagView2 = (TextView) itemView.findViewById(R.id.tv_goods_buy_max_limit_2);
            soldOutPicView = (PaintView) itemView.findViewById(R.id.sdv_goods_sold_out_pic);
            tagsContainer = (TagLinearLayout) itemView.findViewById(R.id.tags_container);
            subtitleView = (TextView) itemView.findViewById(R.id.tv_goods_subtitle);
            this.imageSize = imageSize;
            this.styleType = styleType;
            CartAddClickListener listener = new CartAddClickListener(this);
            cartLayout.setOnClickListener(listener);
            cartButton.setOnClickListener(listener);
            // Runs before any bind, so the logged position is still 0.
            Logger.log(
                    "TAG",
                    "ViewHolder#StyleType = " + this.styleType + "   position:" + position);
        }

        /**
         * The subscribe callback uses this to check whether the holder still shows the item it
         * sent the request for.
         */
        public static GoodsItem getGoodsItem(GoodsViewHolder viewHolder) {
            return viewHolder.goodsItem;
        }

        /**
         * Returns null for View.NO_ID without a lookup; otherwise the unchecked cast means a wrong
         * target type fails with ClassCastException where the result is assigned.
         */
        public final <T extends View> T findView(View parent, @IdRes int id) {
            return id == View.NO_ID ? null : (T) parent.findViewById(id);
        }

        public void setListener(OnGoodsItemActionListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            int from = ClickTagUtils.getClickTag(v);
            Logger.log(
                    "TAG",
                    "Click#StyleType = " + styleType + "   position:" + position + " Tag = " + from);
            // The cases match the tags set in bindSellButton; for example, a button bound with
            // status 4 is tagged 4 and takes the subscribe branch.
            switch (from) {
                case 1:
                    notifyAddToCart();
                    Logger.log("GoodsListItemSpanCount2Layout_cookbook",
                            "Add to shopping cart and process = " + goodsItem.process);
                    // exposeGoods is passed to addToCart as a callback holding the clicked view.
                    CookbookCartHelper.addToCart(goodsItem, () -> exposeGoods(v));
                    break;
                case 2:
                    notifySimilarGoods();
                    Logger.log("GoodsListItemSpanCount2Layout_cookbook",
                            "Add to shopping cart and process = " + goodsItem.process);
                    // Tag 2 reports action 6 to the listener and then adds to cart with clickGoods
                    // as the callback.
                    CookbookCartHelper.addToCart(goodsItem, () -> clickGoods(v));
                    break;
                case 3:
                    // Tag 3, the disabled cart icon, only reports action 4 and starts nothing
                    // else.
                    notifyLogin();
                    break;
                case 4:
                    notifySubscribe();
                    // When the user is not logged in, this click only starts login and sends no
                    // request.
                    if (!RetailAccountManager.getInstance().isLogin()) {
                        RetailAccountManager.getInstance().login();
                        break;
                    } else {
                        // Captured because the holder can be bound to another item before the
                        // response arrives; the callback updates this item, not whatever the
                        // holder shows then.
                        final GoodsItem requestedItem = goodsItem;
                        // 已订阅时取消订阅(2)，否则订阅(1)
                        CookbookRepository.getInstance()
                                .create(CookbookApiService.class)
                                .requestSubQueue(PoiManager.getInstance().getPoiId(), (long) goodsItem.skuId,
                                        goodsItem.subStatus ? 2 : 1)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new NetworkCallback<SubscribeResult, ResponseError>() {
                                    // Failures are ignored: no toast is shown and subStatus and
                                    // the button text stay as they were.
                                    @Override
                                    public void onFailure(@NonNull NetworkResponse<ResponseError> errorResponse) {
                                    }

                                    @Override
                                    public void onSuccess(@Nullable SubscribeResult subscription) {
                                        // A response with no message is dropped completely, so its
                                        // status is not applied either.
                                        if (subscription == null || TextUtils.isEmpty(subscription.message)) {
                                            return;
                                        }
                                        // Only status 1 counts as subscribed. For example, status
                                        // 3 sets subStatus to false and the text to "到货提醒", while
                                        // an unknown status clears subStatus and leaves the text
                                        // unchanged.
                                        requestedItem.subStatus = subscription.status == 1;
                                        switch (subscription.status) {
                                            case 1:
                                                // Setting sellButton.text matters because
                                                // bindSellButton's status 4 branch prefers non-empty
                                                // text over the string resources.
                                                requestedItem.sellButton.text = "已设提醒";
                                                break;
                                            case 2:
                                            case 3:
                                                requestedItem.sellButton.text = "到货提醒";
                                                break;
                                            default:
                                                break;
                                        }
                                        // Rebinds the item, if the holder still shows it, so the button
                                        // reflects the new subStatus and text. Position is not changed here.
                                        if (getGoodsItem(GoodsViewHolder.this) == requestedItem) {
                                            bindItem(requestedItem);
                                        }
                                        // The toast is shown even when the holder has already
                                        // moved on to another item.
                                        ToastUtils2.show(subscription.message);
                                    }

                                });
                        break;
                    }
                // Tag 6 reports action 7 and then opens the similar-goods route for this sku in
                // the current poi, with source fixed to cookbook.
                case 6:
                    notifyDetailAction();
                    UrlRouter.open(
                            UrlRouter.getActivity(v),
                            "/normal_cart/similar_goods?sku_id=" + goodsItem.skuId + "&poi_id="
                                    + PoiManager.getInstance().getPoiId() + "&source=cookbook");
                    break;
                // Any other value reports a style click where that applies and then opens the
                // goods detail page.
                default:
                    notifyStyleClick();
                    openGoodsDetail();
            }
        }

        /**
         * Posts a CartRefreshEvent carrying the view on RetailEventBus, the same event
         * postClickEvent posts.
         */
        private static void postExposureEvent(View v) {
            RetailEventBus.getInstance().post(new CartRefreshEvent(v));
        }

        private static void postClickEvent(View v) {
            RetailEventBus.getInstance().post(new CartRefreshEvent(v));
        }

        /**
         * Builds the detail arguments from the current poi, the bound sku and the source fields,
         * and opens them from the item view's context.
         */
        private void openGoodsDetail() {
            GoodsDetailArgs detailArgs = GoodsDetailArgs.builder(PoiManager.getInstance().getPoiId(), goodsItem.skuId)
                    .sourceId(sourceId).sourceName(sourceName).build();
            GoodsDetailOpener.openGoodsDetail(itemView.getContext(), detailArgs);
        }

        /**
         * Each notify helper does nothing without a listener. The codes are 3 for add to cart (tag
         * 1), 6 for tag 2, 4 for login (tag 3), 5 for subscribe (tag 4), 7 for tag 6 and 1 for a
         * style click.
         */
        private void notifyAddToCart() {
            if (listener != null) {
                listener.onAction(3, goodsItem, position);
            }
        }

        private void notifySimilarGoods() {
            if (listener != null) {
                listener.onAction(6, goodsItem, position);
            }
        }

        /**
         * Only these two style types report action 1; for other style types the detail page opens
         * without a callback.
         */
        private void notifyStyleClick() {
            if ("style_module_list_goods".equals(styleType) ||
                    "style_module_label_goods_list_page".equals(styleType)) {
                if (listener != null) {
                    listener.onAction(1, goodsItem, position);
                }
            }
        }

        private void notifySubscribe() {
            if (listener != null) {
                listener.onAction(5, goodsItem, position);
            }
        }

        private void notifyLogin() {
            if (listener != null) {
                listener.onAction(4, goodsItem, position);
            }
        }

        private void notifyDetailAction() {
            if (listener != null) {
                listener.onAction(7, goodsItem, position);
            }
        }

        /**
         * Position is stored before padding and content are bound because both setItemPadding and
         * the title exposure record in bindContent read it.
         */
        public void bind(@NonNull GoodsItem goodsItem, int position) {
            this.position = position;
            setItemPadding(position);
            bindItem(goodsItem);
        }

        /**
         * Called directly by the subscribe callback, so a refresh rebinds every view without
         * changing position or padding.
         */
        public void bindItem(@NonNull GoodsItem goodsItem) {
            this.goodsItem = goodsItem;
            bindContent(goodsItem);
            bindLimitTags(goodsItem);
            bindTags(goodsItem);
            bindOriginalPrice(goodsItem);
            bindSellButton(goodsItem);
        }

        public void bindContent(@NonNull GoodsItem goodsItem) {
            if (imageSize > 0) {
                ImageLoader.load(picView, goodsItem.picUrl, imageSize, imageSize);
            } else {
                ImageLoader.load(picView, goodsItem.picUrl);
            }

            //加载背景图
            atmospherePicView.setVisibility(View.GONE);
            if (goodsItem.fImg != null && !StringUtils.isEmpty(goodsItem.fImg.url)) {
                atmospherePicView.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams layoutParams = atmospherePicView.getLayoutParams();
                // 2.25 is used when the image height is 0, which avoids dividing by zero. Width
                // follows the view's current height; for example a 300 by 100 image in a 40 px
                // high view gives proportion 3.0 and width 120.
                double proportion = 2.25;
                if (goodsItem.fImg.height != 0) {
                    proportion = ((double) goodsItem.fImg.width) / ((double) goodsItem.fImg.height);
                }
                layoutParams.width = (int) ((layoutParams.height) * proportion);
                atmospherePicView.setLayoutParams(layoutParams);

                //加载atmospherePicView的图片
                ImageLoader.load(atmospherePicView, goodsItem.fImg.url);
            }

            // A missing sell button counts as status 0, so the picture stays at full opacity and
            // the sold-out overlay is hidden.
            final int btnStatus = goodsItem.sellButton != null ? goodsItem.sellButton.status : 0;
            // Statuses 3, 4 and 6 are the sell button states that do not add to cart (disabled
            // cart icon, arrival reminder, see similar). They dim the picture to 0.3 and show the
            // sold-out overlay. A null sellButton dims nothing.
            boolean filterItem = btnStatus == 6
                    || btnStatus == 3
                    || btnStatus == 4;

            if (filterItem) {
                picView.setAlpha(0.3f);
                if (soldOutPicView != null) {
                    soldOutPicView.setVisibility(View.VISIBLE);
                    // With an empty soldOutUrl the overlay becomes visible but nothing new is
                    // loaded into it.
                    if (!TextUtils.isEmpty(goodsItem.soldOutUrl)) {
                        ImageLoader.load(soldOutPicView, goodsItem.soldOutUrl);
                    }
                }
            } else {
                picView.setAlpha(1f);
                if (soldOutPicView != null) {
                    soldOutPicView.setVisibility(GONE);
                }
            }

            // A video with an empty iconUrl still shows the icon view, just without loading an
            // image into it.
            if (goodsItem.video == null) {
                videoIconView.setVisibility(View.GONE);
            } else {
                videoIconView.setVisibility(View.VISIBLE);
                if (goodsItem.video != null && !TextUtils.isEmpty(goodsItem.video.iconUrl)) {
                    ImageLoader.load(videoIconView, goodsItem.video.iconUrl);
                }
            }

            titleView.applyStyles(goodsItem.titleTags, goodsItem.skuTitle, styleType);
            // The exposure is recorded on the category title layout, keyed by the bound position,
            // only when applyStyles ends up showing a title image.
            if (titleView.isImageShown()) {
                Map<String, Object> aloci = new HashMap<>();
                aloci.put("bid", "b_zup290b7");
                aloci.put("title", goodsItem.skuTitle.text);
                ExposeRecorder.getInstance().record(categoryTitleLayout, aloci, position);
            }

            bindSubtitle(goodsItem);

            // The price colour is reset on every bind before the item's style is applied.
            priceView.setTextColor(ContextCompat.getColor(
                    priceView.getContext(),
                    R.color.skin_money_text_color));
            Styles.apply(priceView, goodsItem.sellPrice, styleType);
            if (Styles.isEmpty(goodsItem.sellUnit)) {
                unitView.setVisibility(GONE);
            } else {
                unitView.setTextColor(ContextCompat.getColor(
                        unitView.getContext(),
                        R.color.textColorTertiary));

                // The unit text is formatted through a string resource with sellUnit's text, and
                // sellUnit's styleId is kept.
                StyleText unit = new StyleText(
                        unitView.getContext().getString(R.string.cookbook_goods_text_unit,
                                goodsItem.sellUnit.text), goodsItem.sellUnit.styleId);
                Styles.apply(unitView, unit, styleType );
                unitView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Does nothing when the layout has no subtitle view. An empty subtitle is made INVISIBLE,
         * not GONE, so the space it takes stays reserved.
         */
        public void bindSubtitle(@NonNull GoodsItem goodsItem) {
            if (subtitleView != null) {
                if (Styles.isEmpty(goodsItem.skuSubTitle)) {
                    subtitleView.setVisibility(View.INVISIBLE);
                } else {
                    subtitleView.setTextColor(ContextCompat.getColor(
                            subtitleView.getContext(),
                            R.color.textColorTertiary));
                    Styles.apply(subtitleView, goodsItem.skuSubTitle, styleType);
                    subtitleView.setVisibility(View.VISIBLE);
                }
            }
        }

        private void bindLimitTags(@NonNull GoodsItem goodsItem) {
            // When the list is null or empty, or either view is absent, both limit tag views are
            // left as they are.
            if (goodsItem.limitTags == null || goodsItem.limitTags.size() == 0
                    || limitTagView1 == null || limitTagView2 == null) {
                return;
            }
            bindTag(limitTagView1, goodsItem.limitTags.get(0));
            // With exactly one tag, only the first view is bound and the second is not touched.
            if (goodsItem.limitTags.size() >= 2) {
                bindTag(limitTagView2, goodsItem.limitTags.get(1));
            }
        }

        /**
         * An empty style text hides the view with GONE; otherwise the view is shown in a fixed
         * colour before the style is applied.
         */
        private void bindTag(TextView limitTagView, StyleText limitTag) {
            if (Styles.isEmpty(limitTag)) {
                limitTagView.setVisibility(View.GONE);
                return;
            }
            limitTagView.setVisibility(View.VISIBLE);
            limitTagView.setTextColor(ContextCompat.getColor(limitTagView.getContext(), R.color.cookbook_rgb_cb7c00));
            Styles.apply(limitTagView, limitTag, styleType);
        }

        /**
         * A null sell button leaves the cart button, its tags and its drawables as the last bind
         * set them.
         */
        private void bindSellButton(@NonNull GoodsItem goodsItem) {
            if (goodsItem.sellButton == null) {
                return;
            }

            // Clears the right arrow that status 6 adds, since compound drawables would otherwise
            // remain after rebinding to another status.
            cartButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            // Statuses are 1 for the cart icon, 2 for a text button, 3 for a disabled cart icon, 4
            // for the arrival reminder and 6 for see similar; any other status changes nothing
            // here.
            switch (goodsItem.sellButton.status) {
                case 1: {
                    cartButton.setText("");
                    cartButton.setTag(1);
                    cartLayout.setTag(1);
                    cartButton.setBackgroundResource(R.drawable.skin_ic_add_goods_to_shopping_cart_home);
                    break;
                }
                case 2: {
                    cartButton.setText(goodsItem.sellButton.text);
                    cartButton.setTag(2);
                    cartLayout.setTag(2);
                    cartButton.setTextColor(ContextCompat.getColor(cartButton.getContext(), R.color.textColorOrderPrimary));
                    cartButton.setBackgroundResource(R.drawable.bg_goods_will_sell);
                    break;
                }
                case 3: {
                    cartButton.setText("");
                    cartButton.setTag(3);
                    cartLayout.setTag(3);
                    cartButton.setBackgroundResource(R.drawable.skin_ic_add_goods_to_shopping_cart_not_enable_all);
                    break;
                }
                case 4: {
                    // With no server text, the label comes from subStatus, either the subscribed
                    // string or the subscribe string.
                    if (TextUtils.isEmpty(goodsItem.sellButton.text)) {
                        cartButton.setText(goodsItem.subStatus ?
                                cartButton.getContext().getString(R.string.cookbook_goods_list_done_subscribe_good)
                                : cartButton.getContext().getString(R.string.cookbook_goods_list_to_subscribe_good));
                    } else {
                        cartButton.setText(goodsItem.sellButton.text);
                    }
                    cartButton.setTag(4);
                    cartLayout.setTag(4);
                    cartButton.setTextColor(ContextCompat.getColor(cartButton.getContext(), R.color.colorPrimary));
                    cartButton.setBackgroundResource(R.drawable.bg_goods_sold_out_reminder);
                    break;
                }
                case 6: {
                    cartButton.setText(goodsItem.sellButton.text);
                    cartButton.setTag(6);
                    cartLayout.setTag(6);
                    cartButton.setTextColor(ContextCompat.getColor(cartButton.getContext(), R.color.colorPrimary));
                    cartButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            cartButton.getResources().getDrawable(R.drawable.ic_arrow_right_little), null);
                    cartButton.setCompoundDrawablePadding(DensityUtils.dp2px(cartButton.getContext(), 1));
                    // Padding of 8, 2, 9 and 2 dp is set only in this branch, around the text and
                    // the arrow.
                    cartButton.setPadding(DensityUtils.dp2px(cartButton.getContext(), 8),
                            DensityUtils.dp2px(cartButton.getContext(), 2),
                            DensityUtils.dp2px(cartButton.getContext(), 9),
                            DensityUtils.dp2px(cartButton.getContext(), 2));
                    cartButton.setBackgroundResource(R.drawable.bg_goods_see_similar);
                    break;
                }
                default:
                    break;

            }
        }

        /**
         * When the container exists it is always made visible, and the item's v2Tags are handed to
         * it with the style type.
         */
        private void bindTags(@NonNull GoodsItem goodsItem) {
            if (tagsContainer != null) {
                tagsContainer.setVisibility(View.VISIBLE);
                tagsContainer.addTags(goodsItem.v2Tags, styleType);
            }
        }

        private void bindOriginalPrice(@NonNull GoodsItem goodsItem) {
            // Shown only when dashPrice is non-empty and the sell price is empty or shorter than 6
            // characters. For example "12.90" (5 characters) shows it, while "128.90" (6
            // characters) makes it INVISIBLE.
            if (!Styles.isEmpty(goodsItem.dashPrice)
                    && (Styles.isEmpty(goodsItem.sellPrice) || goodsItem.sellPrice.text.length() < 6)) {
                originalPriceView.setVisibility(View.VISIBLE);
                originalPriceView.setTextColor(ContextCompat.getColor(
                        originalPriceView.getContext(),
                        R.color.textColorTertiary));
                Styles.apply(originalPriceView, goodsItem.dashPrice, styleType );
            } else {
                originalPriceView.setVisibility(View.INVISIBLE);
            }
            // Runs after either branch and adds a one-shot pre-draw check for the next frame.
            hideIfEllipsized(originalPriceView);
        }

        /**
         * 原价若被省略，则不显示
         * @param textView 原价textView
         */
        private void hideIfEllipsized(TextView textView) {
            // 判断TextView的Ellipsized状态
            textView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                // Runs once, just before the next draw, when the text has been laid out and any
                // ellipsis is known.
                @Override
                public boolean onPreDraw() {
                    Logger.log("GoodsListItemSpanCount2Layout_cookbook", "onPreDraw");

                    // 执行到onPreDraw，TextView已经绘制完毕，Ellipsized状态已经结束
                    Layout layout = textView.getLayout();
                    // getLayout is null until the TextView has been laid out; in that case the
                    // view is left as it is.
                    if(layout != null){
                        int lines = layout.getLineCount();
                        if(lines > 0){
                            // Only the last line is checked; a positive ellipsis count there means
                            // the text was cut short.
                            if(layout.getEllipsisCount(lines - 1) > 0){

                                // 文字被省略，原价不显示
                                Logger.log("GoodsListItemSpanCount2Layout_cookbook",
                                        textView.getText() + " Text is ellipsized");
                                // GONE rather than INVISIBLE, so a cut-off original price also
                                // frees its space.
                                textView.setVisibility(View.GONE);
                            }
                        }
                    }
                    // 当前绘制通过，移除Listener
                    textView.getViewTreeObserver().removeOnPreDrawListener(this);
                    // Returning true lets the current frame draw as usual.
                    return true;
                }
            });
        }

        /**
         * Skipped for layouts without the first limit tag view. Even positions get 7.5 dp on the
         * left and odd ones on the right, so position 0 pads left and 1 pads right; top and bottom
         * padding are set to 0 either way.
         */
        private void setItemPadding(int position) {
            if (limitTagView1 == null) {
                return;
            }
            int leftAndRightPadding = DensityUtils.dp2px(itemView.getContext(), 7.5f);
            if (position % 2 == 0) {
                itemView.setPadding(leftAndRightPadding, 0, 0, 0);
            } else {
                itemView.setPadding(0, 0, leftAndRightPadding, 0);
            }
        }

        /**
         * Public static so onClick can pass it to CookbookCartHelper.addToCart as a callback.
         */
        public static void exposeGoods(View v) {
            postExposureEvent(v);
        }

        /**
         * Posts the same CartRefreshEvent as exposeGoods; onClick passes it as the add-to-cart
         * callback for tag 2.
         */
        public static void clickGoods(View v) {
            postClickEvent(v);
        }
    }
}
