/*
 * Shows the signed-in user's order list, with the starting tab chosen from launch extras, a
 * toolbar that can carry a configurable invoice/help link, and back navigation that depends on how
 * the screen was opened. launch packs the tab position and the router source into the Intent;
 * onCreate reads them back, resolves an OrderType and records its ordinal in tabParams, which
 * getTabParams exposes. Every method first asks PatchProxy whether a redirect is installed for it;
 * if so, the call is handed to accessDispatch and the local body is skipped.
 */
package com.meituan.retail.c.android.trade.order.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.meituan.android.common.statistics.utils.PageKeys;
import com.meituan.retail.c.android.app.ConfigManager;
import com.meituan.retail.c.android.trade.TradeResources;
import com.meituan.retail.c.android.trade.model.order.OrderType;
import com.meituan.retail.c.android.trade.shoppingcart.ShoppingCartRouter;
import com.meituan.retail.c.android.ui.base.BaseActivity;
import com.meituan.retail.c.android.ui.base.TitleBar;
import com.meituan.retail.client.android.utils.BundleUtils;
import com.meituan.retail.client.android.utils.UrlConfig;
import com.meituan.retail.client.android.utils.UrlRouter;
import com.meituan.retail.c.android.widget.ToastUtils2;
import com.meituan.retail.commerce.android.report.ReportUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;

public class OrderListActivity extends BaseActivity {
    /**
     * Static redirect slot passed to every PatchProxy.isSupport/accessDispatch check in this
     * class; while it is null the local bodies run.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Filled once in onCreate with the resolved tab's ordinal under "tab_name" and handed out
     * unchanged by getTabParams.
     */
    private HashMap<String, Object> tabParams;

