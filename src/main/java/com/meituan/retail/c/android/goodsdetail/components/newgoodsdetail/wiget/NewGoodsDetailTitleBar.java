/*
 * Runs the goods detail page's top title bar: back button, cart entry with a count,
 * share-invitation icon, title text, primary tab navigation and a divider. It starts fully
 * transparent, and callers fade it through the overridden setAlpha, which changes only the
 * background, title, nav bar and divider, so the icons keep their own opacity. setCallbackContext
 * routes back, share and tab clicks to the page's ActionCallbacks, while the cart panel is handled
 * in onClick, which opens the cart or shows a toast when there is no poi. reset restores the share
 * icon, the nav bar and the zero alpha, and the tab methods pass through to
 * GoodsDetailPrimaryNavBar. Most methods first offer the call to PatchProxy with the static
 * changeQuickRedirect.
 */
package com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.wiget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.ActionCallbacks;
import com.meituan.retail.c.android.goodsdetail.model.goods.GoodsDetailInvitationShareBean;
import com.meituan.retail.c.android.goodsdetail.statistics.GoodsDetailTracker;
import com.meituan.retail.c.android.goodsdetail.ui.GoodsDetailEventHub;
import com.meituan.retail.c.android.image.loader.ImageLoadUtils;
import com.meituan.retail.c.android.image.mt.view.PaintView;
import com.meituan.retail.c.android.model.goods.GoodsDetail;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.client.android.utils.CartAddClickListener;
import com.meituan.retail.client.android.utils.DensityUtils;
import com.meituan.retail.c.android.widget.CartRedDotTextView;
import com.meituan.retail.c.android.widget.ToastUtils2;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 商详页的标题栏。
 */
public class NewGoodsDetailTitleBar extends ConstraintLayout implements View.OnClickListener {
    private View goBackView;
    private CartRedDotTextView cartCountView;
    private PaintView shareInvitationView;
    private TextView titleText;
    /**
     * Backs hasTab, updateTab, updateSelectedTab, setStatus and reset, and setAlpha fades it
     * together with the title.
     */
    private GoodsDetailPrimaryNavBar primaryNavBar;
    private View dividerView;

