/*
 * Wraps a HomeBrandPromotionView in a frame inflated from a layout and exposes it as a
 * ComponentView for BrandPromotion data. Construction inflates the layout, finds the inner view
 * and gives it a 10 dp top and 3 dp bottom margin. setData then resets both margins to 10 dp,
 * rebinds the items and reapplies the item style. A stored white flag chooses between white text
 * with one tick icon and the primary color with a black tick icon. setData reapplies that style
 * after binding, because binding may create new items and resets their text color.
 */
package com.meituan.retail.c.android.newhome.componentsb.brandpromotion;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.valritor.widget.view.NovaFrameLayout;
import com.meituan.android.paladin.PaladinEntry;
import com.meituan.retail.c.android.newhome.base.ComponentView;
import com.meituan.retail.c.android.newhome.model.apimodel.BrandPromotion;
import com.meituan.retail.c.android.utils.ScreenUtils;
import com.meituan.retail.v.android.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class HomeBrandPromotionViewWithAtmosphereV2 extends NovaFrameLayout implements ComponentView<BrandPromotion> {

    public static ChangeQuickRedirect changeQuickRedirect;

    static {
        PaladinEntry.record("aa08c198cf3d6218aba6d89e945f5604");
    }

    /**
     * Inner row found by id after inflation; every method except hide and show reaches it, so
     * initChildViews must have run first.
     */
    private HomeBrandPromotionView brandView;
    /**
     * Chosen item style, true by default; it is kept so that setData can reapply it to freshly
     * bound items.
     */
    private boolean white;

    public HomeBrandPromotionViewWithAtmosphereV2(Context context) {
        this(context, null);
        Object[] objArr = {context};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, redirect, false, "9d72608cc69fd18ef294f0408050bbcd", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, redirect, false, "9d72608cc69fd18ef294f0408050bbcd");
        }
    }

    public HomeBrandPromotionViewWithAtmosphereV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        Object[] objArr = {context, attrs};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, redirect, false, "13d768377447cbe05a57c017abd6b054", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, redirect, false, "13d768377447cbe05a57c017abd6b054");
            return;
        }
        this.white = true;
        initView(context);
    }

    private void initView(Context context) {
        Object[] objArr = {context};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, redirect, false, "6b1ef25851e1a7094984b8a14a1db880", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, redirect, false, "6b1ef25851e1a7094984b8a14a1db880");
            return;
        }
        // Inflating with this as root attaches the layout's views directly under this frame, so
        // brand_view can be found by id next.
        inflate(context, PaladinEntry.trace(R.layout.maicai_home_new_view_brand_promotion_with_atmosphere), this);
        initChildViews(context);
    }

    private void initChildViews(Context context) {
        Object[] objArr = {context};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, redirect, false, "5d4d53c8de86e4edcde4eaa3b9b6b5d9", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, redirect, false, "5d4d53c8de86e4edcde4eaa3b9b6b5d9");
            return;
        }
        this.brandView = (HomeBrandPromotionView) findViewById(R.id.brand_view);
        // Initial margins are 10 dp top and 3 dp bottom, converted to pixels for this screen.
        setBrandViewMargins(ScreenUtils.dp2px(context, 10.0f), ScreenUtils.dp2px(context, 3.0f));
    }

    @Override
    public void setData(BrandPromotion brandPromotion) {
        Object[] objArr = {brandPromotion};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, redirect, false, "2c6b130dfbea035bac2518fe373505c9", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, redirect, false, "2c6b130dfbea035bac2518fe373505c9");
            return;
        }
        // Margins are reset to 10 dp on both sides before binding, replacing the 3 dp bottom
        // margin set at construction.
        resetMargins();
        this.brandView.setBrandPromotionData(brandPromotion);
        // Must follow setBrandPromotionData, because binding calls applyTitleColor and may add
        // items, and only this call restyles every current item.
        updateTickIcon(this.white);
    }

    private void setBrandViewMargins(int top, int bottom) {
        Object[] objArr = {new Integer(top), new Integer(bottom)};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, redirect, false, "7e87e0d693d2217eb85cb3c702c51a2e", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, redirect, false, "7e87e0d693d2217eb85cb3c702c51a2e");
            return;
        }
        // The cast requires brand_view to sit directly in this FrameLayout; setLayoutParams is
        // called again so that the changed margins cause a new layout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.brandView.getLayoutParams();
        layoutParams.topMargin = top;
        layoutParams.bottomMargin = bottom;
        this.brandView.setLayoutParams(layoutParams);
    }

    @Override
    public void hide() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, redirect, false, "fc4ce1aec1d4fb3799cc660cbc1aa682", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, redirect, false, "fc4ce1aec1d4fb3799cc660cbc1aa682");
        } else {
            // GONE also frees the space this component took in its parent.
            setVisibility(View.GONE);
        }
    }

    @Override
    public void show() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, redirect, false, "37bad099465e6f30dd1d45423b6173e9", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, redirect, false, "37bad099465e6f30dd1d45423b6173e9");
        } else {
            setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    public void resetMargins() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, redirect, false, "0b4f080b639faae85987690112249b35", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, redirect, false, "0b4f080b639faae85987690112249b35");
            return;
        }
        Context context = getContext();
        // Being public, this lets callers restore the 10 dp margins without rebinding data.
        setBrandViewMargins(ScreenUtils.dp2px(context, 10.0f), ScreenUtils.dp2px(context, 10.0f));
    }

    public void setWhite(boolean white) {
        Object[] objArr = {new Byte(white ? (byte) 1 : 0)};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, redirect, false, "89afb04493f4dc82f0a94c8213d6d13d", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, redirect, false, "89afb04493f4dc82f0a94c8213d6d13d");
            return;
        }
        // Stored so the next setData reapplies the same style.
        this.white = white;
        updateTickIcon(white);
    }

    private void updateTickIcon(boolean white) {
        Object[] objArr = {new Byte(white ? (byte) 1 : 0)};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, redirect, false, "4660f34f06b23c3123b4fe50eae9df97", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, redirect, false, "4660f34f06b23c3123b4fe50eae9df97");
        } else if (white) {
            // -1 is the color int with all ARGB bits set, which is opaque white.
            this.brandView.setItemStyle(-1, PaladinEntry.trace(R.drawable.maicai_controls_home_ic_brand_tick_new));
        } else {
            // Non-white mode pairs the app's primary color with the black tick icon.
            this.brandView.setItemStyle(getResources().getColor(R.color.maicai_home_colorPrimary), PaladinEntry.trace(R.drawable.maicai_controls_home_ic_brand_tick_new_black));
        }
    }
}
