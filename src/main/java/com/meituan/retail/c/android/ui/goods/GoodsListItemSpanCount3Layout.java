/*
 * Binds one product cell in a RecyclerView (picture, optional video icon, title, price,
 * struck-through original price, up to two limit tags, promotion tags and an add-to-cart button)
 * and routes clicks on it. The outer layout class only forwards its constructor, and the work
 * happens in the nested view holder. A caller builds the holder, which looks up every child view
 * once, then calls bindHomeFloor or bindStorey. Both store the item and style map in fields,
 * adjust the cell's margins, and call refreshViews, which fills the views in a fixed order. Clicks
 * reach onClick, which picks a handler by the from string given at construction and uses fields
 * set during binding to post events, record tracking and open the detail page.
 */
package com.meituan.retail.c.android.ui.goods;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.widget.view.NovaLinearLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.meituan.retail.app.android.AppContext;
import com.meituan.retail.c.android.image.ImageLoader;
import com.meituan.retail.c.android.resources.ResourceIds;
import com.meituan.retail.client.android.mine.utils.DismissClickListener;
import com.meituan.retail.client.android.mine.utils.DisplayUtils;
import com.meituan.retail.c.android.model.event.ViewClickEvent;
import com.meituan.retail.c.android.model.goods.GoodsItem;
import com.meituan.retail.c.android.model.style.Style;
import com.meituan.retail.c.android.model.style.StyleText;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.router.action.GoodsDetailOpener;
import com.meituan.retail.c.android.router.action.GoodsDetailRouteBuilder;
import com.meituan.retail.c.android.ui.home.GoodsTracker;
import com.meituan.retail.c.android.ui.home.feed.HomeFloorData;
import com.meituan.retail.c.android.ui.home.storey.StoreyData;
import com.meituan.retail.c.android.utils.ClickTypeUtils;
import com.meituan.retail.c.android.utils.CollectionUtils;
import com.meituan.retail.c.android.utils.EventDispatcher;
import com.meituan.retail.c.android.utils.Styles;
import com.meituan.retail.c.android.utils.TextFitUtils;
import com.meituan.retail.c.android.widget.recycleview.BaseRecycleViewHolder;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.Map;

/**
 * Its constructor only passes context and attributes to NovaLinearLayout and adds no behavior.
 */
public class GoodsListItemSpanCount3Layout extends NovaLinearLayout {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * bindSellButton stores these as view tags on the add-to-cart button and its layout:
     * TYPE_FIRST when the sell button is enabled, TYPE_SECOND when it is not. The click switches
     * branch on the same numbers 1 and 2.
     */
    private static final int TYPE_FIRST = 1;
    private static final int TYPE_SECOND = 2;
    private static final String TAG = GoodsListItemSpanCount3Layout.class.getSimpleName();

