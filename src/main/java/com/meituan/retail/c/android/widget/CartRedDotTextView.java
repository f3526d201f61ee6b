/*
 * A cart badge text view shows the cart's item count and animates when goods are added. On attach
 * it finds the nearest LifecycleOwner in its context chain and observes it. On start it registers
 * on the app event bus and subscribes to RN messages. On stop, or on detach while still started,
 * it undoes both. Counts come from the RN cart bridge or from "count" messages and are rendered by
 * updateCount; a bridge answer of -1 asks ShoppingCartManager to refresh instead. Add-to-cart
 * events run a BadgePopupWindow flight whose callback pulses the badge through playScaleAnimation.
 */
package com.meituan.retail.c.android.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

import com.facebook.react.bridge.WritableMap;
import com.meituan.retail.c.android.mrn.bridges.MrnCartBridge;
import com.meituan.retail.c.android.newhome.res.CartBadgeResources;
import com.meituan.retail.c.android.ui.main.BadgePopupWindow;
import com.meituan.retail.c.android.ui.main.event.AddToCartEvent;
import com.meituan.retail.c.android.ui.main.event.AddToCartPositionEvent;
import com.meituan.retail.c.android.trade.shoppingcart.ShoppingCartManager;
import com.meituan.retail.c.android.utils.AppEventBus;
import com.meituan.retail.c.android.utils.Logger;
import com.meituan.retail.common.mrn.module.RETMessenger;
import com.squareup.otto.Subscribe;

public class CartRedDotTextView extends AppCompatTextView implements LifecycleObserver, RETMessenger.Subscriber {

    public static final String TAG = "CartRedDotTextView";

    /**
     * Created on the first add-to-cart event that finds an Activity and reused afterwards; each
     * use sets its callback again.
     */
    public BadgePopupWindow cartPopup;

    public CartRedDotTextView(Context context) {
        super(context);
    }

    public CartRedDotTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CartRedDotTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 找到上下文中的Activity
     *
     * @param context 任意上下文
     * @return Activity对象, 未找到返回null.
     */
    public static Activity findActivity(Context context) {
        // Unwraps base contexts until one is an Activity, returning null at the first context that
        // is not a ContextWrapper. For example, a ContextThemeWrapper around an Activity resolves
        // after one getBaseContext step.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Context context = getContext();
        if (context == null) {
            return;
        }

        // addObserver brings a new observer up to the owner's current state, so attaching to an
        // already started screen calls onStart at once.
        LifecycleOwner lifecycleOwner = findLifecycleOwner(context);
        if (lifecycleOwner != null && lifecycleOwner.getLifecycle() != null) {
            Logger.log(TAG, "onAttachedToWindow() addObserver");
            lifecycleOwner.getLifecycle().addObserver(this);
        }
    }

