package com.meituan.retail.c.android.trade.order.preview;

import android.support.annotation.Nullable;

import com.meituan.retail.c.android.poi.model.ShippingAddress;
import com.meituan.retail.c.android.trade.api.Message2;
import com.meituan.retail.c.android.trade.bean.order.PayInfo;
import com.meituan.retail.c.android.trade.model.order.OnlinePreview;

/** What the preview presenter shows on the page. */
public interface PreviewView {

    void setLoading(boolean loading);

    void showPreview(OnlinePreview preview);

    void showAddress(@Nullable ShippingAddress address);

    /** Redraws one package row after its delivery time changed. */
    void refreshPackage(long packageId);

    PickerDialog showPicker(PickerOptions options);

    void showCoupon(CouponInfo info);

    void showCouponDiscount(long amount);

    void setSubmitEnabled(boolean enabled);

    /** The order is placed; the payment comes next. */
    void onOrderCreated(PayInfo info);

    /** type: PreviewPresenter.ERROR_PAGE, ERROR_TOAST or ERROR_SUBMIT. */
    void showError(Message2 message, int type);

    /** state: PreviewPresenter.STATE_*. */
    void onStateChanged(int state);

    void selectPackageTab(int index);

    void onVoucherSelected(long sellPrice);

    /** The chosen address belongs to another store than poiBeforeChange. */
    void onPoiChanged(long poiBeforeChange, ShippingAddress address);

    void showTakeout(TakeoutInfo info);
}
