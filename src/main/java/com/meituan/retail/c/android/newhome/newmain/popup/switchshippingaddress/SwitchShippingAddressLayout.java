/*
 * Drives the home-page dialog that asks the user to pick a delivery address. bindLocation fills it
 * from a PoiLocation: it chooses a status code, shows either a current-location row or preselects
 * the first saved address, and lists at most two saved addresses as ShippingAddressItem rows. The
 * selection lives in selectedAddress, where null stands for the current-location row, and row
 * clicks and the check mark both change it through setCurrentSelectAddress, which refreshes every
 * row. Confirm posts a type-2 bus message carrying the selection, and the other-address button
 * posts a type-1 message carrying the current-location tip. Each button reports status and then
 * calls close, which only notifies the OnCloseListener.
 */
package com.meituan.retail.c.android.newhome.newmain.popup.switchshippingaddress;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.android.common.statistics.utils.AppUtil;
import com.meituan.android.paladin.PaladinResources;
import com.meituan.retail.c.android.adapter.AdapterItem;
import com.meituan.retail.c.android.adapter.BaseAdapterItem;
import com.meituan.retail.c.android.adapter.ItemViewHolder;
import com.meituan.retail.c.android.adapter.MultiTypeAdapter;
import com.meituan.retail.c.android.newhome.utils.HomePageHelper;
import com.meituan.retail.c.android.newhome.utils.TagViewUtils;
import com.meituan.retail.c.android.newhome.utils.busmessage.BusMessage;
import com.meituan.retail.c.android.poi.location.PoiLocationService;
import com.meituan.retail.c.android.poi.model.Address;
import com.meituan.retail.c.android.poi.model.PoiLocation;
import com.meituan.retail.c.android.poi.model.ShippingAddress;
import com.meituan.retail.c.android.report.ReportUtils;
import com.meituan.retail.c.android.utils.ClickHandler;
import com.meituan.retail.c.android.utils.CollectionUtils;
import com.meituan.retail.c.android.utils.LocationUtils;
import com.meituan.retail.c.android.utils.LogUtils;
import com.meituan.retail.c.android.utils.MessageBus;
import com.meituan.retail.c.android.widget.TagTextView;
import com.meituan.retail.v.android.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页换地址弹框的布局
 */
public class SwitchShippingAddressLayout extends RelativeLayout implements View.OnClickListener {

    /**
     * Static redirect slot passed to every PatchProxy guard in the outer class; when isSupport
     * reports true, the call goes to accessDispatch and the rest of the method body is skipped.
     * The nested and anonymous classes each declare their own slot.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private TextView tvSubTitle;
    /**
     * Check mark of the current-location row; setCurrentSelectAddress keeps it selected exactly
     * when selectedAddress is null.
     */
    private ImageView cbSelected;
    public TextView tvCurrentAddress;
    private View rlCurrentAddress;
    private View tvShippingAddressTitle;
    private View topAddressDivider;
    private OnCloseListener closeListener;
    private MultiTypeAdapter addressAdapter;
    /**
     * Backing list handed to addressAdapter; each bindLocation call clears and refills it, so it
     * never holds more than two items.
     */
    private List<AdapterItem> addressItems;
    /**
     * A null value means the current-location row; rows compare their address against this field
     * by reference, not with equals.
     */
    private ShippingAddress selectedAddress; //当前选中的地址

    // 弹框状态，随埋点上报
    private int status;

    /**
     * Tip text of the current address, captured by bindLocation only when the current-location row
     * is shown; it becomes the content of the other-address message.
     */
    private String shippingAddressTip;

    static {
        PaladinResources.register("4d7edec0e7f1e401be2e71d7e3baec88");
    }

