/*
 * Renders one product cell of a two-column goods grid and handles its taps. The outer class is a
 * plain linear layout; the nested view holder finds its child views once in its constructor, then
 * each bind call stores the position, sets side padding and runs bindGoods, which fills the image,
 * title, prices, tags and sell button from a GoodsItem. bindButton stores the sell status as a
 * view tag, and onClick branches on the click type of the tapped view to report an add-to-cart,
 * toggle an arrival reminder through the subscribe API, or open the goods detail page. The
 * reminder callback updates the clicked item and rebinds only while the holder still shows that
 * item.
 */
package com.meituan.retail.c.android.category.base.widget;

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
import com.facebook.drawee.view.SimpleDraweeView;
import com.meituan.retail.c.android.account.RetailAccountManager;
import com.meituan.retail.c.android.category.R;
import com.meituan.retail.c.android.category.api.ApiManager;
import com.meituan.retail.c.android.category.api.SubscribeApi;
import com.meituan.retail.c.android.category.base.GoodsClickListener;
import com.meituan.retail.c.android.category.model.SubscribeResult;
import com.meituan.retail.c.android.category.utils.CartNavigator;
import com.meituan.retail.c.android.category.utils.Styles;
import com.meituan.retail.c.android.image.ImageLoader;
import com.meituan.retail.c.android.model.base.ApiError;
import com.meituan.retail.c.android.model.event.ViewClickEvent;
import com.meituan.retail.c.android.model.goods.GoodsItem;
import com.meituan.retail.c.android.model.style.StyleText;
import com.meituan.retail.c.android.network.ApiCallback;
import com.meituan.retail.c.android.network.ApiResponse;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.utils.CartClickListener;
import com.meituan.retail.c.android.utils.ClickTypeUtils;
import com.meituan.retail.c.android.utils.CollectionUtils;
import com.meituan.retail.c.android.utils.DensityUtils;
import com.meituan.retail.c.android.utils.LogUtils;
import com.meituan.retail.c.android.utils.RetailEventBus;
import com.meituan.retail.c.android.widget.ToastUtils2;
import com.meituan.retail.c.android.widget.recycleview.BaseRecycleViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;

public class GoodsListItemSpanCount2Layout extends NovaLinearLayout {
    /**
     * Log tag used by the pre-draw ellipsis check in hideIfEllipsized.
     */
    public static final String logTag = "GoodsListItemSpanCount2Layout_category";  // 打印用

    private static final int SPAN_ONE = 1;
    private static final int SPAN_TWO = 2;
    private static final int SPAN_THREE = 3;
    private static final int SPAN_FOUR = 4;

    public GoodsListItemSpanCount2Layout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Holds one goods cell; its fields keep the item, position and referrer of the latest bind so
     * click handlers act on what is currently shown.
     */
    public static class GoodsItemViewHolder extends BaseRecycleViewHolder {
        private GoodsClickListener listener;
        private GoodsItem goodsItem;

        /**
         * Value kept alongside the holder's style constants; the code shown here does not read it.
         */
        private static final int STYLE_TAG = 2;

        /**
         * Optional views are looked up with findViewById and may be absent in some layouts, so
         * every use checks for null first.
         */
        @Nullable
        private SimpleDraweeView soldOutView;    // 售罄

        @Nullable
        private LinearLayout tagsContainer;     // 特殊标记

        @Nullable
        private TextView subtitleView;          // 副标题

        private TextView limitTagFirstView;       // 限购角标1

        private TextView limitTagSecondView;      // 限购角标二

        private SimpleDraweeView picView;

        private SimpleDraweeView categoryIconView; // 分类标

        private NovaLinearLayout categoryTitleLayout;  // title子标题布局 wrap_content = categoryIconView + categoryTitleView

        private TextView titleView;

        private TextView priceView;

        private TextView unitView;

        private TextView originalPriceView; // original price

        private View addToCartLayout;     // 加入购物车按钮

        private Button addToCartButton;

        /**
         * Pixel size for resized image loading; zero or less makes bindMainInfo load the picture
         * without a target size.
         */
        private int imageSize;

        /**
         * Chooses the text style passed to Styles.applyStyle and decides whether notifyAddToCart
         * reports anything.
         */
        protected String styleType;

        /**
         * Set by bind or bindWithFlag before bindGoods, and passed to listener callbacks and the
         * exposure report.
         */
        private int position;

        private TextView nextDayTempView;

        private SimpleDraweeView videoIconView;

