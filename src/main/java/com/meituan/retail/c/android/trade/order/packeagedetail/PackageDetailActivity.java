/*
 * Shows a package's goods as a scrolling list built in code. start puts the goods and the package
 * id into the intent, and onCreate reads the goods back and writes a title with the sum of their
 * counts, then one row per item.
 */
package com.meituan.retail.c.android.trade.order.packeagedetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.meituan.retail.c.android.trade.R;
import com.meituan.retail.c.android.trade.bean.order.OrderSku;
import com.meituan.retail.c.android.ui.base.BaseActivity;
import com.meituan.retail.client.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The goods of one package of an order preview, opened from the package's goods row with the
 * goods ("key_sku_list") and the package id ("key_package_id").
 */
public class PackageDetailActivity extends BaseActivity {

    public static void start(Context context, List<OrderSku> skus, long packageId) {
        Intent intent = new Intent(context, PackageDetailActivity.class);
        // The goods go in as an ArrayList, which is Serializable, and a null list becomes an empty
        // one, so onCreate finds a list when it is opened through start.
        intent.putExtra("key_sku_list", skus == null ? new ArrayList<OrderSku>() : new ArrayList<>(skus));
        intent.putExtra("key_package_id", packageId);
        context.startActivity(intent);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<OrderSku> skus = (List<OrderSku>) getIntent().getSerializableExtra("key_sku_list");
        if (skus == null) {
            skus = new ArrayList<>();
        }
        // 12 dp in pixels, rounded: at density 2.0 this is 24. It is used around the list and
        // above each row.
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setPadding(padding, padding, padding, padding);
        int total = 0;
        // Sums the items' counts for the title: items with counts 2 and 3 give 5, and no items
        // give 0.
        for (OrderSku sku : skus) {
            total += sku.count;
        }
        TextView title = new TextView(this);
        title.setText(getString(R.string.trade_package_detail_title, total));
        title.setTextSize(16);
        list.addView(title);
        for (OrderSku sku : skus) {
            TextView row = new TextView(this);
            row.setPadding(0, padding, 0, 0);
            row.setText(getString(R.string.trade_package_detail_row, sku.title, sku.count, StringUtils.formatPrice(sku.price)));
            list.addView(row);
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
    }
}