    /**
     * 找到上下文中的LifecycleOwner对象
     *
     * @param context 任意上下文
     * @return LifecycleOwner对象, 未找到返回null.
     */
    private LifecycleOwner findLifecycleOwner(Context context) {
        if (context == null) {
            return null;
        }

        // Unlike findActivity, this tests a context before asking whether it can be unwrapped, so
        // a LifecycleOwner that is not a ContextWrapper is still found.
        while (context != null) {
            if (context instanceof LifecycleOwner) {
                return (LifecycleOwner) context;
            }
            if (context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            } else {
                break;
            }
        }

        return null;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        Context context = getContext();
        if (context == null) {
            return;
        }

        LifecycleOwner lifecycleOwner = findLifecycleOwner(context);
        if (lifecycleOwner != null && lifecycleOwner.getLifecycle() != null) {
            Logger.log(TAG, "onDetachedFromWindow() removeObserver");
            lifecycleOwner.getLifecycle().removeObserver(this);
            // removeObserver dispatches no ON_STOP, so a view detached while its owner is started
            // would otherwise stay registered on the bus and messenger; onStopped undoes onStart's
            // registrations here.
            if (lifecycleOwner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                onStopped();
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        Logger.log(TAG, "onStart()");
        AppEventBus.getInstance().register(this);

        RETMessenger.subscribe(this);  // 订阅RN消息

        // Type 2 is the store's cart; -1 means the bridge has no valid count yet.
        final int count = MrnCartBridge.getInstance().getCount(2);
        if (count == -1) {
            // 数量无效时，调用原生接口请求购物车数量
            ShoppingCartManager.getInstance().refreshCount();
        } else {
            // 刷新购物车数字 角标
            updateCount(count);
        }
    }

    /**
     * Shows the count of the cart of that type (2: the store's cart) for the store the page shows;
     * an unknown count (-1) asks the cart for it.
     */
    public void bindPoiId(int type, long poiId) {
        // poiId is not used; only type selects which count the bridge returns.
        final int count = MrnCartBridge.getInstance().getCount(type);
        if (count == -1) {
            ShoppingCartManager.getInstance().refreshCount();
        } else {
            updateCount(count);
        }
    }

    /** The goods-detail title bar's name for bindPoiId: the cart of that type for the goods it shows. */
    public void setShoppingCartType(int type, long id) {
        bindPoiId(type, id);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStopped() {
        Logger.log(TAG, "onStopped()");
        // Undoes both registrations made in onStart; it also runs from onDetachedFromWindow when
        // the owner is still started.
        AppEventBus.getInstance().unregister(this);

        RETMessenger.unsubscribe(this);  // 取消订阅RN消息
    }

    @Subscribe
    public void onAddToShoppingCartAnimation(final AddToCartEvent event) {
        showCartPopup(event.view);
    }

    /**
     * 购物车更新事件，带起点X，Y
     *
     * @param event 事件对象
     */
    @Subscribe
    public void onAddToShoppingCartAnimation(final AddToCartPositionEvent event) {
        showAddToCartAnimation(event.x, event.y);
    }

    @Override
    public void onMessageReceived(final String name, final WritableMap data) {
        // Every other RN message name is ignored.
        if (!"com.meituan.retail.c.shoppiing-cart.count".equals(name)) {
            return;
        }

        final int count = data.getInt("count");
        updateCount(count);
    }

    private void updateCount(final int count) {
        // Zero or negative counts hide the badge with INVISIBLE, which keeps its space in the
        // layout.
        if (count <= 0) {
            setVisibility(View.INVISIBLE);
        } else {
            setVisibility(View.VISIBLE);
            String countText;
            // A count of 150 shows "99+", while 42 shows "42".
            if (count > 99) {
                countText = "99+";
            } else {
                countText = String.valueOf(count);
            }
            // Unchanged text is not set again.
            if (countText.equals(getText().toString())) {
                return;
            }
            setText(countText);
        }
    }

    private void showCartPopup(View snapshot) {
        // An event without a snapshot view plays no flight.
        if (snapshot == null) {
            return;
        }
        Activity activity = findActivity(getContext());
        if (activity == null) {
            return;
        }

        if (cartPopup == null) {
            cartPopup = new BadgePopupWindow(activity);
        }

        // The callback is replaced on every use, so each flight ends by pulsing this badge.
        cartPopup.setCallback(() -> playScaleAnimation());
        cartPopup.startAnimation(CartBadgeResources.maicai_controls_bg_common_shopping_cart_count, snapshot, this);
    }


    private void showAddToCartAnimation(int x, int y) {
        Activity activity = findActivity(getContext());

        if (activity == null) {
            return;
        }

        if (cartPopup == null) {
            cartPopup = new BadgePopupWindow(activity);
        }

        cartPopup.setCallback(() -> playScaleAnimation());
        // getLocationInWindow fills this view's top-left corner in window coordinates, which is
        // the flight's end point; the start x and y come from the event.
        int[] targetPos = new int[2];
        getLocationInWindow(targetPos);
        cartPopup.startAnimation(CartBadgeResources.maicai_controls_bg_common_shopping_cart_count, x, y, targetPos[0], targetPos[1]);
    }

    private void playScaleAnimation() {
        // With scale running from 1 to 1.8, an interpolator output f gives a scale of 1 + 0.8f.
        // Outputs above 1 overshoot past 1.8, and outputs near 0 leave the badge at its normal
        // size.
        ObjectAnimator scaleAnimatorX = ObjectAnimator.ofFloat(this, "scaleX", 1f, 1.8f);
        ObjectAnimator scaleAnimatorY = ObjectAnimator.ofFloat(this, "scaleY", 1f, 1.8f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(1000);
        // The period of 0.4 sets the sine wavelength in normalized time, giving about 2.5
        // oscillations over the 1000 ms run.
        animatorSet.setInterpolator(new ElasticInterpolator(0.4f));
        animatorSet.playTogether(scaleAnimatorX, scaleAnimatorY);
        animatorSet.start();
    }

    private static class ElasticInterpolator implements Interpolator {
        public float period;

        public ElasticInterpolator(float p) {
            period = p;
        }

        /**
         * At x = 1 the factor 2^-10 is about 0.00098, so |f| stays below that and the scale ends
         * within about 0.0008 of 1.
         */
        @Override
        public float getInterpolation(float x) {
            // 衰减的正弦振荡，结束时回到起始值
            return (float) (Math.pow(2, -10 * x) * Math.sin((x - period / 4) * (Math.PI * 2 / period) + 1));
        }
    }
}