        /**
         * Empty until bindWithSource sets it; forwarded with referrerName when a click opens the
         * goods detail page.
         */
        private String referrer = "";

        private String referrerName = "";

        /**
         * Leaves every view field null, so the bind methods need the three-argument constructor.
         */
        public GoodsItemViewHolder(final View itemView) {
            super(itemView);
        }

        /**
         * Reports action code 3 for the current item only when styleType is one of the two module
         * list styles; any other style sends nothing.
         */
        private void notifyAddToCart() {
            if ("style_module_list_goods".equals(styleType)) {
                if (listener != null) {
                    listener.onGoodsAction(3, goodsItem, position);
                }
            } else if ("style_module_list_search_result".equals(styleType)) {
                if (listener != null) {
                    listener.onGoodsAction(3, goodsItem, position);
                }
            }
        }

        /**
         * Reports action code 1, used by the default branch of onClick before navigating.
         */
        private void notifyItemClick() {
            if (listener != null) {
                listener.onGoodsAction(1, goodsItem, position);
            }
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            int tag = ClickTypeUtils.getClickType(v);
            LogUtils.d("TAG", "Click#StyleType = " + styleType + "   position:" + position + " Tag = "+tag);

            switch (tag) {
                // Types 1 and 2 both report an add-to-cart, and the ViewClickEvent is posted only
                // when CartNavigator accepts the item's skuId.
                case 1:
                case 2:
                    notifyAddToCart();
                    if (CartNavigator.isValid(goodsItem.skuId, "")) {
                        RetailEventBus.getDefault().post(new ViewClickEvent(v));
                    }
                    break;
                // Type 3 has no action here.
                case 3:
                    break;
                case 4:
                    // A guest is sent to login and the tap is dropped; the user must tap again
                    // after logging in.
                    if (!RetailAccountManager.getInstance().isLogin()) {
                        RetailAccountManager.getInstance().login();
                        return;
                    }
                    SubscribeApi subscribeApi = ApiManager.getInstance().createService(SubscribeApi.class);
                    // Captures the tapped item, because the holder may be rebound to another item
                    // before the network reply arrives.
                    final GoodsItem item = goodsItem;
                    // Sends 2 when the item is already subscribed and 1 otherwise, so the same
                    // button both sets and cancels the reminder; the reply is handled on the main
                    // thread because it touches views.
                    subscribeApi.subscribe(PoiManager.getInstance().getPoiId(), goodsItem.skuId, goodsItem.subStatus ? 2 : 1)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new ApiCallback<SubscribeResult, ApiError>() {
                                @Override
                                public void onSuccess(@Nullable SubscribeResult subscribeResult) {
                                    // A null result or one without a message leaves the item and
                                    // button untouched.
                                    if (subscribeResult == null || TextUtils.isEmpty(subscribeResult.message)) {
                                        return;
                                    }
                                    // Only status 1 marks the item as subscribed; every other
                                    // status clears the flag.
                                    item.subStatus = subscribeResult.status == 1;
                                    // Writes the button label into the item itself, so a later
                                    // rebind of this item shows the new text even after scrolling
                                    // away.
                                    switch (subscribeResult.status) {
                                        case 1:
                                            item.sellButton.text = "已设提醒";
                                            break;
                                        case 2:
                                            item.sellButton.text = "到货提醒";
                                        case 3:
                                            item.sellButton.text = "到货提醒";
                                            break;
                                        default:
                                    }
                                    // Rebinds the whole item, if the holder still shows it, so the
                                    // button text and tag reflect the new subStatus.
                                    if (item == goodsItem) {
                                        bindGoods(item);
                                    }
                                    // Shows the server message, which the check above guarantees
                                    // is not empty.
                                    ToastUtils2.show(subscribeResult.message);
                                }

                                @Override
                                public void onFailure(@NonNull ApiResponse<ApiError> apiResponse) {
                                }
                            });
                    break;
                // Any other click type counts as a tap on the cell: it reports the click, then
                // opens detail with the current poi, skuId and referrer pair.
                default:
                    notifyItemClick();
                    CartNavigator.navigateToGoodsDetail(v.getContext(), PoiManager.getInstance().getPoiId(), goodsItem.skuId, referrer, referrerName, null);
            }
        }

