/*
 * Shows a popup that lists the user's shipping addresses so one can be picked. The matching
 * suggested address goes first and is highlighted. After inflation, showLocation fills an
 * AddressAdapter with SwitchAddressItem rows and sizes the list. A tapped row posts a type-2
 * BaseLocationItem carrying its ShippingAddress on the shared EventBus. The other-address view
 * instead posts a type-1 item carrying the suggested address name. Every exit path ends in
 * dismiss, which goes to the PopupController given through setCallback, so setCallback must come
 * before any of them.
 */
package com.meituan.retail.c.android.ui.popup.switchshippingaddress;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.retail.c.android.adapter.AddressAdapter;
import com.meituan.retail.c.android.adapter.AddressItem;
import com.meituan.retail.c.android.adapter.BaseAddressItem;
import com.meituan.retail.c.android.adapter.ItemViewHolder;
import com.meituan.retail.c.android.poi.model.PoiLocation;
import com.meituan.retail.c.android.poi.model.ShippingAddress;
import com.meituan.retail.commerce.android.report.ReportUtils;
import com.meituan.retail.c.android.ui.popup.PopupController;
import com.meituan.retail.c.android.ui.popup.PopupView;
import com.meituan.retail.client.android.utils.CartAddClickListener;
import com.meituan.retail.client.android.utils.CollectionUtils;
import com.meituan.retail.client.android.utils.DensityUtils;
import com.meituan.retail.client.android.utils.EventBus;
import com.meituan.retail.client.android.utils.Logger;
import com.meituan.retail.c.android.utils.event.BaseLocationItem;
import com.meituan.retail.v.android.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener for the close and other-address views. It receives its data and
 * controller through the PopupView contract.
 */
public class SwitchShippingAddressLayout extends RelativeLayout implements View.OnClickListener, PopupView<PoiLocation> {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Written only when showLocation finds the suggested address in the list. Otherwise it keeps
     * its earlier value, null until first set. The type-1 event reads it at click time.
     */
    private String suggestedAddressName;
    private ImageView closeButton;
    private TextView titleView;
    private TextView subTitleView;
    private RecyclerView addressListView;
    private LinearLayout otherAddressView;
    private AddressAdapter addressAdapter;
    /**
     * Used unguarded by dismiss, so it must be set before showLocation gets null or empty data and
     * before any click.
     */
    private PopupController callback;
    /**
     * Reused across showLocation calls. It is cleared and refilled each time, then handed to the
     * adapter.
     */
    private List<AddressItem> addressItems;