    public GoodsListItemSpanCount3Layout(final Context context, final AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * Holds one product cell's child views plus the data from the latest bind, so that onClick can
     * act on whichever item the recycled view currently shows.
     */
    public static class GoodsItemViewHolder extends BaseRecycleViewHolder {
        /**
         * Every method in this holder passes this to PatchProxy.isSupport. When that returns true,
         * PatchProxy.accessDispatch runs in place of the method and the local body is skipped;
         * when it returns false, the local body runs.
         */
        public static ChangeQuickRedirect changeQuickRedirect;

        private int extra;
        /**
         * pageId, floorType and floorIndex are assigned only by bindStorey and only feed the
         * from_home tracking calls. A holder bound only through bindHomeFloor keeps zero here, or
         * whatever an earlier bindStorey left.
         */
        private long pageId;
        private GoodsItem goodsItem;
        private Map<String, Style> styleMap;
        /**
         * Fixed at construction. It decides which click handler onClick runs, and whether
         * bindGoods removes the original-price view from the layout.
         */
        private String from;
        private long floorType;
        private int floorIndex;
        /**
         * Pixel width used for both sides of the picture request and as the base width when
         * bindTags checks whether a promotion tag fits.
         */
        private int itemWidth;
        /**
         * Set only by bindHomeFloor and passed only to the from_home_dis tracking calls.
         */
        private int itemType;
        private View itemLayout;
        private View moduleLayout;
        private TextView promotionTagView;
        private SimpleDraweeView picView;
        private LinearLayout limitLayout;
        private TextView limitView;
        private TextView secondLimitView;
        private TextView titleView;
        private TextView priceView;
        private View addCartLayout;
        private Button addCartButton;
        private TextView dashPriceView;
        private TextView promotionOperateView;
        private SimpleDraweeView videoIconView;


        /**
         * initViews must run before the listener lines, because addCartButton and addCartLayout
         * are null until it assigns them. Both views get a DismissClickListener built around this
         * holder.
         */
        public GoodsItemViewHolder(@NonNull final View itemView, final String from, final int itemWidth) {
            super(itemView);
            if (PatchProxy.isSupport(new Object[]{itemView, from, new Integer(itemWidth)}, this, changeQuickRedirect, false, "1e9db045b4a9d98c4d04f9e92fe62487", 4611686018427387904L, new Class[]{View.class,String.class,int.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{itemView, from, new Integer(itemWidth)}, this, changeQuickRedirect, false, "1e9db045b4a9d98c4d04f9e92fe62487", new Class[]{View.class,String.class,int.class}, Void.TYPE);
            } else {
                initViews();
                this.itemWidth = itemWidth;
                this.from = from;
                addCartButton.setOnClickListener(new DismissClickListener(this));
                addCartLayout.setOnClickListener(new DismissClickListener(this));
            }
        }

        /**
         * Same steps as the three-argument constructor, and also stores extra.
         */
        public GoodsItemViewHolder(@NonNull final View itemView, final String from, final int itemWidth, int extra) {
            super(itemView);
            if (PatchProxy.isSupport(new Object[]{itemView, from, new Integer(itemWidth), new Integer(extra)}, this, changeQuickRedirect, false, "3acf709bc446b636ee716a63a0cdfae1", 4611686018427387904L, new Class[]{View.class, String.class, int.class, int.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{itemView, from, new Integer(itemWidth), new Integer(extra)}, this, changeQuickRedirect, false, "3acf709bc446b636ee716a63a0cdfae1", new Class[]{View.class, String.class, int.class, int.class}, Void.TYPE);
            } else {
                initViews();
                this.itemWidth = itemWidth;
                this.from = from;
                this.extra = extra;
                addCartButton.setOnClickListener(new DismissClickListener(this));
                addCartLayout.setOnClickListener(new DismissClickListener(this));
            }
        }


        /**
         * Resolves each child view once per holder, so binding never searches the tree again. An
         * id absent from the inflated layout leaves its field null, and the first bind that
         * touches that field throws NullPointerException.
         */
        private void initViews() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "a8d2815c3f4ff47ddd0ba59c171eba28", 4611686018427387904L, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "a8d2815c3f4ff47ddd0ba59c171eba28", new Class[0], Void.TYPE);
            } else {
                itemLayout = itemView.findViewById(ResourceIds.IdRes2.ll_goods_list_item_span_count_3_layout);
                moduleLayout = itemView.findViewById(ResourceIds.IdRes2.fl_goods_module);
                promotionTagView = itemView.findViewById(ResourceIds.IdRes2.tv_promotion_tag);
                picView = itemView.findViewById(ResourceIds.IdRes2.sdv_goods_pic);
                limitLayout = itemView.findViewById(ResourceIds.IdRes2.ll_limit);
                limitView = itemView.findViewById(ResourceIds.IdRes2.tv_limit);
                secondLimitView = itemView.findViewById(ResourceIds.IdRes2.tv_limit1);
                titleView = itemView.findViewById(ResourceIds.IdRes2.tv_goods_title);
                priceView = itemView.findViewById(ResourceIds.IdRes2.tv_goods_price);
                addCartLayout = itemView.findViewById(ResourceIds.IdRes2.btn_add_to_shopping_cart_layout);
                addCartButton = itemView.findViewById(ResourceIds.IdRes2.btn_add_to_shopping_cart);
                dashPriceView = itemView.findViewById(ResourceIds.IdRes2.tv_goods_original_price);
                promotionOperateView = itemView.findViewById(ResourceIds.IdRes2.tv_promotion_operate);
                videoIconView = itemView.findViewById(ResourceIds.IdRes2.video_icon);
            }
        }

        /**
         * The cast requires itemLayout's params to be RecyclerView.LayoutParams, otherwise it
         * throws ClassCastException. Both branches wrap the width, keep the right margin, zero the
         * top and bottom margins and set the same bottom padding. They differ only in the left
         * margin and the background.
         */
        public void bindHomeFloor(@NonNull final HomeFloorData data) {
            if (PatchProxy.isSupport(new Object[]{data}, this, changeQuickRedirect, false, "97fcf16e28d8e992b9c585d39a457c7f", 4611686018427387904L, new Class[]{HomeFloorData.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{data}, this, changeQuickRedirect, false, "97fcf16e28d8e992b9c585d39a457c7f", new Class[]{HomeFloorData.class}, Void.TYPE);
            } else {
                styleMap = data.getStyleMap();
                // Only itemType is taken here. The storey tracking fields are not touched.
                itemType = data.getItemType();
                goodsItem = data.getGoodsItem();
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemLayout.getLayoutParams();

                // Position 0 gets the left margin from home_storey_b_layout_marginLeft_for_dis and
                // the left-edge background. Every other position gets a left margin of 0 and the
                // right-edge background. For example, position 2 ends up with margins (0, 0,
                // rightMargin, 0).
                if(data.getPosition() == 0){
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    layoutParams.setMargins(itemLayout.getResources().getDimensionPixelSize(ResourceIds.DimenRes.home_storey_b_layout_marginLeft_for_dis), 0
                                ,layoutParams.rightMargin, 0);

                    itemLayout.setBackgroundResource(ResourceIds.DrawableRes2.good_item_left_bg_b);

                    itemLayout.setLayoutParams(layoutParams);
                    itemLayout.setPadding(0, 0, 0, itemLayout.getResources().getDimensionPixelSize(
                            ResourceIds.DimenRes.home_storey_b_layout_padding_bottom));
            } else {
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.setMargins(0, 0
                        ,layoutParams.rightMargin, 0);

                itemLayout.setBackgroundResource(ResourceIds.DrawableRes2.good_item_right_bg_b);
                itemLayout.setPadding(0, 0, 0, itemLayout.getResources().getDimensionPixelSize(
                        ResourceIds.DimenRes.home_storey_b_layout_padding_bottom));
                itemLayout.setLayoutParams(layoutParams);
            }
                refreshViews();
            }
        }

        /**
         * Only type "b" changes the layout. For any other type, including null (which "b".equals
         * handles without throwing), the params, padding and background stay as an earlier bind on
         * this recycled holder left them.
         */
        public void bindStorey(@NonNull final StoreyData data, String type) {
            if (PatchProxy.isSupport(new Object[]{data, type}, this, changeQuickRedirect, false, "faed11e9fbc30fddc954ca48712cb5a2", 4611686018427387904L, new Class[]{StoreyData.class, String.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{data, type}, this, changeQuickRedirect, false, "faed11e9fbc30fddc954ca48712cb5a2", new Class[]{StoreyData.class, String.class}, Void.TYPE);
            } else {
                styleMap = data.getStyleMap();
                pageId = data.getPageId();
                floorIndex = data.getFloorIndex();
                floorType = data.getFloorType();
                goodsItem = data.getGoodsItem();

                if ("b".equals(type)) {
                    RecyclerView.LayoutParams layoutParams =(RecyclerView.LayoutParams) itemLayout.getLayoutParams();
                    // Removing the background undoes any edge background that a previous
                    // bindHomeFloor set on this same holder.
                    itemLayout.setBackground(null);
                    if (data.getPosition() == 0) {
                        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        // Unlike bindHomeFloor, this keeps the existing top margin. Only the left
                        // margin (set at position 0, zero elsewhere) and the bottom margin (always
                        // zero) change.
                        layoutParams.setMargins(itemLayout.getResources().getDimensionPixelSize(
                                ResourceIds.DimenRes.home_storey_b_layout_marginLeft_for_home)
                                , layoutParams.topMargin,layoutParams.rightMargin, 0);

                        itemLayout.setPadding(0, 0, 0, itemLayout.getResources().getDimensionPixelSize(
                        ResourceIds.DimenRes.home_storey_b_layout_padding_bottom));
                        itemLayout.setLayoutParams(layoutParams);
                    } else {
                        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        layoutParams.setMargins(0, layoutParams.topMargin,layoutParams.rightMargin, 0);

                        itemLayout.setPadding(0, 0, 0, itemLayout.getResources().getDimensionPixelSize(
                                ResourceIds.DimenRes.home_storey_b_layout_padding_bottom));
                        itemLayout.setLayoutParams(layoutParams);
                    }
                }
                // Content is refreshed for every type, not only for "b".
                refreshViews();
            }
        }

        /**
         * The order matters. bindGoods first decides whether the video icon is shown, and bindTags
         * may then hide it. If bindTags ran first, bindGoods would show the icon again.
         */
        private void refreshViews() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "24d25c4bb44184f3ec9c178c2508e710", 4611686018427387904L, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "24d25c4bb44184f3ec9c178c2508e710", new Class[0], Void.TYPE);
            } else {
                bindGoods(goodsItem);
                bindLimitTags();
                bindTags(goodsItem);
                bindSellButton();
            }
        }

