/*
 * Hosts the address edit page. onCreate reads the scene, the address and extra strings from the
 * launching Intent and normalizes the address. If the environment is ready, it builds one style
 * object that lays out the page, binds the data and creates the map. Every later lifecycle
 * callback forwards to that style's helpers and map view, each guarded by a null check, because
 * style stays null whenever onCreate returns early. The first global layout centers the map and
 * starts editing once the root view has a real size, and back presses let the style's helpers hold
 * the page open.
 */
package com.sankuai.waimai.addrsdk;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.meituan.android.privacy.aop.PrivacyAop;
import com.meituan.retail.v.android.R;
import com.sankuai.waimai.addrsdk.base.BaseAddrActivity;
import com.sankuai.waimai.addrsdk.constants.AddressScene;
import com.sankuai.waimai.addrsdk.log.AddrLogger;
import com.sankuai.waimai.addrsdk.mvp.bean.AddressBean;
import com.sankuai.waimai.addrsdk.style2.DefaultAddressStyle;
import com.sankuai.waimai.addrsdk.style2.block.AddressStyle;
import com.sankuai.waimai.addrsdk.style2.CabinetAddressStyle;
import com.sankuai.waimai.addrsdk.utils.ActivityUtils;
import com.sankuai.waimai.addrsdk.utils.AddressEnvUtils;
import com.sankuai.waimai.addrsdk.utils.CoordinateUtils;

/**
 * 新版地址编辑页 Activity
 *
 */
public class EditAddrActivity extends BaseAddrActivity {

    /**
     * Filled from the "waimai_addrsdk_address" extra and stays null when that extra is absent. The
     * same instance is passed to bindAddress, centerMapOnAddress, startEdit and the back log.
     */
    private AddressBean addressBean = null;
    private ViewGroup rootView;
    private AddressStyle style;
    /**
     * Replaced in onCreate from the intent's int extra. It picks the style class in createStyle
     * and the log events for page view and back.
     */
    private AddressScene scene = AddressScene.DEFAULT_SCENE;