    /**
     * Static and shared by all instances, and passed to every PatchProxy check in this class. The
     * three methods at the end don't check it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public NewGoodsDetailTitleBar(Context context) {
        // The two-argument constructor runs first, so inflation, view lookup and the initial alpha
        // are set before the dispatch check below.
        this(context, null);
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "267c2f78f95c687ffa612bc984a98a7d", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "267c2f78f95c687ffa612bc984a98a7d", new Class[]{Context.class}, Void.TYPE);
        }
    }

    public NewGoodsDetailTitleBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        if (PatchProxy.isSupport(new Object[]{context, attributeSet}, this, changeQuickRedirect, false, "7f154f7e935e46303bd862a36e99140c", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attributeSet}, this, changeQuickRedirect, false, "7f154f7e935e46303bd862a36e99140c", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        } else {
            initView(context);
        }
    }

    private void initView(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "cbddca787af15f783cffeeeb28b402d2", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "cbddca787af15f783cffeeeb28b402d2", new Class[]{Context.class}, Void.TYPE);
            return;
        }
        inflate(context, com.meituan.retail.c.android.goodsdetail.R2.Layout2.goods_detail_view_new_goods_detail_title_bar, this);
        // A clickable view consumes the touches it receives, so taps on the bar's empty areas
        // don't reach the content beneath it, even while the bar is transparent.
        setClickable(true);
        findViews();
        // Must come after findViews, because the overridden setAlpha dereferences titleText,
        // primaryNavBar and dividerView. At zero, the background, title, tabs and divider are
        // invisible while the back, cart and share icons remain.
        setAlpha(0.0f);
    }

    private void findViews() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "c32d5ae67ea0eb9666ffebe7a7ef4b27", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "c32d5ae67ea0eb9666ffebe7a7ef4b27", new Class[0], Void.TYPE);
            return;
        }
        goBackView = findViewById(com.meituan.retail.c.android.goodsdetail.R2.Id.iv_go_back);
        cartCountView = (CartRedDotTextView) findViewById(com.meituan.retail.c.android.goodsdetail.R2.Id.tv_goods_count);
        shareInvitationView = (PaintView) findViewById(com.meituan.retail.c.android.goodsdetail.R2.Id.sdv_share_invitation);
        titleText = (TextView) findViewById(com.meituan.retail.c.android.goodsdetail.R2.Id.tv_title);
        primaryNavBar = (GoodsDetailPrimaryNavBar) findViewById(com.meituan.retail.c.android.goodsdetail.R2.Id.bar_primary_nav);
        dividerView = findViewById(com.meituan.retail.c.android.goodsdetail.R2.Id.divider_nav_bar);
        View cartLayout = findViewById(com.meituan.retail.c.android.goodsdetail.R2.Id.panel_shopping_cart);
        // The wrapper calls back into this class's onClick, which acts only when the clicked
        // view's id is panel_shopping_cart.
        cartLayout.setOnClickListener(new CartAddClickListener(this));
    }

    public void setCallbackContext(@Nullable ActionCallbacks callbackContext) {
        if (PatchProxy.isSupport(new Object[]{callbackContext}, this, changeQuickRedirect, false, "a672634a14fad8663122392cd8fd41cc", 4611686018427387904L, new Class[]{ActionCallbacks.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{callbackContext}, this, changeQuickRedirect, false, "a672634a14fad8663122392cd8fd41cc", new Class[]{ActionCallbacks.class}, Void.TYPE);
            return;
        }
        // With null callbacks, back and tab clicks get null listeners, and the share icon gets a
        // CartAddClickListener that wraps null.
        OnClickListener closePageAction = null;
        GoodsDetailPrimaryNavBar.OnTabClickListener switchTopNavAction = null;

        if (callbackContext != null) {
            closePageAction = callbackContext.onClickListener;
            switchTopNavAction = callbackContext.onTabClickListener;
        }

        goBackView.setOnClickListener(closePageAction);
        // Back and share use the same onClickListener from the callbacks; only the share click
        // goes through CartAddClickListener.
        shareInvitationView.setOnClickListener(new CartAddClickListener(closePageAction));
        primaryNavBar.setOnTabClickListener(switchTopNavAction);
    }

    @Override
    public void setAlpha(float alpha) {
        if (PatchProxy.isSupport(new Object[]{new Float(alpha)}, this, changeQuickRedirect, false, "4ef12c9fad93b3c56aed5f5da7b7ea2d", 4611686018427387904L, new Class[]{Float.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Float(alpha)}, this, changeQuickRedirect, false, "4ef12c9fad93b3c56aed5f5da7b7ea2d", new Class[]{Float.TYPE}, Void.TYPE);
            return;
        }
        // Overrides View.setAlpha without calling super, so the bar's own alpha never changes and
        // only these parts fade. mutate() gives this view its own drawable state, so the change
        // doesn't reach other views that share the background. For example, alpha 0.5 gives (int)
        // 127.5 = 127 out of 255.
        Drawable background = getBackground();
        if (background != null) {
            background.mutate().setAlpha((int) (255.0f * alpha));
        }
        titleText.setAlpha(alpha);
        primaryNavBar.setAlpha(alpha);
        dividerView.setAlpha(alpha);
    }

    @Override
    public void onClick(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, "9aff0220432b058c6b050d04023b631a", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, "9aff0220432b058c6b050d04023b631a", new Class[]{View.class}, Void.TYPE);
        } else if (view.getId() == com.meituan.retail.c.android.goodsdetail.R2.Id.panel_shopping_cart) {
            Context context = view.getContext();
            // The click is reported before the poi check, so a tap that only shows the no-poi
            // toast is counted too.
            GoodsDetailTracker.reportShoppingCartClick();
            openCart(context);
        }
    }

    private void openCart(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "034b4f6afe9a4038c46d4f08ce2a989c", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "034b4f6afe9a4038c46d4f08ce2a989c", new Class[]{Context.class}, Void.TYPE);
        } else if (!PoiManager.getInstance().hasPoi()) {
            ToastUtils2.show(com.meituan.retail.c.android.goodsdetail.R2.StringIds.goods_detail_no_poi_hint);
        } else {
            GoodsDetailEventHub.startShoppingCart(context);
        }
    }

    public void setTitle(@NonNull String title) {
        if (PatchProxy.isSupport(new Object[]{title}, this, changeQuickRedirect, false, "67549657f8dd462cad17da27fb460cc3", 4611686018427387904L, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{title}, this, changeQuickRedirect, false, "67549657f8dd462cad17da27fb460cc3", new Class[]{String.class}, Void.TYPE);
        } else {
            titleText.setText(title);
        }
    }

    public void setInvitationShare(@NonNull GoodsDetailInvitationShareBean invitationShare) {
        if (PatchProxy.isSupport(new Object[]{invitationShare}, this, changeQuickRedirect, false, "f631de362a70c6165f8cf5f042d17820", 4611686018427387904L, new Class[]{GoodsDetailInvitationShareBean.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{invitationShare}, this, changeQuickRedirect, false, "f631de362a70c6165f8cf5f042d17820", new Class[]{GoodsDetailInvitationShareBean.class}, Void.TYPE);
            return;
        }
        // TYPE_HIDE only hides the icon. Other types show it and load a new image only when
        // shareIcon and its url are present; otherwise the icon keeps whatever image and size it
        // had.
        if (invitationShare.type == GoodsDetailInvitationShareBean.TYPE_HIDE) {
            shareInvitationView.setVisibility(GONE);
        } else {
            shareInvitationView.setVisibility(VISIBLE);
            GoodsDetail.ImageService iconUrlInfo = invitationShare.shareIcon;
            if (iconUrlInfo != null && !TextUtils.isEmpty(iconUrlInfo.url)) {
                loadShareIcon(iconUrlInfo.url, iconUrlInfo.width, iconUrlInfo.height);
            }
        }
    }

    private void loadShareIcon(@NonNull String shareIconUrl, int width, int height) {
        if (PatchProxy.isSupport(new Object[]{shareIconUrl, new Integer(width), new Integer(height)}, this, changeQuickRedirect, false, "02a37add54cd43bcf3eaaa0f0e0a92bc", 4611686018427387904L, new Class[]{String.class, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{shareIconUrl, new Integer(width), new Integer(height)}, this, changeQuickRedirect, false, "02a37add54cd43bcf3eaaa0f0e0a92bc", new Class[]{String.class, Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        // Removes the circular background that setupShareIcon sets. The view is sized to the
        // icon's width and height halved with integer division and taken as dp, so 88 x 45 becomes
        // 44dp x 22dp. The layout params are changed in place before the image load starts.
        shareInvitationView.setBackground(null);
        ViewGroup.LayoutParams shareLayoutParams = shareInvitationView.getLayoutParams();
        Context context = getContext();
        shareLayoutParams.height = DensityUtils.dp2px(context, height / 2);
        shareLayoutParams.width = DensityUtils.dp2px(context, width / 2);
        ImageLoadUtils.load(shareInvitationView, shareIconUrl);
    }

    public void setShoppingCartPoiId(long poiId) {
        if (PatchProxy.isSupport(new Object[]{new Long(poiId)}, this, changeQuickRedirect, false, "eb855e80910a125a04775c56b4bec6ee", 4611686018427387904L, new Class[]{Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(poiId)}, this, changeQuickRedirect, false, "eb855e80910a125a04775c56b4bec6ee", new Class[]{Long.TYPE}, Void.TYPE);
        } else {
            cartCountView.bindPoiId(2, poiId);
        }
    }

    public boolean hasTab(int tabType) {
        return PatchProxy.isSupport(new Object[]{new Integer(tabType)}, this, changeQuickRedirect, false, "863aca3f66dfc205990d656f6b08615f", 4611686018427387904L, new Class[]{Integer.TYPE}, Boolean.TYPE) ? ((Boolean) PatchProxy.accessDispatch(new Object[]{new Integer(tabType)}, this, changeQuickRedirect, false, "863aca3f66dfc205990d656f6b08615f", new Class[]{Integer.TYPE}, Boolean.TYPE)).booleanValue() : primaryNavBar.hasTab(tabType);
    }

    public void updateTab(int position) {
        if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, "42b67d70a22568f2b21cd79638d16214", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, "42b67d70a22568f2b21cd79638d16214", new Class[]{Integer.TYPE}, Void.TYPE);
        } else {
            // Discards the result of selectTab; updateSelectedTab is the variant that returns it.
            primaryNavBar.selectTab(position);
        }
    }

    public void reset() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "303d9e11e27f6c643ed2c39adb54ecd2", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "303d9e11e27f6c643ed2c39adb54ecd2", new Class[0], Void.TYPE);
            return;
        }
        // Restores the default share icon, then resets the nav bar and sets alpha back to 0, so
        // the faded parts are hidden again as at construction.
        setupShareIcon();
        primaryNavBar.reset();
        setAlpha(0.0f);
    }

    private void setupShareIcon() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "a368c460f61e64f1a9979b6c7c0c35a3", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "a368c460f61e64f1a9979b6c7c0c35a3", new Class[0], Void.TYPE);
            return;
        }
        shareInvitationView.setVisibility(VISIBLE);
        shareInvitationView.setBackgroundResource(com.meituan.retail.c.android.goodsdetail.R2.Drawable2.bg_button_circular);
        shareInvitationView.setPlaceholderDrawableResource(com.meituan.retail.c.android.goodsdetail.R2.Drawable2.goods_detail_ic_share_goods_detail);
        ViewGroup.LayoutParams layoutParams = shareInvitationView.getLayoutParams();
        // Uses a square size from the title-bar icon dimension, which replaces any size that
        // loadShareIcon derived from a share icon's width and height.
        layoutParams.height = layoutParams.width = getContext().getResources().getDimensionPixelOffset(com.meituan.retail.c.android.goodsdetail.R2.Dimen.goods_detail_activity_title_bar_icon_size);
    }

    /** The page's name for setInvitationShare. */
    public void showShareInvitation(@NonNull GoodsDetailInvitationShareBean invitationShare) {
        setInvitationShare(invitationShare);
    }

    /** Selects the tab that the content's scroll position reached; true when the selection changed. */
    public boolean updateSelectedTab(int position) {
        return primaryNavBar.selectTab(position);
    }

    /** Shows the tab of that index: the page calls it for each tab whose part the content has. */
    public void setStatus(int index) {
        primaryNavBar.showTab(index);
    }
}
