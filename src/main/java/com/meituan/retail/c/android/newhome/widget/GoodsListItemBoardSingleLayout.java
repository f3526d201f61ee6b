/*
 * Renders one ranked goods row of a board list and reacts to taps on it; the outer layout adds
 * only constructors, and the nested holder does the work. A caller runs bind with the row position
 * and list size, and bindGoodsItem then fills the picture, rank badge, sales, price, unit,
 * subtitle, tags, struck-through price and cart button in turn. The cart button's status decides
 * the numeric tag put on the button and its layout, and onClick switches on that tag to track and
 * open details, add to cart, toggle an arrival reminder, tell the listener, or open similar goods.
 * The bound item, position and style type are the state these steps share.
 */
package com.meituan.retail.c.android.newhome.widget;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import com.valritor.widget.view.NovaConstraintLayout;
import com.meituan.retail.c.android.TypefaceHelper;
import com.meituan.retail.c.android.account.RetailAccountManager;
import com.meituan.retail.c.android.category.cart.CartActions;
import com.meituan.retail.c.android.category.components.base.CategoryComponentListener;
import com.meituan.retail.c.android.category.model.CategoryResponse;
import com.meituan.retail.c.android.category.network.CategoryApi;
import com.meituan.retail.c.android.category.network.CategoryServiceLocator;
import com.meituan.retail.c.android.image.loader.ImageLoader;
import com.meituan.retail.c.android.image.mt.view.PaintView;
import com.meituan.retail.c.android.model.event.CartRefreshEvent;
import com.meituan.retail.c.android.model.goods.GoodsItem;
import com.meituan.retail.c.android.model.response.ResponseError;
import com.meituan.retail.c.android.model.style.StyleText;
import com.meituan.retail.c.android.network.NetworkCallback;
import com.meituan.retail.c.android.network.NetworkResponse;
import com.meituan.retail.c.android.newhome.NewHomeResources;
import com.meituan.retail.c.android.newhome.components.board.BoardTracker;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.spi.trade.shoppingcart.ICartManager;
import com.meituan.retail.client.android.utils.CartAddClickListener;
import com.meituan.retail.client.android.utils.ClickTagUtils;
import com.meituan.retail.client.android.utils.DensityUtils;
import com.meituan.retail.client.android.utils.EventBus;
import com.meituan.retail.client.android.utils.Logger;
import com.meituan.retail.client.android.utils.Styles;
import com.meituan.retail.client.android.utils.UrlRouter;
import com.meituan.retail.c.android.widget.TagLinearLayout;
import com.meituan.retail.c.android.widget.ToastUtils2;
import com.meituan.retail.core.android.widget.goodsitem.internal.GoodsDetailArgs;
import com.meituan.retail.core.android.widget.goodsitem.internal.GoodsDetailOpener;
import com.meituan.retail.c.android.widget.recycleview.BaseViewHolder;
import com.meituan.retail.c.android.widget.richtext.HeadIconTextView;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Constraint layout for a single board row; it only forwards the two standard view constructors to
 * its parent.
 */
public class GoodsListItemBoardSingleLayout extends NovaConstraintLayout {
    public GoodsListItemBoardSingleLayout(Context context) {
        super(context);
    }

    public GoodsListItemBoardSingleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Holds the views of one board row and the item last bound to it; it is its own click handler
     * through the base holder's onClick.
     */
    public static class BoardItemViewHolder extends BaseViewHolder {

        private PaintView goodsPicView;
        private TextView boardNumView;

        private HeadIconTextView titleView;
        private TextView priceView;
        private TextView unitView;
        private TextView salesCountView;
        private View cartLayout;
        private Button cartButton;
        private TextView originalPriceView;
        private View dividerView;
        private PaintView soldOutPicView;
        private PaintView videoIconView;
        private TextView subtitleView;
        /**
         * Looked up without the id check used by findChildView and used only behind a null check,
         * so a row layout may leave the tag strip out.
         */
        @Nullable
        private TagLinearLayout tagsContainer;
        /**
         * Stays 0 unless set elsewhere, and bindMainInfo then loads the picture at its natural
         * size.
         */
        private int imageSize;

        private String imageUrl = "";
        
