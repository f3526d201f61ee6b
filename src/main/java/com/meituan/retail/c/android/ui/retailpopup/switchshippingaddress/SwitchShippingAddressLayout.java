/*
 * Shows a popup listing the user's shipping addresses so one can be picked, and reports the choice
 * to the rest of the app over the event bus. After inflation the header views and the RecyclerView
 * are wired to one shared adapter. show() then fills the list from a PoiLocation, putting the
 * suggested address first, and each AddressItem binds one row. Picking a row posts a type-2
 * SelectionEvent carrying that ShippingAddress, while the non-close path of onClick posts a type-1
 * event carrying the suggested address name; both close the popup through the controller.
 * setPopupController must be called before anything can dismiss.
 */
package com.meituan.retail.c.android.ui.retailpopup.switchshippingaddress;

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
import com.meituan.retail.c.android.adapter.AddressItemBase;
import com.meituan.retail.c.android.adapter.AddressListItem;
import com.meituan.retail.c.android.adapter.AddressViewHolder;
import com.meituan.retail.c.android.resources.ResourceIds;
import com.meituan.retail.c.android.poi.model.PoiLocation;
import com.meituan.retail.c.android.poi.model.ShippingAddress;
import com.meituan.retail.c.android.report.Analytics;
import com.meituan.retail.c.android.ui.retailpopup.PopupView;
import com.meituan.retail.c.android.ui.retailpopup.PoiSwitchController;
import com.meituan.retail.c.android.utils.CollectionUtils;
import com.meituan.retail.c.android.utils.EventBus;
import com.meituan.retail.c.android.utils.LogUtils;
import com.meituan.retail.c.android.utils.event.SelectionEvent;
import com.meituan.retail.client.android.mine.utils.DismissClickListener;
import com.meituan.retail.client.android.mine.utils.DisplayUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * SwitchShippingAddressLayout class. 地址切换
 */
public class SwitchShippingAddressLayout extends RelativeLayout implements View.OnClickListener, PopupView<PoiLocation> {
    /**
     * Read by the PatchProxy guards at the top of most methods in this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final String EXTRA_SWITCH_SHIPPING_ADDRESS = "extra_switch_shipping_address";
    public static final String TAG = "SwitchShippingAddressLayout";
    private PoiSwitchController popupController;
    private TextView tvTitle;
    private TextView tvSubTitle;
    private RecyclerView rvAddress;
    public String homeTag;
    public String companyTag;
    public String otherTag;
    private ImageView ivClose;
    private LinearLayout otherAddress;
    private AddressAdapter adapter;
    /**
     * A single list reused across show() calls: it is cleared, rebuilt and handed to the adapter
     * each time.
     */
    private List<AddressListItem> items;
    /**
     * Set by show() when the suggested address is found in the list, and read by the type-1 event
     * in onClick.
     */
    private String suggestedAddressName;//当前推荐地址名称

