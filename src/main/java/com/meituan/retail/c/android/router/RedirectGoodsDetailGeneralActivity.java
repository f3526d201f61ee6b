/*
 * Shows a title and a body text taken from the starting Intent's "title" and "text" extras. Two
 * views both close the page. Window animations are turned off both when the page opens and when it
 * finishes.
 */
package com.meituan.retail.c.android.router;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.retail.c.android.ui.base.BaseActivity;
import com.meituan.retail.v.android.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class RedirectGoodsDetailGeneralActivity extends BaseActivity {
    /**
     * Read by every PatchProxy.isSupport guard in this activity. When a guard succeeds,
     * PatchProxy.accessDispatch runs in place of the method's own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private LinearLayout goodsDetailManuLayout;
    private TextView manufactureView;
    private TextView descTitleView;
    private TextView descContentView;
    private String title;
    private String text;

    public RedirectGoodsDetailGeneralActivity() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "454009a1e34068e5710f4369f360dc7e", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "454009a1e34068e5710f4369f360dc7e", new Class[0], Void.TYPE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When dispatched, super.onCreate and all view setup are skipped, so this return must stay
        // ahead of them.
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "451fe49f704915c9fcec484118717bce", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "451fe49f704915c9fcec484118717bce", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redirect_goods_detail_general);
        // Views are looked up only after setContentView has inflated the layout that holds these
        // ids.
        goodsDetailManuLayout = findViewById(R.id.ll_goods_detail_manu);
        manufactureView = findViewById(R.id.tv_goods_detail_manufacture);
        descTitleView = findViewById(R.id.tv_desc_title);
        descContentView = findViewById(R.id.tv_desc_content);
        Intent intent = getIntent();
        // If an extra is missing or empty, its view keeps the layout's own text, because setText
        // is only called for non-empty values.
        title = intent.getStringExtra("title");
        text = intent.getStringExtra("text");
        if (!TextUtils.isEmpty(title)) {
            descTitleView.setText(title);
        }

        if (!TextUtils.isEmpty(text)) {
            descContentView.setText(text);
        }

        // Passing zero for both animations removes the enter transition of this page.
        overridePendingTransition(0, 0);
        // The layout and the manufacture text view both lead to finish(). Their handlers run the
        // same code.
        goodsDetailManuLayout.setOnClickListener(this::onBackClicked);
        manufactureView.setOnClickListener(this::onCloseClicked);
    }

    private void onBackClicked(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, "f6f11eaafb3f3b572264dbade72ad1d3", 4611686018427387904L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, "f6f11eaafb3f3b572264dbade72ad1d3", new Class[]{View.class}, Void.TYPE);
        } else {
            finish();
        }
    }

    private void onCloseClicked(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, "f0b7b50a2c500f80532f178a23f7d1e8", 4611686018427387904L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, "f0b7b50a2c500f80532f178a23f7d1e8", new Class[]{View.class}, Void.TYPE);
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "05270408912f95e103f2eb33d9913a97", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "05270408912f95e103f2eb33d9913a97", new Class[0], Void.TYPE);
        } else {
            // overridePendingTransition must follow super.finish() to suppress the exit animation
            // too. Both click handlers close the page through this override.
            super.finish();
            overridePendingTransition(0, 0);
        }
    }
}
