/*
 * Shows a title and a description, passed in through the launching intent's "title" and "text"
 * extras, on a screen that closes when tapped. onCreate binds the views, fills each text view only
 * when its extra is non-empty, and wires two click targets that both call finish. Enter and exit
 * transitions are turned off.
 */
package com.meituan.retail.c.android.ui.jump.redirect;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.retail.c.android.res.R;
import com.meituan.retail.c.android.ui.base.BaseActivity;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class RedirectGoodsDetailGeneralActivity extends BaseActivity {
    public static ChangeQuickRedirect changeQuickRedirect;
    private TextView descContentView;
    private TextView descTitleView;
    private LinearLayout manufactureLayout;
    private LinearLayout contentLayout;
    private TextView manufactureView;
    private String text;
    private String title;

    public RedirectGoodsDetailGeneralActivity() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "1650ca5ee8d6919fa58e1e65ae5dc533", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "1650ca5ee8d6919fa58e1e65ae5dc533", new Class[0], Void.TYPE);
        }
    }

    /**
     * A tap on the manufacture row closes the screen.
     */
    private void onManufactureClick(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, "ecccb8c70bd24b7c3dbd623cceb8a86b", 4611686018427387904L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, "ecccb8c70bd24b7c3dbd623cceb8a86b", new Class[]{View.class}, Void.TYPE);
        } else {
            finish();
        }
    }

    /**
     * Bound to manufactureView, not to the description views, and it also closes the screen.
     */
    private void onDescriptionClick(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, "fef893c8af3f3c9b715050ef85bb410e", 4611686018427387904L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, "fef893c8af3f3c9b715050ef85bb410e", new Class[]{View.class}, Void.TYPE);
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        if (PatchProxy.isSupport(new Object[]{bundle}, this, changeQuickRedirect, false, "fce50847480018e78d51cdbbd9ddf8c0", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{bundle}, this, changeQuickRedirect, false, "fce50847480018e78d51cdbbd9ddf8c0", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(bundle);
        setContentView(R.layout.activity_redirect_goods_detail_general);
        this.manufactureLayout = (LinearLayout) findViewById(R.id.ll_goods_detail_manu);
        this.manufactureView = (TextView) findViewById(R.id.tv_goods_detail_manufacture);
        this.descTitleView = (TextView) findViewById(R.id.tv_desc_title);
        this.descContentView = (TextView) findViewById(R.id.tv_desc_content);
        Intent intent = getIntent();
        this.title = intent.getStringExtra("title");
        this.text = intent.getStringExtra("text");
        // A missing or empty extra keeps whatever text the layout already defines for that view.
        if (!TextUtils.isEmpty(this.title)) {
            this.descTitleView.setText(this.title);
        }
        if (!TextUtils.isEmpty(this.text)) {
            this.descContentView.setText(this.text);
        }
        // Zero resources here cancel the enter animation, and finish does the same for the exit.
        overridePendingTransition(0, 0);
        this.manufactureLayout.setOnClickListener(view -> onManufactureClick(view));
        // The text view inside the row gets its own listener, so a tap on it is handled there
        // rather than by the row's listener; both paths end in finish.
        this.manufactureView.setOnClickListener(view -> onDescriptionClick(view));
    }

    @Override
    public void finish() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "c1ae2fb78e5caac99f47307da5dae26d", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "c1ae2fb78e5caac99f47307da5dae26d", new Class[0], Void.TYPE);
            return;
        }
        super.finish();
        // This must follow super.finish() to replace the exit animation of this close with none.
        overridePendingTransition(0, 0);
    }
}