    public SwitchShippingAddressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // When PatchProxy.isSupport reports a dispatch, the call goes to accessDispatch and the
        // rest of the body is skipped. Most methods here open with this same guard.
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, changeQuickRedirect, false, "594e45902236e8f7c1c0fcf8b1305e54", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, changeQuickRedirect, false, "594e45902236e8f7c1c0fcf8b1305e54", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
            return;
        }
        // bindView compares addressTag against the same literals as homeTag and companyTag to pick
        // the tag colours. Any other tag text gets the "other" colours.
        homeTag = "\u5bb6";
        companyTag = "\u516c\u53f8";
        otherTag = "\u5176\u4ed6";
        // The adapter and list are created here so they already exist when initListeners attaches
        // the adapter after inflation.
        adapter = new AddressAdapter();
        items = new ArrayList<>();
    }

    @Override
    public void onFinishInflate() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "16188d855baabee82e6f4021fa838079", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "16188d855baabee82e6f4021fa838079", new Class[0], Void.TYPE);
            return;
        }
        super.onFinishInflate();
        // All of these lookups must come before initListeners, which dereferences ivClose,
        // otherAddress and rvAddress.
        ivClose = (ImageView) findViewById(ResourceIds.IdRes2.iv_close);
        tvTitle = (TextView) findViewById(ResourceIds.IdRes2.tv_title);
        tvSubTitle = (TextView) findViewById(ResourceIds.IdRes2.tv_sub_title);
        rvAddress = (RecyclerView) findViewById(ResourceIds.IdRes2.rv_mutli_shipping_address);
        otherAddress = (LinearLayout) findViewById(ResourceIds.IdRes2.other_address);
        initListeners();
        // Sends an analytics report each time this layout finishes inflating.
        Analytics.report("b_0ff1aboa");
    }

    private void initListeners() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "ef8033b61c0f906cb8d71408f88a535c", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "ef8033b61c0f906cb8d71408f88a535c", new Class[0], Void.TYPE);
            return;
        }
        // The close icon and the other-address row each get a DismissClickListener built around
        // this layout.
        ivClose.setOnClickListener(new DismissClickListener(this));
        otherAddress.setOnClickListener(new DismissClickListener(this));
        rvAddress.setAdapter(adapter);
        // Lays the address rows out as a vertical list.
        rvAddress.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, "4743679c59c62cc07e76eafabc655238", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, "4743679c59c62cc07e76eafabc655238", new Class[]{View.class}, Void.TYPE);
            return;
        }
        // The close button only dismisses the popup and posts no event.
        if (v == ivClose) {//close按钮
            dismiss();
        } else {
            // Any other clicked view posts a type-1 event whose data is the suggested address
            // name, then reports and dismisses.
            EventBus.getInstance().post(new SelectionEvent() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public Object getData() {
                    return getAddressName();
                }

                @Override
                public int getType() {
                    return 1;
                }

                public String getAddressName() {
                    // Returns "" instead of null or empty when no suggested name was recorded, so
                    // receivers always get a string.
                    return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "2db80b66cacf5ef8915d130301dac04d", 4611686018427387904L, new Class[0], String.class) ? (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "2db80b66cacf5ef8915d130301dac04d", new Class[0], String.class) : TextUtils.isEmpty(suggestedAddressName) ? "" : suggestedAddressName;
                }
            });
            Analytics.report("b_s18rt5bb");
            dismiss();
        }
    }

    @Override
    public void show(PoiLocation data) {
        if (PatchProxy.isSupport(new Object[]{data}, this, changeQuickRedirect, false, "152d6cbed30729373a7484a546f85b37", 4611686018427387904L, new Class[]{PoiLocation.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{data}, this, changeQuickRedirect, false, "152d6cbed30729373a7484a546f85b37", new Class[]{PoiLocation.class}, Void.TYPE);
            return;
        }
        // With no data or no addresses, the popup closes instead of showing an empty list.
        if (data == null || CollectionUtils.isEmpty(data.shippingAddressList)) {
            dismiss();
            return;
        }
        // The subtitle shows data.tip and is hidden when the tip is empty.
        if (TextUtils.isEmpty(data.tip)) {
            tvSubTitle.setVisibility(GONE);
        } else {
            tvSubTitle.setText(data.tip);
            tvSubTitle.setVisibility(VISIBLE);
        }
        // The list height grows with the number of addresses. For example, 2 addresses give 120dp
        // and 3 or more give 180dp, so longer lists scroll inside that height.
        if (data.shippingAddressList.size() >= 3) {
            rvAddress.getLayoutParams().height = DisplayUtils.dp2px(rvAddress.getContext(), 180f);
        } else {
            rvAddress.getLayoutParams().height = DisplayUtils.dp2px(rvAddress.getContext(), 120f);
        }
        // Setting the changed params back on the view is what makes the new height take effect on
        // the next layout.
        rvAddress.setLayoutParams(rvAddress.getLayoutParams());

        // the suggested address is moved to the top of the list
        items.clear();
        // The matching list entry only records that the suggestion was found. The row placed at
        // the top is built from data.suggestedShippingAddress itself.
        ShippingAddress suggestedShippingAddress = null;
        for (ShippingAddress address : data.shippingAddressList) {
            // If either id is null, the entry is treated as an ordinary address and added in its
            // normal place.
            if (data.suggestedShippingAddress != null && data.suggestedShippingAddress.id != null && address.id != null) {
                // Ids are compared by their int values, not by object reference.
                if (data.suggestedShippingAddress.id.intValue() == address.id.intValue()) {
                    suggestedShippingAddress = address;
                    // Skipping here keeps the suggested address from appearing twice.
                    continue;
                }
            }
            items.add(new AddressItem(address));
        }
        if (suggestedShippingAddress != null) {
            // Example: list ids 5, 7 and 9 with suggested id 7 give rows 7, 5, 9. If id 7 is not
            // in the list, the rows stay 5, 9 and nothing is inserted.
            items.add(0, new AddressItem(data.suggestedShippingAddress));
            suggestedAddressName = data.suggestedShippingAddress.addressName;
        }
        LogUtils.debug(TAG, "show", new Object[0]);
        // The adapter receives the same list instance, and notifyDataSetChanged rebinds every row.
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void dismiss() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "5a4ac0decfeea09ba927b26bfdb8737b", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "5a4ac0decfeea09ba927b26bfdb8737b", new Class[0], Void.TYPE);
            return;
        }
        // Requires setPopupController to have been called first. This includes show(), which
        // dismisses when data is empty.
        popupController.dismissPopup();
    }

    @Override
    public void setPopupController(PoiSwitchController popupController) {
        this.popupController = popupController;
    }

    /**
     * A non-static inner class, so its rows can reach TAG and the outer popup's dismiss().
     */
    class AddressItem extends AddressItemBase {
        public static ChangeQuickRedirect changeQuickRedirect;
        private ShippingAddress address;

        public AddressItem(ShippingAddress address) {
            if (PatchProxy.isSupport(new Object[]{SwitchShippingAddressLayout.this, address}, this, changeQuickRedirect, false, "18472a82acfc95633fb72477242e69ba", 4611686018427387904L, new Class[]{SwitchShippingAddressLayout.class, ShippingAddress.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{SwitchShippingAddressLayout.this, address}, this, changeQuickRedirect, false, "18472a82acfc95633fb72477242e69ba", new Class[]{SwitchShippingAddressLayout.class, ShippingAddress.class}, Void.TYPE);
                return;
            }
            this.address = address;
        }

        @Override
        public int getLayoutId() {
            return ResourceIds.GoodsLayoutIds.dialog_switch_shipping_address_item;
        }

        @Override
        public void bindView(AddressViewHolder holder, int position) {
            if (PatchProxy.isSupport(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, "452581ba251ace1fc0734d5089a3a353", 4611686018427387904L, new Class[]{AddressViewHolder.class, Integer.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, "452581ba251ace1fc0734d5089a3a353", new Class[]{AddressViewHolder.class, Integer.TYPE}, Void.TYPE);
                return;
            }
            LogUtils.debug(TAG, "onBindViewHolder position = " + position, new Object[0]);
            // A new listener is set on every bind and replaces the one left on a recycled holder.
            // It captures this item's address and position.
            holder.getView(ResourceIds.IdRes2.ll_item).setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, "13f396572f6f25659481f4804d1e870c", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, "13f396572f6f25659481f4804d1e870c", new Class[]{View.class}, Void.TYPE);
                        return;
                    }
                    // The log line carries the clicked position.
                    LogUtils.info("app_preloading#SwitchShippingAddressLayout", "sendShippingAddress2Home#switchPoi" + position);
                    EventBus.getInstance().post(new SelectionEvent() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public Object getData() {
                            return getAddress();
                        }

                        @Override
                        public int getType() {
                            // Type 2 marks an event carrying a ShippingAddress, as opposed to the
                            // type-1 event that carries a name.
                            return 2;
                        }

                        public ShippingAddress getAddress() {
                            return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "fe2e417593fab5415b47c73b6b5bf994", 4611686018427387904L, new Class[0], ShippingAddress.class) ? (ShippingAddress) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "fe2e417593fab5415b47c73b6b5bf994", new Class[0], ShippingAddress.class) : address;
                        }
                    });

                    Analytics.report("b_x7ifi44m");
                    // Qualified with the outer instance because this code runs inside an anonymous
                    // listener.
                    SwitchShippingAddressLayout.this.dismiss();
                }
            });
            TextView addressTag = (TextView) holder.getView(ResourceIds.IdRes2.iv_address_tag);
            // An empty tag hides the tag view entirely.
            if (TextUtils.isEmpty(address.addressTag)) {
                addressTag.setVisibility(View.GONE);
            } else {
                addressTag.setVisibility(View.VISIBLE);
                addressTag.setText(address.addressTag);
                // The tag colours are chosen by comparing the tag's text with fixed literals.
                if ("\u5bb6".equals(address.addressTag)) {
                    addressTag.setTextColor(ContextCompat.getColor(addressTag.getContext(), ResourceIds.ColorRes2.skin_adress_tag_select_address_color_text));
                    addressTag.setBackgroundColor(ContextCompat.getColor(addressTag.getContext(), ResourceIds.ColorRes2.skin_adress_tag_select_address_color_background));
                } else if ("\u516c\u53f8".equals(address.addressTag)) {
                    addressTag.setTextColor(ContextCompat.getColor(addressTag.getContext(), ResourceIds.ColorRes2.tag_company_shipping_address_text_color));
                    addressTag.setBackgroundColor(ContextCompat.getColor(addressTag.getContext(), ResourceIds.ColorRes2.tag_company_shipping_address_bg_color));
                } else {
                    addressTag.setTextColor(ContextCompat.getColor(addressTag.getContext(), ResourceIds.ColorRes2.tag_other_shipping_address_text_color));
                    addressTag.setBackgroundColor(ContextCompat.getColor(addressTag.getContext(), ResourceIds.ColorRes2.tag_other_shipping_address_bg_color));
                }
            }
            TextView tvShippingAddress = (TextView) holder.getView(ResourceIds.IdRes2.tv_shipping_address);
            // The first row uses the theme colour. After show() this row is the suggested address
            // when one was found, otherwise just the first address in the list.
            tvShippingAddress.setTextColor(ContextCompat.getColor(tvShippingAddress.getContext(), position == 0 ?
                    ResourceIds.ColorRes2.skin_theme_color : ResourceIds.ColorRes2.colorPrimary));
            tvShippingAddress.setText(address.addressName);
        }
    }
}