        /**
         * Finds every child view once; the four optional views may be null, while the others are
         * used later without null checks.
         */
        public GoodsItemViewHolder(final View itemView, final String styleType, final int imageSize) {
            super(itemView);
            this.picView = (SimpleDraweeView) findView(itemView, R.id.sdv_goods_pic);
            this.categoryIconView = (SimpleDraweeView) findView(itemView, R.id.sdv_goods_category_title_icon);
            this.titleView = (TextView) findView(itemView, R.id.tv_goods_title);
            this.categoryTitleLayout = (NovaLinearLayout) findView(itemView, R.id.ll_goods_category_title);
            this.priceView = (TextView) findView(itemView, R.id.tv_goods_price);
            this.unitView = (TextView) findView(itemView, R.id.tv_goods_unit);
            this.addToCartLayout = findView(itemView, R.id.btn_add_to_shopping_cart_layout);
            this.addToCartButton = (Button) findView(itemView, R.id.btn_add_to_shopping_cart);
            this.originalPriceView = (TextView) findView(itemView, R.id.tv_original_price);
            this.videoIconView = (SimpleDraweeView) findView(itemView, R.id.video_icon);

            this.soldOutView = (SimpleDraweeView) itemView.findViewById(R.id.sdv_goods_sold_out_pic);
            this.tagsContainer = (LinearLayout) itemView.findViewById(R.id.tags_container);
            this.subtitleView = (TextView) itemView.findViewById(R.id.tv_goods_subtitle);
            this.nextDayTempView = (TextView) itemView.findViewById(R.id.next_day_temp);

            this.imageSize = imageSize;
            this.styleType = styleType;

            // One listener wraps this holder and serves both the button and its larger surrounding
            // layout, so a tap on either reaches the same handling.
            CartClickListener cartClickListener = new CartClickListener(this);
            addToCartLayout.setOnClickListener(cartClickListener);
            addToCartButton.setOnClickListener(cartClickListener);

            LogUtils.d("TAG", "ViewHolder#StyleType = "+this.styleType+"   position:"+position);
        }

        /**
         * Returns null for View.NO_ID instead of searching; otherwise it casts the found view to
         * whatever type the caller assigns, so a wrong id shows up as a ClassCastException at the
         * call site.
         */
        public final <T extends View> T findView(View view, @IdRes int id) {
            if (id == View.NO_ID) {
                return null;
            }
            return (T) view.findViewById(id);
        }

        public void setListener(GoodsClickListener listener) {
            this.listener = listener;
        }

        /**
         * Stores the referrer pair before binding so a later detail-page navigation carries it.
         */
        public void bindWithSource(@NonNull GoodsItem goodsItem, int position, String referrer, String referrerName) {
            this.referrer = referrer;
            this.referrerName = referrerName;
            bind(goodsItem, position);
        }

        /**
         * Position must be set before bindGoods, because bindMainInfo passes it to the exposure
         * report.
         */
        public void bind(@NonNull GoodsItem goodsItem, int position) {
            this.position = position;
            applyPositionPadding(position);
            bindGoods(goodsItem);
        }

        /**
         * Same as bind, but the flag can swap which column side gets the padding.
         */
        public void bindWithFlag(@NonNull GoodsItem goodsItem, int position, boolean flag) {
            this.position = position;
            applyPositionPaddingWithFlag(position, flag);
            bindGoods(goodsItem);
        }

        /**
         * Stores the item first so click handlers and the subscribe callback compare against it,
         * then fills each part of the cell in turn.
         */
        public void bindGoods(@NonNull GoodsItem goodsItem) {
            this.goodsItem = goodsItem;
            bindMainInfo(goodsItem);
            bindLimitTags(goodsItem);
            bindTags(goodsItem);
            bindDashPrice(goodsItem);
            bindButton(goodsItem);
        }

        public void bindMainInfo(@NonNull GoodsItem goodsItem) {
            // With imageSize 200 the picture is requested at 200 by 200 pixels; otherwise the
            // loader picks the size.
            if (imageSize > 0) {
                ImageLoader.load((com.facebook.drawee.view.d_2) picView, goodsItem.picUrl, imageSize, imageSize);
            } else {
                ImageLoader.load(picView, goodsItem.picUrl);
            }

            // Statuses 3 and 4 dim the picture to 30 percent and show the sold-out overlay; other
            // statuses restore full opacity and hide the overlay, undoing a previous binding of a
            // recycled cell.
            if (goodsItem.sellButton.status == 3 || goodsItem.sellButton.status == 4) {
                picView.setAlpha(0.3f);
                if (soldOutView != null) {
                    soldOutView.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(goodsItem.soldOutUrl)) {
                        ImageLoader.load(soldOutView, goodsItem.soldOutUrl);
                    }
                }
            } else {
                picView.setAlpha(1.0f);
                if (soldOutView != null) {
                    soldOutView.setVisibility(View.GONE);
                }
            }