        private String priceText = "";
        private String unitText = "";
        /**
         * Item shown right now; bindGoodsItem replaces it, and the subscription callback compares
         * against it to see whether the row was rebound.
         */
        private GoodsItem goodsItem;
        private CategoryComponentListener categoryListener;
        private int position;
        private int listSize;
        /**
         * Handed to every styled-text and tag call so the same data can render differently per
         * list style.
         */
        protected String styleType;
        /**
         * The two board indexes are passed with the sku id to every BoardTracker call, so set them
         * before the row can be clicked.
         */
        private int boardIndexX;
        private int boardIndexY;

        /**
         * Static accessor for the holder's item; it is null until the holder has been bound once.
         */
        public static GoodsItem getGoodsItem(BoardItemViewHolder boardItemViewHolder) {
            return boardItemViewHolder.goodsItem;
        }

        /**
         * Looks up every child once so binding only sets values; the three views fetched with
         * plain findViewById are the ones later code null-checks.
         */
        public BoardItemViewHolder(View view, String styleType) {
            super(view);
            goodsPicView = findChildView(view, NewHomeResources.id.sdv_goods_pic);
            boardNumView = findChildView(view, NewHomeResources.id.tv_board_num);
            titleView = findChildView(view, NewHomeResources.id.tv_goods_title);
            priceView = findChildView(view, NewHomeResources.id.tv_goods_price);
            unitView = findChildView(view, NewHomeResources.id.tv_goods_unit);
            salesCountView = findChildView(view, NewHomeResources.id.tv_sell_count);
            cartLayout = findChildView(view, NewHomeResources.id.btn_add_to_shopping_cart_layout);
            cartButton = findChildView(view, NewHomeResources.id.btn_add_to_shopping_cart);
            originalPriceView = findChildView(view, NewHomeResources.id.tv_original_price);
            videoIconView = findChildView(view, NewHomeResources.id.video_icon);
            dividerView = findChildView(view, NewHomeResources.id.item_divider);
            soldOutPicView = (PaintView) view.findViewById(NewHomeResources.id.sdv_goods_sold_out_pic);
            tagsContainer = (TagLinearLayout) view.findViewById(NewHomeResources.id.tags_container);
            subtitleView = (TextView) view.findViewById(NewHomeResources.id.tv_goods_subtitle);
            this.styleType = styleType;
            // Cart button taps are routed through a CartAddClickListener built on this holder.
            cartButton.setOnClickListener(new CartAddClickListener(this));

            Logger.log("TAG", "ViewHolder#StyleType = " + this.styleType + "   position:" + position);
        }

        /**
         * An id of -1 yields null rather than a lookup; otherwise the found view is cast unchecked
         * to the caller's type, so a wrong target type fails only at the assignment.
         */
        public final <T extends View> T findChildView(View view, @IdRes int id) {
            if (id == -1) {
                return (T) null;
            }
            return (T) view.findViewById(id);
        }


        public void setBoardIndexX(int boardIndexX) {
            this.boardIndexX = boardIndexX;
        }

        public void setBoardIndexY(int boardIndexY) {
            this.boardIndexY = boardIndexY;
        }

