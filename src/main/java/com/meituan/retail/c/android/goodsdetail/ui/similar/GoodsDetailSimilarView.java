/*
 * Builds a full-screen similar-goods panel from the goods_detail_view_similar layout: a tappable
 * background and tip row, a header with an optional more link, and a StretchAdapterView of goods
 * items. Callers configure it through chained setters that each return this, and register three
 * optional listeners that the private handlers forward to. Tip clicks come from both the
 * background and the tip row, and the more link and the list's load-more event both reach the more
 * listener. Call setSourceId before setHeaderMoreText and before items bind, because both read
 * sourceId for tracking at that moment. Most methods first offer the call to PatchProxy and, when
 * it reports support, return the dispatched result instead of running their own body.
 */
package com.meituan.retail.c.android.goodsdetail.ui.similar;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dianping.widget.view.NovaTextView;
import com.meituan.retail.c.android.goodsdetail.R;
import com.meituan.retail.c.android.goodsdetail.track.GoodsDetailTracker;
import com.meituan.retail.c.android.model.goods.GoodsItem;
import com.meituan.retail.c.android.model.style.Style;
import com.meituan.retail.c.android.model.style.StyleText;
import com.meituan.retail.client.android.utils.CollectionUtils;
import com.meituan.retail.client.android.utils.DensityUtils;
import com.meituan.retail.client.android.utils.Styles;
import com.meituan.retail.c.android.widget.stretchmore.StretchAdapterView;
import com.meituan.retail.c.android.widget.stretchmore.StretchEvents;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;
import java.util.Map;

public class GoodsDetailSimilarView extends ConstraintLayout {
    /**
     * Redirect handle passed to PatchProxy.isSupport in most methods; when support is reported,
     * the call is dispatched through it and the method's own body is skipped.
     */
    public static ChangeQuickRedirect $PatchRedirect;

    /**
     * Backdrop view; a click on it counts as a tip click.
     */
    private View background;

    private ConstraintLayout tipLayout;

    private TextView tipText;

    private TextView headerText;

    private NovaTextView headerMoreText;

    /**
     * Item container filled by setGoods; each non-empty setGoods call replaces its adapter and
     * stretch listener.
     */
    private StretchAdapterView goodsList;

    /**
     * All three listeners may stay null; every fire path checks for null and then does nothing.
     */
    private OnTipClickListener tipListener;

    private OnMoreClickListener moreListener;

    private OnGoodsClickListener goodsClickListener;

    /**
     * Passed to every tracking call; it stays 0 until setSourceId runs, and it is read when
     * tracking fires rather than captured earlier.
     */
    private long sourceId;

    /**
     * Callback for a tap on the background or the tip row; it carries no payload.
     */
    public interface OnTipClickListener {
        void onTipClick();
    }

    /**
     * Callback shared by the header more link and the list's load-more event.
     */
    public interface OnMoreClickListener {
        void onMoreClick();
    }

    /**
     * Receives the GoodsItem that an item view reports through its setAddGoodsToCarListener
     * callback.
     */
    public interface OnGoodsClickListener {
        void onGoodsClick(GoodsItem goodsItem);
    }

    /**
     * Delegates to the two-argument constructor, so inflation and view lookup have already
     * finished when the patch check here runs.
     */
    public GoodsDetailSimilarView(Context context) {
        this(context, null);
        if (PatchProxy.isSupport(new Object[]{context}, this, $PatchRedirect, false, "40590dba6e9a81de491150f02ffa32c0", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, $PatchRedirect, false, "40590dba6e9a81de491150f02ffa32c0", new Class[]{Context.class}, Void.TYPE);
        }
    }

