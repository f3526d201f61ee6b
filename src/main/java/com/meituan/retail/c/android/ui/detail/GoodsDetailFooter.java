/*
 * Bottom action bar of the goods detail screen. After inflation it looks up its child views and
 * routes their clicks to a DetailModuleManager, which setPresenter must supply before clicks or
 * the add methods run. Cart icon, cart area and buy-now clicks become DetailEvents dispatched to
 * that manager. The add button either puts the goods or a SKU in the cart through GoodsCartHelper
 * or, for subscription goods, toggles the subscription after login. bindGoodsDetail and
 * showMessage set the tip bar and button states from server data and results, and the
 * needsAnimation flag set by the add paths lets the next addToCartWithAnimation call run one cart
 * animation before the new count shows.
 */
package com.meituan.retail.c.android.ui.detail;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.retail.c.android.account.RetailAccountManager;
import com.meituan.retail.c.android.model.event.CartChangedEvent;
import com.meituan.retail.c.android.model.goods.GoodsDetail;
import com.meituan.retail.c.android.model.goods.GoodsOperationResult;
import com.meituan.retail.c.android.network.ApiError;
import com.meituan.retail.c.android.res.R;
import com.meituan.retail.c.android.res.ResourceIds;
import com.meituan.retail.c.android.ui.goods.GoodsCartHelper;
import com.meituan.retail.c.android.ui.main.CartAnimationHelper;
import com.meituan.retail.c.android.utils.EventBus;
import com.meituan.retail.c.android.utils.FooterClickListener;
import com.meituan.retail.c.android.utils.LogUtils;
import com.meituan.retail.c.android.utils.StringUtils;
import com.meituan.retail.c.android.utils.Styles;
import com.meituan.retail.client.android.widget.ToastUtils;

import java.util.Locale;

