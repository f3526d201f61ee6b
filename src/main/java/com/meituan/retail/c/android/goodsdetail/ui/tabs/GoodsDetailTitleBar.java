/*
 * A title bar for the goods-detail screen that hosts back, share and cart buttons, a product title
 * and a three-tab strip, and forwards user actions to a presenter. Construction inflates the
 * layout and builds one GoodsDetailTabItem per entry of the static title list, with the first
 * marked selected. Clicks arrive in onClick, which maps each view to a numeric ClickEvent type and
 * hands it to the presenter, plus tracking for share and tabs. Tab titles double as keys: clicks
 * are matched by the item's text and selectTab looks tabs up by index in that same list.
 * setPresenter must be called before clicks are handled and before setShoppingCartType, which
 * reads the presenter unconditionally.
 */
package com.meituan.retail.c.android.goodsdetail.ui.tabs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.retail.c.android.goodsdetail.R2;
import com.meituan.retail.c.android.goodsdetail.statistics.GoodsDetailTabTypes;
import com.meituan.retail.c.android.goodsdetail.statistics.GoodsDetailTracker;
import com.meituan.retail.c.android.goodsdetail.ui.GoodsDetailContract;
import com.meituan.retail.c.android.goodsdetail.ui.GoodsDetailPresenter;
import com.meituan.retail.c.android.image.loader.ImageLoader;
import com.meituan.retail.c.android.image.mt.view.PaintView;
import com.meituan.retail.c.android.model.goods.GoodsDetail;
import com.meituan.retail.client.android.utils.CartAddClickListener;
import com.meituan.retail.client.android.utils.DensityUtils;
import com.meituan.retail.client.android.utils.Logger;
import com.meituan.retail.client.android.utils.Styles;
import com.meituan.retail.c.android.widget.CartRedDotTextView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.LinkedList;
import java.util.List;

public class GoodsDetailTitleBar extends ConstraintLayout implements View.OnClickListener, GoodsDetailContract.View2 {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Shared by all instances; list position is the tab position, the index into
     * GoodsDetailTabTypes.types for tracking, and the basis of the click types 2, 3 and 4.
     */
    private static final List<String> tabTitles;

    private TabLayout tabLayout;
    private TextView titleView;
    private View dividerView;
    private PaintView shareInvitationView;
    private CartRedDotTextView cartCountView;

    private GoodsDetailPresenter presenter;
    private boolean opaque;
    /**
     * One event object reused and mutated for back, share and tab clicks; only the cart click
     * builds its own.
     */
    private GoodsDetailContract.ClickEvent clickEvent;
    /**
     * Starts at 0 to match the first tab being drawn as selected in initViews.
     */
    private int selectedTabIndex;

