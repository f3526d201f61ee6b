/*
 * Shows a goods search result by hosting a SearchResultFragment in fl_content, following the same
 * flow as the other search result activity. The static start writes eight values into intent
 * extras. A first onCreate has initParams read them, send a keyword report when the source is 0,
 * add the keywords to search history and create the fragment, and then has attachFragment add it.
 * A recreated instance instead fetches the existing fragment from the fragment manager and rereads
 * only the style used by getCid. onActivityResult passes results on to the held fragment.
 */
package com.meituan.retail.c.android.category.components.search.result;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.meituan.retail.c.android.category.R;
import com.meituan.retail.c.android.category.history.SearchHistoryManager;
import com.meituan.retail.commerce.android.report.ReportUtils;
import com.meituan.retail.c.android.ui.base.BaseActivity;
import com.meituan.retail.client.android.utils.UrlRouter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;
import java.util.Map;

/**
 * Description:新搜索 - 使用Activity做容器
 */

public class NSearchGoodsResultActivity extends BaseActivity {
    /**
     * Every PatchProxy guard below consults this field; a true isSupport routes the call to
     * accessDispatch in place of the method's body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;


    /**
     * Created by initParams, or found in fl_content after recreation; it may be null when the
     * lookup fails, hence the null check in onActivityResult.
     */
    private SearchResultFragment searchFragment;

    /**
     * Set from search_style with default 0 in both onCreate branches; getCid reads it to choose
     * the page id.
     */
    private int searchStyle;

    public NSearchGoodsResultActivity() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "dbb7ef2416bf8ca013b86a7580e414f0", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "dbb7ef2416bf8ca013b86a7580e414f0", new Class[0], Void.TYPE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "32e94a681f1597db9de4d416db129358", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "32e94a681f1597db9de4d416db129358", new Class[]{Bundle.class}, Void.TYPE);
        } else {
            super.onCreate(savedInstanceState);
            // fl_content in this layout is the container that both attachFragment and the restore
            // lookup depend on.
            setContentView(R.layout.category_activity_search_goods_result_new);
            // A recreated activity keeps the restored fragment and does not report or record
            // history again.
            if (savedInstanceState == null) {
                // The order matters: initParams sets searchFragment, which attachFragment then
                // adds, so it must not run first with a null fragment.
                initParams();
                attachFragment();
            } else {
                searchStyle = getIntent().getExtras().getInt("search_style", 0);
                // The cast assumes fl_content still holds the SearchResultFragment added on the
                // first creation.
                searchFragment = (SearchResultFragment) getSupportFragmentManager().findFragmentById(R.id.fl_content);
            }
        }
    }

    private void attachFragment() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "2ba7519ba57bc358a894430201482e49", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "2ba7519ba57bc358a894430201482e49", new Class[0], Void.TYPE);
        } else {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // Only reached on a first creation, so adding rather than replacing cannot stack two
            // fragments.
            ft.add(R.id.fl_content, searchFragment);
            // The transaction is scheduled, not run at once; the fragment appears after onCreate
            // finishes.
            ft.commit();
        }
    }

    private void initParams() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "6084e1220a478f28216103ff0b60ebb3", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "6084e1220a478f28216103ff0b60ebb3", new Class[0], Void.TYPE);
            return;
        }
        // poi_id and keywords_source read as 0 when absent, since these calls pass no default.
        long poi = getIntent().getExtras().getLong("poi_id");
        String keywords = getIntent().getExtras().getString("keywords");
        int keySource = getIntent().getExtras().getInt("keywords_source");
        // Both a missing key and a null stored by start yield "", never null.
        String keyword_param = getIntent().getExtras().getString("keywords_from_param", "");
        searchStyle = getIntent().getExtras().getInt("search_style", 0);
        // promotion_id, coupon_id and hint_word fall back to -1 when missing.
        long pormotionId = getIntent().getExtras().getLong("promotion_id", -1);
        long couponId = getIntent().getExtras().getLong("coupon_id", -1);
        int hintWord = getIntent().getExtras().getInt("hint_word", -1);
        // A missing source also counts as 0 and is reported; any other value, such as 1, skips the
        // report.
        if (keySource == 0) {
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("keyword", keywords);
            ReportUtils.report("b_f2qhnrsh", paramMap);
        }
        // Runs only on a fresh creation, so a recreation does not record the keywords a second
        // time.
        SearchHistoryManager.addHistory(keywords, 10);
        searchFragment = SearchResultFragment.newInstance(poi, keywords, keySource, keyword_param, searchStyle, pormotionId, couponId, hintWord);
    }

    @Override
    @NonNull
    public String getCid() {
        // Style 0 maps to c_nvz4gaz; every other value, including -1, maps to c_ike781fh.
        return searchStyle == 0 ? "c_nvz4gaz" : "c_ike781fh";
    }

    /**
     * Bundles the eight values under the keys initParams reads back, with selectedWord stored as
     * hint_word, so both sides must keep the same key names.
     */
    public static void start(Context context, long poiId, String keywords, int source, String keywordsFromParam, int searchStyle, long promotionId, long couponId, int selectedWord) {
        if (PatchProxy.isSupport(new Object[]{context, new Long(poiId), keywords, new Integer(source), keywordsFromParam, new Integer(searchStyle), new Long(promotionId), new Long(couponId), new Integer(selectedWord)}, null, changeQuickRedirect, true, "4be02985cfa89a781d44ac0181d73cd2", 4611686018427387904L, new Class[]{Context.class, Long.TYPE, String.class, Integer.TYPE, String.class, Integer.TYPE, Long.TYPE, Long.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, new Long(poiId), keywords, new Integer(source), keywordsFromParam, new Integer(searchStyle), new Long(promotionId), new Long(couponId), new Integer(selectedWord)}, null, changeQuickRedirect, true, "4be02985cfa89a781d44ac0181d73cd2", new Class[]{Context.class, Long.TYPE, String.class, Integer.TYPE, String.class, Integer.TYPE, Long.TYPE, Long.TYPE, Integer.TYPE}, Void.TYPE);
        } else {
            Intent intent = new Intent(context, NSearchGoodsResultActivity.class);
            Bundle bundle = new Bundle();
            bundle.putLong("poi_id", poiId);
            bundle.putString("keywords", keywords);
            bundle.putInt("keywords_source", source);
            bundle.putString("keywords_from_param", keywordsFromParam);
            bundle.putInt("search_style", searchStyle);
            bundle.putLong("promotion_id", promotionId);
            bundle.putLong("coupon_id", couponId);
            bundle.putInt("hint_word", selectedWord);
            intent.putExtras(bundle);
            // The intent is started through UrlRouter with the unwrapped context instead of a
            // direct context.startActivity call.
            UrlRouter.startActivity(UrlRouter.unwrap(context), intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.isSupport(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, "3d4c507b0d22005d3034ea14e0d4e43e", 4611686018427387904L, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, "3d4c507b0d22005d3034ea14e0d4e43e", new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // After the activity's own handling, results are handed to the held fragment; if the
        // restore lookup left it null, forwarding is skipped.
        if (searchFragment != null) {
            searchFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