public class GoodsDetailFooter extends RelativeLayout implements View.OnClickListener,
        DetailEvents.DetailEventListener {
    public static final String TAG = GoodsDetailFooter.class.getSimpleName();
    private Button addToCartButton;
    private TextView buyNowButton;
    private View cartIcon;
    private RelativeLayout cartLayout;
    private TextView goodsCount;
    private DetailModuleManager presenter;
    private TextView promotionTips;
    private CartAnimationHelper cartAnimationHelper;
    /**
     * Set by every add path and cleared only when an animation starts, so a count refresh with no
     * add before it just updates the badge.
     */
    private boolean needsAnimation = false;

    public GoodsDetailFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        // Children can only be found once inflation has finished; the casts assume the layout's
        // view types.
        super.onFinishInflate();
        promotionTips = (TextView) this.findViewById(ResourceIds.id.tv_goods_detail_promotion_tips);
        cartIcon = this.findViewById(ResourceIds.id.iv_shopping_cart_icon);
        goodsCount = (TextView) this.findViewById(ResourceIds.id.tv_goods_count);
        addToCartButton = (Button) this.findViewById(ResourceIds.id.btn_add_to_shopping_cart);
        cartLayout = (RelativeLayout) this.findViewById(ResourceIds.id.rl_shopping_cart);
        buyNowButton = (TextView) this.findViewById(ResourceIds.id.tv_goods_buy);
        setupClickListeners();
    }

    private void setupClickListeners() {
        // Each of the four views gets its own FooterClickListener built around this footer.
        cartIcon.setOnClickListener(new FooterClickListener(this));
        cartLayout.setOnClickListener(new FooterClickListener(this));
        addToCartButton.setOnClickListener(new FooterClickListener(this));
        buyNowButton.setOnClickListener(new FooterClickListener(this));
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive before setPresenter are logged and dropped.
        if (presenter == null) {
            Log.w(TAG, "GoodsDetailPresenter is null");
            return;
        }
        // The cart icon and the surrounding cart layout dispatch the same event type, 5.
        if (cartIcon == v) {
            DetailEvents.DetailEvent event = new DetailEvents.DetailEvent();
            event.type = 5;
            presenter.dispatchEvent(event);
        } else if (addToCartButton == v) {
            // The external listener fires only once goods data is loaded, even when the add below
            // is skipped.
            if (clickListener != null && presenter.getGoods() != null) {
                clickListener.onAddToCartClick();
            }
            // Adds only when the manager allows it, the goods id is known (not -1) and the goods
            // are not offline; the SKU id goes in as a string, so a SKU id of -1 becomes "-1" and
            // takes the plain goods path in addToCartWithSku.
            if (presenter.shouldAddToCart() && presenter.getGoodsId() != -1
                    && presenter.getGoods() != null && !presenter.getGoods().isOffLine) {
                addToCartWithSku(presenter.getGoodsId(), String.valueOf(presenter.getSkuId()));
            }
            // The button's window position goes to the manager, and needsAnimation is set, even
            // when no add ran above, so the next animated count update still runs.
            int[] location = new int[2];
            addToCartButton.getLocationInWindow(location);
            presenter.setAddToCartPosition(location[0], location[1]);
            needsAnimation = true;
        } else if (cartLayout == v) {
            DetailEvents.DetailEvent event = new DetailEvents.DetailEvent();
            event.type = 5;
            presenter.dispatchEvent(event);
        } else if (buyNowButton == v) {
            DetailEvents.DetailEvent event = new DetailEvents.DetailEvent();
            event.type = 15;
            presenter.dispatchEvent(event);
        }
    }

    public void addToCart(long goodsId) {
        // The "-1" sentinel makes addToCartWithSku call addGoods instead of addSku.
        addToCartWithSku(goodsId, "-1");
    }

    public void addToCartWithSku(long goodsId, String skuId) {
        // Non-subscription goods go straight to the cart; only a successful add posts
        // CartChangedEvent with the button, while needsAnimation is set either way.
        if (!presenter.isSubscription()) {
            boolean isSuccess;
            if ("-1".equals(skuId)) {
                isSuccess = GoodsCartHelper.addGoods(goodsId);
            } else {
                isSuccess = GoodsCartHelper.addSku(goodsId, skuId);
            }
            if (isSuccess) {
                EventBus.getInstance().post(new CartChangedEvent(addToCartButton));
            }
            needsAnimation = true;
            LogUtils.debug(TAG, "add to cart: online subscription false");
        } else if (presenter.isSubscription()) {
            // Subscription goods need a logged-in account; otherwise login is started and this
            // call does nothing else.
            if (!RetailAccountManager.getInstance().isLogin()) {
                RetailAccountManager.getInstance().login();
            } else {
                if (presenter.isSubscribed()) {
                    DetailStatistics.trackCancelSubscription();
                    LogUtils.debug(TAG, "add to cart: online substatus true");
                } else {
                    DetailStatistics.trackSubscription();
                    LogUtils.debug(TAG, "add to cart: online substatus false");
                }
                // The action code is 2 when already subscribed and 1 otherwise, matching the
                // cancel or subscribe tracking chosen just above.
                presenter.changeSubscription(presenter.getShopId(), presenter.getGoodsId(),
                        presenter.isSubscribed() ? 2 : 1);
                LogUtils.debug(TAG, "add to cart: online subscription true");
            }
        }
    }

    public void addSubscription(long goodsId) {
        // Acts only when goods are loaded and online; needsAnimation is set even when
        // addSubscriptionGoods returns false.
        if (presenter.getGoods() != null && !presenter.getGoods().isOffLine) {
            if (GoodsCartHelper.addSubscriptionGoods(goodsId)) {
                EventBus.getInstance().post(new CartChangedEvent(addToCartButton));
            }
            needsAnimation = true;
        }
    }

    @Override
    public void setPresenter(DetailModuleManager moduleManager) {
        presenter = moduleManager;
    }

    @Override
    public void showMessage(Object obj) {
        // An operation result re-enables the add button and relabels it from the current
        // subscribed flag: subscribed shows the nosubscription string, otherwise the subscription
        // string.
        if ((obj instanceof GoodsOperationResult)) {
            ToastUtils.show((CharSequence) ((GoodsOperationResult) obj).message);
            setAddToCartState(true, presenter.isSubscribed() ?
                    addToCartButton.getContext().getString(ResourceIds.string.goods_detail_shopcart_nosubscription) :
                    addToCartButton.getContext().getString(ResourceIds.string.goods_detail_shopcart_subscription));
        } else if (obj instanceof ApiError) {
            // API errors only show their message and leave the button state as it is.
            ToastUtils.show((CharSequence) ((ApiError) obj).getErrorMessage());
        }
    }

    @Override
    public void bindGoodsDetail(GoodsDetail goodsDetail) {
        boolean goodsOnline = goodsDetail.subscriptionEnabled;
        boolean substatus = goodsDetail.subscribed;
        // The tip bar hides when it has no text, or when subscriptions are enabled and the user is
        // already subscribed.
        if (goodsDetail.tipBar != null
                && !StringUtils.isEmpty(goodsDetail.tipBar.text)) {
            if (goodsOnline && substatus) {
                promotionTips.setVisibility(View.GONE);
            } else {
                promotionTips.setVisibility(View.VISIBLE);
                Styles.bindStyleText(promotionTips, goodsDetail.tipBar, goodsDetail.styleMap);
            }
        } else {
            promotionTips.setVisibility(View.GONE);
        }

        // A missing sellButton or buyNowButton leaves that button as it was; buy-now gets null
        // text, so only its enabled state changes.
        if (goodsDetail.sellButton != null) {
            boolean enabled = goodsDetail.sellButton.enable;
            setAddToCartState(enabled, goodsDetail.sellButton.text);
            Log.w(TAG, "改变加车按钮样式");
        }

        if (goodsDetail.buyNowButton != null) {
            boolean enabled = goodsDetail.buyNowButton.enable;
            setBuyNowState(enabled, null);
            Log.w(TAG, "改变立即购买按钮样式");
        }
    }

    public void updateCartCount(int count) {
        // INVISIBLE rather than GONE keeps the badge's space in the layout; a zero count hides it
        // without clearing the old text.
        if (count == 0) {
            goodsCount.setVisibility(View.INVISIBLE);
        } else {
            goodsCount.setText(String.valueOf(count));
            goodsCount.setVisibility(View.VISIBLE);
        }
    }

    public void setAddToCartState(boolean enabled, String text) {
        // An empty or null text changes only the enabled state and keeps the current label.
        addToCartButton.setEnabled(enabled);
        if (!TextUtils.isEmpty(text)) {
            addToCartButton.setText(text);
        }
    }

    public void setBuyNowState(boolean enabled, String text) {
        // Same rule as setAddToCartState: empty text keeps the current label.
        buyNowButton.setEnabled(enabled);
        if (!TextUtils.isEmpty(text)) {
            buyNowButton.setText(text);
        }
    }

    /**
     * The add-to-cart button's label (kept when empty); withSecondary keeps the line under it (the
     * price or the chosen spec), false hides that line.
     */
    public void setAddToCartText(boolean withSecondary, String text) {
        if (!TextUtils.isEmpty(text)) {
            addToCartButton.setText(text);
        }
        if (!withSecondary) {
            secondaryText().setVisibility(View.GONE);
        }
    }

    /** The line under the add-to-cart label; it shows when visible and there is a text. */
    public void setSecondaryText(boolean visible, String text) {
        TextView secondary = secondaryText();
        // The text is stored even when the line ends up hidden.
        secondary.setText(text);
        secondary.setVisibility(visible && !TextUtils.isEmpty(text) ? View.VISIBLE : View.GONE);
    }

    /** The sell price in fen under the label; a price below 0 (unknown) hides it. */
    public void setSellPrice(long price) {
        // Example: 1299 fen becomes ¥12.99; Locale.ROOT keeps the decimal point a dot whatever the
        // device locale, while -1 passes false and null and hides the line.
        setSecondaryText(price >= 0, price >= 0 ? String.format(Locale.ROOT, "\u00a5%.2f", price / 100.0) : null);
    }

    /** The spec chosen in the selection sheet, under the label. */
    public void updateSpec(long specId, String specName) {
        // An empty or null specName hides the line rather than showing it blank.
        setSecondaryText(true, specName);
    }

    private TextView secondaryText() {
        // Looked up on every call rather than kept in a field like the other views.
        return (TextView) findViewById(R.id.tv_goods_detail_add_to_cart_secondary);
    }

    public void addToCartWithAnimation(boolean shouldAnimation, int count) {
        // Once the manager reports destroyed, neither the animation nor the count update runs.
        if (!presenter.isDestroyed()) {
            // Animates only when the caller asks and an add has set needsAnimation; the badge then
            // updates when the animation ends, otherwise right away.
            if (shouldAnimation && needsAnimation) {
                int[] goodsCartInfos = new int[2];
                // The count badge's window position is the animation's end point; the manager's
                // animation start is its origin.
                goodsCount.getLocationInWindow(goodsCartInfos);
                // The helper is created once from the manager's activity and reused, while the end
                // listener is replaced each call so it carries the latest count.
                if (cartAnimationHelper == null) {
                    cartAnimationHelper = new CartAnimationHelper(presenter.getActivity());
                }
                cartAnimationHelper.setAnimationEndListener(new CartAnimationHelper.AnimationEndListener() {
                    @Override
                    public void onAnimationEnd() {
                        updateCartCount(count);
                    }
                });
                cartAnimationHelper.startAnimation(ResourceIds.drawable.skin_red_flag_shopping_cart_count,
                        presenter.getAnimationStart().x,
                        presenter.getAnimationStart().y, goodsCartInfos[0], goodsCartInfos[1]);
                // Cleared so later refreshes skip the animation until another add sets it.
                needsAnimation = false;
            } else {
                updateCartCount(count);
            }
        }
    }

    /**
     * Optional; onClick notifies it before any add is attempted.
     */
    private OnAddToCartClickListener clickListener;

    public interface OnAddToCartClickListener {
        void onAddToCartClick();
    }

    public void setOnAddToCartClickListener(OnAddToCartClickListener listener) {
        this.clickListener = listener;
    }
}