    /**
     * Only CABINET_SCENE yields CabinetAddressStyle; every other scene falls to
     * DefaultAddressStyle. This is called once in onCreate, after setContentView.
     */
    private AddressStyle createStyle() {
        switch (scene) {
            case CABINET_SCENE:
                return new CabinetAddressStyle(this);
            default:
                return new DefaultAddressStyle(this);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every return path calls PrivacyAop.afterActivityResult() after beforeActivityResult(),
        // including the early return, so each before is paired with an after.
        PrivacyAop.beforeActivityResult();
        super.onActivityResult(requestCode, resultCode, data);
        if (style == null) {
            PrivacyAop.afterActivityResult();
            return;
        }
        style.onActivityResult(requestCode, resultCode, data);
        PrivacyAop.afterActivityResult();
    }

    @Override
    public void onAttachedToWindow() {
        // Runs after the first attach and only acts once onCreate has built a style.
        super.onAttachedToWindow();
        if (style == null) {
            return;
        }

        // startEdit() runs only while isStarted() reports false.
        if (style.j() != null && !style.j().isStarted()) {
            style.j().startEdit();
        }
    }

    @Override
    public void onBackPressed() {
        if (style == null) {
            ActivityUtils.hideSoftInput(this);
            super.onBackPressed();
            return;
        }

        // The four cases depend on which of style.j() and style.e() are non-null. With both
        // present, && short-circuits, so prepareToClose is asked only after endTypingOnBack
        // returned false.
        if (style.j() != null && style.e() != null) {
            if (!style.e().endTypingOnBack() && style.j().prepareToClose(this)) {
                ActivityUtils.hideSoftInput(this);
                super.onBackPressed();
            }

        } else if (style.j() != null && style.e() == null) {
            if (style.j().prepareToClose(this)) {
                ActivityUtils.hideSoftInput(this);
                super.onBackPressed();
            }

        } else if (style.j() == null && style.e() != null) {
            if (!style.e().endTypingOnBack()) {
                ActivityUtils.hideSoftInput(this);
                super.onBackPressed();
            }
        }

        // Both log calls run after the branches above, whether or not super.onBackPressed actually
        // closed the page.
        if (scene.isCabinetScene()) {
            AddrLogger.logCabinetBack();
        }

        if (!scene.isCabinetScene()) {
            AddrLogger.logEditBack(addressBean);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // This only runs when the activity is recreated from a saved state.
            savedInstanceState.putParcelable("android:support:fragments", null);
        }
        Intent intent = getIntent();
        if (intent != null) {
            // A missing scene extra gives 0, which is passed to AddressScene.valueOf.
            scene = AddressScene.valueOf(intent.getIntExtra("waimai_addrsdk_address_scene", 0));
            addressBean = (AddressBean) intent.getSerializableExtra("waimai_addrsdk_address");

            if (addressBean != null) {
            	// Text trimming happens before the coordinate checks, on the same bean that is
            	// later bound to the page.
            	addressBean.trimTexts();
                // Coordinates of 1,000,000 or more are scaled by 1e6 and are rewritten from
                // CoordinateUtils.round(value / 1e6, 6); e.g. 116397000 becomes 116.397 before round.
                // Smaller values divide to under 1 and stay unchanged.
                double tempSubMapLng = addressBean.getSubMapLng() / 1E6;
                if (tempSubMapLng >= 1) {
                    addressBean.setSubMapLng(CoordinateUtils.round(addressBean.getSubMapLng() / 1E6, 6));
                }
                double tempSubMapLat = addressBean.getSubMapLat() / 1E6;
                if (tempSubMapLat >= 1) {
                    addressBean.setSubMapLat(CoordinateUtils.round(addressBean.getSubMapLat() / 1E6, 6));
                }
            }
        }

        // The environment check comes after the intent is read but before any view exists. On
        // failure the activity finishes with style still null, which is why every lifecycle method
        // checks style first.
        if (!AddressEnvUtils.isEnvReady()) {
            finish();
            return;
        }

        setContentView(R.layout.waimai_addrsdk_new_style_activity_layout);
        rootView = (ViewGroup) findViewById(R.id.root_view);
        // Order matters here. The style lays out its views into rootView, then binds the address
        // with the phone list and API extra, then creates the map with savedInstanceState so the
        // state written by saveMapState can be restored.
        style = createStyle();
        style.buildPage(rootView);
        style.bindAddress(addressBean, intent.getStringArrayListExtra("waimai_addrsdk_phone_list"), intent.getStringExtra("waimai_addrsdk_api_extra"));
        style.getMapView().createMap(savedInstanceState);
        // Sizes are zero until the first layout, so centering is deferred to this listener instead
        // of running in onCreate.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        if (scene.isCabinetScene()) {
            AddrLogger.logCabinetPageView(this);
        } else {
            AddrLogger.logEditPageView(this);
        }
    }

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // The listener reads rootView and style without null checks. It is only registered
            // after both are set in onCreate.
            int rootViewHeight = rootView.getHeight();
            int rootViewWidth = rootView.getWidth();
            style.centerMapOnAddress(rootViewHeight, rootViewWidth, addressBean);
            style.startEdit(addressBean);
            // Removing the listener makes centerMapOnAddress() and startEdit() run once, on the first layout, not on every
            // relayout.
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    };

    /**
     * The helper's presenter is released and the map destroyed, each only if present. destroyMap
     * ends the map lifecycle that createMap began in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (style == null) {
            return;
        }
        if (style.j() != null) {
            style.j().releasePresenter();
        }
        if (style.getMapView() != null) {
            style.getMapView().destroyMap();
        }
    }

    /**
     * pauseMap mirrors resumeMap in onResume, after j() is told the page paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (style == null) {
            return;
        }
        if (style.j() != null) {
            style.j().onPagePause();
        }
        if (style.getMapView() != null) {
            style.getMapView().pauseMap();
        }
    }

    /**
     * On restart only j() is notified. The map view has no restart call and is restarted through
     * onStart.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (style == null) {
            return;
        }

        if (style.j() != null) {
            style.j().onPageRestart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (style == null) {
            return;
        }

        // The helper is told first, then map camera flags from m() are reset, before the map view
        // itself resumes.
        if (style.j() != null) {
            style.j().onPageResume();
        }
        if (style.m() != null) {
            style.m().resetMapCameraFlags();
        }
        if (style.getMapView() != null) {
            style.getMapView().resumeMap();
        }

        // The extra refresh through E() applies only to the default style, and only when
        // addressBean.hasMapPoint() is true.
        if(style instanceof DefaultAddressStyle){
            DefaultAddressStyle _style = (DefaultAddressStyle) style;
            if (_style.E() != null && addressBean != null && addressBean.hasMapPoint()) {
                _style.E().relocateToAddress();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The map state saved into outState is what createMap receives as savedInstanceState when
        // the activity is recreated.
        super.onSaveInstanceState(outState);
        if (style == null) {
            return;
        }
        if (style.getMapView() != null) {
            style.getMapView().saveMapState(outState);
        }
    }

    @Override
    protected void onStart() {
        // startMap mirrors stopMap in onStop.
        super.onStart();
        if (style == null) {
            return;
        }
        if (style.getMapView() != null) {
            style.getMapView().startMap();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (style == null) {
            return;
        }

        if (style.j() != null) {
            style.j().onPageStop();
        }
        if (style.getMapView() != null) {
            style.getMapView().stopMap();
        }
    }
}