        /**
         * Any tag other than 1, 2, 3, 4 or 6 counts as a plain row tap: it is tracked with the
         * board indexes and sku id and the goods detail page opens.
         */
        @Override
        public void onClick(final View view) {
            super.onClick(view);
            // The tag is the value set on the cart button in bindCartButton
            int tag = ClickTagUtils.getClickTag(view);
            Logger.log("TAG", "Click#StyleType = " + this.styleType + "   position:" + position + " Tag = " + tag);
            switch (tag) {
                default:
                    BoardTracker.trackGoodsClick(view, boardIndexX, boardIndexY, goodsItem.skuId);
                    openGoodsDetail();
                    break;
                // Tag 1 is the normal add-to-cart state; the add is tracked first, then
                // CartActions adds the item and a successful add posts a CartRefreshEvent carrying
                // the clicked view.
                case 1:
                    BoardTracker.trackAddToCart(view, boardIndexX, boardIndexY, goodsItem.skuId);
                    Logger.log("GoodsListItemSpanCount2Layout_category", "Add to shopping cart and process = " + goodsItem.process);
                    CartActions.addToCart(goodsItem, new ICartManager.CartCallback() {
                        @Override
                        public void onSuccess() {
                            if (tag != 2) {
                                EventBus.getInstance().post(new CartRefreshEvent(view));
                            }

                        }
                    });
                    break;
                // Tag 4 is the reminder state; the listener is told first, and a logged-out user
                // is sent to login without any request being made.
                case 4:
                    notifySubscribe();
                    if (!RetailAccountManager.getInstance().isLogin()) {
                        RetailAccountManager.getInstance().login();
                    } else {
                        // Captured so the response updates the item that was tapped, not whatever
                        // the holder holds when the response arrives.
                        final GoodsItem clickedItem = goodsItem;
                        // Sends 2 when the item is already subscribed and 1 when it is not, so
                        // each tap asks to flip the current state.
                        CategoryServiceLocator.getInstance().create(CategoryApi.class)
                                .updateSubscription(PoiManager.getInstance().getPoiId(), goodsItem.skuId, goodsItem.subStatus ? 2 : 1)
                                .a(AndroidSchedulers.mainThread())
                                .b(new NetworkCallback<CategoryResponse, ResponseError>() {
                                    @Override
                                    public void onSuccess(@Nullable CategoryResponse categoryResponse) {
                                        // A null response or one without a message changes nothing
                                        // and shows no toast.
                                        if (categoryResponse == null || TextUtils.isEmpty(categoryResponse.message)) {
                                            return;
                                        }
                                        // This updates the item that was clicked, even if the
                                        // holder was rebound in the meantime.
                                        GoodsItem goodsItem = clickedItem;
                                        // Only status 1 marks the item subscribed; any other
                                        // status clears subStatus, and only 2 and 3 also replace
                                        // the button text.
                                        boolean subscribed = categoryResponse.status == 1;
                                        goodsItem.subStatus = subscribed;
                                        switch (categoryResponse.status) {
                                            case 1:
                                                goodsItem.sellButton.text = "\u5df2\u8bbe\u63d0\u9192";
                                                break;
                                            case 2:
                                            case 3:
                                                goodsItem.sellButton.text = "\u5230\u8d27\u63d0\u9192";
                                                break;
                                        }
                                        // The row is redrawn only if it still shows the same
                                        // object; otherwise just the data changes, and the next
                                        // bind of that item picks it up.
                                        if (BoardItemViewHolder.this.goodsItem == goodsItem) {
                                            BoardItemViewHolder.this.bindGoodsItem(goodsItem);
                                        }
                                        // The server message is toasted whether or not the row was
                                        // redrawn.
                                        ToastUtils2.show(categoryResponse.message);
                                    }

                                    @Override
                                    public void onFailure(@NonNull NetworkResponse<ResponseError> networkResponse) {
                                    }
                                });
                    }
                    return;
                // Tag 3 is the unavailable state; it only informs the listener and does nothing
                // else.
                case 3:
                    notifyGoodsDetail();
                    return;
                // Tag 2 is the pre-sale state; it informs the listener and then adds the item to
                // the cart like tag 1, but without a tracking call.
                case 2:
                    notifyAddToCart();
                    Logger.log("GoodsListItemSpanCount2Layout_category", "Add to shopping cart and process = " + goodsItem.process);
                    CartActions.addToCart(goodsItem, new ICartManager.CartCallback() {
                        @Override
                        public void onSuccess() {
                            if (tag != 2) {
                                EventBus.getInstance().post(new CartRefreshEvent(view));
                            }

                        }
                    });
                    break;
                // Tag 6 opens the similar-goods route with the item's sku id, the current poi id
                // and a fixed category source.
                case 6:
                    notifySimilarGoods();
                    UrlRouter.open(UrlRouter.findActivity(view), "/normal_cart/similar_goods?sku_id=" + goodsItem.skuId + "&poi_id=" + PoiManager.getInstance().getPoiId() + "&source=category");

                    break;
            }

        }

