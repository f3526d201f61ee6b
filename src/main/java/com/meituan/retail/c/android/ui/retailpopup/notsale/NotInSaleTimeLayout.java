/*
 * Popup explaining that goods are outside their sale time. show takes a JSON array of sale time
 * slots, parses it with Gson into saleTimeItems, and adds one SaleTimeItemLayout row per non-null
 * slot to the content container. Empty input, a parse failure or an empty list each lead to close,
 * which asks the PoiSwitchController to dismiss the popup. Each method first offers its call to a
 * PatchProxy patch in quickRedirect and skips its own body when that patch handles it. setCallback
 * must run before show or close, and inflation must finish before show, because both rely on
 * fields set there.
 */
package com.meituan.retail.c.android.ui.retailpopup.notsale;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meituan.retail.client.android.mine.utils.DismissClickListener;
import com.meituan.retail.c.android.model.goods.GoodsDetail;
import com.meituan.retail.c.android.resource.ResourceIds;
import com.meituan.retail.c.android.ui.retailpopup.PoiSwitchController;
import com.meituan.retail.c.android.ui.retailpopup.PopupView;
import com.meituan.retail.c.android.utils.CollectionUtils;
import com.meituan.retail.c.android.utils.LogUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class NotInSaleTimeLayout extends RelativeLayout implements View.OnClickListener, PopupView<String> {
    public static final String EXTRA_CONTENT = "extra_content";
    public static String TAG;
    private PoiSwitchController callback;
    private TextView closeView;
    private LinearLayout contentLayout;
    /**
     * Slots from the last successful parse; each slot's k becomes a row title and its v the row
     * content. The field keeps its old value when parsing throws.
     */
    public ArrayList<GoodsDetail.SaleTimeSlot> saleTimeItems;

    public static ChangeQuickRedirect quickRedirect;

    static {
        // The static check passes null as the target and true as the static flag; TAG is assigned
        // only when no patch takes over.
        if (PatchProxy.isSupport(new Object[0], null, quickRedirect, true, "d9ba5ac4f3bc2b7547e9fae9ff397b5f", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], null, quickRedirect, true, "d9ba5ac4f3bc2b7547e9fae9ff397b5f", new Class[0], Void.TYPE);
        } else {
            TAG = NotInSaleTimeLayout.class.getSimpleName();
        }
    }

    public NotInSaleTimeLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        if (PatchProxy.isSupport(new Object[]{context, attributeSet}, this, quickRedirect, false, "5a08625614d6a717fccd06472117770b", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attributeSet}, this, quickRedirect, false, "5a08625614d6a717fccd06472117770b", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        }
    }

    @Override
    public void onFinishInflate() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "71ab5da2fb211281246ca2f60311eb7b", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "71ab5da2fb211281246ca2f60311eb7b", new Class[0], Void.TYPE);
            return;
        }
        super.onFinishInflate();
        // addSaleTimeItems uses both closeView and contentLayout, so show must not run before
        // onFinishInflate has set them.
        this.closeView = (TextView) findViewById(ResourceIds.IdRes2.tv_close);
        this.contentLayout = (LinearLayout) findViewById(ResourceIds.IdRes2.content);
    }

    private void addSaleTimeItems() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "c09785ac28081febe5b1f103366f1293", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "c09785ac28081febe5b1f103366f1293", new Class[0], Void.TYPE);
            return;
        }
        // Click listeners are attached only once there is data to show, so both the whole layout
        // and closeView get them here rather than at inflation.
        setOnClickListener(new DismissClickListener(this));
        this.closeView.setOnClickListener(new DismissClickListener(this));
        // Walks the list backwards and inserts at index 0, so the rows keep the list's order.
        for (int size = this.saleTimeItems.size() - 1; size >= 0; size--) {
            // Null slots are skipped, so a list of [A, null, C] yields two rows, A above C.
            if (this.saleTimeItems.get(size) != null) {
                // The row is inflated with no parent and then cast, so the item layout's root must
                // be a SaleTimeItemLayout. Inflation runs that row's onFinishInflate, which gives
                // setTitle and setContent their text views.
                SaleTimeItemLayout saleTimeItemLayout = (SaleTimeItemLayout) LayoutInflater.from(getContext()).inflate(ResourceIds.GoodsLayoutIds.dialog_not_in_sale_time_item, null);
                saleTimeItemLayout.setTitle(this.saleTimeItems.get(size).k);
                saleTimeItemLayout.setContent(this.saleTimeItems.get(size).v);
                this.contentLayout.addView(saleTimeItemLayout, 0);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, quickRedirect, false, "a3d34156f4322bc905a7f262441e7f5f", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, quickRedirect, false, "a3d34156f4322bc905a7f262441e7f5f", new Class[]{View.class}, Void.TYPE);
        } else {
            close();
        }
    }

    @Override
    public void show(String str) {
        if (PatchProxy.isSupport(new Object[]{str}, this, quickRedirect, false, "b2bd9788a3c9225092b69c23db58afa4", 4611686018427387904L, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{str}, this, quickRedirect, false, "b2bd9788a3c9225092b69c23db58afa4", new Class[]{String.class}, Void.TYPE);
            return;
        }
        LogUtils.log(TAG, "show  data = " + str, new Object[0]);
        // TextUtils.isEmpty is true for both null and an empty string, and either one dismisses
        // without parsing.
        if (TextUtils.isEmpty(str)) {
            close();
        } else if (this.callback.isPopupShowable()) {
            // Visibility is set before parsing, and each failure path below then relies on close
            // to dismiss the popup.
            setVisibility(0);
            try {
                // The anonymous TypeToken keeps the generic element type for Gson. The cast to
                // ArrayList relies on Gson building an ArrayList for a List target, which is its
                // default.
                this.saleTimeItems = (ArrayList) new Gson().fromJson(str, new TypeToken<List<GoodsDetail.SaleTimeSlot>>() {
                }.getType());
            } catch (Exception e) {
                // Any exception from parsing or from the cast ends up here, and the early return
                // keeps addSaleTimeItems from running on the old list.
                e.printStackTrace();
                LogUtils.d(TAG, "parse json data error!");
                close();
                return;
            }
            // A list with no entries closes the popup instead of showing it empty.
            if (CollectionUtils.isEmpty((Collection) this.saleTimeItems)) {
                close();
            } else {
                addSaleTimeItems();
            }
        }
    }

    @Override
    public void close() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "1d04bb83df016b1a9da298acdfd51cbb", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "1d04bb83df016b1a9da298acdfd51cbb", new Class[0], Void.TYPE);
        } else {
            this.callback.dismissPopup();
        }
    }

    @Override
    public void setCallback(PoiSwitchController poiSwitchController) {
        this.callback = poiSwitchController;
    }
}
