package com.meituan.retail.c.android.trade.order.address;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.retail.c.android.model.base.ResponseError;
import com.meituan.retail.c.android.network.NetworkCallback;
import com.meituan.retail.c.android.network.NetworkResponse;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.poi.base.PoiException;
import com.meituan.retail.c.android.poi.model.GlobalPoi;
import com.meituan.retail.c.android.poi.model.ShippingAddress;
import com.meituan.retail.c.android.trade.R;
import com.meituan.retail.c.android.trade.api.ApiClient;
import com.meituan.retail.c.android.trade.api.OrderService;
import com.meituan.retail.c.android.trade.model.shippingaddress.PreviewAddressItem;
import com.meituan.retail.c.android.widget.ToastUtils2;

import java.util.Collections;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Loads the addresses an order can go to, keeps which one is selected (the page's
 * "key_selected_address_id"), and switches the store when a picked address is served by another.
 */
public class AddressSelector {
    protected final Bundle bundle;
    private final AddressView view;
    private final AddressSelectListener listener;
    private long selectedId;

    public AddressSelector(AddressView view, @Nullable Bundle bundle, AddressSelectListener listener) {
        this.view = view;
        this.bundle = bundle;
        this.listener = listener;
        Object id = bundle == null ? null : bundle.get("key_selected_address_id");
        selectedId = id instanceof Number ? ((Number) id).longValue() : -1;
    }

    private static OrderService service() {
        return ApiClient.getInstance().create(OrderService.class);
    }

    /** The goods of the order the addresses are for: none names the cart's order. */
    protected String getSkuProducts() {
        return "";
    }

    /** The group-buy sku of the order, 0 for none. */
    public long getSkuId() {
        return 0L;
    }

    public long getSelectedId() {
        return selectedId;
    }

    /** (Re)loads the list; a selected address that is no longer in it is reported gone. */
    public void init() {
        view.showLoading();
        service().getPreviewAddressList(PoiManager.getInstance().getPoiId(), getSkuProducts())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkCallback<List<PreviewAddressItem>, ResponseError>() {
                    @Override
                    public void onSuccess(@Nullable List<PreviewAddressItem> items) {
                        List<PreviewAddressItem> shown = items == null ? Collections.<PreviewAddressItem>emptyList() : items;
                        boolean found = false;
                        for (PreviewAddressItem item : shown) {
                            found |= item.id == selectedId;
                        }
                        if (selectedId > 0 && !found) {
                            selectedId = -1;
                            listener.onAddressSelected(null, true);
                        }
                        view.showAddresses(shown, selectedId);
                    }

                    @Override
                    public void onFinish(@NonNull NetworkResponse<ResponseError> response) {
                        view.showError();
                    }
                });
    }

    /** An address edited elsewhere: the selected one must still serve the store. */
    public void update(@Nullable ShippingAddress address) {
        if (address != null && address.id == selectedId) {
            listener.onAddressSelected(address, !servesStore(address));
        }
        init();
    }

    /** Deletes the address; the list is reloaded whatever the answer (the editor may have deleted it). */
    public void delete(@Nullable ShippingAddress address) {
        if (address == null) {
            init();
            return;
        }
        view.showLoading();
        service().deleteAddress(address.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkCallback<Object, ResponseError>() {
                    @Override
                    public void onSuccess(@Nullable Object data) {
                        init();
                    }

                    @Override
                    public void onFinish(@NonNull NetworkResponse<ResponseError> response) {
                        init();
                    }
                });
    }

    /**
     * Selects the address; when the store doesn't serve it, the first store that does becomes the
     * app's store first. The listener hears the store chosen before.
     */
    public void select(final PreviewAddressItem item, final OnPoiSelectListener poiListener) {
        final long before = PoiManager.getInstance().getPoiId();
        List<Long> poiIds = item.getPoiIds();
        if (poiIds == null || poiIds.isEmpty() || poiIds.contains(before)) {
            selectedId = item.id;
            poiListener.onPoiSelected(item, before);
            return;
        }
        PoiManager.getInstance().setPoiById(poiIds.get(0), "order_address", new PoiManager.PoiCallback() {
            @Override
            public void onSuccess(@NonNull GlobalPoi poi) {
                selectedId = item.id;
                poiListener.onPoiSelected(item, before);
            }

            @Override
            public void onFailure(@NonNull PoiException exception) {
                ToastUtils2.show(R.string.trade_shipping_address_switch_poi_failed);
            }
        });
    }

    private static boolean servesStore(ShippingAddress address) {
        List<Long> poiIds = address.getPoiIds();
        return poiIds != null && poiIds.contains(PoiManager.getInstance().getPoiId());
    }
}