    public SwitchShippingAddressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // As in every method here, if PatchProxy reports a redirect, the call is dispatched
        // through it and the normal body is skipped.
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, changeQuickRedirect, false, "5370eb423408d3d024c9ff5d8f941034", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, changeQuickRedirect, false, "5370eb423408d3d024c9ff5d8f941034", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
            return;
        }
        // The adapter and list exist before inflation finishes, so initViews can attach the
        // adapter straight away.
        this.addressAdapter = new AddressAdapter();
        this.addressItems = new ArrayList();
    }

    @Override
    public void onFinishInflate() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "ab6a6a2b5cc2791cc2b124d413953ab7", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "ab6a6a2b5cc2791cc2b124d413953ab7", new Class[0], Void.TYPE);
            return;
        }
        super.onFinishInflate();
        this.closeButton = (ImageView) findViewById(R.id.iv_close);
        this.titleView = (TextView) findViewById(R.id.tv_title);
        this.subTitleView = (TextView) findViewById(R.id.tv_sub_title);
        this.addressListView = (RecyclerView) findViewById(R.id.rv_mutli_shipping_address);
        this.otherAddressView = (LinearLayout) findViewById(R.id.other_address);
        // Must run after the findViewById lookups above, because initViews dereferences those
        // fields.
        initViews();
        ReportUtils.reportView("b_0ff1aboa");
    }

    private void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "eafb56057647f2f2d2f244de5b656954", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "eafb56057647f2f2d2f244de5b656954", new Class[0], Void.TYPE);
            return;
        }
        // Both listeners wrap this view, so onClick tells them apart only by comparing with
        // closeButton.
        this.closeButton.setOnClickListener(new CartAddClickListener(this));
        this.otherAddressView.setOnClickListener(new CartAddClickListener(this));
        this.addressListView.setAdapter(this.addressAdapter);
        this.addressListView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public void onClick(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, "1f963d901ac453929561f8b140e31a5d", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, "1f963d901ac453929561f8b140e31a5d", new Class[]{View.class}, Void.TYPE);
        } else if (view == this.closeButton) {
            dismiss();
        } else {
            EventBus.getInstance().post(new BaseLocationItem() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public Object getData() {
                    return getSuggestedAddressName();
                }

                @Override
                public int getType() {
                    // Type 1 marks a request carrying a name, as opposed to type 2 in
                    // SwitchAddressItem, which carries a full ShippingAddress.
                    return 1;
                }

                public String getSuggestedAddressName() {
                    // The name is read when getData runs, not when the event is built. A null or
                    // empty name becomes "" so receivers never see null.
                    return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "95ae8a9448e1527f1db0d92ad8caec0a", 4611686018427387904L, new Class[0], String.class) ? (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "95ae8a9448e1527f1db0d92ad8caec0a", new Class[0], String.class) : TextUtils.isEmpty(SwitchShippingAddressLayout.this.suggestedAddressName) ? "" : SwitchShippingAddressLayout.this.suggestedAddressName;
                }
            });
            ReportUtils.reportClick("b_s18rt5bb");
            dismiss();
        }
    }

    @Override
    public void showLocation(PoiLocation poiLocation) {
        if (PatchProxy.isSupport(new Object[]{poiLocation}, this, changeQuickRedirect, false, "2b13e95242669dbffed8f130ea2ba54c", 4611686018427387904L, new Class[]{PoiLocation.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{poiLocation}, this, changeQuickRedirect, false, "2b13e95242669dbffed8f130ea2ba54c", new Class[]{PoiLocation.class}, Void.TYPE);
        } else if (poiLocation == null || CollectionUtils.isEmpty(poiLocation.shippingAddressList)) {
            // With nothing to list, the popup closes at once, which needs callback to be set.
            dismiss();
        } else {
            // An empty or null tip hides the subtitle with GONE, so it takes no space.
            if (TextUtils.isEmpty(poiLocation.tip)) {
                this.subTitleView.setVisibility(View.GONE);
            } else {
                this.subTitleView.setText(poiLocation.tip);
                this.subTitleView.setVisibility(View.VISIBLE);
            }
            // The height is capped at 150 dp, otherwise it is 50 dp per address. For example, two
            // addresses give 100 dp and five give 150, with the rest scrolling. The count comes
            // from shippingAddressList, so it includes the suggested entry.
            if (poiLocation.shippingAddressList.size() >= 3) {
                this.addressListView.getLayoutParams().height = DensityUtils.dp2px(this.addressListView.getContext(), 150.0f);
            } else {
                this.addressListView.getLayoutParams().height = DensityUtils.dp2px(this.addressListView.getContext(), poiLocation.shippingAddressList.size() * 50);
            }
            // Setting the same params again makes the changed height take effect.
            this.addressListView.setLayoutParams(this.addressListView.getLayoutParams());
            // Non-suggested addresses are added in order; shippingAddress ends up non-null when the suggested one is in the list
            this.addressItems.clear();
            ShippingAddress shippingAddress = null;
            for (ShippingAddress shippingAddress2 : poiLocation.shippingAddressList) {
                // Ids are compared as longs (ShippingAddress.id is a long here, never null). Every
                // entry carrying the suggested id is left out here.
                if (poiLocation.suggestedShippingAddress == null || poiLocation.suggestedShippingAddress.id != shippingAddress2.id) {
                    this.addressItems.add(new SwitchAddressItem(false, shippingAddress2));
                    // For a non-suggested entry, the loop variable is reset to the current
                    // shippingAddress, so the assignment below leaves it unchanged. Only a
                    // suggested match overwrites it. For example, with ids [1, 2, 3] and suggested
                    // id 2, it ends as entry 2 and the items are [1, 3].
                    shippingAddress2 = shippingAddress;
                }
                shippingAddress = shippingAddress2;
            }
            if (shippingAddress != null) {
                // The suggested object itself, not the list entry, is put at index 0 with the
                // highlight flag. Continuing the example, this gives [2*, 1, 3].
                this.addressItems.add(0, new SwitchAddressItem(true, poiLocation.suggestedShippingAddress));
                this.suggestedAddressName = poiLocation.suggestedShippingAddress.addressName;
            }
            Logger.log("SwitchShippingAddressLayout", "show", new Object[0]);
            // Only the final row gets lastItem so its divider is hidden. The flag is set on fresh
            // items each call, so stale flags cannot carry over.
            if (!this.addressItems.isEmpty()) {
                AddressItem addressItem = this.addressItems.get(this.addressItems.size() - 1);
                if (addressItem instanceof SwitchAddressItem) {
                    ((SwitchAddressItem) addressItem).setLastItem(true);
                }
            }
            // The adapter receives the same list instance that is cleared on the next call, then
            // redraws fully.
            this.addressAdapter.setItems(this.addressItems);
            this.addressAdapter.notifyDataSetChanged();
        }
    }

    public void dismiss() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "5ea1bad9ff0012177d737a0586a4c0d2", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "5ea1bad9ff0012177d737a0586a4c0d2", new Class[0], Void.TYPE);
        } else {
            this.callback.dismiss();
        }
    }

    @Override
    public void setCallback(PopupController popupController) {
        this.callback = popupController;
    }


    /**
     * One row of the address list. It binds the tag, the name and the highlight state, and it
     * posts the chosen address when tapped.
     */
    class SwitchAddressItem extends BaseAddressItem {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Captured by the row's click handler and returned from the type-2 event.
         */
        private ShippingAddress address;
        /**
         * True only for the row built from the suggested address. It drives both the highlight and
         * the is_def report value.
         */
        private boolean defaultAddress;
        /**
         * Set only after construction, by showLocation, for the last row.
         */
        private boolean lastItem;

        public SwitchAddressItem(boolean defaultAddress, ShippingAddress address) {
            if (PatchProxy.isSupport(new Object[]{SwitchShippingAddressLayout.this, new Byte(defaultAddress ? (byte) 1 : (byte) 0), address}, this, changeQuickRedirect, false, "64bff05a5860217c528b377e4d47b9aa", 4611686018427387904L, new Class[]{SwitchShippingAddressLayout.class, Boolean.TYPE, ShippingAddress.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{SwitchShippingAddressLayout.this, new Byte(defaultAddress ? (byte) 1 : (byte) 0), address}, this, changeQuickRedirect, false, "64bff05a5860217c528b377e4d47b9aa", new Class[]{SwitchShippingAddressLayout.class, Boolean.TYPE, ShippingAddress.class}, Void.TYPE);
                return;
            }
            // This first write is always replaced by the constructor argument on the next line.
            this.defaultAddress = false;
            this.defaultAddress = defaultAddress;
            this.address = address;
        }

        @Override
        public int getLayoutId() {
            return R.layout.dialog_switch_shipping_address_item;
        }

        public void setLastItem(boolean lastItem) {
            this.lastItem = lastItem;
        }

        @Override
        public void bindViewHolder(ItemViewHolder holder, final int position) {
            if (PatchProxy.isSupport(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, "5ca002a33ed32c660d3ee6105c211508", 4611686018427387904L, new Class[]{ItemViewHolder.class, Integer.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, "5ca002a33ed32c660d3ee6105c211508", new Class[]{ItemViewHolder.class, Integer.TYPE}, Void.TYPE);
                return;
            }
            // The position is final so the click handler below can capture it for its log line.
            Logger.log("SwitchShippingAddressLayout", "onBindViewHolder position = " + position, new Object[0]);
            holder.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View view) {
                    if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, "419849174a9fce9385bc36ce3be45f8f", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, "419849174a9fce9385bc36ce3be45f8f", new Class[]{View.class}, Void.TYPE);
                        return;
                    }
                    Logger.log("app_preloading#SwitchShippingAddressLayout", "sendShippingAddress2Home#switchPoi" + position);
                    EventBus.getInstance().post(new BaseLocationItem() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public Object getData() {
                            return getShippingAddress();
                        }

                        @Override
                        public int getType() {
                            // Type 2 tells receivers that getData returns a ShippingAddress rather
                            // than a name.
                            return 2;
                        }

                        public ShippingAddress getShippingAddress() {
                            return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "bb0204b0d3bd04be42a3d42a5bf17ed3", 4611686018427387904L, new Class[0], ShippingAddress.class) ? (ShippingAddress) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "bb0204b0d3bd04be42a3d42a5bf17ed3", new Class[0], ShippingAddress.class) : SwitchAddressItem.this.address;
                        }
                    });
                    Map<String, Object> params = new HashMap<>();
                    // Reports 1 for the highlighted suggested row and 0 for any other row.
                    params.put("is_def", Integer.valueOf((SwitchAddressItem.this.defaultAddress) ? 1 : 0));
                    ReportUtils.reportClick("b_x7ifi44m", params);
                    // Closes the popup through the outer layout right after the event is posted,
                    // so the same callback precondition applies.
                    SwitchShippingAddressLayout.this.dismiss();
                }
            });
            TextView tagView = (TextView) holder.getView(R.id.tv_address_tag);
            // An empty tag hides the tag view. A non-empty tag is shown and coloured by exact text
            // match, and any text that matches neither fixed value falls through to the "other"
            // colours.
            if (TextUtils.isEmpty(this.address.addressTag)) {
                tagView.setVisibility(View.GONE);
            } else {
                tagView.setVisibility(View.VISIBLE);
                tagView.setText(this.address.addressTag);
                if ("家".equals(this.address.addressTag)) {
                    tagView.setTextColor(ContextCompat.getColor(tagView.getContext(), R.color.skin_adress_tag_select_address_color_text));
                    tagView.setBackgroundColor(ContextCompat.getColor(tagView.getContext(), R.color.skin_adress_tag_select_address_color_background));
                } else if ("公司".equals(this.address.addressTag)) {
                    tagView.setTextColor(ContextCompat.getColor(tagView.getContext(), R.color.tag_company_shipping_address_text_color));
                    tagView.setBackgroundColor(ContextCompat.getColor(tagView.getContext(), R.color.tag_company_shipping_address_bg_color));
                } else {
                    tagView.setTextColor(ContextCompat.getColor(tagView.getContext(), R.color.tag_other_shipping_address_text_color));
                    tagView.setBackgroundColor(ContextCompat.getColor(tagView.getContext(), R.color.tag_other_shipping_address_bg_color));
                }
            }
            // Highlighting goes by defaultAddress, so only the row built from the suggested
            // address is highlighted.
            boolean isDefault = this.defaultAddress;
            TextView addressView = (TextView) holder.getView(R.id.tv_shipping_address);
            // The highlighted row uses the theme colour and a visible check mark. Other rows use
            // INVISIBLE rather than GONE, so the mark keeps its space and row layouts line up.
            addressView.setTextColor(ContextCompat.getColor(addressView.getContext(), isDefault ? R.color.skin_theme_color : R.color.colorPrimary));
            holder.getView(R.id.iv_selected_flag).setVisibility(isDefault ? View.VISIBLE : View.INVISIBLE);
            // The house number is appended directly, with no separator, and only when it is
            // non-empty.
            String addressName = this.address.addressName;
            if (!TextUtils.isEmpty(this.address.houseNumber)) {
                addressName = addressName + this.address.houseNumber;
            }
            addressView.setText(addressName);
            // Every row shows a divider except the one flagged lastItem.
            holder.getView(R.id.view_divider).setVisibility(this.lastItem ? View.GONE : View.VISIBLE);
        }
    }
}
