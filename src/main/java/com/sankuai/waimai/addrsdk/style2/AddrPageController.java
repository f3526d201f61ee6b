package com.sankuai.waimai.addrsdk.style2;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.waimai.addrsdk.mvp.bean.AddressBean;
import com.sankuai.waimai.addrsdk.style2.block.EditAddrInfoBlock;
import com.sankuai.waimai.addrsdk.style2.block.map.AddressMapSimpleView;

/**
 * Carries the edit page's lifecycle, back presses and resumes to its edit block and map. The page
 * reaches it through the style's accessors j(), e(), m() and E() under their shrunk names.
 */
public class AddrPageController {
    private final Activity activity;
    private final EditAddrInfoBlock infoBlock;
    private final AddressMapSimpleView mapView;
    private AddressBean address;
    private boolean started = false;

    public AddrPageController(Activity activity, EditAddrInfoBlock infoBlock, AddressMapSimpleView mapView) {
        this.activity = activity;
        this.infoBlock = infoBlock;
        this.mapView = mapView;
    }

    public void setAddress(AddressBean address) {
        this.address = address;
    }

    /** Whether the edit has started. */
    public boolean isStarted() {
        return started;
    }

    /** Starts the edit once the page is attached: the keyboard watch, then the form. */
    public void startEdit() {
        infoBlock.onEditShown();
        infoBlock.onEditStartAction();
        started = true;
    }

    /** The page may close: the edit lets go of its dialog and keyboard watch. */
    public boolean prepareToClose(Activity activity) {
        infoBlock.onEditDismissed();
        return !activity.isFinishing();
    }

    public void releasePresenter() {
        infoBlock.releasePresenter();
    }

    /** Paused: no keyboard shows while the page is away. */
    public void onPagePause() {
        infoBlock.onEditHidden();
    }

    /** Back on the page: the first empty field takes the keyboard again. */
    public void onPageRestart() {
        infoBlock.focusFirstEmptyField();
    }

    public void onPageResume() {
        if (started) {
            infoBlock.onEditShown();
        }
    }

    /** Stopped: the block goes back to its rest place. */
    public void onPageStop() {
        infoBlock.onEditEndAction();
    }

    /** A back press while a field is being typed in ends the typing and is used up. */
    public boolean endTypingOnBack() {
        View focus = activity.getCurrentFocus();
        if (focus instanceof EditText) {
            infoBlock.onEditEndAction();
            return true;
        }
        return false;
    }

    /** Resumed: the map's first camera change after the return is not taken as a move. */
    public void resetMapCameraFlags() {
        mapView.resetCameraFlags();
    }

    /** The relocation button returns to the address's own point. */
    public void relocateToAddress() {
        if (address != null && address.hasMapPoint()) {
            mapView.setInitialPoint(new LatLng(address.getSubMapLat(), address.getSubMapLng()));
        }
    }
}
