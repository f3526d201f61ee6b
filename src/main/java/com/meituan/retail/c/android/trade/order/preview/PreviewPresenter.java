/*
 * Keeps one PreviewRequest that holds all of the user's choices on the page. Most select and set
 * methods write a field into it and then call load(), which cancels any preview call still
 * running, stamps the current store and asks the server again; showPreview then pushes the answer
 * to the PreviewView. submit checks the ship type's precondition before placeOrder sends the same
 * request to be ordered. The delivery time picker has its own state, from pickDeliveryTime until
 * onDialogDismissed, and confirmSelection writes its choice into the request's deliveries.
 * saveState and the constructor carry the request (as Gson JSON) and the order id across a
 * recreate.
 */
package com.meituan.retail.c.android.trade.order.preview;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.retail.c.android.model.base.ResponseError;
import com.meituan.retail.c.android.network.ApiCallback;
import com.meituan.retail.c.android.network.ApiResponse;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.poi.model.ShippingAddress;
import com.meituan.retail.c.android.trade.api.ApiClient;
import com.meituan.retail.c.android.trade.api.Message2;
import com.meituan.retail.c.android.trade.api.OrderService;
import com.meituan.retail.c.android.trade.bean.order.PayInfo;
import com.meituan.retail.c.android.trade.model.order.DeliveryDate;
import com.meituan.retail.c.android.trade.model.order.DeliveryTime;
import com.meituan.retail.c.android.trade.model.order.OnlinePreview;
import com.meituan.retail.c.android.trade.model.order.OrderPackage;
import com.meituan.retail.client.android.utils.BundleUtils;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The preview page's logic: asks the server for the order's preview with the user's choices
 * (PreviewRequest), shows it, and places the order. The page's extras give the goods
 * ("sku_products" of a group buy, else the cart's chosen goods) and the cart's choices.
 */
public class PreviewPresenter {
    /** showError types: the first preview failed (the page closes), a later one, a submit. */
    public static final int ERROR_PAGE = 1;
    public static final int ERROR_TOAST = 2;
    public static final int ERROR_SUBMIT = 3;
    /**
     * Values for onStateChanged: 1 after each preview is shown, 2 when a submit starts.
     */
    public static final int STATE_LOADED = 1;
    public static final int STATE_SUBMITTING = 2;
    /** getMode: the cart's order, a group buy's. */
    public static final int MODE_CART = 0;
    public static final int MODE_GROUP_BUY = 2;
    /**
     * Bundle keys that saveState writes and the constructor reads back.
     */
    private static final String KEY_REQUEST = "key_saved_preview_request";
    private static final String KEY_ORDER_ID = "key_saved_order_id";

    private final PreviewView view;
    private final PreviewRequest request;
    private final int mode;
    /**
     * The last preview shown, null until the first load succeeds. A failed load picks ERROR_PAGE
     * or ERROR_TOAST by this field, and findPackage finds nothing while it is null.
     */
    @Nullable
    private OnlinePreview preview;
    /**
     * Replaced by every preview in showPreview, or set by selectAddress; submit refuses a delivery
     * order while it is null.
     */
    @Nullable
    private ShippingAddress address;
    /**
     * Stays 0 until a submit returns a PayInfo.
     */
    private long orderId;
    /**
     * Checked by submit only for ship type 1, and not kept by saveState.
     */
    private boolean agreement;
    /**
     * The preview call; datesRequest is the delivery-dates call and submitRequest the order call.
     * destroy cancels each one that exists.
     */
    private Subscription subscription;
    private Subscription datesRequest;
    private Subscription submitRequest;
    /**
     * The open picker as returned by the view's showPicker; onDialogDismissed sets it back to
     * null.
     */
    @Nullable
    private PickerDialog picker;
    /**
     * Built anew on each pickDeliveryTime and set to null on dismiss, so selectDate and selectTime
     * do nothing while no picker is open.
     */
    private PickerOptions pickerOptions;
    /**
     * The days last fetched, never null; showDate reads the slots from it and dateText reads the
     * labels.
     */
    private List<DeliveryDate> pickerDates = Collections.emptyList();
    private long pickerPackageId;

    public PreviewPresenter(PreviewView view, @Nullable Bundle bundle) {
        this.view = view;
        // A saved request wins over the extras, so choices survive a recreate; only a fresh start
        // reads the goods and the two selects from the extras.
        String saved = BundleUtils.getString(bundle, KEY_REQUEST, null);
        PreviewRequest request = saved == null ? null : new Gson().fromJson(saved, PreviewRequest.class);
        if (request == null) {
            request = new PreviewRequest();
            // the group buy's route hands its goods on URL-encoded
            request.skuProducts = Uri.decode(BundleUtils.getString(bundle, "sku_products", ""));
            request.actionSelect = BundleUtils.getInt(bundle, "arg_preview_action_select_id", 0);
            request.contentSelect = BundleUtils.getInt(bundle, "arg_preview_content_select_id", 0);
        }
        this.request = request;
        this.orderId = bundle == null ? 0L : bundle.getLong(KEY_ORDER_ID, 0L);
        // Taken from the request, so a restored request keeps its mode: an empty skuProducts gives
        // MODE_CART, and any other value gives MODE_GROUP_BUY.
        this.mode = TextUtils.isEmpty(request.skuProducts) ? MODE_CART : MODE_GROUP_BUY;
    }

    /**
     * start, refresh and retry all do the same thing: they send a fresh preview call.
     */
    public void start() {
        load();
    }

    public void destroy() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        if (datesRequest != null) {
            datesRequest.unsubscribe();
        }
        if (submitRequest != null) {
            submitRequest.unsubscribe();
        }
        if (picker != null) {
            picker.dismiss();
        }
    }

    public void refresh() {
        load();
    }

    /** A dialog's retry (action 2): asks for the preview again. */
    public void retry(int action) {
        load();
    }

    /**
     * Checks the order before it goes out (an address to deliver to, the pick-up terms agreed) and,
     * when it passes, places it with the delivery row's remark.
     */
    public PreviewConst.SubmitCheck submit(String remark) {
        // Ship type 0 (delivery) needs an address and 1 (pick-up) needs the terms agreed; any
        // other type passes both checks. On a failed check nothing is sent.
        if (request.shipType == 0 && address == null) {
            return PreviewConst.SubmitCheck.NO_SHIPPING_ADDRESS;
        }
        if (request.shipType == 1 && !agreement) {
            return PreviewConst.SubmitCheck.NO_AGREEMENT;
        }
        request.remark = remark;
        // Reset so that a new submit never carries an earlier confirmation; only continueSubmit
        // sets it.
        request.confirmed = false;
        placeOrder();
        return PreviewConst.SubmitCheck.OK;
    }

    /** A dialog's retry of the submit (action 3). */
    public void retrySubmit(int action, String remark) {
        submit(remark);
    }

    /** The user goes on with a submit the server asked to confirm (action 7). */
    public void continueSubmit() {
        request.confirmed = true;
        placeOrder();
    }

    @Nullable
    public ShippingAddress getAddress() {
        return address;
    }

    public long getOrderId() {
        return orderId;
    }

    public int getMode() {
        return mode;
    }

    /**
     * 0 stands for no address. The address is shown at once, but the preview that follows may
     * replace it, because showPreview takes the preview's shippingAddress.
     */
    public void selectAddress(@Nullable ShippingAddress address) {
        this.address = address;
        request.addressId = address == null ? 0L : address.id;
        view.showAddress(address);
        load();
    }

    /** The picker's address moved the app to another store: the page decides what follows. */
    public void changePoiAddress(ShippingAddress address, long poiBeforeChange) {
        // Nothing in the request changes here; the page decides what comes next.
        view.onPoiChanged(poiBeforeChange, address);
    }

    public void selectCoupon(long couponId) {
        request.couponId = couponId;
        load();
    }

    public void selectCouponPackage(boolean use) {
        request.useCouponPackage = use;
        load();
    }

    /**
     * The tab is selected on the page at once. A new preview is requested only when the index
     * differs from the request's, so tapping the current tab again sends no call.
     */
    public void selectTab(int index) {
        view.selectPackageTab(index);
        if (request.contentSelect != index) {
            request.contentSelect = index;
            load();
        }
    }

    public void switchShipType(int shipType) {
        if (request.shipType != shipType) {
            request.shipType = shipType;
            load();
        }
    }

    public void setPointsChecked(boolean checked) {
        request.usePoints = checked;
        load();
    }

    public void setVoucherChecked(boolean checked) {
        request.useVoucher = checked;
        // Passes the voucher amount from the last preview to the page before the new preview
        // returns; this is skipped when unchecking or when there is no preview yet.
        if (checked && preview != null && preview.getVoucher() != null) {
            view.onVoucherSelected(preview.getVoucher().amount);
        }
        load();
    }

    public void selectSoldOutOption(int soldOutId) {
        request.soldOutId = soldOutId;
        load();
    }

    public void setRemark(String remark) {
        // Only stored, with no new preview. submit overwrites it with its own remark argument.
        request.remark = remark;
    }

    public void setAgreement(boolean agree) {
        agreement = agree;
    }

    /** Opens the delivery time picker for a package with the days the server offers. */
    public void pickDeliveryTime(final long packageId) {
        // Cancels an earlier dates call, so only the latest package's answer opens the picker.
        if (datesRequest != null) {
            datesRequest.unsubscribe();
        }
        datesRequest = service().getDeliveryDates(request.poiId, packageId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<List<DeliveryDate>, ResponseError>() {
                    @Override
                    public void onSuccess(@Nullable List<DeliveryDate> dates) {
                        pickerDates = dates == null ? Collections.<DeliveryDate>emptyList() : dates;
                        pickerPackageId = packageId;
                        pickerOptions = new PickerOptions();
                        pickerOptions.dates.addAll(pickerDates);
                        // The first day is preselected with no slot chosen; for example, days [d1,
                        // d2] show d1's slots. With no days, the date is 0 and there are no slots.
                        showDate(pickerDates.isEmpty() ? 0L : pickerDates.get(0).dateTime);
                        picker = view.showPicker(pickerOptions);
                    }

                    @Override
                    public void onFailure(@NonNull ApiResponse<ResponseError> response) {
                        // A failure only shows a toast; the picker state is left as it was.
                        view.showError(new Message2(response.status, response.getErrorMessage()), ERROR_TOAST);
                    }
                });
    }

    public void selectDate(long dateTime) {
        if (pickerOptions != null) {
            // showDate clears the chosen slot, since a slot belongs to its day.
            showDate(dateTime);
            updatePicker();
        }
    }

    public void selectTime(DeliveryTime time) {
        if (pickerOptions != null) {
            pickerOptions.selectedTime = time;
            updatePicker();
        }
    }

    /** The picker's choice becomes the package's delivery time; the row shows it. */
    public void confirmSelection() {
        // Both a chosen slot and the package in the current preview are needed; otherwise the
        // dialog just closes.
        DeliveryTime time = pickerOptions == null ? null : pickerOptions.selectedTime;
        OrderPackage pkg = findPackage(pickerPackageId);
        if (time != null && pkg != null) {
            // Removes every earlier entry for this package, so after the add the request holds
            // exactly one delivery for it.
            Iterator<OrderPackage.PackageDelivery> it = request.deliveries.iterator();
            while (it.hasNext()) {
                if (it.next().packageId == pickerPackageId) {
                    it.remove();
                }
            }
            request.deliveries.add(new OrderPackage.PackageDelivery(pickerPackageId, pkg.getDeliveryType(), time.time));
            // The day's label, a space, then the slot's text; for example, "Mon" and "10:00" give
            // "Mon 10:00". An unknown day gives "" and so a leading space.
            pkg.setDeliveryText(dateText(pickerOptions.selectedDate) + " " + time.text);
            view.refreshPackage(pickerPackageId);
        }
        if (picker != null) {
            picker.dismiss();
        }
    }

    /** The picker closed; a choice not confirmed is dropped. */
    public void onDialogDismissed() {
        // pickerDates and pickerPackageId are left in place; the next pickDeliveryTime replaces
        // them.
        picker = null;
        pickerOptions = null;
    }

    public void saveState(Bundle outState) {
        // Only the request and the order id are kept. The address comes back with the next
        // preview; the agreement and the picker are not restored.
        outState.putString(KEY_REQUEST, new Gson().toJson(request));
        outState.putLong(KEY_ORDER_ID, orderId);
    }

    /**
     * Collects the slots of every day whose dateTime matches, skipping days with null times. An
     * unmatched dateTime leaves the list empty.
     */
    private void showDate(long dateTime) {
        pickerOptions.selectedDate = dateTime;
        pickerOptions.selectedTime = null;
        pickerOptions.times.clear();
        for (DeliveryDate date : pickerDates) {
            if (date.dateTime == dateTime && date.times != null) {
                pickerOptions.times.addAll(date.times);
            }
        }
    }

    private void updatePicker() {
        if (picker != null) {
            picker.update(pickerOptions);
        }
    }

    private String dateText(long dateTime) {
        for (DeliveryDate date : pickerDates) {
            if (date.dateTime == dateTime) {
                return date.text;
            }
        }
        return "";
    }

    @Nullable
    private OrderPackage findPackage(long packageId) {
        if (preview != null) {
            for (OrderPackage pkg : preview.getPackages()) {
                if (pkg.getPackageId() == packageId) {
                    return pkg;
                }
            }
        }
        return null;
    }

    private void load() {
        // Cancelling the previous call means only the latest request's answer is shown, so quick
        // successive choices cannot show stale prices out of order.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        // The store id is read on every load, so a store change is sent with the next preview.
        request.poiId = PoiManager.getInstance().getPoiId();
        view.setLoading(true);
        subscription = service().previewOrder(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<OnlinePreview, ResponseError>() {
                    @Override
                    public void onSuccess(@Nullable OnlinePreview data) {
                        view.setLoading(false);
                        // A null body is shown as an empty preview, so the page still leaves
                        // loading and reaches STATE_LOADED.
                        showPreview(data == null ? new OnlinePreview() : data);
                    }

                    @Override
                    public void onFailure(@NonNull ApiResponse<ResponseError> response) {
                        view.setLoading(false);
                        view.showError(new Message2(response.status, response.getErrorMessage()), preview == null ? ERROR_PAGE : ERROR_TOAST);
                    }
                });
    }

    private void showPreview(OnlinePreview data) {
        // The preview's address replaces the presenter's, and request.addressId follows it, so the
        // next call sends what the server returned.
        preview = data;
        address = data.shippingAddress;
        request.addressId = address == null ? 0L : address.id;
        for (OrderPackage pkg : data.getPackages()) {
            pkg.setShipType(request.shipType);
        }
        view.showPreview(data);
        view.showCoupon(new CouponInfo(data.coupons));
        view.showCouponDiscount(data.couponPrice);
        TakeoutInfo takeout = new TakeoutInfo();
        takeout.shipType = request.shipType;
        // A ship fee is set only for ship type 1; for type 0 it is 0.
        takeout.shipFee = request.shipType == 1 ? data.deliveryPrice : 0L;
        takeout.takeout = data.getTakeout();
        view.showTakeout(takeout);
        // The tab follows the server's contentSelect, not the request's.
        view.selectPackageTab(data.contentSelect);
        view.onStateChanged(STATE_LOADED);
    }

    private void placeOrder() {
        // The button is disabled while the call runs and re-enabled on either outcome. A null
        // PayInfo only re-enables it and leaves orderId as it was.
        view.setSubmitEnabled(false);
        view.onStateChanged(STATE_SUBMITTING);
        submitRequest = service().submitOrder(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<PayInfo, ResponseError>() {
                    @Override
                    public void onSuccess(@Nullable PayInfo info) {
                        view.setSubmitEnabled(true);
                        if (info != null) {
                            orderId = info.orderId;
                            view.onOrderCreated(info);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull ApiResponse<ResponseError> response) {
                        view.setSubmitEnabled(true);
                        view.showError(new Message2(response.status, response.getErrorMessage()), ERROR_SUBMIT);
                    }
                });
    }

    private static OrderService service() {
        // Asks ApiClient for an OrderService on every call.
        return ApiClient.getInstance().create(OrderService.class);
    }
}