    /**
     * Delegates with defStyleAttr 0; as with the one-argument form, setup is done before this
     * patch check runs.
     */
    public GoodsDetailSimilarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, $PatchRedirect, false, "90f365185181df6a426cb5ccc6da3205", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, $PatchRedirect, false, "90f365185181df6a426cb5ccc6da3205", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        }
    }

    /**
     * Does the real setup: unless a patch dispatch takes over, it inflates the layout into this
     * view and caches the child views that the setters use.
     */
    public GoodsDetailSimilarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (PatchProxy.isSupport(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, $PatchRedirect, false, "961cf615560de251ef3dc033eec50ff0", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, $PatchRedirect, false, "961cf615560de251ef3dc033eec50ff0", new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        // Fills the parent in both directions, so the panel covers its container.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Inflating with this as root attaches the layout's children directly, so the findViewById
        // calls below must come after it.
        inflate(context, R.layout.goods_detail_view_similar, this);
        this.background = findViewById(R.id.similar_bg);
        this.tipLayout = (ConstraintLayout) findViewById(R.id.similar_tip_layout);
        this.tipText = (TextView) findViewById(R.id.similar_tip_text);
        this.headerText = (TextView) findViewById(R.id.similar_header_text);
        this.headerMoreText = (NovaTextView) findViewById(R.id.similar_header_more);
        this.goodsList = (StretchAdapterView) findViewById(R.id.similar_goods_list);
        // A clickable root consumes touches inside its bounds, so taps on empty areas do not reach
        // views underneath.
        setClickable(true);
        // The background and the tip row both route to fireTipClick, so either tap reaches the
        // same listener.
        this.background.setOnClickListener(v -> onBackgroundClick(v));
        this.tipLayout.setOnClickListener(v -> onTipLayoutClick(v));
    }

    /**
     * Store this before setHeaderMoreText and before list items bind, since both read it for
     * tracking.
     */
    public GoodsDetailSimilarView setSourceId(long sourceId) {
        if (PatchProxy.isSupport(new Object[]{new Long(sourceId)}, this, $PatchRedirect, false, "b21e7bab06b39d98f60907678040e6db", 4611686018427387904L, new Class[]{Long.TYPE}, GoodsDetailSimilarView.class)) {
            return (GoodsDetailSimilarView) PatchProxy.accessDispatch(new Object[]{new Long(sourceId)}, this, $PatchRedirect, false, "b21e7bab06b39d98f60907678040e6db", new Class[]{Long.TYPE}, GoodsDetailSimilarView.class);
        }
        this.sourceId = sourceId;
        return this;
    }

    /**
     * Text and look come from Styles.applyStyle with the shared styleMap; the tip row keeps its
     * click handler whatever text is set.
     */
    public GoodsDetailSimilarView setTipText(@Nullable StyleText tip, Map<String, Style> styleMap) {
        if (PatchProxy.isSupport(new Object[]{tip, styleMap}, this, $PatchRedirect, false, "bc37103d2097d46aabd4908ec1fe5902", 4611686018427387904L, new Class[]{StyleText.class, Map.class}, GoodsDetailSimilarView.class)) {
            return (GoodsDetailSimilarView) PatchProxy.accessDispatch(new Object[]{tip, styleMap}, this, $PatchRedirect, false, "bc37103d2097d46aabd4908ec1fe5902", new Class[]{StyleText.class, Map.class}, GoodsDetailSimilarView.class);
        }
        Styles.applyStyle(this.tipText, tip, styleMap);
        return this;
    }

    /**
     * Click handler for the background; the View argument is used only for the patch check.
     */
    private void onBackgroundClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, $PatchRedirect, false, "309bc2ea38ef408732f02c04c8f71de0", 4611686018427387904L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, $PatchRedirect, false, "309bc2ea38ef408732f02c04c8f71de0", new Class[]{View.class}, Void.TYPE);
        } else {
            fireTipClick();
        }
    }

    /**
     * Click handler for the tip row; it behaves the same as the background handler.
     */
    private void onTipLayoutClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, $PatchRedirect, false, "fe0b0ccc0036df10d52046f47f0c3ef0", 4611686018427387904L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, $PatchRedirect, false, "fe0b0ccc0036df10d52046f47f0c3ef0", new Class[]{View.class}, Void.TYPE);
        } else {
            fireTipClick();
        }
    }

    /**
     * Public, so callers can trigger the tip callback without a real tap; with no tip listener set
     * it does nothing.
     */
    public void fireTipClick() {
        if (PatchProxy.isSupport(new Object[0], this, $PatchRedirect, false, "a0d25d56be72303610abe2ac93db4edf", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, $PatchRedirect, false, "a0d25d56be72303610abe2ac93db4edf", new Class[0], Void.TYPE);
        } else if (this.tipListener != null) {
            this.tipListener.onTipClick();
        }
    }

    /**
     * Same styling path as setTipText, applied to the header title.
     */
    public GoodsDetailSimilarView setHeaderText(@Nullable StyleText header, Map<String, Style> styleMap) {
        if (PatchProxy.isSupport(new Object[]{header, styleMap}, this, $PatchRedirect, false, "311613590b29f00463f5906894b2227b", 4611686018427387904L, new Class[]{StyleText.class, Map.class}, GoodsDetailSimilarView.class)) {
            return (GoodsDetailSimilarView) PatchProxy.accessDispatch(new Object[]{header, styleMap}, this, $PatchRedirect, false, "311613590b29f00463f5906894b2227b", new Class[]{StyleText.class, Map.class}, GoodsDetailSimilarView.class);
        }
        Styles.applyStyle(this.headerText, header, styleMap);
        return this;
    }

    /**
     * Hides the link unless moreText is non-null and both its iretail and text are non-empty. A
     * null or half-filled value removes it from layout.
     */
    public GoodsDetailSimilarView setHeaderMoreText(@Nullable StyleText moreText, Map<String, Style> styleMap) {
        if (PatchProxy.isSupport(new Object[]{moreText, styleMap}, this, $PatchRedirect, false, "581524f6998f7fb6f2399c9a7f11f704", 4611686018427387904L, new Class[]{StyleText.class, Map.class}, GoodsDetailSimilarView.class)) {
            return (GoodsDetailSimilarView) PatchProxy.accessDispatch(new Object[]{moreText, styleMap}, this, $PatchRedirect, false, "581524f6998f7fb6f2399c9a7f11f704", new Class[]{StyleText.class, Map.class}, GoodsDetailSimilarView.class);
        } else if (moreText == null || TextUtils.isEmpty(moreText.iretail) || TextUtils.isEmpty(moreText.text)) {
            this.headerMoreText.setVisibility(View.GONE);
            return this;
        } else {
            // Shown again here because an earlier call with null or incomplete data may have set
            // it to GONE.
            this.headerMoreText.setVisibility(View.VISIBLE);
            Styles.applyStyle(this.headerMoreText, moreText, styleMap);
            // The click listener is attached only on the visible path; after a hide, any earlier
            // listener stays attached, but the view is GONE and cannot be tapped.
            this.headerMoreText.setOnClickListener(v -> onMoreClick(v));
            // An exposure is tracked each time a valid link is shown, using the sourceId current
            // at this call.
            GoodsDetailTracker.trackHeaderMoreView(this.headerMoreText, this.sourceId);
            return this;
        }
    }

    /**
     * Forwards a tap on the more link; a null moreListener makes it a no-op.
     */
    private void onMoreClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, $PatchRedirect, false, "d4f0f67a3f691c88f1a65c2fbbd587b0", 4611686018427387904L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, $PatchRedirect, false, "d4f0f67a3f691c88f1a65c2fbbd587b0", new Class[]{View.class}, Void.TYPE);
        } else if (this.moreListener != null) {
            this.moreListener.onMoreClick();
        }
    }

    /**
     * A null or empty list returns at once and leaves the current adapter, stretch listener and
     * shown items untouched. Otherwise both are replaced, and the anonymous adapter reads the
     * caller's list and styleMap themselves rather than copies.
     */
    public GoodsDetailSimilarView setGoods(List<GoodsItem> items, Map<String, Style> styleMap) {
        if (PatchProxy.isSupport(new Object[]{items, styleMap}, this, $PatchRedirect, false, "cbb928b5853af4424a464d65c99f7890", 4611686018427387904L, new Class[]{List.class, Map.class}, GoodsDetailSimilarView.class)) {
            return (GoodsDetailSimilarView) PatchProxy.accessDispatch(new Object[]{items, styleMap}, this, $PatchRedirect, false, "cbb928b5853af4424a464d65c99f7890", new Class[]{List.class, Map.class}, GoodsDetailSimilarView.class);
        } else if (items == null || CollectionUtils.isEmpty(items)) {
            return this;
        } else {
            this.goodsList.setAdapter(new StretchAdapterView.AdapterProvider() {
                public static ChangeQuickRedirect $PatchRedirect;

                @Override
                public int getCount() {
                    // The count is read from the captured list on each call.
                    return PatchProxy.isSupport(new Object[0], this, $PatchRedirect, false, "635c98ff287582cec2564bd587f9cb64", 4611686018427387904L, new Class[0], Integer.TYPE) ? ((Integer) PatchProxy.accessDispatch(new Object[0], this, $PatchRedirect, false, "635c98ff287582cec2564bd587f9cb64", new Class[0], Integer.TYPE)).intValue() : items.size();
                }

                @Override
                public View createView(Context context) {
                    // Each call creates a new GoodsItemView; bindView below fills it.
                    return PatchProxy.isSupport(new Object[]{context}, this, $PatchRedirect, false, "60f6cfbe51b891f3f0f12d68523a553e", 4611686018427387904L, new Class[]{Context.class}, View.class) ? (View) PatchProxy.accessDispatch(new Object[]{context}, this, $PatchRedirect, false, "60f6cfbe51b891f3f0f12d68523a553e", new Class[]{Context.class}, View.class) : new GoodsItemView(context);
                }

                @Override
                public void bindView(Context context, View goodsItemView, int position) {
                    if (PatchProxy.isSupport(new Object[]{context, goodsItemView, new Integer(position)}, this, $PatchRedirect, false, "502302aeaa47128642e443d90cfc24db", 4611686018427387904L, new Class[]{Context.class, View.class, Integer.TYPE}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{context, goodsItemView, new Integer(position)}, this, $PatchRedirect, false, "502302aeaa47128642e443d90cfc24db", new Class[]{Context.class, View.class, Integer.TYPE}, Void.TYPE);
                    } else if ((goodsItemView instanceof GoodsItemView) && position >= 0 && position < items.size()) {
                        GoodsItemView itemView = (GoodsItemView) goodsItemView;
                        // The callback is set on every bind, replacing any earlier one, and passes
                        // the item it reports to onGoodsClick.
                        itemView.setAddGoodsToCarListener(item -> onGoodsClick(item));
                        GoodsItem goodsItem = items.get(position);
                        // sourceId is read from the outer view at bind time, so a later
                        // setSourceId affects only items bound afterwards.
                        itemView.bind(goodsItem, styleMap, GoodsDetailSimilarView.this.sourceId);
                        // Exposure tracking runs on every bind, with the position and the item's
                        // skuId.
                        GoodsDetailTracker.trackGoodsView(itemView, position, GoodsDetailSimilarView.this.sourceId, goodsItem.skuId);
                    }
                }

                // Bridges item callbacks to the outer goodsClickListener, which is read at click
                // time, so a listener set after setGoods still receives them.
                private void onGoodsClick(GoodsItem item) {
                    if (PatchProxy.isSupport(new Object[]{item}, this, $PatchRedirect, false, "329655d4053f31bb53d80d17aa481f11", 4611686018427387904L, new Class[]{GoodsItem.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{item}, this, $PatchRedirect, false, "329655d4053f31bb53d80d17aa481f11", new Class[]{GoodsItem.class}, Void.TYPE);
                    } else if (GoodsDetailSimilarView.this.goodsClickListener != null) {
                        GoodsDetailSimilarView.this.goodsClickListener.onGoodsClick(item);
                    }
                }

                // Padding comes from a dimension resource as whole pixels; getItemWidth subtracts
                // it twice, once per side.
                @Override
                public int getPadding(Context context) {
                    if (PatchProxy.isSupport(new Object[]{context}, this, $PatchRedirect, false, "3e3840925102e134d24e38dc83a2fdcb", 4611686018427387904L, new Class[]{Context.class}, Integer.TYPE)) {
                        return ((Integer) PatchProxy.accessDispatch(new Object[]{context}, this, $PatchRedirect, false, "3e3840925102e134d24e38dc83a2fdcb", new Class[]{Context.class}, Integer.TYPE)).intValue();
                    }
                    return GoodsDetailSimilarView.this.getResources().getDimensionPixelSize(R.dimen.goods_detail_similar_item_padding);
                }

                // Item margin resource as whole pixels; getItemWidth also subtracts it twice.
                @Override
                public int getItemMargin(Context context) {
                    if (PatchProxy.isSupport(new Object[]{context}, this, $PatchRedirect, false, "0f6964791f618cb8b797ec9add41c8b7", 4611686018427387904L, new Class[]{Context.class}, Integer.TYPE)) {
                        return ((Integer) PatchProxy.accessDispatch(new Object[]{context}, this, $PatchRedirect, false, "0f6964791f618cb8b797ec9add41c8b7", new Class[]{Context.class}, Integer.TYPE)).intValue();
                    }
                    return GoodsDetailSimilarView.this.getResources().getDimensionPixelSize(R.dimen.goods_detail_similar_item_margin);
                }

                // Worked example: a 1080 px screen with 30 px padding and 15 px margin gives (1080
                // - 60 - 30) / 3 = 330 px; integer division drops the remainder, so a 1081 px
                // screen also gives 330.
                @Override
                public int getItemWidth(Context context) {
                    if (PatchProxy.isSupport(new Object[]{context}, this, $PatchRedirect, false, "1b0a8bbef9a8595e9e26d6029527545b", 4611686018427387904L, new Class[]{Context.class}, Integer.TYPE)) {
                        return ((Integer) PatchProxy.accessDispatch(new Object[]{context}, this, $PatchRedirect, false, "1b0a8bbef9a8595e9e26d6029527545b", new Class[]{Context.class}, Integer.TYPE)).intValue();
                    }
                    // three items share the screen width left after padding and margins
                    return (((DensityUtils.getScreenWidth(context) - (GoodsDetailSimilarView.this.getResources().getDimensionPixelSize(R.dimen.goods_detail_similar_item_padding) * 2)) - (GoodsDetailSimilarView.this.getResources().getDimensionPixelSize(R.dimen.goods_detail_similar_item_margin) * 2))) / 3;
                }
            });
            // Stretch events: state changes are ignored, while load-more goes to the same
            // moreListener as the header link.
            this.goodsList.setOnStretchListener(new StretchEvents.StretchListener() {
                // This redirect field is named changeQuickRedirect, unlike the other two, and only
                // onLoadMore uses it.
                public static ChangeQuickRedirect changeQuickRedirect;

                // No action on expand or collapse, and no patch check either.
                @Override
                public void onStretchChanged(boolean isStretch) {
                }

                @Override
                public void onLoadMore() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "282d28db0465fe6d27f5933a1e48fd99", 4611686018427387904L, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "282d28db0465fe6d27f5933a1e48fd99", new Class[0], Void.TYPE);
                    } else if (GoodsDetailSimilarView.this.moreListener != null) {
                        GoodsDetailSimilarView.this.moreListener.onMoreClick();
                    }
                }
            });
            return this;
        }
    }

    /**
     * Unlike the setters above, the three listener setters have no patch check; passing null turns
     * the matching callback off.
     */
    public GoodsDetailSimilarView setMoreListener(OnMoreClickListener moreListener) {
        this.moreListener = moreListener;
        return this;
    }

    public GoodsDetailSimilarView setTipListener(OnTipClickListener tipListener) {
        this.tipListener = tipListener;
        return this;
    }

    public GoodsDetailSimilarView setGoodsClickListener(OnGoodsClickListener listener) {
        this.goodsClickListener = listener;
        return this;
    }
}
