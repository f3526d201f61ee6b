/*
 * Shows one fast-food order as a card, with a pickup code, status, item name, servery name and
 * image. The card is itself the click target that opens the order's jump URL, and a separate close
 * area reports taps to a listener set from outside. Child views are looked up only in
 * onFinishInflate, so the layout has to be inflated from XML before setData is called; otherwise
 * the view fields are still null. Each setData call refills the views and swaps the card's click
 * listener, so a click always uses the latest data.
 */
package com.meituan.retail.c.android.newhome.newmain.popup.fastfood;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meituan.retail.c.android.image.mt.view.PaintView;
import com.meituan.retail.c.android.newhome.newmain.popup.PopStats;
import com.meituan.retail.c.android.utils.JumpUtil;
import com.meituan.retail.v.android.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class HomeFastFoodScreenLayout extends FrameLayout {

    public static ChangeQuickRedirect changeQuickRedirect;
    private PaintView iconView;
    private TextView numberView;
    private TextView statusView;
    private TextView skuNameView;
    private TextView stallView;
    private FrameLayout closeContainer;
    /**
     * Stays null until setOnCloseClickListener is called; while it is null, onCloseClick ignores
     * close taps.
     */
    private OnCloseClickListener closeListener;

    static {
        com.meituan.android.paladin.PaladinEntry.record("a95a91b7d17117c077f5ad54b9979e09");
    }

    /**
     * Raised only from onCloseClick, when the close area is tapped and a listener has been set.
     */
    public interface OnCloseClickListener {
        void onClose();
    }

    public HomeFastFoodScreenLayout(@NonNull Context context) {
        super(context);
        // When PatchProxy.isSupport reports a redirect for this method, the call goes to
        // accessDispatch and the rest of the body is skipped; every method below opens with the
        // same guard.
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "f8b9071088386594535dc4a00915c95c", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "f8b9071088386594535dc4a00915c95c");
            return;
        }
    }

    public HomeFastFoodScreenLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, changeQuickRedirect, false, "6ad35450627aea83970e9afc7f0620f6", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, changeQuickRedirect, false, "6ad35450627aea83970e9afc7f0620f6");
            return;
        }
    }

    public HomeFastFoodScreenLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (PatchProxy.isSupport(new Object[]{context, attrs, defStyleAttr}, this, changeQuickRedirect, false, "0f9e53b876beac07a1bcf949132bf731", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, defStyleAttr}, this, changeQuickRedirect, false, "0f9e53b876beac07a1bcf949132bf731");
            return;
        }
    }

    /**
     * The children exist only once inflation reaches this callback, which is why initViews runs
     * here and not in the constructors.
     */
    @Override
    public void onFinishInflate() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "98406c68cf9306a699de1144501d7892", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "98406c68cf9306a699de1144501d7892");
            return;
        }
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "71878e7ffba62195a270b053877b68aa", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "71878e7ffba62195a270b053877b68aa");
            return;
        }

        numberView = findViewById(R.id.tv_number);
        statusView = findViewById(R.id.tv_status);
        stallView = findViewById(R.id.tv_stall);
        skuNameView = findViewById(R.id.tv_sku_name);
        iconView = findViewById(R.id.pv_icon);
        closeContainer = findViewById(R.id.iv_close_container);
        // The lambda passes this layout to the static onCloseClick so that it can read that
        // instance's closeListener.
        closeContainer.setOnClickListener(view -> onCloseClick(this, view));
    }

    /**
     * data must be non-null, and initViews must already have bound the views.
     */
    public void setData(FastFoodData data) {
        if (PatchProxy.isSupport(new Object[]{data}, this, changeQuickRedirect, false, "a0d15fe23910ac1c5458364d62e70c54", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{data}, this, changeQuickRedirect, false, "a0d15fe23910ac1c5458364d62e70c54");
            return;
        }

        numberView.setText(data.getPickupCode());
        statusView.setText(data.getStatusString());
        skuNameView.setText(data.getSkuName());
        stallView.setText(data.getServeryName());
        iconView.setImageURI(data.getPicUrl());
        // Each call replaces the previous listener, so the lambda captures the most recent data
        // and not an earlier one.
        setOnClickListener(view -> onItemClick(data, view));
    }

    public static void onItemClick(FastFoodData data, View view) {
        if (PatchProxy.isSupport(new Object[]{data, view}, null, changeQuickRedirect, true, "16071d8f03523266d511e0162878bb9f", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{data, view}, null, changeQuickRedirect, true, "16071d8f03523266d511e0162878bb9f");
            return;
        }
        // TextUtils.isEmpty is true for both null and "", so a card without a link does nothing
        // and reports no click.
        if (TextUtils.isEmpty(data.getJumpUrl())) {
            return;
        }
        // The stat goes out before navigation, with type 4 and an empty id and name.
        PopStats.reportClick(4, "", "");
        JumpUtil.openPage(view.getContext(), data.getJumpUrl());
    }

    public static void onCloseClick(HomeFastFoodScreenLayout container, View view) {
        if (PatchProxy.isSupport(new Object[]{container, view}, null, changeQuickRedirect, true, "1e0069520439c7de956b196a85b20ffa", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{container, view}, null, changeQuickRedirect, true, "1e0069520439c7de956b196a85b20ffa");
            return;
        }
        // A tap made before a listener is registered is dropped and not queued.
        if (container.closeListener != null) {
            container.closeListener.onClose();
        }
    }

    /**
     * Replaces any earlier listener; passing null turns close taps into no-ops.
     */
    public void setOnCloseClickListener(OnCloseClickListener listener) {
        this.closeListener = listener;
    }
}
