/*
 * Runs the bottom bar of the goods detail page: one button that serves both adding to cart and
 * subscription, a promotion tip, and a panel that links to similar goods. The views are found once
 * by the constructor, so every other method depends on that having happened. setCallbackContext
 * stores the page's click listener, and both the button and the similar panel forward their clicks
 * to it. bindState and bindSubscription set the button's text, its enabled flag and the
 * GoodsOperationResult kept in its tag. bindState, bindGoodsDetail, showSimilarPanel and
 * hideAllPanels switch the tip and panel between visible and gone, and postAddGoodsPointEvent
 * publishes the button's top-centre window position through EventCenter.
 */
package com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.wiget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.ActionCallbacks;
import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.state.FooterState;
import com.meituan.retail.c.android.goodsdetail.model.goods.GoodsDetailModel;
import com.meituan.retail.c.android.model.event.AddGoodsPointEvent;
import com.meituan.retail.c.android.model.goods.GoodsOperationResult;
import com.meituan.retail.c.android.model.style.StyleButton;
import com.meituan.retail.c.android.model.style.StyleText;
import com.meituan.retail.client.android.utils.CartAddClickListener;
import com.meituan.retail.client.android.utils.EventCenter;
import com.meituan.retail.client.android.utils.Styles;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 新商详页 - 底部浮动工具栏
 */
public class NewGoodsDetailFooterBar extends ConstraintLayout {
    /**
     * Static and shared by all instances. Each guarded method passes it to PatchProxy.isSupport,
     * and when that returns true the arguments go to PatchProxy.accessDispatch instead of the
     * method body. The four alias methods at the end don't check it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Serves both add-to-cart and subscription. Its text and enabled flag come from bindState or
     * bindSubscription, and its tag holds a GoodsOperationResult for the current subscription
     * state, or null when the goods can't be subscribed.
     */
    private Button addToCartButton;
    private TextView promotionTipView;  // 活动提醒
    private TextView similarTextView;
    private ConstraintLayout similarPanel;
    /**
     * Written only by setCallbackContext and shared by the add-to-cart button and the
     * similar-goods panel; it stays null until a non-null ActionCallbacks is given.
     */
    private @Nullable
    OnClickListener callbackListener; // 点击事件回调