    /**
     * Creates the adapter and item list here, before onFinishInflate runs, because onFinishInflate
     * attaches addressAdapter to the RecyclerView.
     */
    public SwitchShippingAddressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, changeQuickRedirect, false, "9917ced87ffacb3b896cb5f2aa8d4edb", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, changeQuickRedirect, false, "9917ced87ffacb3b896cb5f2aa8d4edb");
            return;
        }
        addressAdapter = new MultiTypeAdapter();
        addressItems = new ArrayList<>();
    }

    @Override
    public void onFinishInflate() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "8aae8f72c65a44e042ab4657274237a3", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "8aae8f72c65a44e042ab4657274237a3");
            return;
        }
        // Child views can be looked up only after super.onFinishInflate, so every findViewById
        // below depends on this order.
        super.onFinishInflate();
        final TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.getPaint().setFakeBoldText(true);
        tvSubTitle = findViewById(R.id.tv_sub_title);
        cbSelected = findViewById(R.id.cb_selected);
        final RecyclerView rvMutliAddress = findViewById(R.id.rv_mutli_shipping_address);
        rvMutliAddress.setLayoutManager(new LinearLayoutManager(getContext()));
        rvMutliAddress.setAdapter(addressAdapter);
        tvCurrentAddress = findViewById(R.id.tv_current_address);
        rlCurrentAddress = findViewById(R.id.rl_current_address);
        tvShippingAddressTitle = findViewById(R.id.tv_shipping_address_title);
        topAddressDivider = findViewById(R.id.top_address_divider);
        // The check mark uses this listener directly, while the other-address and confirm buttons
        // are wrapped in ClickHandler; all three end up in onClick.
        cbSelected.setOnClickListener(this);

        final TextView tvMoreShippingAddress = findViewById(R.id.other_address);
        tvMoreShippingAddress.getPaint().setFakeBoldText(true);
        tvMoreShippingAddress.setOnClickListener(new ClickHandler(this));
        final TextView tvOk = findViewById(R.id.tv_ok);
        tvOk.getPaint().setFakeBoldText(true);
        tvOk.setOnClickListener(new ClickHandler(this));
    }

    @Override
    public void onClick(final View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, "56f9531f5fff58b30df50c785472c83a", 4611686018427387906L)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, "56f9531f5fff58b30df50c785472c83a");
            return;
        }
        // Confirm: the message reads the selection lazily through buildContent, so the receiver
        // gets whatever selectedAddress holds when getContent is called, which is null if the
        // current-location row was chosen.
        if (v.getId() == R.id.tv_ok) {
            BusMessage busMessage = new BusMessage() {

                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public int getType() {
                    return 2;
                }

                @Override
                public Object getContent() {
                    return buildContent();
                }

                public SelectedAddressContent buildContent() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "4d379045b85562b3fbd6362881869d7f", 4611686018427387904L)) {
                        return (SelectedAddressContent) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "4d379045b85562b3fbd6362881869d7f");
                    }
                    SelectedAddressContent messageContent = new SelectedAddressContent();
                    messageContent.shippingAddress = getSelectedAddress(SwitchShippingAddressLayout.this);
                    return messageContent;
                }
            };
            MessageBus.getInstance().post(busMessage);
            // 点击确认按钮
            Map<String, Object> valLab = new HashMap<>();
            // status is the 1 to 3 code chosen in bindLocation, or the default 0 if bindLocation
            // never reached that branch.
            valLab.put("status", status);
            ReportUtils.report("b_chaoshi_lbo3r4hq_mc", valLab);
            close();
        } else if (v.getId() == R.id.cb_selected) {
            // Tapping the check mark selects the current-location row by clearing selectedAddress;
            // tapping it again keeps it selected rather than toggling it off.
            this.setCurrentSelectAddress(null);
        } else if (v.getId() == R.id.other_address) {
            BusMessage busMessage = new BusMessage() {

                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public int getType() {
                    return 1;
                }

                @Override
                public Object getContent() {
                    return buildContent();
                }

                public String buildContent() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "e20ef4fb3077b8279e304ea38c986e01", 4611686018427387904L)) {
                        return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "e20ef4fb3077b8279e304ea38c986e01");
                    }
                    // Returns an empty string instead of null when no tip has been captured, for
                    // example before any current-location row has been shown.
                    if (TextUtils.isEmpty(getShippingAddressTip(SwitchShippingAddressLayout.this))) {
                        return "";
                    } else {
                        return getShippingAddressTip(SwitchShippingAddressLayout.this);
                    }
                }
            };
            MessageBus.getInstance().post(busMessage);
            // 点击其他地址
            Map<String, Object> valLab = new HashMap<>();
            valLab.put("status", status);
            ReportUtils.report("b_s18rt5bb", valLab);
            close();
        }
    }

    /**
     * Single path for changing the selection: it stores the address and re-binds every row through
     * notifyDataSetChanged, so each row recomputes its flag. It then turns the check mark on only
     * when address is null.
     */
    private void setCurrentSelectAddress(final ShippingAddress address) {
        if (PatchProxy.isSupport(new Object[]{address}, this, changeQuickRedirect, false, "34d7ee91f44e893ed6e86bb1d82f88b4", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{address}, this, changeQuickRedirect, false, "34d7ee91f44e893ed6e86bb1d82f88b4");
            return;
        }
        selectedAddress = address;
        addressAdapter.notifyDataSetChanged();
        if (address == null) {
            cbSelected.setSelected(true);
        } else {
            cbSelected.setSelected(false);
        }
    }

    public void bindLocation(final PoiLocation poiLocation) {
        if (PatchProxy.isSupport(new Object[]{poiLocation}, this, changeQuickRedirect, false, "56ceb3cf2fb6ca146bd45d4c6dead916", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{poiLocation}, this, changeQuickRedirect, false, "56ceb3cf2fb6ca146bd45d4c6dead916");
            return;
        }
        // An absent location or an empty saved-address list closes the dialog instead of filling
        // it.
        if (poiLocation != null && !CollectionUtils.isEmpty(poiLocation.shippingAddressList)) {
            // status is 1 when device location is off, 2 when locationType is 0, and 3 for any
            // other locationType. It is attached to the exposure, confirm and other-address
            // reports.
            if (!LocationUtils.isLocationEnabled(getContext())) {
                status = 1;
            } else {
                if (poiLocation.locationType == 0) {
                    status = 2;
                } else {
                    status = 3;
                }
            }
            final String tip = poiLocation.tip;
            if (!TextUtils.isEmpty(tip)) {
                tvSubTitle.setText(tip);
                tvSubTitle.setVisibility(VISIBLE);
            } else {
                tvSubTitle.setVisibility(GONE);
            }
            Address address = PoiLocationService.getInstance().getCurrentAddress();
            // With no current address, or with showLocationAdr false, the current-location section
            // is hidden and the first saved address is preselected. The sub-title is forced
            // visible here, overriding the tip check above.
            if (address == null || !poiLocation.showLocationAdr) {
                rlCurrentAddress.setVisibility(View.GONE);
                tvShippingAddressTitle.setVisibility(View.GONE);
                topAddressDivider.setVisibility(View.GONE);
                tvSubTitle.setVisibility(VISIBLE);
                setCurrentSelectAddress(poiLocation.shippingAddressList.get(0));
            } else {
                // Otherwise the current-location row is shown and selected by passing null, and
                // the sub-title is hidden whatever the tip holds.
                shippingAddressTip = address.shippingAddressTip;
                tvCurrentAddress.setText(address.shippingAddressTip);
                setCurrentSelectAddress(null);
                rlCurrentAddress.setVisibility(View.VISIBLE);
                tvShippingAddressTitle.setVisibility(View.VISIBLE);
                topAddressDivider.setVisibility(View.VISIBLE);
                tvSubTitle.setVisibility(GONE);
            }
            List<ShippingAddress> shippingAddresses = poiLocation.shippingAddressList;
            addressItems.clear();
            // Only the first two saved addresses become rows: with five addresses, the loop adds
            // indices 0 and 1, then i reaches 2 and it breaks.
            for (int i = 0; i < shippingAddresses.size(); i++) {
                if (i >= 2) {
                    break;
                }
                ShippingAddress shippingAddress = shippingAddresses.get(i);
                addressItems.add(new ShippingAddressItem(shippingAddress));
            }
            LogUtils.log("SwitchShippingAddressLayout", "show");
            // setItems followed by notifyDataSetChanged makes the RecyclerView rebuild from the
            // refilled list.
            addressAdapter.setItems(addressItems);
            addressAdapter.notifyDataSetChanged();
            Map<String, Object> valLab = new HashMap<>();
            valLab.put("status", status);
            // Exposure report keyed to the home page's page-info key, carrying the same status as
            // the click reports.
            ReportUtils.reportOnPage(AppUtil.generatePageInfoKey(HomePageHelper.getHomePage()), "c_ey7o4dd", "b_0ff1aboa", valLab);
        } else {
            // 没有可用地址时直接关闭弹框
            close();
        }
    }

    /**
     * These static accessors read or change the given layout's private state; the anonymous and
     * inner classes call them with SwitchShippingAddressLayout.this.
     */
    public static ShippingAddress getSelectedAddress(final SwitchShippingAddressLayout switchShippingAddressLayout) {
        return switchShippingAddressLayout.selectedAddress;
    }

    public static void selectAddress(final SwitchShippingAddressLayout switchShippingAddressLayout, final ShippingAddress address) {
        switchShippingAddressLayout.setCurrentSelectAddress(address);
    }

    public static String getShippingAddressTip(final SwitchShippingAddressLayout switchShippingAddressLayout) {
        return switchShippingAddressLayout.shippingAddressTip;
    }

    public void setOnCloseListener(OnCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    /**
     * Only notifies the listener; with no listener set, nothing happens and the view stays as it
     * is.
     */
    public void close() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "3baa2b3deb5204d656916dc1f74e9f37", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "3baa2b3deb5204d656916dc1f74e9f37");
            return;
        }
        if (closeListener != null) {
            closeListener.onClose();
        }
    }

    /**
     * One row of the saved-address list. As an inner class, it reads the outer layout's selection,
     * and its click calls selectAddress on that layout.
     */
    public class ShippingAddressItem extends BaseAdapterItem {

        public static ChangeQuickRedirect changeQuickRedirect;
        private ShippingAddress shippingAddress;

        public ShippingAddressItem(final ShippingAddress shippingAddress) {
            if (PatchProxy.isSupport(new Object[]{SwitchShippingAddressLayout.this, shippingAddress}, this, changeQuickRedirect, false, "95f9b22c38386fc0e2ee65f486020fc5", 4611686018427387904L)) {
                PatchProxy.accessDispatch(new Object[]{SwitchShippingAddressLayout.this, shippingAddress}, this, changeQuickRedirect, false, "95f9b22c38386fc0e2ee65f486020fc5");
                return;
            }
            this.shippingAddress = shippingAddress;

        }

        @Override
        public int getLayoutId() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "939933fd3052b40d9c192aa4f8685a98", 4611686018427387904L)) {
                return (Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "939933fd3052b40d9c192aa4f8685a98");
            }
            return PaladinResources.resolveResId(R.layout.maicai_home_dialog_switch_shipping_address_item);
        }

        @Override
        public void bindView(final ItemViewHolder viewHolder, final int position) {
            if (PatchProxy.isSupport(new Object[]{viewHolder, new Integer(position)}, this, changeQuickRedirect, false, "4d3118ed0ea4457d908254426e5a2ec2", 4611686018427387904L)) {
                PatchProxy.accessDispatch(new Object[]{viewHolder, new Integer(position)}, this, changeQuickRedirect, false, "4d3118ed0ea4457d908254426e5a2ec2");
                return;
            }

            LogUtils.log("SwitchShippingAddressLayout", "onBindViewHolder position = " + position);
            // A new listener is set on every bind, so a recycled view always selects the address
            // of the item it was bound to most recently.
            viewHolder.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {

                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(final View v) {
                    if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, "2839ce7dfa1527436fac0733fadc7d2c", 4611686018427387906L)) {
                        PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, "2839ce7dfa1527436fac0733fadc7d2c");
                        return;
                    }
                    LogUtils.log("app_preloading#SwitchShippingAddressLayout", "sendShippingAddress2Home#switchPoi" + position);
                    selectAddress(SwitchShippingAddressLayout.this, getShippingAddress(ShippingAddressItem.this));
                }
            });

            // Reference comparison: the row is marked only when it holds the very object passed to
            // setCurrentSelectAddress, such as the list's first element that bindLocation
            // preselects.
            final boolean selected = shippingAddress == getSelectedAddress(SwitchShippingAddressLayout.this);

            final TagTextView tvShippingAddress = (TagTextView) viewHolder.getView(R.id.tv_shipping_address);
            final View tagView = TagViewUtils.createTagView(tvShippingAddress.getContext(), shippingAddress.addressTag);
            final ImageView ivSelectd = (ImageView) viewHolder.getView(R.id.iv_selected_flag);
            ivSelectd.setSelected(selected);
            final String address = shippingAddress.addressName;
            // The house number is appended with no separator, so addressName "X Road" and
            // houseNumber "3F" give "X Road3F". An empty house number leaves the name unchanged,
            // and setTextWithImage shows the tag view together with this text.
            tvShippingAddress.setTextWithImage(tagView, TextUtils.isEmpty(shippingAddress.houseNumber) ? address : address + shippingAddress.houseNumber);
        }

        /**
         * Static accessor the row's click listener uses to read this item's address.
         */
        public static ShippingAddress getShippingAddress(final SwitchShippingAddressLayout.ShippingAddressItem shippingAddressItem) {
            return shippingAddressItem.shippingAddress;
        }
    }
}
