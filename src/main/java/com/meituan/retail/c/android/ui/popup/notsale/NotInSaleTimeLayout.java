/*
 * A popup that lists sale-time entries, given as a JSON array of key/value pairs, with one
 * SaleTimeItemLayout row per entry. show checks for empty input, asks the controller whether it
 * may show, and makes itself visible. It then parses the JSON into saleTimes with Gson, and
 * renderSaleTimes turns each non-null entry into a row (k as title, v as content). Empty data, a
 * parse error or an empty result all end in dismiss, which hands closing to the PopupController
 * set by setCallback. onFinishInflate must have run before show, because rendering uses the
 * looked-up views.
 */
package com.meituan.retail.c.android.ui.popup.notsale;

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
import com.meituan.retail.c.android.model.goods.GoodsDetail.KeyValue;
import com.meituan.retail.c.android.ui.popup.PopupController;
import com.meituan.retail.c.android.ui.popup.PopupView;
import com.meituan.retail.client.android.utils.CartAddClickListener;
import com.meituan.retail.client.android.utils.CollectionUtils;
import com.meituan.retail.client.android.utils.Logger;
import com.meituan.retail.v.android.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

public class NotInSaleTimeLayout extends RelativeLayout implements View.OnClickListener, PopupView<String> {
    public static ChangeQuickRedirect quickRedirect;
    /**
     * Tag used for the debug and error log lines written by show.
     */
    public static final String TAG = NotInSaleTimeLayout.class.getSimpleName();
    /**
     * Set by setCallback. show calls canShow on it and dismiss calls dismiss on it, so it must be
     * set before show is called.
     */
    private PopupController popupCallback;

    private TextView closeView;
    private LinearLayout contentLayout;


    /**
     * Replaced by each successful parse in show and read by renderSaleTimes.
     */
    public ArrayList<KeyValue> saleTimes;

    public NotInSaleTimeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, quickRedirect, false, "b2b99543e43b11ac4ded5c7dbe9af351", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, quickRedirect, false, "b2b99543e43b11ac4ded5c7dbe9af351", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        }
    }


    @Override
    public void onFinishInflate() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "034796b19153020100b00cf7b5b05c1b", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "034796b19153020100b00cf7b5b05c1b", new Class[0], Void.TYPE);
            return;
        }
        super.onFinishInflate();
        closeView = (TextView) findViewById(R.id.tv_close);
        // contentLayout is the container that receives the inflated rows.
        contentLayout = (LinearLayout) findViewById(R.id.content);
    }

    private void renderSaleTimes() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "e0596c447ea6657351daafff5201f655", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "e0596c447ea6657351daafff5201f655", new Class[0], Void.TYPE);
            return;
        }

        // Both the whole layout and the close text get this layout as click target, so tapping
        // either one is the path to onClick.
        this.setOnClickListener(new CartAddClickListener(this));
        closeView.setOnClickListener(new CartAddClickListener(this));

        // The loop walks backwards and inserts each row at index 0, so the rows keep list order
        // ahead of any existing children. For [A,B,C]: C is inserted first, then B before it, then
        // A, giving A,B,C.
        for (int i = saleTimes.size() - 1; i >= 0; i--) {
            // Null entries in the parsed list are skipped and produce no row.
            if (saleTimes.get(i) != null) {
                // With a null root, the layout_ attributes of the item's root are not applied, so
                // addView gives the row the container's default params. The cast assumes the item
                // layout's root is a SaleTimeItemLayout.
                SaleTimeItemLayout itemLayout = (SaleTimeItemLayout) LayoutInflater.from(getContext()).inflate(R.layout.dialog_not_in_sale_time_item, null);
                itemLayout.setTitle(saleTimes.get(i).k);
                itemLayout.setContent(saleTimes.get(i).v);
                contentLayout.addView(itemLayout,0);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, quickRedirect, false, "eea6b07177185fa6f2fa3d48537e1ede", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, quickRedirect, false, "eea6b07177185fa6f2fa3d48537e1ede", new Class[]{View.class}, Void.TYPE);
            return;
        }
        // The tapped view is ignored; any click routed here closes the popup.
        dismiss();
    }

    @Override
    public void show(String data) {
        if (PatchProxy.isSupport(new Object[]{data}, this, quickRedirect, false, "0568483ce750a331602150e24591f591", 4611686018427387904L, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{data}, this, quickRedirect, false, "0568483ce750a331602150e24591f591", new Class[]{String.class}, Void.TYPE);
            return;
        }
        Logger.debug(TAG, "show  data = " + data);

        // A null or empty string never reaches the parser and closes the popup at once.
        if (TextUtils.isEmpty(data)) {
            dismiss();
            return;
        }

        // When the controller refuses, the method returns without showing or dismissing, and
        // saleTimes stays as it was.
        if (!popupCallback.canShow()) {
            return;
        }
        // Visibility is set before parsing, so the failure paths below fall back on dismiss rather
        // than staying hidden.
        setVisibility(VISIBLE);
        try {
            // The anonymous TypeToken subclass keeps the generic List<KeyValue> type for Gson.
            // Malformed JSON throws and is caught below.
            ArrayList<KeyValue> parsed = new Gson().fromJson(data, new TypeToken<List<KeyValue>>() {
            }.getType());
            saleTimes = parsed;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, "parse json data error!");
            dismiss();
            return;
        }

        if (CollectionUtils.isEmpty(saleTimes)) {
            dismiss();
            return;
        }
        // Rendering runs only after the list has been checked as non-empty.
        renderSaleTimes();
    }

    public void dismiss() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "4f5570bb559ddf73cb8b38a16eb3ea18", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "4f5570bb559ddf73cb8b38a16eb3ea18", new Class[0], Void.TYPE);
            return;
        }
        // Closing is delegated; this view's visibility is not changed here.
        popupCallback.dismiss();
    }


    @Override
    public void setCallback(PopupController callback) {
        this.popupCallback = callback;
    }
}
