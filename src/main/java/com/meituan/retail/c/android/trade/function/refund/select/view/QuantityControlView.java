/*
 * A compound view that shows a quantity between a decrement and an increment control, with its
 * children taken from an inflated layout. Each constructor sets the bounds, inflates the layout
 * into this FrameLayout and binds the three TextViews, so the setters work once construction ends.
 * The view never changes the number itself. Both controls share one click listener supplied by the
 * caller, which works out the new value and pushes it back through setQuantity. setQuantity
 * refreshes the text and each control's enabled state against the bounds. Call setMaxQuantity
 * before setQuantity, because enabled states are only computed when setQuantity runs.
 */
package com.meituan.retail.c.android.trade.function.refund.select.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meituan.retail.c.android.trade.TradeResources;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class QuantityControlView extends FrameLayout {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set by bindViews and null until it runs; setDecQuantityTag, setIncQuantityTag, setQuantity
     * and setQuantityClickListener all dereference these controls.
     */
    private TextView decQuantityView;
    private TextView quantityView;
    private TextView incQuantityView;

    /**
     * Only the constructors assign this, always to 1. So setMaxQuantity compares against 1, and
     * setQuantity disables decrement at 1 or below.
     */
    private int minQuantity;
    /**
     * With the Integer.MAX_VALUE default, increment stays enabled for every int quantity except
     * MAX_VALUE itself, because setQuantity tests quantity < maxQuantity.
     */
    private int maxQuantity;

    public QuantityControlView(@NonNull Context context) {
        super(context);
        // When PatchProxy.isSupport reports a redirect, accessDispatch runs in place of the else
        // branch. The bounds then keep their int default of zero and nothing is inflated. Every
        // method in this file follows the same check-then-dispatch pattern.
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "74199b8c1a9933f61e0e4a72f3326dfd", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "74199b8c1a9933f61e0e4a72f3326dfd", new Class[]{Context.class}, Void.TYPE);
        } else {
            minQuantity = 1;
            maxQuantity = Integer.MAX_VALUE;
            initView();
        }
    }

    public QuantityControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, changeQuickRedirect, false, "af563fc3ded23d5876607cb7604d4d55", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, changeQuickRedirect, false, "af563fc3ded23d5876607cb7604d4d55", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        } else {
            minQuantity = 1;
            maxQuantity = Integer.MAX_VALUE;
            initView();
        }
    }

    public QuantityControlView(@NonNull Context context, @Nullable AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (PatchProxy.isSupport(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, changeQuickRedirect, false, "d278cbb4d7932bb74cf57ccf3f600b06", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, changeQuickRedirect, false, "d278cbb4d7932bb74cf57ccf3f600b06", new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
        } else {
            minQuantity = 1;
            maxQuantity = Integer.MAX_VALUE;
            initView();
        }
    }

    private void initView() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "a2fdf4abdb69c7ed8c661ebf3fbaacfd", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "a2fdf4abdb69c7ed8c661ebf3fbaacfd", new Class[0], Void.TYPE);
        } else {
            // attachToRoot is true, so the layout's views become children of this FrameLayout;
            // that is what lets bindViews find them through this view's own findViewById.
            LayoutInflater.from(getContext())
                    .inflate(TradeResources.Layout2.trade_view_quantity_control, this, true);
            bindViews();
        }
    }

    private void bindViews() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "5bd60f1ec2877b0e1f1dc2bc6580e3a6", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "5bd60f1ec2877b0e1f1dc2bc6580e3a6", new Class[0], Void.TYPE);
        } else {
            // The layout must hold these three ids as TextViews: a missing id leaves the field
            // null, and a view of another type fails the cast here.
            quantityView = (TextView) findViewById(TradeResources.Id.tv_quantity);
            decQuantityView = (TextView) findViewById(TradeResources.Id.tv_dec_quantity);
            incQuantityView = (TextView) findViewById(TradeResources.Id.tv_inc_quantity);
        }
    }

    public QuantityControlView setMaxQuantity(int maxQuantity) {
        if (PatchProxy.isSupport(new Object[]{new Integer(maxQuantity)}, this, changeQuickRedirect, false, "cd13d7b608f6c7d8d2413ff8e97bcf24", 4611686018427387904L, new Class[]{Integer.TYPE}, QuantityControlView.class)) {
            return (QuantityControlView) PatchProxy.accessDispatch(new Object[]{new Integer(maxQuantity)}, this, changeQuickRedirect, false, "cd13d7b608f6c7d8d2413ff8e97bcf24", new Class[]{Integer.TYPE}, QuantityControlView.class);
        } else {
            // The check is strictly greater: with minQuantity 1, setMaxQuantity(1) throws and
            // setMaxQuantity(2) is accepted. Enabled states are not refreshed here, so a later
            // setQuantity call is needed to apply the new bound.
            if (maxQuantity <= minQuantity) {
                throw new IllegalArgumentException(
                        "maxQuantity must be greater than minQuantity which is " + minQuantity + "!");
            }
            this.maxQuantity = maxQuantity;
            return this;
        }
    }

    /**
     * The tag is stored on the decrement control itself, so the shared click listener can read it
     * back from the clicked View to tell which control fired.
     */
    public QuantityControlView setDecQuantityTag(Object tag) {
        if (PatchProxy.isSupport(new Object[]{tag}, this, changeQuickRedirect, false, "e5f8fa3c82d83d0d1ae55acae9278781", 4611686018427387904L, new Class[]{Object.class}, QuantityControlView.class)) {
            return (QuantityControlView) PatchProxy.accessDispatch(new Object[]{tag}, this, changeQuickRedirect, false, "e5f8fa3c82d83d0d1ae55acae9278781", new Class[]{Object.class}, QuantityControlView.class);
        } else {
            decQuantityView.setTag(tag);
            return this;
        }
    }

    public QuantityControlView setIncQuantityTag(Object tag) {
        if (PatchProxy.isSupport(new Object[]{tag}, this, changeQuickRedirect, false, "537976ac6577db362a5c8f0bb6bdc90e", 4611686018427387904L, new Class[]{Object.class}, QuantityControlView.class)) {
            return (QuantityControlView) PatchProxy.accessDispatch(new Object[]{tag}, this, changeQuickRedirect, false, "537976ac6577db362a5c8f0bb6bdc90e", new Class[]{Object.class}, QuantityControlView.class);
        } else {
            incQuantityView.setTag(tag);
            return this;
        }
    }

    /**
     * Shows the value as given, with no clamping. With min 1 and max 5: quantity 1 shows "1" with
     * decrement off and increment on, 3 turns both on, and 5 turns decrement on and increment off.
     * An out-of-range 0 still displays "0" with decrement off, and 7 displays "7" with increment
     * off.
     */
    public void setQuantity(int quantity) {
        if (PatchProxy.isSupport(new Object[]{new Integer(quantity)}, this, changeQuickRedirect, false, "516e8a252992a358af9dbda4cfdbbefc", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(quantity)}, this, changeQuickRedirect, false, "516e8a252992a358af9dbda4cfdbbefc", new Class[]{Integer.TYPE}, Void.TYPE);
        } else {
            quantityView.setText(String.valueOf(quantity));
            // A disabled control doesn't deliver clicks to its OnClickListener. The caller's
            // listener therefore hears decrement clicks only while quantity is above minQuantity,
            // and increment clicks only while it is below maxQuantity.
            decQuantityView.setEnabled(quantity > minQuantity);
            incQuantityView.setEnabled(quantity < maxQuantity);
        }
    }

    /**
     * One listener serves both controls, and the number view gets none. The listener tells the
     * controls apart by View identity or by the tags set above, then calls setQuantity with the
     * new value.
     */
    public QuantityControlView setQuantityClickListener(View.OnClickListener onClickListener) {
        if (PatchProxy.isSupport(new Object[]{onClickListener}, this, changeQuickRedirect, false, "12bdd3a0f4753f404428c912ec10cb07", 4611686018427387904L, new Class[]{View.OnClickListener.class}, QuantityControlView.class)) {
            return (QuantityControlView) PatchProxy.accessDispatch(new Object[]{onClickListener}, this, changeQuickRedirect, false, "12bdd3a0f4753f404428c912ec10cb07", new Class[]{View.OnClickListener.class}, QuantityControlView.class);
        } else {
            decQuantityView.setOnClickListener(onClickListener);
            incQuantityView.setOnClickListener(onClickListener);
            return this;
        }
    }
}
