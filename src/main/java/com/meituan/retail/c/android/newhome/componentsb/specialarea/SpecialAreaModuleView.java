/*
 * Renders a home-page block with a horizontal coupon list and one of two layouts: a goods module
 * with three fixed item slots and a small claim button when at least three recommended goods
 * exist, or a wide claim button inside a container. bindData drives each refresh: it reports
 * exposure, rebinds the coupon adapter, picks the layout, then binds texts, buttons and goods.
 * targetUrl is shared by the goods title, the "more" link and every goods slot. Claim clicks check
 * login first and register this view as an account listener until login succeeds or is canceled.
 */
package com.meituan.retail.c.android.newhome.componentsb.specialarea;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import com.valritor.widget.view.NovaRelativeLayout;
import com.meituan.android.paladin.PaladinResources;
import com.meituan.retail.c.android.account.IAccountManager;
import com.meituan.retail.c.android.account.RetailAccountManager;
import com.meituan.retail.c.android.bean.RetailAccount;
import com.meituan.retail.c.android.image.options.ImageOptions.ImageRequestBuilder;
import com.meituan.retail.c.android.image.placeholder.Placeholders;
import com.meituan.retail.c.android.image.utils.ImageLoader;
import com.meituan.retail.c.android.model.goods.GoodsItem;
import com.meituan.retail.c.android.newhome.componentsb.headmanager.HeadManagerListener;
import com.meituan.retail.c.android.newhome.model.specialarea.RecommendGoodsItem;
import com.meituan.retail.c.android.newhome.model.specialarea.SpecialAreaButton;
import com.meituan.retail.c.android.newhome.model.specialarea.SpecialAreaCoupon;
import com.meituan.retail.c.android.newhome.model.specialarea.SpecialAreaInfo;
import com.meituan.retail.c.android.newhome.report.ExposureReporter;
import com.meituan.retail.c.android.newhome.utils.PriceFormatter;
import com.meituan.retail.c.android.utils.ClickHandler;
import com.meituan.retail.c.android.utils.CollectionUtils;
import com.meituan.retail.c.android.utils.JumpUtil;
import com.meituan.retail.c.android.utils.ScreenUtils;
import com.meituan.retail.c.android.utils.Styles;
import com.meituan.retail.c.android.widget.MoneyTextView2;
import com.meituan.retail.c.android.widget.SpacingItemDecoration;
import com.meituan.retail.v.android.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class SpecialAreaModuleView extends NovaRelativeLayout implements View.OnClickListener, IAccountManager.OnAccountChangedListener, HeadManagerListener {
    /**
     * Jump target for the goods title, the "more" link and all three goods slots; set only by
     * setTargetUrl on the goods-module path, and "" when the button has no URL.
     */
    private String targetUrl;

    private TextView btnReceiveCoupon;
    private TextView btnReceiveCouponSmall;
    private RecyclerView rvCouponList;
    private ViewGroup flReceiveCouponContainer;
    private ViewGroup goodsModuleContainer;
    private TextView couponTitle;
    private SpecialAreaAdapter adapter;
    private List<CouponGoodsHolder> goodsHolders;
    private TextView goodsModuleTitle;
    private TextView goodsModuleMore;
    private TextView couponModuleTitle;
    private ImageView ivCouponBg;
    private Space baselineFirst;
    private Space baselineSecond;
    /**
     * Told when a type-2 button is clicked; may stay null, in which case only the jump happens.
     */
    private OnStartReceiveCouponListener startReceiveCouponListener;
    /**
     * Set to true by onLogin when a login started from a claim button completes; nothing in this
     * class clears it.
     */
    private boolean invokeAccountLoginFromHere;
    /**
     * Checked at the start of every method. When PatchProxy.isSupport reports a redirect, the call
     * goes to PatchProxy.accessDispatch instead of the body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    static {
        PaladinResources.record("60156431f872514a336edfeff20bec8a");
    }

    public SpecialAreaModuleView(Context context) {
        // The one- and two-argument constructors delegate to the three-argument one, so the view
        // is fully inflated before their own redirect check runs.
        this(context, null);
        if (!PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "1ec906b5e99f14d38815f363ce23bf8a", 4611686018427387904L)) {
            return;
        }
        PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "1ec906b5e99f14d38815f363ce23bf8a");
    }

    public SpecialAreaModuleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        if (!PatchProxy.isSupport(new Object[]{context, attrs}, this, changeQuickRedirect, false, "075c6bbfbdd56a5e87d15218fa46fc1e", 4611686018427387904L)) {
            return;
        }
        PatchProxy.accessDispatch(new Object[]{context, attrs}, this, changeQuickRedirect, false, "075c6bbfbdd56a5e87d15218fa46fc1e");
    }

    public SpecialAreaModuleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!PatchProxy.isSupport(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, changeQuickRedirect, false, "feed9b26a894936f704a76e44ba792e4", 4611686018427387904L)) {
            // Must be created before initView, because bindGoodsHolders clears this list and fills
            // it during inflation. Without it, that step would throw a NullPointerException.
            this.goodsHolders = new ArrayList(3);
            initView(context);
            return;
        }
        PatchProxy.accessDispatch(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, changeQuickRedirect, false, "feed9b26a894936f704a76e44ba792e4");
    }

    private void initView(Context context) {
        if (!PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "387262e27a6fbbcb17f879e173152a69", 4611686018427387904L)) {
            // Inflates into this view as parent, so the findViewById calls in bindViews search the
            // inflated children.
            inflate(context, PaladinResources.resolve(R.layout.maicai_home_view_homepage_special_area_module), this);
            bindViews(context);
            return;
        }
        PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "387262e27a6fbbcb17f879e173152a69");
    }

    private void bindViews(Context context) {
        if (!PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "a628a975c250fedfce0b8bb0a5fdc13d", 4611686018427387904L)) {
            this.btnReceiveCoupon = findViewById(R.id.btn_receive_coupon);
            // Fake bold is set on the Paint, so it applies whatever text is bound later.
            this.btnReceiveCoupon.getPaint().setFakeBoldText(true);
            this.rvCouponList = findViewById(R.id.rv_coupon_list);
            this.couponTitle = findViewById(R.id.tv_coupon_title);
            this.couponTitle.getPaint().setFakeBoldText(true);
            this.goodsModuleTitle = findViewById(R.id.tv_coupon_goods_module_title);
            this.goodsModuleTitle.getPaint().setFakeBoldText(true);
            this.goodsModuleMore = findViewById(R.id.tv_coupon_goods_module_more);
            this.couponModuleTitle = findViewById(R.id.tv_coupon_module_title);
            this.couponModuleTitle.getPaint().setFakeBoldText(true);
            this.btnReceiveCouponSmall = findViewById(R.id.btn_receive_coupon_small);
            this.btnReceiveCouponSmall.getPaint().setFakeBoldText(true);
            this.ivCouponBg = findViewById(R.id.iv_coupon_bg);
            this.flReceiveCouponContainer = findViewById(R.id.fl_receive_coupon_container);
            this.goodsModuleContainer = findViewById(R.id.ll_coupon_goods_module_container);
            this.baselineFirst = findViewById(R.id.s_coupon_baseline_first);
            this.baselineSecond = findViewById(R.id.s_coupon_baseline_second);
            // These steps run only after every field is looked up, since they use goodsHolders and
            // rvCouponList.
            bindGoodsHolders();
            initRecyclerView(context);
            // -1 is the ARGB int 0xFFFFFFFF, which is opaque white.
            setBackgroundColor(-1);
            return;
        }
        PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "a628a975c250fedfce0b8bb0a5fdc13d");
    }

    private void bindGoodsHolders() {
        if (!PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "cde17c2794784e1c3b04a7713f3a54c9", 4611686018427387904L)) {
            // Clearing first keeps the list at exactly three holders if this is ever called again.
            // bindSkuArea indexes slots 0 to 2.
            this.goodsHolders.clear();
            View v0 = findViewById(R.id.l_coupon_goods_item_0);
            // The index passed here is fixed for the holder's lifetime and is what exposure and
            // click reports use as the item position.
            this.goodsHolders.add(new CouponGoodsHolder(v0, 0));
            View v1 = findViewById(R.id.l_coupon_goods_item_1);
            this.goodsHolders.add(new CouponGoodsHolder(v1, 1));
            View v2 = findViewById(R.id.l_coupon_goods_item_2);
            this.goodsHolders.add(new CouponGoodsHolder(v2, 2));
            return;
        }
        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "cde17c2794784e1c3b04a7713f3a54c9");
    }

    private void initRecyclerView(Context context) {
        if (!PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "d4c9bca16bcc7d5d764ba748bc0a1b74", 4611686018427387904L)) {
            // Orientation 0 is LinearLayoutManager.HORIZONTAL and the list is not reversed, so
            // coupons scroll sideways in order.
            this.rvCouponList.setLayoutManager(new LinearLayoutManager(context, 0, false));
            int middleSep = context.getResources().getDimensionPixelOffset(R.dimen.maicai_home_special_area_coupon_item_middle_sep);
            SpacingItemDecoration deco = new SpacingItemDecoration(0, middleSep, 0);
            // Uses the same orientation value 0 as the layout manager above.
            deco.setOrientation(0);
            this.rvCouponList.addItemDecoration(deco);
            return;
        }
        PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "d4c9bca16bcc7d5d764ba748bc0a1b74");
    }

    public void setOnStartReceiveCouponListener(OnStartReceiveCouponListener listener) {
        this.startReceiveCouponListener = listener;
    }

    public void bindData(@NonNull SpecialAreaInfo info) {
        if (!PatchProxy.isSupport(new Object[]{info}, this, changeQuickRedirect, false, "8a7ec914c0cede9f6b64d6dbda948588", 4611686018427387904L)) {
            // Exposure is reported on every bind, before the layout is chosen.
            ExposureReporter.exposeSpecialArea(this);
            bindAdapter(info.couponList);
            boolean hasEnough = hasEnoughSkuItems(info.skuItems);
            // The layout must be chosen before the binders below. updateLayoutForState makes the
            // buttons and the "more" link visible, and bindButton and bindSkuArea may then hide
            // them again; calling it later would undo those hides.
            updateLayoutForState(hasEnough);
            if (hasEnough) {
                // Must run before bindSkuArea, because it sets targetUrl, which bindSkuArea passes
                // to each goods holder.
                bindCouponAmount(info);
                bindSkuArea(info);
                this.couponTitle.setText(info.title);
                ExposureReporter.exposeGoodsModule(this.goodsModuleContainer);
                return;
            }
            // In the normal layout the title shows totalCoupon as it is; in the big layout it
            // shows info.title, and totalCoupon goes through PriceFormatter into
            // couponModuleTitle.
            this.couponTitle.setText(info.totalCoupon);
            // Here the wide button shows the text, but its whole container takes the click.
            // targetUrl is not updated on this path.
            bindButton(info.button, this.btnReceiveCoupon, this.flReceiveCouponContainer);
            return;
        }
        PatchProxy.accessDispatch(new Object[]{info}, this, changeQuickRedirect, false, "8a7ec914c0cede9f6b64d6dbda948588");
    }

    private void bindCouponAmount(SpecialAreaInfo info) {
        if (!PatchProxy.isSupport(new Object[]{info}, this, changeQuickRedirect, false, "c2fd3b718794522fe5246f357910acf7", 4611686018427387904L)) {
            this.couponModuleTitle.setText(PriceFormatter.format(info.totalCoupon));
            // The small button is both the text view and the click target.
            bindButton(info.button, this.btnReceiveCouponSmall, this.btnReceiveCouponSmall);
            setTargetUrl(info.button);
            return;
        }
        PatchProxy.accessDispatch(new Object[]{info}, this, changeQuickRedirect, false, "c2fd3b718794522fe5246f357910acf7");
    }

    private void setTargetUrl(SpecialAreaButton button) {
        if (!PatchProxy.isSupport(new Object[]{button}, this, changeQuickRedirect, false, "e7d7eb6cf640e312212089327954cc69", 4611686018427387904L)) {
            // Both a null button and an empty URL give "", never null, so holders and onClick
            // always receive a non-null string.
            if (button == null || TextUtils.isEmpty(button.targetUrl)) {
                this.targetUrl = "";
                return;
            } else {
                this.targetUrl = button.targetUrl;
                return;
            }
        }
        PatchProxy.accessDispatch(new Object[]{button}, this, changeQuickRedirect, false, "e7d7eb6cf640e312212089327954cc69");
    }

    private void bindButton(final SpecialAreaButton button, TextView view, View clickView) {
        if (!PatchProxy.isSupport(new Object[]{button, view, clickView}, this, changeQuickRedirect, false, "f47d181ca9292c83601215b49ca9070b", 4611686018427387904L)) {
            // Without text the button is hidden and the click listener on
            // clickView is cleared.
            if (button == null || TextUtils.isEmpty(button.text)) {
                // The view is not made visible again here; updateLayoutForState does that at the
                // start of the next bindData.
                view.setVisibility(View.GONE);
                clickView.setOnClickListener(null);
                return;
            }
            view.setText(button.text);
            // The lambda captures this button, so each bind installs a listener for the current
            // data instead of keeping the old one.
            clickView.setOnClickListener(new ClickHandler(v -> onButtonLoginClick(this, button, v)));
            return;
        }
        PatchProxy.accessDispatch(new Object[]{button, view, clickView}, this, changeQuickRedirect, false, "f47d181ca9292c83601215b49ca9070b");
    }

    // Asks for login first; the click itself is only handled once logged in
    public static void onButtonLoginClick(SpecialAreaModuleView specialAreaModuleView, SpecialAreaButton button, View v) {
        if (!PatchProxy.isSupport(new Object[]{specialAreaModuleView, button, v}, null, changeQuickRedirect, true, "7c627de672facb70de4997e206657fdf", 4611686018427387904L)) {
            // The click is reported before the login check, so it is counted even when the user is
            // only sent to log in.
            ExposureReporter.clickCouponButton(button.text);
            RetailAccountManager accountManager = RetailAccountManager.getInstance();
            if (accountManager.isLogin()) {
                specialAreaModuleView.onSpecialAreaClick(button);
                return;
            }
            // The view registers before login starts. onLogin and onLoginCanceled unregister it,
            // so the listener lasts for one login attempt. onLogin does not call
            // onSpecialAreaClick.
            accountManager.addOnAccountChangeListener(specialAreaModuleView);
            accountManager.login();
            return;
        }
        PatchProxy.accessDispatch(new Object[]{specialAreaModuleView, button, v}, null, changeQuickRedirect, true, "7c627de672facb70de4997e206657fdf");
    }

    private void bindAdapter(List<SpecialAreaCoupon> list) {
        if (!PatchProxy.isSupport(new Object[]{list}, this, changeQuickRedirect, false, "c669b605fbce541f807daf39f522cb4e", 4611686018427387904L)) {
            // The first bind creates the adapter with the list. Later binds reuse it, so the
            // RecyclerView keeps a single adapter.
            if (this.adapter == null) {
                this.adapter = new SpecialAreaAdapter(list);
                this.rvCouponList.setAdapter(this.adapter);
                return;
            }
            // Scrolling back to the first coupon stops a new list from opening at the old scroll
            // offset.
            this.rvCouponList.scrollToPosition(0);
            this.adapter.setData(list);
            this.adapter.notifyDataSetChanged();
            return;
        }
        PatchProxy.accessDispatch(new Object[]{list}, this, changeQuickRedirect, false, "c669b605fbce541f807daf39f522cb4e");
    }

    // The big layout shows the goods module, the normal one only the coupon list and button
    private void updateLayoutForState(boolean hasEnough) {
        if (!PatchProxy.isSupport(new Object[]{new Byte(hasEnough ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "84fc420d184febd83e7c0192a4c5687a", 4611686018427387904L)) {
            String background;
            int height;
            int top;
            // The two branches switch the same nine views between mutually exclusive sets, so each
            // bind fully resets visibility, whatever state the previous bind left.
            if (hasEnough) {
                this.goodsModuleTitle.setVisibility(View.VISIBLE);
                this.goodsModuleMore.setVisibility(View.VISIBLE);
                this.goodsModuleContainer.setVisibility(View.VISIBLE);
                this.couponModuleTitle.setVisibility(View.VISIBLE);
                this.btnReceiveCouponSmall.setVisibility(View.VISIBLE);
                this.flReceiveCouponContainer.setVisibility(View.GONE);
                this.btnReceiveCoupon.setVisibility(View.GONE);
                this.baselineFirst.setVisibility(View.VISIBLE);
                this.baselineSecond.setVisibility(View.VISIBLE);
                height = (int) getResources().getDimension(R.dimen.maicai_home_special_area_height_big);
                top = (int) getResources().getDimension(R.dimen.maicai_home_special_area_coupon_top_margin_big);
                background = "https://p0.cdn.example/scarlett/7e57080a2fbc105e6f4c6e15e9cdb93934471.jpg";
            } else {
                this.goodsModuleTitle.setVisibility(View.GONE);
                this.goodsModuleMore.setVisibility(View.GONE);
                this.goodsModuleContainer.setVisibility(View.GONE);
                this.couponModuleTitle.setVisibility(View.GONE);
                this.btnReceiveCouponSmall.setVisibility(View.GONE);
                this.flReceiveCouponContainer.setVisibility(View.VISIBLE);
                this.btnReceiveCoupon.setVisibility(View.VISIBLE);
                this.baselineFirst.setVisibility(View.GONE);
                this.baselineSecond.setVisibility(View.GONE);
                height = (int) getResources().getDimension(R.dimen.maicai_home_special_area_height_normal);
                top = (int) getResources().getDimension(R.dimen.maicai_home_special_area_coupon_top_margin_normal);
                background = "https://p1.cdn.example/mallimages/a7bc3533358c3ce0fca06221e80be53b60999.png";
            }
            // Writes into the existing layout params, so this needs the view to be attached to a
            // parent; before that, getLayoutParams() returns null.
            getLayoutParams().height = height;
            ((MarginLayoutParams) this.rvCouponList.getLayoutParams()).topMargin = top;
            // The decode size is the screen width minus a 12dp margin on each side, by the chosen
            // height. On a 1080px-wide screen at density 3, 12dp is 36px, so the width is 1080 -
            // 72 = 1008px.
            ImageLoader.load(new ImageRequestBuilder(this.ivCouponBg, background).scaleType(1).resize((ScreenUtils.getScreenWidth(this.ivCouponBg.getContext()) - (ScreenUtils.dp2px(this.ivCouponBg.getContext(), 12.0f) * 2)), height).placeholder(Placeholders.defaultPlaceholder()).build());
            return;
        }
        PatchProxy.accessDispatch(new Object[]{new Byte(hasEnough ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "84fc420d184febd83e7c0192a4c5687a");
    }

    private void bindSkuArea(SpecialAreaInfo info) {
        if (!PatchProxy.isSupport(new Object[]{info}, this, changeQuickRedirect, false, "677c63d34190b859d3e4cdcbf9c5cb6c", 4611686018427387904L)) {
            SpecialAreaButton button = info.skuAreaButton;
            if (button == null || TextUtils.isEmpty(button.text)) {
                // The link is made visible again by updateLayoutForState on the next bind.
                this.goodsModuleMore.setVisibility(View.GONE);
            } else {
                this.goodsModuleMore.setText(button.text);
            }
            this.goodsModuleTitle.setText(info.skuAreaTitle);
            // Title and "more" both go to onClick and open targetUrl; only the "more" click is
            // reported.
            this.goodsModuleMore.setOnClickListener(this);
            this.goodsModuleTitle.setOnClickListener(this);
            List<RecommendGoodsItem> items = info.skuItems;
            // Exactly three slots are bound. hasEnoughSkuItems has already checked there are at
            // least three items; with five items, only the first three appear.
            for (int i = 0; i < 3; i++) {
                this.goodsHolders.get(i).bind(items.get(i), this.targetUrl);
            }
            return;
        }
        PatchProxy.accessDispatch(new Object[]{info}, this, changeQuickRedirect, false, "677c63d34190b859d3e4cdcbf9c5cb6c");
    }

    // The goods module needs at least three items
    private boolean hasEnoughSkuItems(List<RecommendGoodsItem> items) {
        // On the redirect path the boxed Boolean from accessDispatch is unboxed and returned.
        if (PatchProxy.isSupport(new Object[]{items}, this, changeQuickRedirect, false, "317179effe99fd82cddad14eab40f674", 4611686018427387904L)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{items}, this, changeQuickRedirect, false, "317179effe99fd82cddad14eab40f674");
        }
        // Null, empty or fewer than three all give false. For example, two items lead to the
        // normal layout, and three lead to the big one.
        if (CollectionUtils.isEmpty((Collection) items) || items.size() < 3) {
            return false;
        }
        return true;
    }

    public void onSpecialAreaClick(@Nullable SpecialAreaButton button) {
        if (!PatchProxy.isSupport(new Object[]{button}, this, changeQuickRedirect, false, "9f4496396ba44278809921474bb1b0d7", 4611686018427387904L)) {
            if (button != null) {
                // Only type 2 notifies the listener, and it does so before the jump. Every other
                // type just opens the URL. A null button does nothing.
                if (button.type == 2 && this.startReceiveCouponListener != null) {
                    this.startReceiveCouponListener.onStartReceiveCoupon();
                }
                JumpUtil.open(getContext(), button.targetUrl);
            }
            return;
        }
        PatchProxy.accessDispatch(new Object[]{button}, this, changeQuickRedirect, false, "9f4496396ba44278809921474bb1b0d7");
    }

    public boolean isInvokeAccountLoginFromHere() {
        return this.invokeAccountLoginFromHere;
    }

    public void setInvokeAccountLoginFromHere(boolean invokeAccountLoginFromHere) {
        this.invokeAccountLoginFromHere = invokeAccountLoginFromHere;
    }

    @Override
    public void onLogin(RetailAccount account) {
        if (!PatchProxy.isSupport(new Object[]{account}, this, changeQuickRedirect, false, "a2c4a491a713288b4af5c62873f04b03", 4611686018427387904L)) {
            // The flag is set only for a login this view started, since the listener is registered
            // only in onButtonLoginClick.
            this.invokeAccountLoginFromHere = true;
            // Unregistering makes the listener one-shot, so later account changes no longer reach
            // this view.
            RetailAccountManager.getInstance().removeOnAccountChangeListener(this);
            return;
        }
        PatchProxy.accessDispatch(new Object[]{account}, this, changeQuickRedirect, false, "a2c4a491a713288b4af5c62873f04b03");
    }

    @Override
    public void onUpdate(RetailAccount account) {
    }

    @Override
    public void onLogout() {
    }

    @Override
    public void onLoginCanceled() {
        if (!PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "2dbe9eadf605ac84d28ffd1bfc20ba5f", 4611686018427387904L)) {
            // A canceled login also unregisters, so a later click registers again instead of
            // stacking listeners.
            RetailAccountManager.getInstance().removeOnAccountChangeListener(this);
            return;
        }
        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "2dbe9eadf605ac84d28ffd1bfc20ba5f");
    }

    @Override
    public void onClick(View v) {
        if (!PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, "b14b2569acd3e65377f209785d1954e1", 4611686018427387906L)) {
            // Both registered views jump to the same targetUrl; the id check only decides whether
            // a "more" click is reported.
            if (v.getId() == R.id.tv_coupon_goods_module_more) {
                ExposureReporter.clickGoodsMore();
            }
            JumpUtil.open(v.getContext(), this.targetUrl);
            return;
        }
        PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, "b14b2569acd3e65377f209785d1954e1");
    }

    @Override
    public void setBgGround(@Nullable String bgGround) {
    }

    /**
     * Holds the views of one fixed goods slot inside the goods module, together with the item and
     * URL it last bound.
     */
    public static class CouponGoodsHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private GoodsItem goodsItem;
        private String targetUrl;
        private View itemView;
        private ImageView ivImage;
        private MoneyTextView2 tvPrice;
        private TextView tvDashPrice;
        private TextView tvTag;
        private int position;

        public CouponGoodsHolder(View itemView, int position) {
            if (!PatchProxy.isSupport(new Object[]{itemView, new Integer(position)}, this, changeQuickRedirect, false, "531cef98b604245e6bc8741df684080b", 4611686018427387904L)) {
                this.itemView = itemView;
                this.ivImage = itemView.findViewById(R.id.iv_coupon_item_image);
                this.tvPrice = itemView.findViewById(R.id.tv_coupon_item_price);
                this.tvDashPrice = itemView.findViewById(R.id.tv_coupon_item_dash_price);
                // Strike through the original price
                this.tvDashPrice.setPaintFlags(this.tvDashPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                this.tvTag = itemView.findViewById(R.id.tv_coupon_item_tag);
                this.position = position;
                return;
            }
            PatchProxy.accessDispatch(new Object[]{itemView, new Integer(position)}, this, changeQuickRedirect, false, "531cef98b604245e6bc8741df684080b");
        }

        public void bind(RecommendGoodsItem item, String url) {
            if (!PatchProxy.isSupport(new Object[]{item, url}, this, changeQuickRedirect, false, "239163246930c49c734537e48ca85a81", 4611686018427387904L)) {
                // A null item returns early, so the slot keeps whatever it showed before,
                // including its old click target.
                if (item == null) {
                    return;
                }
                this.goodsItem = item;
                this.targetUrl = url;
                ImageLoader.load(new ImageRequestBuilder(this.ivImage, item.picUrl).placeholder(Placeholders.defaultPlaceholder()).build());
                // The price is set only when text is present. Otherwise the last price stays. A
                // space is appended after the text.
                if (item.sellPrice != null && !TextUtils.isEmpty(item.sellPrice.text)) {
                    String price = item.sellPrice.text + " ";
                    this.tvPrice.setText(price);
                }
                Styles.bindStyleText(this.tvDashPrice, item.dashPrice, (Map) null);
                Styles.bindStyleText(this.tvTag, item.moduleTag, (Map) null);
                // Each bind replaces the click listener and reports an exposure again for the same
                // position.
                this.itemView.setOnClickListener(v -> onItemClick(this, v));
                ExposureReporter.exposeGoodsItem(this.itemView, this.goodsItem, this.position);
                return;
            }
            PatchProxy.accessDispatch(new Object[]{item, url}, this, changeQuickRedirect, false, "239163246930c49c734537e48ca85a81");
        }

        public static void onItemClick(CouponGoodsHolder holder, View view) {
            if (!PatchProxy.isSupport(new Object[]{holder, view}, null, changeQuickRedirect, true, "e9b3ad815d2f2e33659bcd26fa6879c8", 4611686018427387904L)) {
                // Opens the module-wide targetUrl passed in bind, not a per-item URL, and then
                // reports the click with the stored item and slot position.
                JumpUtil.open(view.getContext(), holder.targetUrl);
                ExposureReporter.clickGoodsItem(holder.goodsItem, holder.position);
                return;
            }
            PatchProxy.accessDispatch(new Object[]{holder, view}, null, changeQuickRedirect, true, "e9b3ad815d2f2e33659bcd26fa6879c8");
        }
    }

    /**
     * Called from onSpecialAreaClick when a type-2 button is clicked, just before its URL is
     * opened.
     */
    public interface OnStartReceiveCouponListener {
        void onStartReceiveCoupon();
    }
}