    public NewGoodsDetailFooterBar(Context context) {
        // The two-argument constructor runs first, so inflation and view lookup are already done
        // when the dispatch check below runs.
        this(context, null);
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "86d79adfd5aa1ae0b38a361c0bd292f6", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "86d79adfd5aa1ae0b38a361c0bd292f6", new Class[]{Context.class}, Void.TYPE);
        }
    }

    public NewGoodsDetailFooterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, changeQuickRedirect, false, "96fadca1e54baef63e45c00f3647a844", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, changeQuickRedirect, false, "96fadca1e54baef63e45c00f3647a844", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        } else {
            // Inflation happens only on this branch, and every other method dereferences the views
            // it finds.
            initView(context);
        }
    }

    private void initView(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "88f3d5c1135941b1d72a79739ac9853a", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "88f3d5c1135941b1d72a79739ac9853a", new Class[]{Context.class}, Void.TYPE);
        } else {
            // Inflates with this bar as the attached root, so the layout's children join this bar
            // and findViews can reach them by id.
            inflate(context, com.meituan.retail.c.android.goodsdetail.R2.Layout2.goods_detail_view_goods_detail_footer_bar, this);
            findViews();
        }
    }

    private void findViews() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "e212679fdf4914cdd29c295b8626664e", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "e212679fdf4914cdd29c295b8626664e", new Class[0], Void.TYPE);
        } else {
            addToCartButton = findViewById(com.meituan.retail.c.android.goodsdetail.R2.Id.btn_add_to_shopping_cart_in_footer_bar);
            promotionTipView = findViewById(com.meituan.retail.c.android.goodsdetail.R2.Id.tv_promotion_tip);
            similarTextView = findViewById(com.meituan.retail.c.android.goodsdetail.R2.Id.tv_similar_text);
            similarPanel = findViewById(com.meituan.retail.c.android.goodsdetail.R2.Id.panel_similar_goods);
        }
    }

    public void setCallbackContext(@Nullable ActionCallbacks callbackContext) {
        if (PatchProxy.isSupport(new Object[]{callbackContext}, this, changeQuickRedirect, false, "ee734a1279186097dd4b5425993739b7", 4611686018427387904L, new Class[]{ActionCallbacks.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{callbackContext}, this, changeQuickRedirect, false, "ee734a1279186097dd4b5425993739b7", new Class[]{ActionCallbacks.class}, Void.TYPE);
            return;
        }
        // A null callbacks object clears the listener, so later similar-panel clicks only hide the
        // panel. The button still gets a CartAddClickListener, here wrapping null.
        this.callbackListener = callbackContext != null ? callbackContext.onClickListener : null;
        this.addToCartButton.setOnClickListener(new CartAddClickListener(callbackListener));
    }

    public void bindState(@NonNull FooterState state) {
        if (PatchProxy.isSupport(new Object[]{state}, this, changeQuickRedirect, false, "a15eeeeb71db3b1b86f5a77d518bb458", 4611686018427387904L, new Class[]{FooterState.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{state}, this, changeQuickRedirect, false, "a15eeeeb71db3b1b86f5a77d518bb458", new Class[]{FooterState.class}, Void.TYPE);
            return;
        }
        StyleText promotionTip = state.promotionTip;


        // The tip rules are checked in order. Empty tip text hides the tip, and so does goods that
        // can be subscribed and already is. Otherwise the styled tip is shown and the similar
        // panel is set to gone.
        if (Styles.getText(promotionTip).isEmpty()) {
            promotionTipView.setVisibility(GONE);
        } else if (state.canSubscribe && state.subscribed) {
            promotionTipView.setVisibility(GONE);
        } else {
            Styles.applyStyle(promotionTipView, promotionTip, state.styleMap);
            promotionTipView.setVisibility(VISIBLE);
            similarPanel.setVisibility(GONE);
        }

        // The tag carries the subscription state to the click handler: subscribed gives status 1
        // and not subscribed gives status 2. When canSubscribe is false the tag is reset to null,
        // which drops any result that an earlier bind or bindSubscription left.
        GoodsOperationResult result = null;
        if (state.canSubscribe) {
            result = new GoodsOperationResult();
            // 1: 已订阅, 2: 未订阅
            result.status = state.subscribed ? 1 : 2;
        }
        addToCartButton.setTag(result);


        // Without a StyleButton, the button keeps its previous enabled flag and text.
        StyleButton styleButton = state.button;
        if (styleButton != null) {
            setButtonState(styleButton.enable, styleButton.text);
        }
    }

    public void bindSubscription(@NonNull GoodsOperationResult result) {
        if (PatchProxy.isSupport(new Object[]{result}, this, changeQuickRedirect, false, "23a48b6e0bbaa941233aa3e02812303c", 4611686018427387904L, new Class[]{GoodsOperationResult.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{result}, this, changeQuickRedirect, false, "23a48b6e0bbaa941233aa3e02812303c", new Class[]{GoodsOperationResult.class}, Void.TYPE);
            return;
        }
        // Only status 1 counts as subscribed; any other value, including 2, picks the
        // set-subscription title. The button is always re-enabled and its tag replaced, and a
        // later bindState can overwrite both.
        boolean isSubscribed = result.status == 1;
        int buttonTitle = isSubscribed ? com.meituan.retail.c.android.goodsdetail.R2.StringIds.goods_detail_already_set_goods_subscription : com.meituan.retail.c.android.goodsdetail.R2.StringIds.goods_detail_set_goods_subscription;
        addToCartButton.setTag(result);
        setButtonState(true, getContext().getString(buttonTitle));
    }

    private void setButtonState(boolean enable, @Nullable String title) {
        if (PatchProxy.isSupport(new Object[]{new Byte(enable ? (byte) 1 : (byte) 0), title}, this, changeQuickRedirect, false, "7fa6c4ef2c90f6e97bdd9f371f1802cf", 4611686018427387904L, new Class[]{Boolean.TYPE, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(enable ? (byte) 1 : (byte) 0), title}, this, changeQuickRedirect, false, "7fa6c4ef2c90f6e97bdd9f371f1802cf", new Class[]{Boolean.TYPE, String.class}, Void.TYPE);
            return;
        }
        // The enabled flag is always applied, but a null or empty title keeps the current text, so
        // the label can't be cleared through here.
        addToCartButton.setEnabled(enable);
        if (!TextUtils.isEmpty(title)) {
            addToCartButton.setText(title);
        }
    }

    public void postAddGoodsPointEvent() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "7ef8d0ae82b61902eabef4b6e65ff37e", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "7ef8d0ae82b61902eabef4b6e65ff37e", new Class[0], Void.TYPE);
        } else {
            int[] location = getAddGoodsPointEventLocation();
            EventCenter.getInstance().post(new AddGoodsPointEvent(location[0], location[1]));
        }
    }

    private int[] getAddGoodsPointEventLocation() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "d6fd65f69dd7e279bc29cbd0b40e2dd5", 4611686018427387904L, new Class[0], int[].class)) {
            return (int[]) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "d6fd65f69dd7e279bc29cbd0b40e2dd5", new Class[0], int[].class);
        }
        // getLocationInWindow fills the button's top-left corner in window pixels. x is then moved
        // to the horizontal centre while y stays at the top edge; for example, left 600 and width
        // 200 give (700, top). Before the button is laid out, its width and position are still
        // zero.
        int[] location = new int[2];
        addToCartButton.getLocationInWindow(location);
        location[0] = (addToCartButton.getWidth() / 2) + location[0];
        return location;
    }

    public void bindGoodsDetail(GoodsDetailModel goodsDetailModel) {
        if (PatchProxy.isSupport(new Object[]{goodsDetailModel}, this, changeQuickRedirect, false, "c3641c19e5cb6162f29e7784a1b01a8d", 4611686018427387904L, new Class[]{GoodsDetailModel.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{goodsDetailModel}, this, changeQuickRedirect, false, "c3641c19e5cb6162f29e7784a1b01a8d", new Class[]{GoodsDetailModel.class}, Void.TYPE);
            return;
        }
        // Fills the similar-goods text from the model's tipBar and replaces the panel's click
        // listener, but doesn't show the panel; only showSimilarPanel does that.
        Styles.applyStyle(similarTextView, goodsDetailModel.tipBar, goodsDetailModel.styleMap);
        similarPanel.setOnClickListener(view -> onSimilarPanelClick(view));
        promotionTipView.setVisibility(GONE);
    }

    private void onSimilarPanelClick(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, "dc8b37cd9840b25ff9a5225c734fc703", 4611686018427387904L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, "dc8b37cd9840b25ff9a5225c734fc703", new Class[]{View.class}, Void.TYPE);
            return;
        }
        // Forwards the click to the page listener when one is set, then hides the panel either
        // way, so it stays gone until showSimilarPanel runs again.
        if (callbackListener != null) {
            callbackListener.onClick(view);
        }
        similarPanel.setVisibility(GONE);
    }

    public void showSimilarPanel() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "cf6723c19d89ad35e1ca3f9dde4108b4", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "cf6723c19d89ad35e1ca3f9dde4108b4", new Class[0], Void.TYPE);
        } else {
            similarPanel.setVisibility(VISIBLE);
        }
    }

    public void hideAllPanels() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "96d0bda11f1f8b9ad7f9c554a1727a28", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "96d0bda11f1f8b9ad7f9c554a1727a28", new Class[0], Void.TYPE);
        } else {
            promotionTipView.setVisibility(GONE);
            similarPanel.setVisibility(GONE);
        }
    }

    /** The page's names for bindState, bindSubscription, postAddGoodsPointEvent and hideAllPanels. */
    public void setFooterState(@NonNull FooterState state) {
        bindState(state);
    }

    public void updateOperationResult(@NonNull GoodsOperationResult result) {
        bindSubscription(result);
    }

    /**
     * Posts the event with the button's position at the moment of the call.
     */
    public void onAddToCartSuccess() {
        postAddGoodsPointEvent();
    }

    public void reset() {
        hideAllPanels();
    }
}
