/*
 * Binds one goods item to a list cell and turns taps on that cell into cart, restock-subscription,
 * similar-goods and detail-page actions. The outer layout class only forwards its constructor; the
 * nested view holder does the work. A bind (bindWithSource, then bindWithPosition, then bindItem)
 * stores the item and position, sets alternating side padding, and runs render steps that set
 * text, images, visibility and the sell button's click tag. onClick later switches on that tag,
 * reports an event code to the optional CategoryComponentListener, and acts on the stored item, so
 * a bind must happen before any click. Most methods first offer the call to PatchProxy and skip
 * their own body when it reports a dispatch.
 */
package com.meituan.retail.c.android.category.components.base.widget;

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
import com.meituan.retail.c.android.category.R;
import com.meituan.retail.c.android.category.api.CategoryApi;
import com.meituan.retail.c.android.category.api.CategoryServiceLocator;
import com.meituan.retail.c.android.category.cart.CartActions;
import com.meituan.retail.c.android.category.components.base.CategoryComponentListener;
import com.meituan.retail.c.android.category.model.CategoryResponse;
import com.meituan.retail.c.android.image.loader.ImageLoader;
import com.meituan.retail.c.android.image.mt.view.PaintView;
import com.meituan.retail.c.android.model.error.ResponseError;
import com.meituan.retail.c.android.model.event.CartRefreshEvent;
import com.meituan.retail.c.android.model.goods.GoodsItem;
import com.meituan.retail.c.android.model.style.StyleText;
import com.meituan.retail.c.android.network.NetworkCallback;
import com.meituan.retail.c.android.network.NetworkResponse;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.spi.trade.shoppingcart.ICartManager;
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
import com.meituan.retail.core.android.widget.goodsitem.internal.GoodsDetailArgs;
import com.meituan.retail.core.android.widget.goodsitem.internal.GoodsDetailOpener;
import com.meituan.retail.c.android.widget.recycleview.BaseViewHolder;
import com.meituan.retail.c.android.widget.richtext.HeadIconTextView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;

/**
 * A linear layout with no behavior of its own beyond the parent constructor; the nested holder
 * below does all binding and click handling.
 */
