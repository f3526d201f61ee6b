/*
 * Renders a header with a store picture, name and optional description, plus a share-address area
 * with a divider. initView inflates the layout, routes clicks on the share area, the name, the
 * arrow and the whole header to one onClick, and hooks a one-shot global layout callback.
 * setHeaderInfo fills the views from the PoiInfo inside HomeC3HeaderInfo, loads the picture,
 * reveals the share area and reports exposure. The single AddressClickListener set through
 * setOnHomeAddressHeaderClick receives the layout, header-click and share-click events, and each
 * call to it is skipped while it is null.
 */
package com.meituan.retail.c.android.newhome.componentsb.homepageC3.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valritor.widget.view.NovaConstraintLayout;
import com.meituan.android.paladin.PaladinResources;
import com.meituan.retail.c.android.image.options.ImageOptions;
import com.meituan.retail.c.android.image.options.shape.RoundedCornerShape;
import com.meituan.retail.c.android.image.utils.ImageLoader;
import com.meituan.retail.c.android.newhome.componentsb.homepageC3.model.HomeC3HeaderInfo;
import com.meituan.retail.c.android.newhome.componentsb.homepageC3.C3ContainerView;
import com.meituan.retail.c.android.newhome.componentsb.homepageC3.utils.HomeC3Statistics;
import com.meituan.retail.c.android.poi.model.PoiInfo;
import com.meituan.retail.c.android.utils.ScreenUtils;
import com.meituan.retail.v.android.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class HomeC3AddressHeaderView extends NovaConstraintLayout implements View.OnClickListener {
    public static ChangeQuickRedirect patchRedirect;
    private View dividerView;
    /**
     * Optional receiver of all callbacks; it is replaced on each setOnHomeAddressHeaderClick call,
     * and null is allowed.
     */
    private AddressClickListener mClickListener2;
    /**
     * Last non-null info passed to setHeaderInfo, stored even when its PoiInfo is null.
     */
    private HomeC3HeaderInfo mHeaderInfo;
    private ImageView poiPicView;
    private TextView poiNameView;
    private TextView poiDescView;
    private LinearLayout shareAddressLayout;

    /**
     * Adds the share callback to C3ContainerView, which must declare the onHeaderLaidOut and
     * onHeaderClick methods this view calls on the listener.
     */
    public interface AddressClickListener extends C3ContainerView {
        void onShareAddressClick();
    }

    static {
        PaladinResources.register("1640dc85bd4c45dbb8b5e7501fed6618");
    }

    public HomeC3AddressHeaderView(Context context) {
        // Chains down to the three-argument constructor, which alone calls initView; the redirect
        // check here runs after that and cannot stop it.
        this(context, null);
        Object[] objArr = new Object[]{context};
        ChangeQuickRedirect changeQuickRedirect = patchRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, false, "625555e90b793992eed6dbbb9e489f6a", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, false, "625555e90b793992eed6dbbb9e489f6a");
        }
    }

    public HomeC3AddressHeaderView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
        Object[] objArr = new Object[]{context, attributeSet};
        ChangeQuickRedirect changeQuickRedirect = patchRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, false, "3d3aa066af8880637b6504ad88c31ae7", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, false, "3d3aa066af8880637b6504ad88c31ae7");
        }
    }

    public HomeC3AddressHeaderView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        Object[] objArr = new Object[]{context, attributeSet, Integer.valueOf(i)};
        ChangeQuickRedirect changeQuickRedirect = patchRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, false, "82d480543fd6091933bc4501097fc8be", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, false, "82d480543fd6091933bc4501097fc8be");
            // Taking the redirect returns before initView, leaving every view field null.
            return;
        }
        initView();
    }

    private void initView() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect = patchRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, false, "515aa7b373c87a52c21fd0b6b0dffc8c", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, false, "515aa7b373c87a52c21fd0b6b0dffc8c");
            return;
        }
        inflate(getContext(), PaladinResources.resolve(R.layout.maicai_home_c3_header_address), this);
        this.shareAddressLayout = (LinearLayout) findViewById(R.id.ll_share_address);
        this.dividerView = findViewById(R.id.v_divider);
        this.poiPicView = (ImageView) findViewById(R.id.iv_poi_pic);
        this.poiNameView = (TextView) findViewById(R.id.tv_poi_name);
        this.poiDescView = (TextView) findViewById(R.id.tv_poi_desc);
        // Share clicks go to onShareAddressClick; the name, the arrow and taps anywhere else on
        // the header all end in onHeaderClick, since onClick only tells the share layout apart.
        this.shareAddressLayout.setOnClickListener(this);
        this.poiNameView.setOnClickListener(this);
        findViewById(R.id.iv_poi_arrow).setOnClickListener(this);
        setOnClickListener(this);
        setBackgroundResource(PaladinResources.resolve(R.drawable.maicai_home_c3_address_bg));
        // Notifies the listener once, after the first layout pass
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onGlobalLayout() {
                Object[] objArr = new Object[0];
                ChangeQuickRedirect changeQuickRedirect = patchRedirect;
                if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, false, "b5ddbeb6fe655b5254afe91e43f9695c", 4611686018427387904L)) {
                    PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, false, "b5ddbeb6fe655b5254afe91e43f9695c");
                    return;
                }
                // Removing itself before notifying keeps later layout passes silent; a listener
                // set after the first pass never hears of it, and if none is set at that moment
                // the event is dropped.
                HomeC3AddressHeaderView.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (HomeC3AddressHeaderView.this.mClickListener2 != null) {
                    HomeC3AddressHeaderView.this.mClickListener2.onHeaderLaidOut(HomeC3AddressHeaderView.this);
                }
            }
        });
    }

    /**
     * This must be called before the first layout pass for onHeaderLaidOut to arrive, while clicks
     * always use whichever listener is current.
     */
    public void setOnHomeAddressHeaderClick(AddressClickListener addressClickListener) {
        this.mClickListener2 = addressClickListener;
    }

    public void setHeaderInfo(HomeC3HeaderInfo homeC3HeaderInfo) {
        if (PatchProxy.isSupport(new Object[]{homeC3HeaderInfo}, this, patchRedirect, false, "2534dee4863489352b2508759c1305e1", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{homeC3HeaderInfo}, this, patchRedirect, false, "2534dee4863489352b2508759c1305e1");
        } else if (homeC3HeaderInfo != null) {
            this.mHeaderInfo = homeC3HeaderInfo;
            PoiInfo poiInfo = homeC3HeaderInfo.getPoiInfo();
            // Without a PoiInfo nothing on screen changes, the share area stays as it was, and no
            // exposure is reported.
            if (poiInfo != null) {
                this.poiNameView.setText(poiInfo.poiName);
                // A null or empty publicityContext hides the
                // description, so no blank line is left.
                if (TextUtils.isEmpty(poiInfo.publicityContext)) {
                    this.poiDescView.setVisibility(View.GONE);
                } else {
                    this.poiDescView.setVisibility(View.VISIBLE);
                    this.poiDescView.setText(poiInfo.publicityContext);
                }
                // Loads the picture with corners rounded by 3dp, converted to pixels for this
                // view's density, using the service icon as placeholder and a fade-in.
                ImageLoader.load(new ImageOptions.ImageRequestBuilder(this.poiPicView, poiInfo.picUrl).scaleType(6).placeholder(PaladinResources.resolve(R.drawable.maicai_home_ic_title_bar_poi_service_icon_b)).shape(new RoundedCornerShape(ScreenUtils.dp2px(this.poiPicView.getContext(), 3.0f))).fadeIn(true).build());
                // Runs on every setHeaderInfo call that has a PoiInfo, so the header and
                // share-address exposures are reported again each time new info arrives.
                showShareAddress();
                HomeC3Statistics.reportHeaderExposure(this);
            }
        }
    }

    private void showShareAddress() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "8d47ea05a7a7f0b1ed4cbd3a2f59b864", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "8d47ea05a7a7f0b1ed4cbd3a2f59b864");
            return;
        }
        this.shareAddressLayout.setVisibility(View.VISIBLE);
        this.dividerView.setVisibility(View.VISIBLE);
        // Reported after the layout becomes visible, with the share layout as the exposed view.
        HomeC3Statistics.reportShareAddressExposure(this.shareAddressLayout);
    }

    @Override
    public void onClick(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, patchRedirect, false, "105bba10571b4ccf4ff1e89d6e37887c", 4611686018427387906L)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, patchRedirect, false, "105bba10571b4ccf4ff1e89d6e37887c");
            return;
        }
        // Header clicks are reported to statistics even when no listener is set, but a share click
        // reports nothing here.
        if (view.getId() != R.id.ll_share_address) {
            if (this.mClickListener2 != null) {
                this.mClickListener2.onHeaderClick(this);
            }
            HomeC3Statistics.reportHeaderClick();
        } else if (this.mClickListener2 != null) {
            this.mClickListener2.onShareAddressClick();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "5d7c289bdad3a4a5c95f2c4830b995a1", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "5d7c289bdad3a4a5c95f2c4830b995a1");
            return;
        }
        // Apart from the redirect check, detaching only runs the superclass behaviour.
        super.onDetachedFromWindow();
    }
}