            if (goodsItem.video == null) {
                videoIconView.setVisibility(View.GONE);
            } else {
                videoIconView.setVisibility(View.VISIBLE);
                ImageLoader.load(videoIconView, goodsItem.video.iconUrl);
            }

            // The next-day view is shown whenever the item has at least one limit tag.
            if (nextDayTempView != null) {
                if (goodsItem.limitTags == null || goodsItem.limitTags.size() == 0) {
                    nextDayTempView.setVisibility(View.GONE);
                } else {
                    nextDayTempView.setVisibility(View.VISIBLE);
                }
            }

            // The category icon needs a title tag with a URL and a title, because the exposure
            // report below reads the title text.
            if (goodsItem.titleTag == null  || TextUtils.isEmpty(goodsItem.titleTag.url) || goodsItem.skuTitle==null) {
                categoryIconView.setVisibility(View.GONE);
            } else {
                categoryIconView.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams params = categoryIconView.getLayoutParams();
                // The icon is fixed at 14dp high and scaled to keep the tag's aspect ratio: at
                // density 3 the height is 42px, so a 60 by 20 tag image gives 42 times 60 over 20,
                // 126px, which converts to 42dp and back to 126px.
                params.height = DensityUtils.dpToPx(categoryIconView.getContext(), 14);
                params.width = DensityUtils.dpToPx(categoryIconView.getContext(), DensityUtils.pxToDp(categoryIconView.getContext(), params.height * goodsItem.titleTag.width / goodsItem.titleTag.height));
                categoryIconView.setLayoutParams(params);
                ImageLoader.load(categoryIconView, goodsItem.titleTag.url);
                // Reports an exposure of the category title row, with the item's title and
                // position.
                Map<String, Object> lab = new HashMap<>();
                lab.put("bid", "b_zup290b7");
                lab.put("title", goodsItem.skuTitle.text);
                com.dianping.widget.view.ViewExposureHelper.getInstance().report(categoryTitleLayout, lab, position);
            }

            // Sets a default colour first; the style applied next may override it.
            titleView.setTextColor(ContextCompat.getColor(titleView.getContext(), R.color.textColorPrimary));
            Styles.applyStyle(titleView, goodsItem.skuTitle, styleType);

            bindSubtitle(goodsItem);

            priceView.setTextColor(ContextCompat.getColor(priceView.getContext(), R.color.skin_money_text_color));
            Styles.applyStyle(priceView, goodsItem.sellPrice, styleType);