        /**
         * Builds the detail arguments from the current poi id and the bound sku id and opens them
         * from the row's context.
         */
        private void openGoodsDetail() {
            GoodsDetailArgs goodsDetailArgs = GoodsDetailArgs.builder(PoiManager.getInstance().getPoiId(), goodsItem.skuId)
                    .build();
            GoodsDetailOpener.openGoodsDetail(itemView.getContext(), goodsDetailArgs);
        }

        /**
         * The four notify methods pass a different action code with the item and position (6 add
         * to cart, 5 subscribe, 4 detail, 7 similar goods) and do nothing when no listener is set.
         */
        private void notifyAddToCart() {
            if (categoryListener != null) {
                categoryListener.onAction(6, goodsItem, position);
            }
        }

        private void notifySubscribe() {
            if (categoryListener != null) {
                categoryListener.onAction(5, goodsItem, position);
            }
        }

        private void notifyGoodsDetail() {
            if (categoryListener != null) {
                categoryListener.onAction(4, goodsItem, position);
            }
        }

        private void notifySimilarGoods() {
            if (categoryListener != null) {
                categoryListener.onAction(7, goodsItem, position);
            }
        }

        /**
         * Entry point for a full bind; position and list size must be stored first because the
         * rank badge and divider read them inside bindMainInfo.
         */
        public void bind(@NonNull GoodsItem goodsItem, int position, int listSize) {
            this.position = position;
            this.listSize = listSize;
            bindGoodsItem(goodsItem);
        }

        /**
         * Stores the item before drawing so clicks and callbacks see it; the subscription callback
         * calls this directly, which keeps the position and list size from the last bind.
         */
        public void bindGoodsItem(@NonNull GoodsItem goodsItem) {
            this.goodsItem = goodsItem;
            bindMainInfo(goodsItem);
            bindTags(goodsItem);
            bindDashPrice(goodsItem);
            bindCartButton(goodsItem);
        }

