/*
 * Shows a goods search result by hosting a SearchGoodsFragment as the whole screen. The static
 * start packs poi, keywords, source, style, promotion, coupon and hint values into intent extras.
 * On a first onCreate, initParams reads them back, reports a keyword event when the source is 0,
 * records the keywords in search history and builds the fragment, which attachFragment then adds
 * into fl_content. On recreation the fragment comes back from the fragment manager, and only the
 * style is reread so that getCid still returns the right page id. Activity results are forwarded
 * to whichever fragment instance is held.
 */
package com.meituan.retail.c.android.category.components.search.newsearch;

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

public class NewSearchGoodsResultActivity extends BaseActivity {
    /**
     * Shared by every PatchProxy guard in this class; when isSupport is true the call goes to
     * accessDispatch and the method's own body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Built in initParams on a first creation or looked up in fl_content after recreation; it
     * stays null if that lookup finds nothing, which is why onActivityResult checks it.
     */
    private SearchGoodsFragment searchFragment;

    /**
     * Read from the search_style extra with default 0 on both onCreate paths, so getCid sees the
     * same value whether or not the activity was recreated.
     */
    private int searchStyle;

    public NewSearchGoodsResultActivity() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "42ccfaa6c5270a782259e6ba31212d28", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "42ccfaa6c5270a782259e6ba31212d28", new Class[0], Void.TYPE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "4b1f78e03144bac08980e8a7bd044275", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "4b1f78e03144bac08980e8a7bd044275", new Class[]{Bundle.class}, Void.TYPE);
        } else {
            super.onCreate(savedInstanceState);
            // The layout must contain fl_content, because both attachFragment and the restore
            // lookup use that container id.
            setContentView(R.layout.category_activity_search_goods_result_new);
            // Only a fresh creation reads all extras, reports, adds history and builds a new
            // fragment; a restored one keeps its fragment and rereads just the style.
            if (savedInstanceState == null) {
                // initParams must come first because it creates searchFragment; swapping the two
                // calls would hand a null fragment to the transaction.
                initParams();
                attachFragment();
            } else {
                searchStyle = getIntent().getExtras().getInt("search_style", 0);
                // The cast relies on fl_content holding the SearchGoodsFragment that
                // attachFragment added before recreation.
                searchFragment = (SearchGoodsFragment) getSupportFragmentManager().findFragmentById(R.id.fl_content);
            }
        }
    }

    private void attachFragment() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "1fa0f518397144a70ca39091d38ecc6d", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "1fa0f518397144a70ca39091d38ecc6d", new Class[0], Void.TYPE);
        } else {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // add is used rather than replace, and it runs only on a first creation, so the
            // container never gets a second copy.
            ft.add(R.id.fl_content, searchFragment);
            // commit only schedules the transaction, so the fragment attaches after onCreate
            // returns, not at this line.
            ft.commit();
        }
    }

    private void initParams() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "2387fcf44cadb3d3e94c09b4f506dca6", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "2387fcf44cadb3d3e94c09b4f506dca6", new Class[0], Void.TYPE);
            return;
        }
        // getLong and getInt without defaults give 0 when poi_id or keywords_source is missing.
        long poi = getIntent().getExtras().getLong("poi_id");
        String keywords = getIntent().getExtras().getString("keywords");
        int keySource = getIntent().getExtras().getInt("keywords_source");
        // The default "" is returned both when the key is missing and when start stored a null, so
        // the fragment never gets null here.
        String keyword_param = getIntent().getExtras().getString("keywords_from_param", "");
        searchStyle = getIntent().getExtras().getInt("search_style", 0);
        // Missing promotion, coupon or hint values fall back to -1 rather than 0.
        long pormotionId = getIntent().getExtras().getLong("promotion_id", -1);
        long couponId = getIntent().getExtras().getLong("coupon_id", -1);
        int hintWord = getIntent().getExtras().getInt("hint_word", -1);
        // The report also fires when keywords_source is absent, since getInt then returns 0; for
        // example, a source of 2 skips it.
        if (keySource == 0) {
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("keyword", keywords);
            ReportUtils.report("b_f2qhnrsh", paramMap);
        }
        // History is written once per fresh creation and is not written again on recreation,
        // because this method only runs when savedInstanceState is null.
        SearchHistoryManager.addHistory(keywords, 10);
        searchFragment = SearchGoodsFragment.newInstance(poi, keywords, keySource, keyword_param, searchStyle, pormotionId, couponId, hintWord);
    }

    @Override
    @NonNull
    public String getCid() {
        // For example, style 0 gives c_nvz4gaz, while 1 or the -1 of any other caller gives
        // c_ike781fh.
        return searchStyle == 0 ? "c_nvz4gaz" : "c_ike781fh";
    }

    /**
     * Stores the eight values under exactly the keys initParams reads, so renaming a key on one
     * side alone breaks the other; selectedWord travels as hint_word.
     */
    public static void start(Context context, long poiId, String keywords, int source, String keywordsFromParam, int searchStyle, long promotionId, long couponId, int selectedWord) {
        if (PatchProxy.isSupport(new Object[]{context, new Long(poiId), keywords, new Integer(source), keywordsFromParam, new Integer(searchStyle), new Long(promotionId), new Long(couponId), new Integer(selectedWord)}, null, changeQuickRedirect, true, "038a7da53554cb767a3911f6cd3b5308", 4611686018427387904L, new Class[]{Context.class, Long.TYPE, String.class, Integer.TYPE, String.class, Integer.TYPE, Long.TYPE, Long.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, new Long(poiId), keywords, new Integer(source), keywordsFromParam, new Integer(searchStyle), new Long(promotionId), new Long(couponId), new Integer(selectedWord)}, null, changeQuickRedirect, true, "038a7da53554cb767a3911f6cd3b5308", new Class[]{Context.class, Long.TYPE, String.class, Integer.TYPE, String.class, Integer.TYPE, Long.TYPE, Long.TYPE, Integer.TYPE}, Void.TYPE);
        } else {
            Intent intent = new Intent(context, NewSearchGoodsResultActivity.class);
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
            // The launch goes through UrlRouter with the unwrapped context instead of calling
            // context.startActivity directly.
            UrlRouter.startActivity(UrlRouter.unwrap(context), intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.isSupport(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, "40211f3d4e78bbf8e4c692c08228cb54", 4611686018427387904L, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, "40211f3d4e78bbf8e4c692c08228cb54", new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the held fragment after the activity's own handling; a null fragment from
        // a failed restore lookup is skipped.
        if (searchFragment != null) {
            searchFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