    public OrderListActivity() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "391145800444a26c93dc9ec85a87b034", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "391145800444a26c93dc9ec85a87b034", new Class[0], Void.TYPE);
        } else {
            this.tabParams = new HashMap<>(3);
        }
    }

    /**
     * Routes through UrlRouter rather than startActivity and sets no "key_tab_type_ordinals", so
     * onCreate indexes OrderType.values() directly by tabPosition.
     */
    public static void launch(Context context, int tabPosition, String routerFrom) {
        if (PatchProxy.isSupport(new Object[]{context, new Integer(tabPosition), routerFrom}, null, changeQuickRedirect, true, "5c3073f26e6a1521d3c395b6cc33dee9", 4611686018427387904L, new Class[]{Context.class, Integer.TYPE, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, new Integer(tabPosition), routerFrom}, null, changeQuickRedirect, true, "5c3073f26e6a1521d3c395b6cc33dee9", new Class[]{Context.class, Integer.TYPE, String.class}, Void.TYPE);
            return;
        }
        Intent intent = new Intent(context, OrderListActivity.class);
        intent.putExtra("key_tab_position", tabPosition);
        intent.putExtra("RouterFrom", routerFrom);
        UrlRouter.route(context, intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "84d61a94056c63b3f9c1d41a7714fcb6", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "84d61a94056c63b3f9c1d41a7714fcb6", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(TradeResources.Layout2.trade_activity_order_list);
        Bundle bundle = getIntent().getExtras();
        // Missing extras fall back to position 0 and a null ordinal array, so a bare Intent
        // resolves to OrderType.values()[0].
        OrderType type = resolveOrderType(BundleUtils.getInt(bundle, "key_tab_position", 0), BundleUtils.getIntArray(bundle, "key_tab_type_ordinals", (int[]) null));
        // The key is "tab_name" but the value stored is the enum ordinal as an Integer, not a
        // name.
        this.tabParams.put("tab_name", Integer.valueOf(type.ordinal()));
        // getWindow() is checked before use; the toolbar lookup below has no such check and
        // assumes the layout contains it.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(TradeResources.TradeColor.trade_colorGrayLight);
        }
        findViewById(TradeResources.Id.toolbar).setBackgroundResource(TradeResources.TradeColor.trade_colorWhite);
        View titleView = findViewById(TradeResources.Id.tv_title_toolbar);
        if (titleView != null) {
            // A one-element array lets the anonymous listener change the count, since captured
            // locals must be effectively final.
            final int[] itemCount = {0};
            // Repeated taps on the title show the build version.
            titleView.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View view) {
                    if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, "fa31508f49ca4aaa7fc87f7134908d6d", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, "fa31508f49ca4aaa7fc87f7134908d6d", new Class[]{View.class}, Void.TYPE);
                    } else if (itemCount[0]>=7) {
                        itemCount[0]=0;
                        ToastUtils2.show("v4.4.0.568:e8253e2", 4000);
                    } else {
                        int[] counter = itemCount;
                        itemCount[0] = counter[0] + 1;
                    }
                }
            });
        }
    }

    /**
     * Turns a tab position into an OrderType, either directly as an ordinal or through a
     * position-to-ordinal table. Any exception, such as an index that is out of range or negative,
     * yields OrderType.ALL instead of failing.
     */
    private static OrderType resolveOrderType(int tabPosition, int[] orderTypeOrdinalArray) {
        if (PatchProxy.isSupport(new Object[]{new Integer(tabPosition), orderTypeOrdinalArray}, null, changeQuickRedirect, true, "d5a2185f6c13196488be1b3c130f4d58", 4611686018427387904L, new Class[]{Integer.TYPE, int[].class}, OrderType.class)) {
            return (OrderType) PatchProxy.accessDispatch(new Object[]{new Integer(tabPosition), orderTypeOrdinalArray}, null, changeQuickRedirect, true, "d5a2185f6c13196488be1b3c130f4d58", new Class[]{Integer.TYPE, int[].class}, OrderType.class);
        }
        try {
            // Example: tabPosition 1 with table {2, 4} looks up values()[4]; without a table it
            // looks up values()[1]. If the chosen index exceeds the enum size, the catch returns
            // ALL.
            return OrderType.values()[orderTypeOrdinalArray != null ? orderTypeOrdinalArray[tabPosition] : tabPosition];
        } catch (Exception e) {
            return OrderType.ALL;
        }
    }

    @Override
    public void configureToolbar(TitleBar toolbar) {
        if (PatchProxy.isSupport(new Object[]{toolbar}, this, changeQuickRedirect, false, "9d251c435ef11014fff559137eb4a8eb", 4611686018427387904L, new Class[]{TitleBar.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{toolbar}, this, changeQuickRedirect, false, "9d251c435ef11014fff559137eb4a8eb", new Class[]{TitleBar.class}, Void.TYPE);
            return;
        }
        toolbar.setTitle(TradeResources.StringRes.trade_mine_order).setBackEnabled(true);
        ConfigManager config = ConfigManager.getInstance();
        // The invoice view is added only when the remote flag is true; its text comes from
        // "blg_invoice_desc".
        if (config.getBoolean("blg_invoice_show", false)) {
            toolbar.setRightView(createInvoiceView(config.getString("blg_invoice_desc", "")));
        }
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "e5ac9d748f4f65a0254676008408aece", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "e5ac9d748f4f65a0254676008408aece", new Class[0], Void.TYPE);
            return;
        }
        Bundle bundle = getIntent().getExtras();
        // A "push" source always gets the normal back behaviour, even if "is_pay_success" is set.
        // Otherwise a successful payment sends the user to the shopping cart, and anything else
        // also falls through to the normal back.
        if ("push".equals(BundleUtils.getString(bundle, "RouterFrom", ""))) {
            super.onBackPressed();
        } else if (BundleUtils.getBoolean(bundle, "is_pay_success", false)) {
            ShoppingCartRouter.backToShoppingCart(this);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Inflates the invoice layout with no parent and returns the TextView found inside it, not the
     * inflated root. A click reports under this page's id and opens the help page URL.
     */
    private View createInvoiceView(String item) {
        if (PatchProxy.isSupport(new Object[]{item}, this, changeQuickRedirect, false, "0c0edb267deb8ddc5a7815711ebb6743", 4611686018427387904L, new Class[]{String.class}, View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[]{item}, this, changeQuickRedirect, false, "0c0edb267deb8ddc5a7815711ebb6743", new Class[]{String.class}, View.class);
        }
        View inflate = LayoutInflater.from(this).inflate(TradeResources.Layout2.trade_order_list_invoice, null, false);
        TextView textView = (TextView) inflate.findViewById(TradeResources.Id.text);
        textView.setText(item);
        textView.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, "2bd5b27fce684ddce5936cc7f82afe0c", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, "2bd5b27fce684ddce5936cc7f82afe0c", new Class[]{View.class}, Void.TYPE);
                    return;
                }
                ReportUtils.reportClick(PageKeys.of((Object) OrderListActivity.this), "c_rf17qxo", "b_afqa8g5p");
                ShoppingCartRouter.openUrl(OrderListActivity.this, UrlConfig.helpPage.getUrl());
            }
        });
        // A view event is reported each time this method runs, which is once per configureToolbar
        // call that passes the flag check.
        ReportUtils.reportView(PageKeys.of((Object) this), "c_rf17qxo", "b_af00ern4");
        return textView;
    }

    @Override
    @NonNull
    public String getPageId() {
        return "c_rf17qxo";
    }

    @Override
    @Nullable
    public HashMap<String, Object> getTabParams() {
        // Returns the field itself, so callers see and can change the same map that onCreate
        // filled.
        return this.tabParams;
    }
}
