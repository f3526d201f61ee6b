package com.sankuai.waimai.addrsdk.style2.block;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.meituan.retail.v.android.R;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.waimai.addrsdk.mvp.bean.AddressBean;
import com.sankuai.waimai.addrsdk.style2.AddrPageController;
import com.sankuai.waimai.addrsdk.style2.block.map.AddressMapSimpleView;

import java.util.ArrayList;

/**
 * The address edit page's look: a map filling the page and the edit block over its lower part.
 * Styles differ by scene; the page drives them through buildPage, bindAddress, centerMapOnAddress and startEdit, in that order.
 */
public abstract class AddressStyle implements AddrBaseBlock.Callback {
    private static final String EXTRA_ADDRESS = "waimai_addrsdk_address";

    protected final Activity activity;
    protected ViewGroup rootView;
    protected AddressMapSimpleView mapView;
    protected EditAddrInfoBlock infoBlock;
    protected AddrPageController controller;
    private AddressBean address;

    protected AddressStyle(Activity activity) {
        this.activity = activity;
    }

    /** Whether the select-address row shows above the form. */
    protected abstract boolean canSelectAddress();

    protected abstract boolean isCabinetScene();

    /** Builds the page in root. */
    public void buildPage(ViewGroup root) {
        rootView = root;
        mapView = (AddressMapSimpleView) root.findViewById(R.id.waimai_addrsdk_address_map);
        mapView.setIsCabinetScene(isCabinetScene());
        infoBlock = new EditAddrInfoBlock(activity, (ViewStub) root.findViewById(R.id.waimai_addrsdk_edit_info_stub));
        infoBlock.setCallback(this);
        infoBlock.setSelectAddrVisibility(canSelectAddress() ? View.VISIBLE : View.GONE);
        controller = new AddrPageController(activity, infoBlock, mapView);
    }

    /** Hands the address, the phones the page brought and the service's extra text to the block. */
    public void bindAddress(AddressBean bean, ArrayList<String> phones, String extra) {
        address = bean;
        controller.setAddress(bean);
        infoBlock.bindAddress(bean, phones, extra, bean != null);
    }

    /** On the first layout: the map centres the address's point in the part above the block. */
    public void centerMapOnAddress(int height, int width, AddressBean bean) {
        if (bean == null || !bean.hasMapPoint()) {
            return;
        }
        int blockTop = infoBlock.rootView.getTop();
        mapView.initMap(activity, new LatLng(bean.getSubMapLat(), bean.getSubMapLng()), 0, blockTop, blockTop / 2);
    }

    public void startEdit(AddressBean bean) {
        infoBlock.onEditStart(bean);
    }

    /** An address chosen on another page shows as the selected one. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null && data.getSerializableExtra(EXTRA_ADDRESS) instanceof AddressBean) {
            infoBlock.bindAddressValues((AddressBean) data.getSerializableExtra(EXTRA_ADDRESS));
        }
    }

    public AddressMapSimpleView getMapView() {
        return mapView;
    }

    public AddrPageController j() {
        return controller;
    }

    public AddrPageController e() {
        return controller;
    }

    public AddrPageController m() {
        return controller;
    }

    @Override
    public View getContentView() {
        return rootView;
    }

    /** The page has no header above the block. */
    @Override
    public int getHeaderHeight() {
        return 0;
    }

    /** The block runs its own slides. */
    @Override
    public boolean interceptAnimation(ValueAnimator animator, int offset) {
        return false;
    }

    /** A saved address goes back to the page that opened this one. */
    @Override
    public void onEditFinished() {
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra(EXTRA_ADDRESS, address));
        activity.finish();
    }

    /** The block slides to rest, so the map above it can be moved to the address. */
    @Override
    public void onSelectAddressClick() {
        infoBlock.hideEditArea(false);
    }
}