public class GoodsListItemSpanCount2Layout extends NovaLinearLayout {
    public GoodsListItemSpanCount2Layout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Holds the cell's child views, the last bound item and position, and context values (referer,
     * activity tag, channel name, category id, list position) that are passed on to the goods
     * detail page.
     */
    public static class GoodsListItemViewHolder extends BaseViewHolder {
        // Robust 热修复补丁入口
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Optional: null when the layout has no sold-out overlay, in which case only the picture's
         * reduced alpha marks the sold-out states.
         */
        private
        @Nullable
        PaintView soldOutPicView;
        /**
         * Optional subtitle line; renderSubtitle returns at once when it is null.
         */
        private
        @Nullable
        TextView subtitleView;
        /**
         * Style key handed to every Styles.applyStyle call, to the title view and to the tag
         * container, so one holder renders with one style set.
         */
        protected String styleType;
        /**
         * Forwarded to the detail page only when non-empty; starts as an empty string.
         */
        private String referer;
        /**
         * Receives an event code for each click; may be null, in which case clicks still act but
         * nothing is reported.
         */
        private CategoryComponentListener listener;
        private PaintView goodsPicView;
        private PaintView atmosphereView;
        private HeadIconTextView titleView;
        private NovaLinearLayout categoryTitleLayout;
        private TextView priceView;
        private TextView unitView;
        private View addCartLayout;
        private Button addCartButton;
        /**
         * Item from the latest bindItem call; onClick and the notify methods read it, and the
         * subscription callback compares against it to tell whether the holder was rebound.
         */
        private GoodsItem goodsItem;
        /**
         * Position from bindWithPosition; it feeds listener events and the title exposure record,
         * and its parity picks the side padding.
         */
        private int position;
        /**
         * Pixel edge for a square resized load of the goods picture; zero or less loads the
         * picture without resizing.
         */
        private int imageSize;
        private TextView originalPriceView;
        private TextView limitTagView1;
        private TextView limitTagView2;
        /**
         * activityTag and channelName are set only by bindWithSource, so calling bindWithPosition
         * directly keeps whatever values an earlier bind left.
         */
        private String activityTag;
        private String channelName;
        /**
         * categoryId and listPosition start at -1 and are passed unchanged into the detail page
         * arguments.
         */
        private long categoryId;
        private int listPosition;
        private PaintView videoIconView;
        /**
         * Optional tag row; renderTags does nothing when it is missing.
         */
        private
        @Nullable
        TagLinearLayout tagsContainer;

        /**
         * Optional; shown only while the item has at least one limit tag.
         */
        private TextView nextDayTempView;

        /**
         * Looks up each child view once and wires one CartAddClickListener to both the sell button
         * and its surrounding layout, so a tap on either view goes through the same handler. Most
         * of the ten views fetched with findView are used later without a null check, so the
         * layout must contain them.
         */
        public GoodsListItemViewHolder(View itemView, String styleType, int imageSize) {
            super(itemView);
            // When PatchProxy reports a dispatch, the call is handed to accessDispatch and the
            // rest of the body is skipped; the same guard opens most methods below.
            if (PatchProxy.isSupport(new Object[]{itemView, styleType, new Integer(imageSize)}, this, changeQuickRedirect, false, "3502647bb40afd7378d42fe5c8767fae", 4611686018427387904L, new Class[]{View.class, String.class, int.class}, void.class)) {
                PatchProxy.accessDispatch(new Object[]{itemView, styleType, new Integer(imageSize)}, this, changeQuickRedirect, false, "3502647bb40afd7378d42fe5c8767fae", new Class[]{View.class, String.class, int.class}, void.class);
                return;
            }

            // Defaults that stay in effect until the setters or bindWithSource run: empty strings
            // and -1 ids.
            referer = "";
            activityTag = "";
            channelName = "";
            categoryId = -1;
            listPosition = -1;

            goodsPicView = findView(itemView, R.id.sdv_goods_pic);
            atmosphereView = findView(itemView, R.id.sdv_atmosphere);
            titleView = findView(itemView, R.id.tv_goods_title);
            categoryTitleLayout = findView(itemView, R.id.ll_goods_category_title);
            priceView = findView(itemView, R.id.tv_goods_price);
            unitView = findView(itemView, R.id.tv_goods_unit);
            addCartLayout = findView(itemView, R.id.btn_add_to_shopping_cart_layout);
            addCartButton = findView(itemView, R.id.btn_add_to_shopping_cart);
            originalPriceView = findView(itemView, R.id.tv_original_price);
            videoIconView = findView(itemView, R.id.video_icon);
            // These six views are optional in the layout. findViewById returns null when the id
            // is absent, which is why they are null-checked before use.
            limitTagView1 = (TextView) itemView.findViewById(R.id.tv_goods_buy_max_limit);
            limitTagView2 = (TextView) itemView.findViewById(R.id.tv_goods_buy_max_limit_2);
            soldOutPicView = (PaintView) itemView.findViewById(R.id.sdv_goods_sold_out_pic);
            tagsContainer = (TagLinearLayout) itemView.findViewById(R.id.tags_container);
            subtitleView = (TextView) itemView.findViewById(R.id.tv_goods_subtitle);
            nextDayTempView = (TextView) itemView.findViewById(R.id.next_day_temp);

            this.imageSize = imageSize;
            this.styleType = styleType;

            final CartAddClickListener mGoodsCartAddClickListener = new CartAddClickListener(this);
            addCartLayout.setOnClickListener(mGoodsCartAddClickListener);
            addCartButton.setOnClickListener(mGoodsCartAddClickListener);

            // position still holds its default of 0 here, because no bind has run yet.
            Logger.log("TAG", "ViewHolder#StyleType = " + this.styleType + "   position:" + position);
        }

        /**
         * Generic lookup that casts to whatever type the caller assigns to; an id of -1 yields
         * null without a lookup. A wrong target type fails with a ClassCastException at the
         * caller's assignment, not inside this method.
         */
        public final <T extends View> T findView(View view, @IdRes int resId) {
            if (PatchProxy.isSupport(new Object[]{view, new Integer(resId)}, this, changeQuickRedirect, false, "0de68e4e9414c407992e3c1c5fabc9ef", 4611686018427387904L, new Class[]{View.class, int.class}, View.class)) {
                return (T) PatchProxy.accessDispatch(new Object[]{view, new Integer(resId)}, this, changeQuickRedirect, false, "0de68e4e9414c407992e3c1c5fabc9ef", new Class[]{View.class, int.class}, View.class);
            }

            return (resId == -1) ? null : (T) view.findViewById(resId);
        }

        public void setListener(CategoryComponentListener listener) {
            this.listener = listener;
        }

        public void setReferer(final String referer) {
            this.referer = referer;
        }

        /**
         * Stored for the next openGoodsDetail call; it has no effect on what the cell shows.
         */
        public void setCategoryId(final long categoryId) {
            if (PatchProxy.isSupport(new Object[]{new Long(categoryId)}, this, changeQuickRedirect, false, "938cc1644db1c276648b9a0340505e31", 4611686018427387904L, new Class[]{long.class}, void.class)) {
                PatchProxy.accessDispatch(new Object[]{new Long(categoryId)}, this, changeQuickRedirect, false, "938cc1644db1c276648b9a0340505e31", new Class[]{long.class}, void.class);
                return;
            }

            this.categoryId = categoryId;

        }

        /**
         * Like categoryId, this is only forwarded to the detail page and is separate from the
         * position stored by bindWithPosition.
         */
        public void setListPosition(final int listPosition) {
            this.listPosition = listPosition;
        }

        /**
         * Switches on the value ClickTagUtils.getClickTag returns for the tapped view. The values
         * match the tags renderSellButton sets: 1 and 2 add to cart, 3 reports a login click, 4
         * toggles the restock subscription, 6 opens similar goods, and any other value opens the
         * detail page. goodsItem must already be bound.
         */
        @Override
        public void onClick(View view) {
            if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, "95ab8b5edb3fb362a337b7e98dee9f4d", 4611686018427387906L, new Class[]{View.class}, void.class)) {
                PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, "95ab8b5edb3fb362a337b7e98dee9f4d", new Class[]{View.class}, void.class);
                return;
            }

            // The parent handler runs first, before any of the actions below.
            super.onClick(view);

            // Captured as final so the cart callbacks can read it after onClick has returned.
            final int tag = ClickTagUtils.getClickTag(view);
            Logger.log("TAG", "Click#StyleType = " + this.styleType + "   position:" + position + " Tag = " + tag);
            switch (tag) {
                // The listener receives event 3 here, not 1: click tags and listener event codes
                // are two separate numberings.
                case 1:
                    notifyAddToCart();
                    Logger.log("GoodsListItemSpanCount2Layout_category", "Add to shopping cart and process = " + goodsItem.process);
                    CartActions.addToCart(goodsItem, new ICartManager.CartCallback() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onComplete() {
                            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "f9150ede68901ea0f131a0271d36b46e", 4611686018427387904L, new Class[0], void.class)) {
                                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "f9150ede68901ea0f131a0271d36b46e", new Class[0], void.class);
                                return;
                            }

                            // Inside this branch tag is 1, so the check passes and a
                            // CartRefreshEvent carrying the tapped view is posted once the cart
                            // call completes.
                            if (tag != 2) {
                                EventBus.getInstance().post(new CartRefreshEvent(view));
                            }
                        }
                    });
                    break;

                // Reports event 6 to the listener, then makes the same CartActions.addToCart call
                // as tag 1.
                case 2:
                    notifyRemoveFromCart();
                    Logger.log("GoodsListItemSpanCount2Layout_category", "Add to shopping cart and process = " + goodsItem.process);
                    CartActions.addToCart(goodsItem, new ICartManager.CartCallback() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onComplete() {
                            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "11f368c184bfd4d142917e9e4fc74659", 4611686018427387904L, new Class[0], void.class)) {
                                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "11f368c184bfd4d142917e9e4fc74659", new Class[0], void.class);
                                return;
                            }

                            // Here tag is 2, so no CartRefreshEvent is posted when this call
                            // completes.
                            if (tag != 2) {
                                EventBus.getInstance().post(new CartRefreshEvent(view));
                            }
                        }
                    });
                    break;

                case 3:
                    notifyLoginClick();
                    break;

                // Requires a logged-in account; otherwise it starts login and leaves onClick
                // without calling the API, so a second tap is needed after logging in.
                case 4: {
                    notifySubscribeClick();

                    if (!RetailAccountManager.getInstance().isLogin()) {
                        RetailAccountManager.getInstance().login();
                        return;
                    }
                    // The item is captured because the holder may be rebound to another item
                    // before the response arrives; the callback always updates this captured
                    // object.
                    final GoodsItem subscribedItem = goodsItem;
                    // Requests the opposite of the current state: a subscribed item (subStatus
                    // true) sends 2, an unsubscribed one sends 1. The result is observed on the
                    // main thread because the callback changes views.
                    CategoryServiceLocator.getInstance().create(CategoryApi.class).updateSubscription(PoiManager.getInstance().getPoiId(), subscribedItem.skuId, subscribedItem.subStatus ? 2 : 1)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new NetworkCallback<CategoryResponse, ResponseError>() {
                                public static ChangeQuickRedirect changeQuickRedirect;

                                @Override
                                public void onSuccess(@Nullable CategoryResponse categoryResponse) {
                                    if (PatchProxy.isSupport(new Object[]{categoryResponse}, this, changeQuickRedirect, false, "90b4bb9f6fd5e65a9a8d4bf8aed59be7", 4611686018427387904L, new Class[]{CategoryResponse.class}, void.class)) {
                                        PatchProxy.accessDispatch(new Object[]{categoryResponse}, this, changeQuickRedirect, false, "90b4bb9f6fd5e65a9a8d4bf8aed59be7", new Class[]{CategoryResponse.class}, void.class);
                                        return;
                                    }

                                    // A null response, or one with an empty message, is ignored
                                    // entirely: subStatus, button text and the cell all stay as
                                    // they were.
                                    if (categoryResponse == null || TextUtils.isEmpty(categoryResponse.message)) {
                                        return;
                                    }
                                    // Status 1 means subscribed; every other status, including 2
                                    // and 3, clears subStatus. Example: an unsubscribed item sends
                                    // 1, the response has status 1, subStatus becomes true and the
                                    // button text is set to 已设提醒, which renderSellButton shows
                                    // because the text is non-empty.
                                    subscribedItem.subStatus = categoryResponse.status == 1;

                                    switch (categoryResponse.status) {
                                        case 1:
                                            subscribedItem.sellButton.text = "已设提醒";
                                            break;
                                        case 2:
                                        case 3:
                                            subscribedItem.sellButton.text = "到货提醒";
                                            break;
                                        default:
                                            break;
                                    }
                                    // Re-renders only if the holder still shows the same object;
                                    // after a rebind the old item changes in memory but the
                                    // visible cell is left alone.
                                    if (subscribedItem == goodsItem) {
                                        bindItem(subscribedItem);
                                    }

                                    // The toast shows for any non-empty message, whether or not
                                    // the cell was re-rendered.
                                    ToastUtils2.show(categoryResponse.message);
                                }

                                @Override
                                public void onFailure(@NonNull NetworkResponse<ResponseError> networkResponse) {
                                }
                            });
                    break;
                }

                // The route carries the bound skuId, the current poi id and a fixed source of
                // category.
                case 6: {
                    notifyShowSimilarGoods();
                    // 查看相似商品
                    UrlRouter.open(UrlRouter.contextOf(view), "/normal_cart/similar_goods?sku_id=" + goodsItem.skuId + "&poi_id=" + PoiManager.getInstance().getPoiId() + "&source=category");
                    break;
                }

                // Any tag not matched above reports event 1 and then opens the detail page.
                default:
                    notifyItemClick();
                    // 卡片点击处理
                    openGoodsDetail();
                    break;
            }
        }

        /**
         * Builds detail arguments from the current poi id and the bound item's skuId, plus the
         * context fields stored on the holder; with no setters called these are empty strings and
         * -1.
         */
        private void openGoodsDetail() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "68887374cc519282a3f5d2f690b329db", 4611686018427387904L, new Class[0], void.class)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "68887374cc519282a3f5d2f690b329db", new Class[0], void.class);
                return;
            }

            GoodsDetailArgs.Builder builder = GoodsDetailArgs.builder(PoiManager.getInstance().getPoiId(), goodsItem.skuId)
                    .setActivityTag(activityTag)
                    .setChannelName(channelName)
                    .setCategoryId(categoryId)
                    .setListPosition(listPosition);

            // An empty referer is never passed to the builder.
            if (!StringUtils.isEmpty(referer)) {
                builder.setReferer(referer);
            }

            GoodsDetailArgs args = builder.build();
            GoodsDetailOpener.openGoodsDetail(itemView.getContext(), args);
        }

        /**
         * Each notify helper forwards one fixed event code with the bound item and position: add
         * to cart 3, remove 6, item click 1, subscribe 5, login 4, similar goods 7. All of them do
         * nothing when no listener is set.
         */
        private void notifyAddToCart() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "80fef7840af4fcdad7e3cdbe51e93520", 4611686018427387904L, new Class[0], void.class)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "80fef7840af4fcdad7e3cdbe51e93520", new Class[0], void.class);
                return;
            }

            if (listener != null) {
                listener.onEvent(3, goodsItem, position);
            }
        }

        /**
         * Reached from click tag 2, just before the cart call.
         */
        private void notifyRemoveFromCart() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "ff3825365adf8a47c806b0a48a3b440f", 4611686018427387904L, new Class[0], void.class)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "ff3825365adf8a47c806b0a48a3b440f", new Class[0], void.class);
                return;
            }

            if (listener != null) {
                listener.onEvent(6, goodsItem, position);
            }
        }

        /**
         * Reached from any unmatched click tag, just before the detail page opens.
         */
        private void notifyItemClick() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "23b68426f0bc6b938eabdaddbd6bcdb8", 4611686018427387904L, new Class[0], void.class)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "23b68426f0bc6b938eabdaddbd6bcdb8", new Class[0], void.class);
                return;
            }

            if (listener != null) {
                listener.onEvent(1, goodsItem, position);
            }
        }

        /**
         * Sent before the login check, so the listener hears of the tap even when login starts
         * instead of the API call.
         */
        private void notifySubscribeClick() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "221041741876ba3d9017072c073e3eb5", 4611686018427387904L, new Class[0], void.class)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "221041741876ba3d9017072c073e3eb5", new Class[0], void.class);
                return;
            }

            if (listener != null) {
                listener.onEvent(5, goodsItem, position);
            }
        }

        /**
         * Click tag 3 triggers only this report; onClick takes no other action for it.
         */
        private void notifyLoginClick() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "80d0ed6d45a487cac6349eb388707709", 4611686018427387904L, new Class[0], void.class)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "80d0ed6d45a487cac6349eb388707709", new Class[0], void.class);
                return;
            }

            if (listener != null) {
                listener.onEvent(4, goodsItem, position);
            }
        }

        /**
         * Sent before the similar goods page is opened.
         */
        private void notifyShowSimilarGoods() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "e0903a666c084df7b16ea5756d122cea", 4611686018427387904L, new Class[0], void.class)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "e0903a666c084df7b16ea5756d122cea", new Class[0], void.class);
                return;
            }

            if (listener != null) {
                listener.onEvent(7, goodsItem, position);
            }
        }

        /**
         * Entry point for callers that also have an activity tag and channel name; it stores both
         * for the detail page and then binds exactly as bindWithPosition does.
         */
        public void bindWithSource(@NonNull GoodsItem item, int position,
                                   final String activityTag, final String channelName) {
            if (PatchProxy.isSupport(new Object[]{item, new Integer(position), activityTag, channelName}, this, changeQuickRedirect, false, "20166cff519ae6e116e52c47ff79dc91", 4611686018427387904L, new Class[]{GoodsItem.class, int.class, String.class, String.class}, void.class)) {
                PatchProxy.accessDispatch(new Object[]{item, new Integer(position), activityTag, channelName}, this, changeQuickRedirect, false, "20166cff519ae6e116e52c47ff79dc91", new Class[]{GoodsItem.class, int.class, String.class, String.class}, void.class);
                return;
            }

            this.activityTag = activityTag;
            this.channelName = channelName;

            bindWithPosition(item, position);
        }

        /**
         * Stores the position before rendering because the exposure record in renderGoods reads
         * the field; applyPadding takes the same value as a parameter.
         */
        public void bindWithPosition(@NonNull GoodsItem item, int position) {
            if (PatchProxy.isSupport(new Object[]{item, new Integer(position)}, this, changeQuickRedirect, false, "014cde583f001b8b76a948da238d0f13", 4611686018427387904L, new Class[]{GoodsItem.class, int.class}, void.class)) {
                PatchProxy.accessDispatch(new Object[]{item, new Integer(position)}, this, changeQuickRedirect, false, "014cde583f001b8b76a948da238d0f13", new Class[]{GoodsItem.class, int.class}, void.class);
                return;
            }

            this.position = position;
            applyPadding(position);
            bindItem(item);
        }

        /**
         * Stores the item first so click handling and the subscription callback see it, then runs
         * the render steps; renderSellButton runs last and sets the click tags. The subscription
         * callback also calls this to redraw the cell after the item's state changes.
         */
        public void bindItem(@NonNull GoodsItem goodsItem) {
            if (PatchProxy.isSupport(new Object[]{goodsItem}, this, changeQuickRedirect, false, "ab22c2cf27a1282945f7b0431cc22f2a", 4611686018427387904L, new Class[]{GoodsItem.class}, void.class)) {
                PatchProxy.accessDispatch(new Object[]{goodsItem}, this, changeQuickRedirect, false, "ab22c2cf27a1282945f7b0431cc22f2a", new Class[]{GoodsItem.class}, void.class);
                return;
            }

            this.goodsItem = goodsItem;
            renderGoods(goodsItem);
            renderLimitTags(goodsItem);
            renderTags(goodsItem);
            renderDashPrice(goodsItem);
            renderSellButton(goodsItem);
        }

        /**
         * Renders picture, atmosphere image, sold-out state, video badge, title, subtitle, price
         * and unit. It reads item.sellButton.status without a null check, so the item must carry a
         * sell button by this point.
         */
        public void renderGoods(@NonNull GoodsItem item) {
            if (PatchProxy.isSupport(new Object[]{item}, this, changeQuickRedirect, false, "69d4c9712107c2cb17e7e260437fe2c6", 4611686018427387904L, new Class[]{GoodsItem.class}, void.class)) {
                PatchProxy.accessDispatch(new Object[]{item}, this, changeQuickRedirect, false, "69d4c9712107c2cb17e7e260437fe2c6", new Class[]{GoodsItem.class}, void.class);
                return;
            }

            // 商品数据赋值
            if (imageSize > 0) {
                ImageLoader.loadResized(goodsPicView, item.picUrl, imageSize, imageSize);
            } else {
                ImageLoader.load(goodsPicView, item.picUrl);
            }

            /**氛围图*/
            atmosphereView.setVisibility(View.GONE);
            // The view was hidden just above, so a recycled cell shows an atmosphere image only
            // when this item has a non-empty URL.
            if (item.fImg != null && !StringUtils.isEmpty(item.fImg.url)) {
                atmosphereView.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams lps = atmosphereView.getLayoutParams();
                // Width follows the image's aspect ratio at the layout's fixed height, with 2.25
                // used when the height is 0. Example: a 300 by 100 image gives r = 3.0, so a 40 px
                // high view becomes 120 px wide; a height of 0 gives 2.25 × 40 = 90 px.
                double r = item.fImg.height == 0 ? 2.25 : (double) item.fImg.width / item.fImg.height;
                lps.width = (int) (r * lps.height);
                atmosphereView.setLayoutParams(lps);
                ImageLoader.load(atmosphereView, item.fImg.url);
            }

            /**商品状态背景图*/
            int status = item.sellButton.status;
            // Statuses 3, 4 and 6, which renderSellButton turns into the disabled, reminder and
            // similar-goods buttons, dim the picture to 30% opacity and show the overlay, whose
            // image loads only when soldOutUrl is non-empty. Every other status restores full
            // opacity and hides the overlay.
            if (status == 3 || status == 4 || status == 6) {
                goodsPicView.setAlpha(0.3f);
                if (soldOutPicView != null) {
                    soldOutPicView.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(item.soldOutUrl)) {
                        ImageLoader.load(soldOutPicView, item.soldOutUrl);
                    }
                }
            } else {
                goodsPicView.setAlpha(1.0f);
                if (soldOutPicView != null) {
                    soldOutPicView.setVisibility(View.GONE);
                }
            }

            /**视频标识*/
            if (item.video == null) {
                videoIconView.setVisibility(View.GONE);
            } else {
                videoIconView.setVisibility(View.VISIBLE);
                ImageLoader.load(videoIconView, item.video.iconUrl);
            }

            // Visibility tracks only whether limitTags is non-empty, regardless of whether the
            // limit tag views exist in this layout.
            if (nextDayTempView != null) {
                nextDayTempView.setVisibility(item.limitTags != null && item.limitTags.size() != 0 ? View.VISIBLE : View.GONE);
            }

            /**商品内容*/
            /**商品名称*/
            titleView.applyStyles(item.titleTags, item.skuTitle, styleType);
            // An exposure record is made only when the title shows an image, keyed by the title
            // layout and the current position.
            if (titleView.isImageShown()) {
                Map<String, Object> logReferInfo = new HashMap<>();
                logReferInfo.put("bid", "b_zup290b7");
                logReferInfo.put("title", item.skuTitle.text);
                ExposeRecorder.getInstance().record(categoryTitleLayout, logReferInfo, position);
            }

            /**副标题*/
            renderSubtitle(item);

            /**价格*/
            priceView.setTextColor(ContextCompat.getColor(priceView.getContext(), R.color.skin_money_text_color));
            // The default money color is set on every bind before the style is applied, so a
            // recycled cell starts from the same color.
            Styles.applyStyle(priceView, item.sellPrice, styleType);
            /**单位*/
            if (Styles.isEmpty(item.sellUnit)) {
                unitView.setVisibility(View.GONE);
            } else {
                unitView.setTextColor(ContextCompat.getColor(unitView.getContext(), R.color.textColorTertiary));
                // The unit text is wrapped in a formatted string resource but keeps the item's own
                // style id.
                StyleText unitStyleText = new StyleText(unitView.getContext().getString(R.string.category_goods_text_unit, item.sellUnit.text), item.sellUnit.styleId);
                Styles.applyStyle(unitView, unitStyleText, styleType);
                unitView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * A missing subtitle becomes INVISIBLE rather than GONE, so its line still takes up space
         * in the layout.
         */
        public void renderSubtitle(@NonNull GoodsItem item) {
            if (PatchProxy.isSupport(new Object[]{item}, this, changeQuickRedirect, false, "ecac84fe90a92010a36b15850ca25fad", 4611686018427387904L, new Class[]{GoodsItem.class}, void.class)) {
                PatchProxy.accessDispatch(new Object[]{item}, this, changeQuickRedirect, false, "ecac84fe90a92010a36b15850ca25fad", new Class[]{GoodsItem.class}, void.class);
                return;
            }

            if (subtitleView == null) {
                return;
            }
            if (Styles.isEmpty(item.skuSubTitle)) {
                subtitleView.setVisibility(View.INVISIBLE);

            } else {
                subtitleView.setTextColor(ContextCompat.getColor(subtitleView.getContext(), R.color.textColorTertiary));
                Styles.applyStyle(subtitleView, item.skuSubTitle, styleType);
                subtitleView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Fills up to two limit tag views from the first two list entries; later entries are
         * ignored. Nothing is changed when the list is null or empty or when either view is
         * missing from the layout; with a single entry only the first view is bound.
         */
        private void renderLimitTags(@NonNull GoodsItem item) {
            if (PatchProxy.isSupport(new Object[]{item}, this, changeQuickRedirect, false, "92b919d95458a58f436a069643b4a58f", 4611686018427387904L, new Class[]{GoodsItem.class}, void.class)) {
                PatchProxy.accessDispatch(new Object[]{item}, this, changeQuickRedirect, false, "92b919d95458a58f436a069643b4a58f", new Class[]{GoodsItem.class}, void.class);
                return;
            }

            if (item.limitTags == null || item.limitTags.size() == 0) {
                return;
            }

            // 第一条文案
            if (limitTagView1 == null || limitTagView2 == null) {
                return;
            }

            bindStyleText(limitTagView1, item.limitTags.get(0));

            // 第二条文案
            if (item.limitTags.size() >= 2) {
                bindStyleText(limitTagView2, item.limitTags.get(1));
            }
        }

        /**
         * Empty text hides the view; otherwise it is shown in the tag color and the style text is
         * applied.
         */
        private void bindStyleText(TextView tagTv, StyleText text) {
            if (PatchProxy.isSupport(new Object[]{tagTv, text}, this, changeQuickRedirect, false, "5d98113fbe32f7b9205849eb51d972d5", 4611686018427387904L, new Class[]{TextView.class, StyleText.class}, void.class)) {
                PatchProxy.accessDispatch(new Object[]{tagTv, text}, this, changeQuickRedirect, false, "5d98113fbe32f7b9205849eb51d972d5", new Class[]{TextView.class, StyleText.class}, void.class);
                return;
            }

            if (Styles.isEmpty(text)) {
                tagTv.setVisibility(View.GONE);
            } else {
                tagTv.setVisibility(View.VISIBLE);
                tagTv.setTextColor(ContextCompat.getColor(tagTv.getContext(), R.color.category_RGB_CB7C00));
                Styles.applyStyle(tagTv, text, styleType);
            }
        }

        /**
         * Maps the sell button status to text, background and click tag; the same tag goes on the
         * surrounding layout so both views lead to the same action in onClick. Statuses other than
         * 1, 2, 3, 4 and 6 change only the drawables, leaving text, tag and background from any
         * earlier bind.
         */
        private void renderSellButton(@NonNull GoodsItem item) {
            if (PatchProxy.isSupport(new Object[]{item}, this, changeQuickRedirect, false, "9970f6d114d1b77b8467ba0476307feb", 4611686018427387904L, new Class[]{GoodsItem.class}, void.class)) {
                PatchProxy.accessDispatch(new Object[]{item}, this, changeQuickRedirect, false, "9970f6d114d1b77b8467ba0476307feb", new Class[]{GoodsItem.class}, void.class);
                return;
            }

            if (item.sellButton == null) {
                return;
            }

            // Clears the right arrow that status 6 adds, so it does not carry over when the holder
            // is bound to another item.
            addCartButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            switch (item.sellButton.status) {
                // Status 1 is an icon-only add-to-cart button.
                case 1:
                    addCartButton.setText("");
                    addCartButton.setTag(1);
                    addCartLayout.setTag(1);
                    addCartButton.setBackgroundResource(R.drawable.skin_ic_add_goods_to_shopping_cart_home);
                    break;

                // Status 2 shows the server's text and, through tag 2, also adds to cart when
                // tapped.
                case 2:
                    addCartButton.setText(item.sellButton.text);
                    addCartButton.setTag(2);
                    addCartLayout.setTag(2);
                    addCartButton.setTextColor(ContextCompat.getColor(addCartButton.getContext(), R.color.textColorOrderPrimary));
                    addCartButton.setBackgroundResource(R.drawable.category_bg_goods_will_sell);
                    break;

                // Status 3 shows a disabled icon; tapping it only reports a login click.
                case 3:
                    addCartButton.setText("");
                    addCartButton.setTag(3);
                    addCartLayout.setTag(3);
                    addCartButton.setBackgroundResource(R.drawable.skin_ic_add_goods_to_shopping_cart_not_enable_all);
                    break;

                case 4:
                    // Without server text the label comes from subStatus, choosing the subscribed
                    // or the not-yet-subscribed string.
                    if (TextUtils.isEmpty(item.sellButton.text)) {
                        addCartButton.setText(item.subStatus ? addCartButton.getContext().getString(R.string.category_goods_list_done_subscribe_good)
                                : addCartButton.getContext().getString(R.string.category_goods_list_to_subscribe_good));
                    } else {
                        addCartButton.setText(item.sellButton.text);
                    }

                    addCartButton.setTag(4);
                    addCartLayout.setTag(4);
                    addCartButton.setTextColor(ContextCompat.getColor(addCartButton.getContext(), R.color.category_RGB_333333));
                    addCartButton.setBackgroundResource(R.drawable.category_bg_goods_sold_out_reminder);
                    break;

                // Status 6 is a text button with a 1 dp gap before a right arrow and padding of 8,
                // 2, 9 and 2 dp (left, top, right, bottom).
                case 6:
                    addCartButton.setText(item.sellButton.text);
                    addCartButton.setTag(6);
                    addCartLayout.setTag(6);
                    addCartButton.setTextColor(ContextCompat.getColor(addCartButton.getContext(), R.color.category_RGB_333333));
                    addCartButton.setCompoundDrawablesWithIntrinsicBounds(null, null, addCartButton.getResources().getDrawable(R.drawable.ic_arrow_right_little), null);
                    addCartButton.setCompoundDrawablePadding(DensityUtils.dp2px(addCartButton.getContext(), 1.0f));
                    addCartButton.setPadding(DensityUtils.dp2px(addCartButton.getContext(), 8.0f), DensityUtils.dp2px(addCartButton.getContext(), 2.0f), DensityUtils.dp2px(addCartButton.getContext(), 9.0f), DensityUtils.dp2px(addCartButton.getContext(), 2.0f));
                    addCartButton.setBackgroundResource(R.drawable.bg_goods_see_similar);
                    break;

                default:
                    break;
            }
        }

        /**
         * Shows the container on every bind and hands it the full v2Tags list; what an empty or
         * null list looks like depends on TagLinearLayout.
         */
        private void renderTags(@NonNull GoodsItem item) {
            if (PatchProxy.isSupport(new Object[]{item}, this, changeQuickRedirect, false, "047672b436ed132edb695beb87c01fdc", 4611686018427387904L, new Class[]{GoodsItem.class}, void.class)) {
                PatchProxy.accessDispatch(new Object[]{item}, this, changeQuickRedirect, false, "047672b436ed132edb695beb87c01fdc", new Class[]{GoodsItem.class}, void.class);
                return;
            }

            if (tagsContainer == null) {
                return;
            }
            // 不管以前tagsContain长啥样，都需要根据当前内容显示
            tagsContainer.setVisibility(View.VISIBLE);
            tagsContainer.addTags(item.v2Tags, styleType);
        }

        /**
         * The struck-through price shows only when it exists and the selling price is empty or
         * shorter than six characters. Example: a selling price text of 12.80 (five characters)
         * allows it, while 128.00 (six) leaves the view INVISIBLE. A shown price can still be
         * hidden afterwards if it does not fit.
         */
        private void renderDashPrice(@NonNull GoodsItem item) {
            if (PatchProxy.isSupport(new Object[]{item}, this, changeQuickRedirect, false, "edfb626bbdf729f8852056ac21b33db8", 4611686018427387904L, new Class[]{GoodsItem.class}, void.class)) {
                PatchProxy.accessDispatch(new Object[]{item}, this, changeQuickRedirect, false, "edfb626bbdf729f8852056ac21b33db8", new Class[]{GoodsItem.class}, void.class);
                return;
            }

            if (!Styles.isEmpty(item.dashPrice) && (Styles.isEmpty(item.sellPrice) || item.sellPrice.text.length() < 6)) {
                originalPriceView.setVisibility(View.VISIBLE);
                originalPriceView.setTextColor(ContextCompat.getColor(originalPriceView.getContext(), R.color.textColorTertiary));
                Styles.applyStyle(originalPriceView, item.dashPrice, styleType);
            } else {
                originalPriceView.setVisibility(View.INVISIBLE);
            }

            hideIfEllipsized(originalPriceView);
        }

        /**
         * 在预渲染时如果文字被省略，则隐藏View
         */
        private void hideIfEllipsized(final TextView textView) {
          if (PatchProxy.isSupport(new Object[]{textView}, this, changeQuickRedirect, false, "12b51f9163b50c152e812fc330de032c", 4611686018427387904L, new Class[]{TextView.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{textView}, this, changeQuickRedirect, false, "12b51f9163b50c152e812fc330de032c", new Class[]{TextView.class}, void.class);
            return;
          }

          // Checks once, on the next pre-draw after layout has measured the text: if the last line
          // is ellipsized the view becomes GONE. The listener removes itself after that first call
          // and returns true so the frame is still drawn; each bind adds a fresh listener.
          textView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public boolean onPreDraw() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "553d07d46323b31e0c5d633d1a33feaf", 4611686018427387904L, new Class[0], boolean.class)) {
                        return (Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "553d07d46323b31e0c5d633d1a33feaf", new Class[0], boolean.class);
                    }

                    Logger.log("GoodsListItemSpanCount2Layout_category", "onPreDraw");

                    Layout layout = textView.getLayout();
                    int lines;
                    // With no layout yet or zero lines there is nothing to check, and the view
                    // keeps its current visibility.
                    if (layout != null && (lines = layout.getLineCount()) > 0) {
                        if (layout.getEllipsisCount(lines - 1) > 0) {
                            Logger.log("GoodsListItemSpanCount2Layout_category", textView.getText() + " Text is ellipsized");
                            textView.setVisibility(View.GONE);
                        }
                    }
                    textView.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            });
        }

        /**
         * Alternates 7.5 dp of side padding by position parity: even positions (0, 2, …) get it on
         * the left and odd ones on the right, with no top or bottom padding. It returns without
         * touching the padding when the layout lacks the first limit tag view.
         */
        private void applyPadding(int position) {
            if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, "1159a7a6adeb556f3a34f8c6d3555590", 4611686018427387904L, new Class[]{int.class}, void.class)) {
                PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, "1159a7a6adeb556f3a34f8c6d3555590", new Class[]{int.class}, void.class);
                return;
            }

            if (limitTagView1 == null) {
                return;
            }
            int left = DensityUtils.dp2px(itemView.getContext(), 7.5f);
            if (position % 2 == 0) {
                itemView.setPadding(left, 0, 0, 0);
            } else {
                itemView.setPadding(0, 0, left, 0);
            }
        }
    }
}
