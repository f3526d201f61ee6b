/*
 * Shows a screen of goods similar to one SKU, driven by the query of the launching Intent's data
 * URI. onCreate sets the layout and then calls parseIntent, which reads sku_id, source and poi_id.
 * A missing URI or an empty sku_id finishes the activity; otherwise showSimilarGoodsFragment hosts
 * the fragment in fl_content. The title bar carries a cart view whose click either finishes or
 * opens the cart, depending on source, and records a click report. Every method first asks
 * PatchProxy.isSupport and, when it returns true, hands the call to PatchProxy.accessDispatch and
 * skips the rest of its body.
 */
package com.meituan.retail.c.android.category.components.similar;

import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.meituan.retail.c.android.category.R;
import com.meituan.retail.c.android.category.navigation.CartActions;
import com.meituan.retail.commerce.android.report.ReportUtils;
import com.meituan.retail.c.android.ui.base.BaseActivity;
import com.meituan.retail.c.android.ui.base.TitleBar;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class SimilarGoodsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static hook passed to every PatchProxy check in this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Filled only by parseIntent from the URI query; skuId is non-empty whenever the fragment has
     * been added by this activity.
     */
    private String skuId;
    private String poiId;
    /**
     * Compared with "cart" in onClick; it is null when the query has no source, and
     * TextUtils.equals treats that as not equal.
     */
    private String source;

    public SimilarGoodsActivity() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "e7a9c6f5cab010ddc6594b2455882885", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "e7a9c6f5cab010ddc6594b2455882885", new Class[0], Void.TYPE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "9f95994729a8deb7356381dbb08c5be2", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "9f95994729a8deb7356381dbb08c5be2", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        // The layout must be set before parseIntent, because showSimilarGoodsFragment adds into
        // R.id.fl_content from this layout.
        setContentView(R.layout.category_activity_similar_goods);
        parseIntent();
    }

    @Override
    public void setupTitleBar(TitleBar titleBar) {
        if (PatchProxy.isSupport(new Object[]{titleBar}, this, changeQuickRedirect, false, "a3ea5036bccf5d32963efaf5b71ba740", 4611686018427387904L, new Class[]{TitleBar.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{titleBar}, this, changeQuickRedirect, false, "a3ea5036bccf5d32963efaf5b71ba740", new Class[]{TitleBar.class}, Void.TYPE);
            return;
        }
        // Inflated with a null parent, so the root's layout params from the XML are not applied
        // before setRightView places it.
        View view = LayoutInflater.from(this).inflate(R.layout.category_include_shopping_cart_new, null);
        // Only the cart container gets this listener, which is why onClick checks for this id.
        view.findViewById(R.id.fl_shopping_cart_container).setOnClickListener(this);
        titleBar.setTitle(R.string.category_shopping_cart_check_similar).setBackEnabled(true).setRightView(view);
    }

    /**
     * Must run after setContentView, since it may add the fragment right away or close the screen.
     */
    private void parseIntent() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "4e585663146a40e498300c4804472372", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "4e585663146a40e498300c4804472372", new Class[0], Void.TYPE);
            return;
        }
        Uri uri = getIntent().getData();
        // With no data URI there is nothing to show, so the screen closes at once.
        if (uri == null) {
            finish();
            return;
        }
        skuId = uri.getQueryParameter("sku_id");
        source = uri.getQueryParameter("source");
        poiId = uri.getQueryParameter("poi_id");
        // sku_id is required, while poi_id and source may be null and are passed on unchanged.
        // Example: a URI with only sku_id=12 and source=cart shows the fragment with poiId null.
        if (TextUtils.isEmpty(skuId)) {
            finish();
        } else {
            showSimilarGoodsFragment();
        }
    }

    private void showSimilarGoodsFragment() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "8bbde83e0a288f741c69ce5440a50918", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "8bbde83e0a288f741c69ce5440a50918", new Class[0], Void.TYPE);
            return;
        }
        // After recreation, super.onCreate has already restored the tagged fragment, so this
        // lookup stops a second copy from being added on top.
        if (getSupportFragmentManager().findFragmentByTag("SimilarGoodsFragment") == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            SimilarGoodsFragment fragment = SimilarGoodsFragment.newInstance(skuId, poiId, source);
            // The tag must match the one looked up above, or the duplicate check never finds it.
            transaction.add(R.id.fl_content, fragment, "SimilarGoodsFragment");
            transaction.commit();
        }
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, "d2dbe75ea65ecb0635b0142ef8c87007", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, "d2dbe75ea65ecb0635b0142ef8c87007", new Class[]{View.class}, Void.TYPE);
            return;
        }
        if (v.getId() == R.id.fl_shopping_cart_container) {
            // Example: opened with source=cart, tapping the cart only finishes this screen; with
            // any other source, or none, CartActions opens the cart.
            if (TextUtils.equals(source, "cart")) {
                finish();
            } else {
                CartActions.openShoppingCart(this);
            }
            // Runs after either branch, so each cart tap is reported once.
            ReportUtils.reportClick("b_qss8yycu");
        }

    }

}