        /**
         * Every visible field is rewritten on each call, so a recycled view shows nothing from its
         * previous item.
         */
        private void bindGoods(@NonNull final GoodsItem goodsItem) {
            if (PatchProxy.isSupport(new Object[]{goodsItem}, this, changeQuickRedirect, false, "4cdf288a6df4b91892079a3b4758812c", 4611686018427387904L, new Class[]{GoodsItem.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{goodsItem}, this, changeQuickRedirect, false, "4cdf288a6df4b91892079a3b4758812c", new Class[]{GoodsItem.class}, Void.TYPE);
            } else {
                // Requests the picture at itemWidth by itemWidth, so the image is square at the
                // cell width.
                ImageLoader.loadImage(picView, goodsItem.picUrl, itemWidth, itemWidth);
                // The icon shows only when the item has video data, and its image is loaded from
                // that video's iconUrl.
                if (goodsItem.video == null) {
                    videoIconView.setVisibility(View.GONE);
                } else {
                    videoIconView.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(videoIconView, goodsItem.video.iconUrl);
                }

                // The color is reset on each bind, so a recycled view starts from the default
                // before the styled text is applied.
                titleView.setTextColor(ContextCompat.getColor(titleView.getContext(), ResourceIds.ColorRes2.textColorPrimary));
                Styles.setStyledText(titleView, goodsItem.skuTitle, styleMap);
                //price
                priceView.setTextColor(ContextCompat.getColor(priceView.getContext(), ResourceIds.ColorRes2.skin_money_text_color));
                Styles.setStyledText(priceView, goodsItem.sellPrice, styleMap);

                //dash price
                if ("from_home_dis".equals(from)) {
                    dashPriceView.setVisibility(View.GONE);
            } else if (Styles.isEmpty(goodsItem.dashPrice)) {
                dashPriceView.setVisibility(View.INVISIBLE);
            } else {
                dashPriceView.setVisibility(View.VISIBLE);
                dashPriceView.setTextColor(ContextCompat.getColor(dashPriceView.getContext(), ResourceIds.ColorRes2.textColorTertiary));
                // setFlags replaces the whole flag set. After this call anti-aliasing and
                // strike-through are the only paint flags.
                dashPriceView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
                Styles.setStyledText(dashPriceView, goodsItem.dashPrice, styleMap);
            }
            }
        }

        /**
         * Fills at most two limit tags from goodsItem.limitTags, hiding the whole row when the
         * list is empty.
         */
        private void bindLimitTags() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "5fe6d575577d9ef6e720ea11beb0e7e6", 4611686018427387904L, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "5fe6d575577d9ef6e720ea11beb0e7e6", new Class[0], Void.TYPE);
            } else {
                if (CollectionUtils.isEmpty(goodsItem.limitTags)) {
                    // Hiding the parent row also hides both tag views, whatever visibility an
                    // earlier bind left on them.
                    limitLayout.setVisibility(View.GONE);
                } else {
                    limitLayout.setVisibility(View.VISIBLE);
                    // Only indices 0 and 1 are ever read, so any tag after the second is not
                    // shown.
                    StyleText firstLimitTag = goodsItem.limitTags.get(0);

                    // An empty first tag hides only limitView. The row stays visible so that a
                    // second tag can still appear.
                    if (Styles.isEmpty(firstLimitTag)) {
                        limitView.setVisibility(View.GONE);
                } else {
                    limitView.setTextColor(ContextCompat.getColor(AppContext.get(), ResourceIds.ColorRes2.colorWhite));
                    Styles.setTagBackground(limitView, ContextCompat.getColor(AppContext.get(), ResourceIds.ColorRes2.skin_tag_color_background));
                    Styles.setStyledText(limitView, firstLimitTag, styleMap);
                    limitView.setVisibility(View.VISIBLE);
                }

                // The second tag view is only filled when there are at least two tags. With one
                // tag it is hidden.
                if (goodsItem.limitTags.size() > 1) {
                    StyleText secondLimitTag = goodsItem.limitTags.get(1);

                    if (Styles.isEmpty(secondLimitTag))
                        secondLimitView.setVisibility(View.GONE);
                    else {
                        secondLimitView.setVisibility(View.VISIBLE);
                        secondLimitView.setTextColor(ContextCompat.getColor(AppContext.get(), ResourceIds.ColorRes2.colorWhite));
                        Styles.setTagBackground(secondLimitView, ContextCompat.getColor(AppContext.get(), ResourceIds.ColorRes2.skin_tag_color_background));
                        Styles.setStyledText(secondLimitView, secondLimitTag, styleMap);
                    }

                    // Posting delays the check until the view has been laid out, when getLayout
                    // can report ellipsizing. The post also happens when the second tag is empty,
                    // but the check then finds the view GONE and does nothing.
                    secondLimitView.post(() -> adjustSecondLimitVisibility());
                } else {
                    secondLimitView.setVisibility(View.GONE);
                }
            }
            }
        }

        private void adjustSecondLimitVisibility() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "9170be7de80f6bcedf8c82bdc50568a7", 4611686018427387904L, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "9170be7de80f6bcedf8c82bdc50568a7", new Class[0], Void.TYPE);
            } else {
                Layout layout = secondLimitView.getLayout();
                // getLayout is null before a layout pass, and a view that is already hidden is
                // left alone.
                if (layout != null && secondLimitView.getVisibility() == View.VISIBLE) {
                    secondLimitView.setVisibility(layout.getEllipsisCount(0) != 0 ? View.GONE : View.VISIBLE);
                }
            }
        }

        /**
         * Shows at most one operate tag and one promotion tag, based on each tag's type.
         */
        private void bindTags(@NonNull final GoodsItem goodsItem) {
            if (PatchProxy.isSupport(new Object[]{goodsItem}, this, changeQuickRedirect, false, "5447f5da8ae52c3affe81c2d91e42436", 4611686018427387904L, new Class[]{GoodsItem.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{goodsItem}, this, changeQuickRedirect, false, "5447f5da8ae52c3affe81c2d91e42436", new Class[]{GoodsItem.class}, Void.TYPE);
            } else {
                // Both views start hidden on every bind, so a view stays hidden when the item has
                // no tag of its type.
                promotionTagView.setVisibility(View.GONE);//reset
                promotionOperateView.setVisibility(View.GONE);
                if (!CollectionUtils.isEmpty(goodsItem.tags)) {
                    for (final StyleText tag : goodsItem.tags) {
                        // Type 3 fills promotionOperateView, type 2 fills promotionTagView, and
                        // all other types are skipped. When two tags share a type, the later one
                        // overwrites the earlier one's text.
                        if (tag.type == 3) {
                            promotionOperateView.setVisibility(View.VISIBLE);
                            Styles.setStyledText(promotionOperateView, tag, styleMap);
                        } else if (tag.type == 2) {
                            promotionTagView.setVisibility(View.VISIBLE);
                            applyTagPadding(tag, promotionTagView);
                            Styles.setStyledText(promotionTagView, tag, styleMap);

                            // no video icon
                            int padding = DisplayUtils.dp2px(promotionTagView.getContext(), 27f);

                            // The video icon is hidden only when the tag overflows and the item
                            // has a video. It never re-shows an icon that bindGoods already hid.
                            if (TextFitUtils.exceedsWidth(promotionTagView, tag.text, itemWidth - padding)) {
                                if (goodsItem.video != null) {
                                    videoIconView.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Uses a fixed vertical padding of 1dp and leaves the horizontal padding to setTagPadding.
         */
        private void applyTagPadding(StyleText tag, TextView promotionTagView) {
            if (PatchProxy.isSupport(new Object[]{tag, promotionTagView}, this, changeQuickRedirect, false, "5c4c6040c383c068254e3fda1db8b9c0", 4611686018427387904L, new Class[]{StyleText.class, TextView.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{tag, promotionTagView}, this, changeQuickRedirect, false, "5c4c6040c383c068254e3fda1db8b9c0", new Class[]{StyleText.class, TextView.class}, Void.TYPE);
                return;
            }
            int verticalPadding = DisplayUtils.dp2px(promotionTagView.getContext(), 1f);
            GoodsItemViewHolder.setTagPadding(tag, promotionTagView, verticalPadding);
        }

        /**
         * Tags of up to 2 characters get 7dp on each side, and longer or null text gets 5dp. For
         * example, a 2-character tag on a density-3 screen gets about 21px per side and a
         * 4-character tag about 15px. The vertical padding is applied exactly as given.
         */
        public static void setTagPadding(StyleText tag, TextView promotionTagView, int verticalPadding) {
            if (PatchProxy.isSupport(new Object[]{tag, promotionTagView, new Integer(verticalPadding)}, null, changeQuickRedirect, true, "d40e5c1a3ee10896d30182cba86d2033", 4611686018427387904L, new Class[]{StyleText.class, TextView.class, int.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{tag, promotionTagView, new Integer(verticalPadding)}, null, changeQuickRedirect, true, "d40e5c1a3ee10896d30182cba86d2033", new Class[]{StyleText.class, TextView.class, int.class}, Void.TYPE);
                return;
            }
            if (tag.text != null && tag.text.length() <= 2) {
                int horizontalPadding = DisplayUtils.dp2px(promotionTagView.getContext(), 7f);
                promotionTagView.setPadding(horizontalPadding, verticalPadding,
                        horizontalPadding, verticalPadding);
            } else {
                int horizontalPadding = DisplayUtils.dp2px(promotionTagView.getContext(), 5f);
                promotionTagView.setPadding(horizontalPadding, verticalPadding,
                        horizontalPadding, verticalPadding);
            }
        }

        /**
         * Requires goodsItem.sellButton to be non-null. The view tag set here is what the click
         * handlers later see through their click type.
         */
        private void bindSellButton() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "4ac91879a508d23f249a78654fed6cef", 4611686018427387904L, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "4ac91879a508d23f249a78654fed6cef", new Class[0], Void.TYPE);
            } else {
                if (goodsItem.sellButton.enable) {
                    addCartButton.setBackgroundResource(ResourceIds.DrawableRes2.skin_ic_add_goods_to_shopping_cart_home);
                    // The text is cleared, so a recycled button shows only the cart drawable and
                    // not an earlier sold-out label.
                    addCartButton.setText("");
                    addCartButton.setTag(TYPE_FIRST);
                    addCartLayout.setTag(TYPE_FIRST);
                } else {
                    addCartButton.setBackgroundResource(ResourceIds.DrawableRes2.bg_goods_sold_out);
                    // When the button is disabled, it shows the sold-out background with the label
                    // taken from the item.
                    addCartButton.setText(goodsItem.sellButton.text);
                    addCartButton.setTag(TYPE_SECOND);
                    addCartLayout.setTag(TYPE_SECOND);
                }
            }
        }

        /**
         * super.onClick runs first for every click. After that, only the from values from_home and
         * from_home_dis get further handling, and any other value stops there.
         */
        @Override
        public void onClick(final View v) {
            if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, "efad655f39b7e0c44dc7395a573326db", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, "efad655f39b7e0c44dc7395a573326db", new Class[]{View.class}, Void.TYPE);
                return;
            }
            super.onClick(v);
            if ("from_home".equals(from)) {
                handleFromHomeClick(v);
            } else if ("from_home_dis".equals(from)) {
                handleFromHomeDisClick(v);
            }
        }

        /**
         * Reads the fields from the latest bind, so the item acted on is the one currently shown.
         */
        private void handleFromHomeClick(final View v) {
            if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, "f810dfe2a93d5d2111a86fc42eb9b2fb", 4611686018427387904L, new Class[]{View.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, "f810dfe2a93d5d2111a86fc42eb9b2fb", new Class[]{View.class}, Void.TYPE);
            } else {
                final int clickType = ClickTypeUtils.getClickType(v);
                switch (clickType) {
                    case 1:
                        // The event is posted only when the sku passes GoodsClickChecker, but the
                        // add-cart tracking below runs in either case.
                        if (GoodsClickChecker.isValid(goodsItem.skuId)) {
                            EventDispatcher.getDefault().post(new ViewClickEvent(v));
                        }

                        // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while
                        // adapter updates are pending, and that value is tracked as given.
                        GoodsTracker.trackAddCart(floorType, floorIndex, pageId, goodsItem.skuId, getAdapterPosition());
                        break;
                    // Click type 2, the disabled sell button, does nothing here.
                    case 2:
                        break;
                    default:
                        // Any other click type is tracked as a goods click first, then the detail
                        // page for the current poi and sku opens with the source "home_floor".
                        GoodsTracker.trackGoodsClick(floorType, floorIndex, pageId, goodsItem.skuId, getAdapterPosition());
                        final GoodsDetailRouteBuilder builder = GoodsDetailRouteBuilder
                                .create(PoiManager.getInstance().getCurrentPoi(), goodsItem.skuId)
                                .setFrom("home_floor")
                                .build();
                        GoodsDetailOpener.openGoodsDetail(v.getContext(), builder);
                        break;
                }
            }
        }

        /**
         * Same three-way split as handleFromHomeClick. The differences are that tracking uses
         * itemType and the constant 1 instead of the storey fields, and the detail source is
         * "home_popular".
         */
        private void handleFromHomeDisClick(final View v) {
            if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, "871acf0b6fd16886777cd9a6e2194fb7", 4611686018427387904L, new Class[]{View.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, "871acf0b6fd16886777cd9a6e2194fb7", new Class[]{View.class}, Void.TYPE);
            } else {
                final int clickType = ClickTypeUtils.getClickType(v);
                switch (clickType) {
                    case 1:
                        if (GoodsClickChecker.isValid(goodsItem.skuId)) {
                            EventDispatcher.getDefault().post(new ViewClickEvent(v));
                        }
                        // As in the home handler, add-cart tracking runs even when the event was
                        // not posted.
                        GoodsTracker.trackAddCart(goodsItem.skuId, getAdapterPosition(), itemType,1);
                        break;
                    case 2:
                        break;
                    default:
                        // Here the detail page opens before the click is tracked, the reverse of
                        // the order in handleFromHomeClick.
                        final GoodsDetailRouteBuilder builder = GoodsDetailRouteBuilder
                                .create(PoiManager.getInstance().getCurrentPoi(), goodsItem.skuId)
                                .setFrom("home_popular")
                                .build();
                        GoodsDetailOpener.openGoodsDetail(v.getContext(), builder);
                        GoodsTracker.trackGoodsClick(goodsItem.skuId, getAdapterPosition(), itemType,1);
                        break;
                }
            }
        }
    }
}