    static {
        tabTitles = new LinkedList<>();
        // The list is created before the check, so it exists even if a replacement skips filling
        // it; with no replacement it holds three titles.
        if (PatchProxy.isSupport(new Object[0], null, patchRedirect, true, "945ced7881e9f29279c993443057ce4c", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], null, patchRedirect, true, "945ced7881e9f29279c993443057ce4c", new Class[0], Void.TYPE);
        } else {
            tabTitles.add("商品");
            tabTitles.add("详情");
            tabTitles.add("推荐");
        }
    }

    public GoodsDetailTitleBar(Context context) {
        // Delegates to the two-argument constructor, which already inflates the views, so the
        // dispatch check here runs on a fully built bar.
        this(context, null);

        if (PatchProxy.isSupport(new Object[]{context}, this, patchRedirect, false, "96827d9efc9af5a4aa6c861a8fa8cc21", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, patchRedirect, false, "96827d9efc9af5a4aa6c861a8fa8cc21", new Class[]{Context.class}, Void.TYPE);
        }
    }

    public GoodsDetailTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, patchRedirect, false, "6e94756516e94a3bba47c675453f4b03", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, patchRedirect, false, "6e94756516e94a3bba47c675453f4b03", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        } else {
            // Defaults are set before initViews so the bar starts opaque with the first tab
            // selected.
            opaque = true;
            clickEvent = new GoodsDetailContract.ClickEvent();
            selectedTabIndex = 0;
            initViews(context);
        }
    }

    private void initViews(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, patchRedirect, false, "b5a9ab28f32a96c2b1bf6060b481a270", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, patchRedirect, false, "b5a9ab28f32a96c2b1bf6060b481a270", new Class[]{Context.class}, Void.TYPE);
            return;
        }
        // Inflates with this as root, so the children become direct descendants and every
        // findViewById below must find its id or later calls on the field fail.
        inflate(context, R2.Layout2.goods_detail_activity_goods_detail_titlebar, this);
        shareInvitationView = (PaintView) findViewById(R2.Id.sdv_share_invitation);
        titleView = (TextView) findViewById(R2.Id.tv_title);
        tabLayout = (TabLayout) findViewById(R2.Id.bar_goods_detail_nav);
        dividerView = findViewById(R2.Id.divider_nav_bar);

        findViewById(R2.Id.iv_go_back).setOnClickListener(new CartAddClickListener(this));
        shareInvitationView.setOnClickListener(new CartAddClickListener(this));
        findViewById(R2.Id.panel_shopping_cart).setOnClickListener(new CartAddClickListener(this));
        cartCountView = (CartRedDotTextView) findViewById(R2.Id.tv_goods_count);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Tabs are created in list order, so tab index i carries tabTitles.get(i); selectTab and
        // updateRecommendTab rely on this.
        for (String title : tabTitles) {
            // Inflating through the layout inflater triggers the item's onFinishInflate, which
            // must happen before setItemTitle can set its text.
            GoodsDetailTabItem item = (GoodsDetailTabItem) inflater.inflate(R2.Layout2.goods_detail_view_goods_detail_tablayout_item, null);
            item.setItemTitle(title);
            // Only the first title is marked selected, e.g. the second and third items start with
            // secondary text and a hidden underline.
            item.updateSelected(tabTitles.get(0).equals(title));
            // The item itself, not the tab, takes the click, so onClick receives a
            // GoodsDetailTabItem and reaches the instanceof branch.
            item.setOnClickListener(this);
            tabLayout.addTab(tabLayout.newTab().setCustomView(item));
        }
    }

    @Override
    public void onClick(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, patchRedirect, false, "2497a8b7cb402ef65ab4288bacf231e8", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, patchRedirect, false, "2497a8b7cb402ef65ab4288bacf231e8", new Class[]{View.class}, Void.TYPE);
            return;
        }
        // Clicks are ignored until a presenter is attached and while it blocks them.
        if (presenter == null || presenter.isClickBlocked()) return;

        // Fixed ids are checked first; any other view is handled only if it is a tab item, and
        // anything else is ignored.
        int id = view.getId();
        if (id == R2.Id.iv_go_back) {
            clickEvent.type = 1;
            presenter.onClickEvent(clickEvent);
            Logger.log("GoodsDetailTitleBar", "go back");
        } else if (id == R2.Id.sdv_share_invitation) {
            clickEvent.type = 12;
            presenter.onClickEvent(clickEvent);
            Logger.log("GoodsDetailTitleBar", "go invitation share!");
            // Falls back to share type 0 when the presenter has no share info, so tracking still
            // fires.
            int shareType = presenter.getShareInfo() != null ? presenter.getShareInfo().type : 0;
            GoodsDetailTracker.trackShareClick(presenter.getTrackData(), shareType);
        } else if (id == R2.Id.panel_shopping_cart) {
            openShoppingCart();
        } else if (view instanceof GoodsDetailTabItem) {
            onTabItemClicked((GoodsDetailTabItem) view);
        }
    }

    private void openShoppingCart() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "a1484122528381a382a5df6e9f402676", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "a1484122528381a382a5df6e9f402676", new Class[0], Void.TYPE);
            return;
        }
        // A fresh event is built here instead of reusing the shared one, so the shared clickEvent
        // keeps its last type.
        GoodsDetailContract.ClickEvent clickEvent1 = new GoodsDetailContract.ClickEvent();
        clickEvent1.type = 5;
        // Reached only from onClick after its presenter null check.
        presenter.onClickEvent(clickEvent1);
    }

    private void onTabItemClicked(@NonNull GoodsDetailTabItem item) {
        if (PatchProxy.isSupport(new Object[]{item}, this, patchRedirect, false, "6422560d5b871da1f74135477159d134", 4611686018427387904L, new Class[]{GoodsDetailTabItem.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{item}, this, patchRedirect, false, "6422560d5b871da1f74135477159d134", new Class[]{GoodsDetailTabItem.class}, Void.TYPE);
            return;
        }

        // Map the tab title to its click event type.
        String title = item.toString();
        // The item's text decides the type: first title gives 2, second 3, third 4; a title
        // matching none still sends the event with type -1.
        int type = -1;
        if (tabTitles.get(0).equals(title)) {
            type = 2;
        } else if (tabTitles.get(1).equals(title)) {
            type = 3;
        } else if (tabTitles.get(2).equals(title)) {
            type = 4;
        }
        clickEvent.type = type;
        presenter.onClickEvent(clickEvent);

        // Tracking runs after the presenter has handled the event, using the same title.
        trackTabClick(title);
    }

    public void trackTabClick(String title) {
        if (PatchProxy.isSupport(new Object[]{title}, this, patchRedirect, false, "827852c425c41bdd467fbeab6c6f0726", 4611686018427387904L, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{title}, this, patchRedirect, false, "827852c425c41bdd467fbeab6c6f0726", new Class[]{String.class}, Void.TYPE);
            return;
        }

        // A title not in the list gives -1 and nothing is tracked; otherwise the same position
        // selects the tab type, e.g. the second title tracks GoodsDetailTabTypes.types[1].
        int tabIndex = tabTitles.indexOf(title);
        if (tabIndex >= 0) {
            GoodsDetailTracker.trackTabClick(GoodsDetailTabTypes.types[tabIndex], presenter.getTrackData());
        }
    }

    @Override
    public void setPresenter(GoodsDetailPresenter presenter) {
        // No null check; passing null makes onClick ignore every click again.
        this.presenter = presenter;
    }

    @Override
    public void bindModel(Object model) {

    }

    @Override
    public void showGoodsDetail(GoodsDetail detail) {
        if (PatchProxy.isSupport(new Object[]{detail}, this, patchRedirect, false, "bfa7b32b578be4fb5d728f82e95f1f19", 4611686018427387904L, new Class[]{GoodsDetail.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{detail}, this, patchRedirect, false, "bfa7b32b578be4fb5d728f82e95f1f19", new Class[]{GoodsDetail.class}, Void.TYPE);
            return;
        }

        // A null detail leaves the current title text unchanged; otherwise the SKU title is passed
        // through Styles.format first.
        if (detail != null) {
            String title = Styles.format(detail.skuTitle);
            titleView.setText(title);
        }
    }

    public void updateRecommendTab(String observerSize) {
        if (PatchProxy.isSupport(new Object[]{observerSize}, this, patchRedirect, false, "cfaba27679c4ce5420ce1f3bf28e59ce", 4611686018427387904L, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{observerSize}, this, patchRedirect, false, "cfaba27679c4ce5420ce1f3bf28e59ce", new Class[]{String.class}, Void.TYPE);
            return;
        }

        // Looks up the third tab by its title's list position; getTabAt returns null for an
        // out-of-range index, which the check below covers.
        final TabLayout.Tab tab = tabLayout.getTabAt(tabTitles.indexOf("推荐"));
        if (tab != null && tab.getCustomView() != null) {
            // The tab's container view is shown only for the value "0".
            final View view = (View) tab.getCustomView().getParent();
            if ("0".equals(observerSize)) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setAlpha(float alpha) {
        if (PatchProxy.isSupport(new Object[]{new Float(alpha)}, this, patchRedirect, false, "e8e1c995bce88805f6010a5457eda118", 4611686018427387904L, new Class[]{Float.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Float(alpha)}, this, patchRedirect, false, "e8e1c995bce88805f6010a5457eda118", new Class[]{Float.TYPE}, Void.TYPE);
            return;
        }

        // mutate() gives this view its own drawable state so changing alpha does not affect other
        // views sharing the same background.
        Drawable background = getBackground();
        if (background != null) {
            // Scales 0..1 to 0..255 with truncation, e.g. alpha 0.5 gives 127.
            background.mutate().setAlpha((int) (alpha * 255));
        }
        titleView.setAlpha(alpha);
        tabLayout.setAlpha(alpha);
        dividerView.setAlpha(alpha);
        // Strictly above 0.3 counts as opaque, so 0.3 itself is not.
        opaque = alpha > 0.3f;
    }

    public boolean selectTab(@NonNull String title) {
        if (PatchProxy.isSupport(new Object[]{title}, this, patchRedirect, false, "59515e481d0e5e7f4dc2cfc0c5cd6897", 4611686018427387904L, new Class[]{String.class}, Boolean.TYPE)) {
            return (boolean) PatchProxy.accessDispatch(new Object[]{title}, this, patchRedirect, false, "59515e481d0e5e7f4dc2cfc0c5cd6897", new Class[]{String.class}, Boolean.TYPE);
        }

        int index;
        try {
            index = tabTitles.indexOf(title);
        } catch (Exception e) {
            return false;
        }
        // An unknown title gives -1, getTabAt(-1) is null and the method returns false;
        // reselecting the current tab also returns false without touching any item.
        if (selectedTabIndex != index && tabLayout.getTabAt(index) != null) {
            selectedTabIndex = index;
            int count = tabLayout.getTabCount();

            // Every tab is revisited so exactly one item shows the selected look, e.g. selecting
            // the third title clears the first.
            for (int i = 0; i < count; i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab != null) {
                    GoodsDetailTabItem tabItem = (GoodsDetailTabItem) tab.getCustomView();
                    if (tabItem != null) {
                        tabItem.updateSelected(index == i);
                    }
                }
            }
            // True only when the selection actually moved to a different existing tab.
            return true;
        }
        return false;
    }

    public void hideShareInvitation() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "03ad545b2846343527c7a217b77044b9", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "03ad545b2846343527c7a217b77044b9", new Class[0], Void.TYPE);
        } else {
            shareInvitationView.setVisibility(View.GONE);
        }
    }

    public void showShareInvitation(@NonNull String url, int width, int height) {
        if (PatchProxy.isSupport(new Object[]{url, new Integer(width), new Integer(height)}, this, patchRedirect, false, "8c705b10915b1f3de696b22f77de020d", 4611686018427387904L, new Class[]{String.class, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{url, new Integer(width), new Integer(height)}, this, patchRedirect, false, "8c705b10915b1f3de696b22f77de020d", new Class[]{String.class, Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }

        final Context context = shareInvitationView.getContext();
        // Clears the background so only the loaded image is shown.
        shareInvitationView.setBackground(null);
        shareInvitationView.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams shareInvitationLayout = shareInvitationView.getLayoutParams();
        // Incoming sizes are halved with integer division before dp conversion, e.g. width 121 and
        // height 60 become 60dp and 30dp.
        shareInvitationLayout.height = DensityUtils.dpToPx(context, height / 2);
        shareInvitationLayout.width = DensityUtils.dpToPx(context, width / 2);
        shareInvitationView.setLayoutParams(shareInvitationLayout);
        // The size is applied before loading so the image is placed into the final bounds.
        ImageLoader.load(shareInvitationView, url);
    }

    public void setShoppingCartType(int shoppingTypeFromSku) {
        if (PatchProxy.isSupport(new Object[]{new Integer(shoppingTypeFromSku)}, this, patchRedirect, false, "952da79841b8b4af1bb89752e4f5e819", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(shoppingTypeFromSku)}, this, patchRedirect, false, "952da79841b8b4af1bb89752e4f5e819", new Class[]{Integer.TYPE}, Void.TYPE);
        } else {
            // Reads the presenter without a null check, so setPresenter must have been called
            // first.
            long spuId = presenter.getSpuId();
            cartCountView.setShoppingCartType(shoppingTypeFromSku, spuId);
        }
    }
}