        public void bindMainInfo(@NonNull GoodsItem goodsItem) {
            if (imageSize > 0) {
                ImageLoader.loadWithSize(goodsPicView, goodsItem.picUrl, imageSize, imageSize);
            } else {
                ImageLoader.load(goodsPicView, goodsItem.picUrl);
            }

            boardNumView.setTypeface(TypefaceHelper.getNumberTypeface());
            // The first three positions get their own badge backgrounds and all later ones share
            // one; the shown number is one-based, so position 0 reads as 1.
            boardNumView.setBackgroundResource(getBoardBackground(position));
            boardNumView.setText(itemView.getContext().getString(NewHomeResources.string.leader_board_list_num, "" + (position + 1)));
            // The sales line is written only when dailySales is non-zero; otherwise it is cleared.
            if (goodsItem.dailySales != 0) {
                salesCountView.setText(itemView.getContext().getString(NewHomeResources.string.daily_sell_count, "" + goodsItem.dailySales));
            } else {
                salesCountView.setText("");
            }

            // A missing sell button counts as status 0, which is drawn as available.
            int status = goodsItem.sellButton != null ? goodsItem.sellButton.status : 0;
            // Statuses 6, 3 and 4 dim the picture to 30 percent and show the sold-out overlay;
            // every other status resets full opacity and hides it, which undoes a previous item's
            // state on a recycled row.
            if (status == 6 | status == 3 | status == 4) {
                goodsPicView.setAlpha(0.3f);
                if (soldOutPicView != null) {
                    soldOutPicView.setVisibility(View.VISIBLE);
                    // With no sold-out URL the overlay is shown but its image is not reloaded.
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

            // The video badge appears only when the item has video data and then shows that
            // video's icon.
            if (goodsItem.video == null) {
                videoIconView.setVisibility(View.GONE);
            } else {
                videoIconView.setVisibility(View.VISIBLE);
                ImageLoader.load(videoIconView, goodsItem.video.iconUrl);
            }

            titleView.applyStyles(goodsItem.titleTags, goodsItem.skuTitle, styleType);
            bindSubtitle(goodsItem);
            // The price colour is set before styling, so the style applied by setStyledText has
            // the final word on the text.
            priceView.setTextColor(ContextCompat.getColor(priceView.getContext(), NewHomeResources.color.skin_money_text_color));
            Styles.setStyledText(priceView, goodsItem.sellPrice, styleType);

            if (Styles.isEmpty(goodsItem.sellUnit)) {
                unitView.setVisibility(View.GONE);
            } else {
                unitView.setTextColor(ContextCompat.getColor(unitView.getContext(), NewHomeResources.color.textColorTertiary));
                // The unit text is fitted into a string resource while keeping the unit's style
                // id, then styled like the price.
                StyleText styleText = new StyleText(unitView.getContext().getString(NewHomeResources.string.category_goods_text_unit, goodsItem.sellUnit.text), goodsItem.sellUnit.styleId);
                Styles.setStyledText(unitView, styleText, styleType);
                unitView.setVisibility(View.VISIBLE);
            }

            // The divider is hidden only on the row two places before the list size; with a list
            // size of 10 that is position 8, and every other row shows it.
            if (position == listSize - 2) {
                dividerView.setVisibility(View.GONE);
            } else {
                dividerView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Public so it can be used alone; a row layout without a subtitle view skips it entirely.
         */
        public void bindSubtitle(@NonNull GoodsItem goodsItem) {
            if (subtitleView == null) {
                return;
            }

            if (Styles.isEmpty(goodsItem.skuSubTitle)) {
                subtitleView.setVisibility(View.GONE);
            } else {
                subtitleView.setTextColor(ContextCompat.getColor(subtitleView.getContext(), NewHomeResources.color.textColorTertiary));
                Styles.setStyledText(subtitleView, goodsItem.skuSubTitle, styleType);
                subtitleView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * With no sell button the method returns at once, so the button keeps the text, tag and
         * background it had for whatever item was bound before.
         */
        private void bindCartButton(@NonNull GoodsItem goodsItem) {
            if (goodsItem.sellButton == null) {
                return;
            }
            // Clears any end arrow left by status 6 on a recycled row before a new status is
            // drawn.
            cartButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            switch (goodsItem.sellButton.status) {
                // Status 1 shows an icon-only cart background; the same value goes on the button
                // and its layout so either can report the tap.
                case 1:
                    cartButton.setText("");
                    cartButton.setTag(1);
                    cartLayout.setTag(1);
                    cartButton.setBackgroundResource(NewHomeResources.drawable.skin_ic_add_goods_to_shopping_cart_home);
                    break;
                // Status 2 shows the server's sell button text with the pre-sale background.
                case 2:
                    cartButton.setText(goodsItem.sellButton.text);
                    cartButton.setTag(2);
                    cartLayout.setTag(2);
                    cartButton.setTextColor(ContextCompat.getColor(cartButton.getContext(), NewHomeResources.color.textColorOrderPrimary));
                    cartButton.setBackgroundResource(NewHomeResources.drawable.category_bg_goods_will_sell);
                    break;
                // Status 3 shows the disabled cart icon with no text.
                case 3:
                    cartButton.setText("");
                    cartButton.setTag(3);
                    cartLayout.setTag(3);
                    cartButton.setBackgroundResource(NewHomeResources.drawable.skin_ic_add_goods_to_shopping_cart_not_enable_all);
                    break;
                // Status 4 prefers the server text; only when it is empty does it pick a local
                // string by subStatus, one for already subscribed and one for not yet subscribed.
                case 4:
                    if (TextUtils.isEmpty(goodsItem.sellButton.text)) {
                        cartButton.setText(goodsItem.subStatus ? cartButton.getContext().getString(NewHomeResources.string.category_goods_list_done_subscribe_good) : cartButton.getContext().getString(NewHomeResources.string.category_goods_list_to_subscribe_good));
                    } else {
                        cartButton.setText(goodsItem.sellButton.text);
                    }
                    cartButton.setTag(4);
                    cartLayout.setTag(4);
                    cartButton.setTextColor(ContextCompat.getColor(cartButton.getContext(), NewHomeResources.color.category_RGB_333333));
                    cartButton.setBackgroundResource(NewHomeResources.drawable.category_bg_goods_sold_out_reminder);
                    break;
                // Status 6 shows the server text with a small right arrow, 1dp between text and
                // arrow, and its own padding of 8, 2, 9 and 2 dp.
                case 6:
                    cartButton.setText(goodsItem.sellButton.text);
                    cartButton.setTag(6);
                    cartLayout.setTag(6);
                    cartButton.setTextColor(ContextCompat.getColor(cartButton.getContext(), NewHomeResources.color.category_RGB_333333));
                    cartButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            cartButton.getResources().getDrawable(NewHomeResources.drawable.ic_arrow_right_little), null);
                    cartButton.setCompoundDrawablePadding(DensityUtils.dip2px(cartButton.getContext(), 1.0F));
                    cartButton.setPadding(DensityUtils.dip2px(cartButton.getContext(), 8.0F),
                            DensityUtils.dip2px(cartButton.getContext(), 2.0F),
                            DensityUtils.dip2px(cartButton.getContext(), 9.0F),
                            DensityUtils.dip2px(cartButton.getContext(), 2.0F));
                    cartButton.setBackgroundResource(NewHomeResources.drawable.bg_goods_see_similar);
                    break;
                default:
                    break;
            }
        }

        /**
         * The container is made visible whenever it exists, and addTags receives the item's v2
         * tags with the style type.
         */
        private void bindTags(@NonNull GoodsItem goodsItem) {
            if (tagsContainer != null) {
                tagsContainer.setVisibility(View.VISIBLE);
                tagsContainer.addTags(goodsItem.v2Tags, styleType);
            }
        }

        /**
         * The struck-through price is hidden when there is none, or when the sell price text is
         * six or more characters, so "128.50" hides it while "12.5" lets it show; INVISIBLE keeps
         * its space.
         */
        private void bindDashPrice(@NonNull GoodsItem goodsItem) {
            if (Styles.isEmpty(goodsItem.dashPrice) || (!Styles.isEmpty(goodsItem.sellPrice)
                    && goodsItem.sellPrice.text.length() >= 6)) {
                originalPriceView.setVisibility(View.INVISIBLE);
            } else {
                originalPriceView.setVisibility(View.VISIBLE);
                originalPriceView.setTextColor(ContextCompat.getColor(originalPriceView.getContext(),
                        NewHomeResources.color.textColorTertiary));
                Styles.setStyledText(originalPriceView, goodsItem.dashPrice, styleType);
            }
            // Runs on every bind, so even a price that passes the length check is removed if it
            // does not fit in its last line.
            hideIfEllipsized(originalPriceView);
        }

        /**
         * Checks the view once on its next pre-draw, when its text layout exists; if the last line
         * is ellipsized the view is set to GONE, and that state lasts until the next bind sets
         * visibility again.
         */
        private void hideIfEllipsized(final TextView tv) {
            tv.getViewTreeObserver().addOnPreDrawListener(
                 new ViewTreeObserver.OnPreDrawListener() {
                     @Override
                     public boolean onPreDraw() {
                         Logger.log("GoodsListItemSpanCount2Layout_category", "onPreDraw");
                         // The layout can still be null before the view is measured; then nothing
                         // is hidden.
                         final Layout layout = tv.getLayout();
                         if (layout != null) {
                             final int lines = layout.getLineCount();
                             if (lines > 0) {
                                 final int ellipsisCount = layout.getEllipsisCount(lines - 1);
                                 if (ellipsisCount > 0) {
                                     Logger.log("GoodsListItemSpanCount2Layout_category", tv.getText() + " Text is ellipsized");
                                     tv.setVisibility(View.GONE);
                                 }
                             }
                         }
                         // The listener removes itself after one pass so each bind adds at most
                         // one short-lived check.
                         tv.getViewTreeObserver().removeOnPreDrawListener(this);
                         // Returning true lets this frame draw; a view hidden here is laid out
                         // again on the next pass.
                         return true;
                     }
                 });
        }

        /**
         * Maps position 0, 1 and 2 to their own badge drawables; position 3 and above, and any
         * other value, get the shared one.
         */
        private int getBoardBackground(int position) {
            switch (position) {
                case 0:
                    return NewHomeResources.drawable.home_bg_board_no1;
                case 1:
                    return NewHomeResources.drawable.home_bg_board_no2;
                case 2:
                    return NewHomeResources.drawable.home_bg_board_no3;
                default:
                    return NewHomeResources.drawable.home_bg_board_more;
            }
        }
    }
}