            // The unit is shown through the goods_text_unit format string, keeping the unit's own
            // style id.
            if (Styles.isEmpty(goodsItem.sellUnit)) {
                unitView.setVisibility(View.GONE);
            } else {
                unitView.setTextColor(ContextCompat.getColor(unitView.getContext(), R.color.textColorTertiary));
                StyleText unitText = new StyleText(unitView.getContext().getString(R.string.goods_text_unit, goodsItem.sellUnit.text), goodsItem.sellUnit.styleId);
                Styles.applyStyle(unitView, unitText, styleType);
                unitView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Does nothing when the layout has no subtitle view; otherwise it hides an empty subtitle
         * and styles a non-empty one.
         */
        public void bindSubtitle(@NonNull GoodsItem goodsItem) {
            if (subtitleView == null) {
                return;
            }

            if (Styles.isEmpty(goodsItem.skuSubTitle)) {
                subtitleView.setVisibility(View.GONE);
            } else {
                subtitleView.setTextColor(ContextCompat.getColor(subtitleView.getContext(), R.color.textColorTertiary));
                Styles.applyStyle(subtitleView, goodsItem.skuSubTitle, styleType);
                subtitleView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Skips all work unless the item has limit tags and both limit tag views exist; a second
         * tag is bound only when at least two are present.
         */
        private void bindLimitTags(@NonNull GoodsItem goodsItem) {
            if (goodsItem.limitTags == null || goodsItem.limitTags.size() == 0 || limitTagFirstView == null || limitTagSecondView == null) {
                return;
            }

            bindLimitTag(limitTagFirstView, goodsItem.limitTags.get(0));
            if (goodsItem.limitTags.size() >= 2) {
                bindLimitTag(limitTagSecondView, goodsItem.limitTags.get(1));
            }
        }

        /**
         * An empty style text hides the view, so a recycled cell does not keep the previous item's
         * tag.
         */
        private void bindLimitTag(TextView tagTextView, StyleText styleText) {
            if (Styles.isEmpty(styleText)) {
                tagTextView.setVisibility(View.GONE);
            } else {
                tagTextView.setVisibility(View.VISIBLE);
                tagTextView.setTextColor(ContextCompat.getColor(tagTextView.getContext(), R.color.RGB_CB7C00));
                Styles.applyStyle(tagTextView, styleText, styleType);
            }
        }

        /**
         * Mirrors the sell status on both the button and its layout as view tags, so onClick gets
         * the same type from whichever of the two was tapped.
         */
        private void bindButton(@NonNull GoodsItem goodsItem) {
            if (goodsItem.sellButton == null) {
                return;
            }
            switch (goodsItem.sellButton.status) {
                case 1:
                    //添加购物车
                    addToCartButton.setText("");
                    addToCartButton.setTag(1);
                    addToCartLayout.setTag(1);
                    addToCartButton.setBackgroundResource(R.drawable.skin_ic_add_goods_to_shopping_cart_home);
                    break;
                case 2:
                    //即将开售
                    addToCartButton.setText(goodsItem.sellButton.text);
                    addToCartButton.setTag(2);
                    addToCartLayout.setTag(2);
                    addToCartButton.setTextColor(ContextCompat.getColor(addToCartButton.getContext(), R.color.textColorOrderPrimary));
                    addToCartButton.setBackgroundResource(R.drawable.bg_goods_will_sell);
                    break;
                // Status 3 uses the disabled cart icon with no text.
                case 3:
                    addToCartButton.setText("");
                    addToCartButton.setTag(3);
                    addToCartLayout.setTag(3);
                    addToCartButton.setBackgroundResource(R.drawable.skin_ic_add_goods_to_shopping_cart_not_enable_all);
                    break;
                case 4:
                    // A server label wins; without one the text follows subStatus, showing the
                    // done or to-subscribe string.
                    if (TextUtils.isEmpty(goodsItem.sellButton.text)) {
                        addToCartButton.setText(goodsItem.subStatus ? addToCartButton.getContext().getString(R.string.goods_list_done_subscribe_good) : addToCartButton.getContext().getString(R.string.goods_list_to_subscribe_good));
                    } else {
                        addToCartButton.setText(goodsItem.sellButton.text);
                    }
                    addToCartButton.setTag(4);
                    addToCartLayout.setTag(4);
                    addToCartButton.setTextColor(ContextCompat.getColor(addToCartButton.getContext(), R.color.RGB_333333));
                    addToCartButton.setBackgroundResource(R.drawable.bg_goods_sold_out_reminder);
                    break;
                default:
                    break;
            }
        }

        /**
         * Old tag views are removed on every bind because the cell may be recycled from another
         * item.
         */
        private void bindTags(@NonNull GoodsItem goodsItem) {
            if (tagsContainer == null) {
                return;
            }
            tagsContainer.removeAllViews();

            // INVISIBLE rather than GONE keeps the row's height when the item has no tags, so
            // cells in a row stay aligned.
            tagsContainer.setVisibility(View.INVISIBLE);
            if (CollectionUtils.isEmpty(goodsItem.tags)) {
                return;
            }
            tagsContainer.setVisibility(View.VISIBLE);
            int tagCount = goodsItem.tags.size();
            List<TextView> textViews = new ArrayList<>();
            // at most two tags are shown
            for (int i = 0; i < tagCount && i != 2; i++) {
                TextView tagTextView = new TextView(tagsContainer.getContext());
                tagTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                tagTextView.setGravity(Gravity.CENTER);
                tagTextView.setBackgroundResource(R.drawable.skin_shape_tags_rounded_corners_all_bg);
                //必须设置
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                tagTextView.setLayoutParams(linearParams);
                // The margin is set on the same params object already attached above, so it still
                // applies; only tags after the first get the 5dp gap.
                if (i > 0) {
                    linearParams.setMargins(DensityUtils.dpToPx(tagsContainer.getContext(), 5), 0, 0, 0);
                }
                bindTag(goodsItem, i, tagTextView);
                Styles.applyStyle(tagTextView, goodsItem.tags.get(i), styleType);
                textViews.add(tagTextView);
            }
            // Views are built first and added together once the loop ends.
            for (TextView textView : textViews) {
                tagsContainer.addView(textView);
            }
        }

        /**
         * A null entry in the tag list keeps the default padding from the TextView.
         */
        private void bindTag(@NonNull GoodsItem goodsItem, int position, @NonNull TextView tagTextView) {
            StyleText styleText = goodsItem.tags.get(position);
            if (styleText != null) {
                bindTagStyle(styleText, tagTextView);
            }
        }

        private void bindTagStyle(@NonNull StyleText styleText, @NonNull TextView tagTextView) {
            int vPadding = DensityUtils.dpToPx(tagTextView.getContext(), 1);

            applyTagPadding(styleText, tagTextView, vPadding);
        }

        /**
         * Tags of two characters or fewer get 7dp side padding and longer or null text gets 5dp,
         * so very short tags do not look cramped; vertical padding is passed in.
         */
        public static void applyTagPadding(StyleText styleText, TextView tagTextView, int vPadding) {
            int hPadding;
            if (styleText.text != null && styleText.text.length() <= 2) {
                hPadding = DensityUtils.dpToPx(tagTextView.getContext(), 7);
            } else {
                hPadding = DensityUtils.dpToPx(tagTextView.getContext(), 5);
            }
            tagTextView.setPadding(hPadding, vPadding, hPadding, vPadding);
        }

        private void bindDashPrice(@NonNull GoodsItem goodsItem) {
            // The crossed-out price is hidden when it is empty or when the sell price text is six
            // or more characters, for example "128.00"; INVISIBLE keeps its space in the row.
            if (Styles.isEmpty(goodsItem.dashPrice) || (!Styles.isEmpty(goodsItem.sellPrice) && goodsItem.sellPrice.text.length() >= 6)) {
                originalPriceView.setVisibility(View.INVISIBLE);
            } else {
                originalPriceView.setVisibility(View.VISIBLE);
                originalPriceView.setTextColor(ContextCompat.getColor(originalPriceView.getContext(), R.color.textColorTertiary));
                Styles.applyStyle(originalPriceView, goodsItem.dashPrice, styleType);
            }

            // Runs after the visibility choice so that a dash price which fits the rule above but
            // still gets cut off at layout time is removed entirely.
            hideIfEllipsized(originalPriceView);
        }

        private void hideIfEllipsized(final TextView textView) {
            // The text layout only exists after measuring, so the check waits for the next
            // pre-draw pass.
            textView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    LogUtils.d(logTag, "onPreDraw");
                    Layout layout = textView.getLayout();
                    if (layout != null) {
                        int lines = layout.getLineCount();
                        if (lines > 0) {
                            // Only the last line is checked, because an ellipsis appears there
                            // when the text does not fit.
                            if (layout.getEllipsisCount(lines - 1) > 0) {
                                LogUtils.d(logTag, textView.getText() + " Text is ellipsized");
                                textView.setVisibility(View.GONE);
                            }
                        }
                    }
                    // The listener removes itself after one pass, and returning true lets the
                    // frame draw, so each bind adds exactly one check.
                    textView.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            });
        }

        /**
         * Does nothing when the first limit tag view is absent; otherwise it gives the two grid
         * columns mirrored padding.
         */
        private void applyPositionPadding(int position) {
            if (limitTagFirstView == null) {
                return;
            }
            // At density 2 this is 15px.
            int pad = DensityUtils.dpToPx(itemView.getContext(), 7.5f);
            // Even positions get padding on the left, odd ones on the right, so the outer edges of
            // a two-column row are inset and the inner edges are not.
            if (position % 2 == 0) {
                itemView.setPadding(pad, 0, 0, 0);
            } else {
                itemView.setPadding(0, 0, pad, 0);
            }
        }

        /**
         * With reverse set, even positions take the right padding and odd ones the left, which
         * suits a list where an extra item shifts the column parity.
         */
        private void applyPositionPaddingWithFlag(int position, boolean reverse) {
            if (limitTagFirstView == null) {
                return;
            }
            int pad = DensityUtils.dpToPx(itemView.getContext(), 7.5f);

            if (reverse) {
                if (position % 2 == 0) {
                    itemView.setPadding(0, 0, pad, 0);
                } else {
                    itemView.setPadding(pad, 0, 0, 0);
                }
            } else {
                if (position % 2 == 0) {
                    itemView.setPadding(pad, 0, 0, 0);
                } else {
                    itemView.setPadding(0, 0, pad, 0);
                }
            }
        }
    }
}
