/*
 * Runs the search entry page that sits before the search results. It reads the launch extras, then
 * shows one of two layouts: with searchStyle 0 it shows history words, hot words and live
 * suggestions that refresh as the user types; with any other style it shows discovery words
 * fetched by promotion or coupon id. Each way of choosing a keyword (the keyboard search action, a
 * hot word, a history word, a discovery word or a suggestion) sets the shared keyword and
 * keywordsFromParam fields and then calls navigateToResult. Typing cancels the in-flight
 * suggestion request and any pending runnable before posting a new one 200 ms later, so a burst of
 * keystrokes produces a single request. initViews must run after the extras are read, because its
 * branches depend on requestFrom and searchStyle.
 */
package com.meituan.retail.c.android.category.components.search;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.widget.view.NovaTextView;
import com.meituan.retail.android.network.request.RequestHandle;
import com.meituan.retail.c.android.AppContext;
import com.meituan.retail.c.android.account.RetailAccountManager;
import com.meituan.retail.c.android.category.R;
import com.meituan.retail.c.android.category.api.CategoryApi;
import com.meituan.retail.c.android.category.api.CategoryServiceLocator;
import com.meituan.retail.c.android.category.components.search.view.FlowLayout;
import com.meituan.retail.c.android.category.model.DiscoveryWord;
import com.meituan.retail.c.android.category.model.SearchHotWord;
import com.meituan.retail.c.android.category.model.SearchHotWordsData;
import com.meituan.retail.c.android.category.model.SearchSuggestsData;
import com.meituan.retail.c.android.category.router.CategoryRouter;
import com.meituan.retail.c.android.category.utils.SearchConfigHolder;
import com.meituan.retail.c.android.category.utils.SearchHistoryManager;
import com.meituan.retail.c.android.category.utils.report.SearchWordReporter;
import com.meituan.retail.c.android.model.base.ApiResponse;
import com.meituan.retail.c.android.model.base.ResponseError;
import com.meituan.retail.c.android.network.NetworkResponse;
import com.meituan.retail.c.android.network.callback.ResponseCallback;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.poi.cache.PoiCache;
import com.meituan.retail.c.android.poi.model.Address;
import com.meituan.retail.commerce.android.report.ReportUtils;
import com.meituan.retail.c.android.ui.base.BaseActivity;
import com.meituan.retail.client.android.utils.ActivityUtils;
import com.meituan.retail.client.android.utils.CollectionUtils;
import com.meituan.retail.client.android.utils.KeyboardUtils;
import com.meituan.retail.client.android.utils.Logger;
import com.meituan.retail.client.android.utils.StringUtils;
import com.meituan.retail.c.android.widget.ToastUtils2;
import com.meituan.retail.c.android.widget.dialog.AlertDialogBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchGoodsMiddleActivity extends BaseActivity implements View.OnClickListener, SearchView {

    private EditText searchEditText;
    private ImageView clearButton;

    private RecyclerView suggestRecyclerView;
    private LinearLayout historyHintLayout;
    private TextView hotHintView;
    private FlowLayout historyFlowLayout;
    private FlowLayout hotFlowLayout;
    /**
     * Set by the discovery-word callback before showDiscoveryWords runs, which reads it instead of
     * taking a parameter.
     */
    public DiscoveryWord discoveryWord;
    private TextView discoverHintView;
    private FlowLayout discoverFlowLayout;

    /**
     * Two values change behaviour here. "request_from_search_result" prefills the box with the
     * previous keywords. "request_from_other" makes navigateToResult open the result page itself
     * instead of returning the choice to the caller.
     */
    private String requestFrom;
    private AlertDialog clearHistoryDialog;
    /**
     * Holds the latest suggestion request so that cancelRequests can abort it when the text
     * changes or the page is destroyed.
     */
    private RequestHandle<ApiResponse<SearchSuggestsData, ResponseError>> suggestRequest;
    private long categoryId;
    private String keyword;
    /**
     * A value of 0 selects the history, hot-word and suggestion layout; any other value selects
     * the discovery layout and also turns off suggestions in the text watcher.
     */
    private int searchStyle = 0;
    private SearchSuggestAdapter suggestAdapter = new SearchSuggestAdapter(this);
    /**
     * Runs the debounced suggestion runnable on the main thread, where the callbacks touch views.
     */
    private Handler mainHandler = new Handler(AppContext.getInstance().getMainLooper());
    /**
     * Assigned only in the style-0 branch of initViews, which is the only style that posts it.
     */
    private Runnable searchRunnable;
    /**
     * Latest non-empty text seen by onTextChanged; the runnable reads it when it fires, not when
     * it is posted.
     */
    private String pendingKeyword = "";
    /**
     * Reset before every navigation in this class and forwarded to the result page or the caller
     * unchanged.
     */
    private String keywordsFromParam = "";
    /**
     * -1 means no custom hint. Any other value is used as a string resource id for the
     * discovery-style hint and is forwarded with the result.
     */
    private int hintWordType = -1;
    /**
     * -1 means the id was not supplied; loadDiscoveryWord checks promotionId before couponId.
     */
    private long promotionId = -1, couponId = -1;

    /**
     * Capped at 10 entries by loadHistory and rendered again on every onResume.
     */
    private List<String> historyList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 26 and above, turns off autofill for the whole window, so the search box gets no
        // autofill suggestions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().getDecorView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }
        setContentView(R.layout.category_activity_search_goods_middle);
        // Assumes the launching intent always carries extras; every read below uses its default
        // when a key is absent.
        categoryId = getIntent().getExtras().getLong("");
        requestFrom = getIntent().getExtras().getString("request_from");
        searchStyle = getIntent().getExtras().getInt("search_style", 0);
        hintWordType = getIntent().getExtras().getInt("hint_word", -1);
        promotionId = getIntent().getExtras().getLong("promotion_id", -1);
        couponId = getIntent().getExtras().getLong("coupon_id", -1);
        initViews();
        // Style 1 disables the window transition animation, so the page appears without an
        // animated switch.
        if (1 == searchStyle) {
            overridePendingTransition(0, 0);
        }
    }

    private void initViews() {
        searchEditText = (EditText) findViewById(R.id.et_search);
        clearButton = (ImageView) findViewById(R.id.iv_search_delete);
        suggestRecyclerView = (RecyclerView) findViewById(R.id.rv_search_sug);
        historyHintLayout = (LinearLayout) findViewById(R.id.ll_history_hint);
        hotHintView = (TextView) findViewById(R.id.tv_hot_hint);
        historyFlowLayout = (FlowLayout) findViewById(R.id.fl_history);
        hotFlowLayout = (FlowLayout) findViewById(R.id.fl_hot);
        LinearLayout discoverLayout = (LinearLayout) findViewById(R.id.ll_discover_layout);
        discoverHintView = (TextView) findViewById(R.id.tv_discovery_hint);
        discoverFlowLayout = (FlowLayout) findViewById(R.id.fl_discover);

        findViewById(R.id.iv_search_cancel).setOnClickListener(this);
        findViewById(R.id.iv_history_delete).setOnClickListener(this);
        clearButton.setOnClickListener(this);
        searchEditText.setOnClickListener(this);

        // Picks the initial text. Coming back from a result page puts the old keywords in the box
        // and moves the cursor to the end. Otherwise the hint comes from the remote config
        // showText, or from the default string. In the non-zero style this hint is replaced
        // further down.
        if (requestFrom.equals("request_from_search_result")) {
            searchEditText.setText(getIntent().getExtras().getString("keywords"));
            searchEditText.setSelection(searchEditText.length());
        } else if (SearchConfigHolder.config != null && !TextUtils.isEmpty(SearchConfigHolder.config.showText)) {
            searchEditText.setHint(SearchConfigHolder.config.showText);
        } else {
            searchEditText.setHint(getString(R.string.category_search_hint));
        }

        if (searchStyle == 0) {
            discoverLayout.setVisibility(View.GONE);
            discoverHintView.setVisibility(View.GONE);
            historyHintLayout.setVisibility(View.VISIBLE);
            hotHintView.setVisibility(View.VISIBLE);
            historyFlowLayout.setVisibility(View.VISIBLE);
            hotFlowLayout.setVisibility(View.VISIBLE);
            suggestRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            suggestRecyclerView.setAdapter(suggestAdapter);
            // Refers to a method rather than capturing text, so a delayed run always requests the
            // newest pendingKeyword.
            searchRunnable = this::reloadPendingSuggest;
            loadHotWords();
            loadHistory();
        } else {
            discoverLayout.setVisibility(View.VISIBLE);
            discoverHintView.setVisibility(View.VISIBLE);
            historyHintLayout.setVisibility(View.GONE);
            hotHintView.setVisibility(View.GONE);
            historyFlowLayout.setVisibility(View.GONE);
            hotFlowLayout.setVisibility(View.GONE);
            loadDiscoveryWord();
            // Example: with hintWordType -1 the built-in partial-search hint is used; otherwise
            // the passed value is given to setHint as a resource id.
            searchEditText.setHint(hintWordType == -1 ? R.string.category_search_partial_hint_from_common_add_on : hintWordType);
        }

        Editable editable = searchEditText.getText();
        // The clear button starts visible only when the box was prefilled, as when the user comes
        // back from a result page with keywords.
        clearButton.setVisibility(editable == null ? View.GONE : (TextUtils.isEmpty(editable.toString()) ? View.GONE : View.VISIBLE));
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only style 0 has suggestions. Each change first cancels the previous request and
                // pending post. Typing "a", "ab" and "abc" within 200 ms therefore sends one
                // request, for "abc". Empty text hides the list and schedules nothing.
                if (searchStyle == 0) {
                    cancelRequests();
                    if (TextUtils.isEmpty(s)) {
                        suggestRecyclerView.setVisibility(View.GONE);
                    } else {
                        pendingKeyword = s.toString();
                        mainHandler.postDelayed(searchRunnable, 200L);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                Logger.log("SearchGoodsMiddle", "afterTextChanged:" + s.toString());
                // Runs in every style, so the clear button always follows whether the box is
                // empty.
                clearButton.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
            }
        });

        searchEditText.setOnEditorActionListener(this::onEditorAction);
    }

    /**
     * Fires 200 ms after the last text change in style 0.
     */
    private void reloadPendingSuggest() {
        requestSuggests(pendingKeyword);
    }

    /**
     * Consumes only IME_ACTION_SEARCH and returns false for other actions, so they keep their
     * default handling. The keyword is trimmed, and the click report includes it only when it is
     * non-empty. In style 0, an empty box with a configured searchText searches that text with
     * from 0; an empty box without one shows a toast; any other keyword uses from 1. In other
     * styles an empty box is ignored and the keyboard stays open.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (EditorInfo.IME_ACTION_SEARCH == actionId) {
            keyword = v.getText().toString().trim();
            Map<String, Object> valLab = new HashMap<>();
            if (!StringUtils.isEmpty(keyword)) {
                valLab.put("keyword", keyword);
            }
            ReportUtils.reportClick("", valLab);
            if (searchStyle == 0) {
                hideKeyboard();
                if (SearchConfigHolder.config != null && !TextUtils.isEmpty(SearchConfigHolder.config.searchText) && TextUtils.isEmpty(keyword)) {
                    keyword = SearchConfigHolder.config.searchText;
                    keywordsFromParam = "";
                    navigateToResult(0);
                } else {
                    Logger.log("SearchGoodsMiddle", "search:" + keyword);
                    if (TextUtils.isEmpty(keyword)) {
                        ToastUtils2.show(R.string.category_home_search_hint);
                    } else {
                        keywordsFromParam = "";
                        navigateToResult(1);
                    }
                }
            } else {
                Logger.log("SearchGoodsMiddle", "search:" + keyword);
                if (!TextUtils.isEmpty(keyword)) {
                    hideKeyboard();
                    keywordsFromParam = "";
                    navigateToResult(1);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Passes from 0 only when the configured default word replaced an empty box, and 1 in every
     * other case. With "request_from_other" it starts the result page directly. Otherwise it puts
     * the same values, minus from, into a RESULT_OK intent for the caller. Both paths finish this
     * page.
     */
    private void navigateToResult(int from) {
        if (requestFrom.equals("request_from_other")) {
            CategoryRouter.navigateToSearchResult(this, categoryId, keyword, from, keywordsFromParam, searchStyle, promotionId, couponId, hintWordType);
            finish();
        } else {
            Bundle extras = new Bundle();
            extras.putLong("", categoryId);
            extras.putString("keywords", keyword);
            extras.putString("keywords_from_param", keywordsFromParam);
            extras.putInt("search_style", searchStyle);
            extras.putLong("promotion_id", promotionId);
            extras.putLong("coupon_id", couponId);
            extras.putInt("hint_word", hintWordType);
            Intent intentResult = new Intent();
            intentResult.putExtras(extras);
            setResult(Activity.RESULT_OK, intentResult);
            finish();
        }
    }

    /**
     * Fetches discovery words for the current POI. The promotion id is used before the coupon id.
     * With neither id set it returns without a request and the discovery list stays empty. Errors
     * are ignored.
     */
    private void loadDiscoveryWord() {
        RequestHandle<ApiResponse<DiscoveryWord, ResponseError>> handle;
        if (promotionId != -1) {
            handle = CategoryServiceLocator.getInstance()
                    .getService(CategoryApi.class)
                    .getDiscoveryWordByPromotionId(PoiManager.getInstance().getPoiIdString(), promotionId);
        } else if (couponId != -1) {
            handle = CategoryServiceLocator.getInstance()
                    .getService(CategoryApi.class)
                    .getDiscoveryWordByCouponId(PoiManager.getInstance().getPoiIdString(), couponId);
        } else {
            return;
        }
        handle.enqueue(new ResponseCallback<DiscoveryWord>() {
            @Override
            public void onResponse(@Nullable DiscoveryWord discoveryWord) {
                Logger.log("SearchGoodsMiddle", "onResponse");
                if (discoveryWord != null && !CollectionUtils.isEmpty(discoveryWord.itemListName)) {
                    // Stored only when the response has at least one word, so an empty reply
                    // leaves any earlier words in place.
                    SearchGoodsMiddleActivity.this.discoveryWord = discoveryWord;
                    showDiscoveryWords();
                }
            }

            @Override
            public void onError(@NonNull NetworkResponse errorResponse) {

            }
        }).execute();
    }

    private void showDiscoveryWords() {
        // The child-count check means the words are built only once; later calls do nothing while
        // the layout already has children.
        if (discoveryWord != null && !CollectionUtils.isEmpty(discoveryWord.itemListName) && discoverFlowLayout.getChildCount() == 0) {
            if (!TextUtils.isEmpty(discoveryWord.itemsTitle)) {
                discoverHintView.setVisibility(View.VISIBLE);
                discoverHintView.setText(discoveryWord.itemsTitle);
            } else {
                discoverHintView.setVisibility(View.GONE);
            }
            discoverFlowLayout.removeAllViews();
            for (int i = 0, size = discoveryWord.itemListName.length; i < size; i++) {
                // Shows at most 10 words; with 15 items only indices 0 to 9 are added.
                if (i >= 10) {
                    break;
                }
                final int index = i;
                String text = discoveryWord.itemListName[i];
                final TextView view = (TextView) View.inflate(this, R.layout.category_view_search_history, null);
                view.setText(text);
                // Discovery taps share the history-item handler, which reports the index and text
                // and then navigates.
                view.setOnClickListener(v -> onHistoryItemClick(index, text, v));
                discoverFlowLayout.addView(view);
            }
        }
    }

    /**
     * Unlike the other handlers, it reports the keyword even when it is empty, and it hides the
     * keyboard through KeyboardUtils on the search box rather than through the focused view.
     */
    private void onHistoryItemClick(int pos, String text, View view) {
        Map<String, Object> valLab = new HashMap<>();
        valLab.put("index_id", pos);
        valLab.put("keyword", text);
        ReportUtils.reportClick("", valLab);
        KeyboardUtils.hideSoftInput(this, searchEditText);
        keyword = text;
        keywordsFromParam = "";
        navigateToResult(1);
    }

    /**
     * 加载热词
     */
    private void loadHotWords() {
        // Each missing input is sent as -1: no cached address gives -1 coordinates, a non-positive
        // POI id gives -1, and no user id gives -1.
        Address address = PoiCache.getInstance().getCurrentAddress();
        double longitude = address == null ? -1 : address.longitude;
        double latitude = address == null ? -1 : address.latitude;
        long poiId = PoiManager.getInstance().getPoiId() > 0 ? PoiManager.getInstance().getPoiId() : -1;
        String uid = RetailAccountManager.getInstance().getUserIdAsString();
        long userId = uid == null ? -1 : Long.parseLong(uid);
        CategoryServiceLocator.getInstance()
                .getService(CategoryApi.class)
                .getSearchHotWords(categoryId, poiId, longitude, latitude, userId)
                .enqueue(new ResponseCallback<SearchHotWordsData>() {

                    @Override
                    public void onResponse(@Nullable SearchHotWordsData searchHotWordsData) {
                        Logger.log("SearchGoodsMiddle", "onResponse");
                        // A null or empty reply hides the hot section. Longer lists are cut to the
                        // first 10, so 12 hot words show entries 0 to 9.
                        if (searchHotWordsData == null || CollectionUtils.isEmpty(searchHotWordsData.hotWords)) {
                            hotHintView.setVisibility(View.GONE);
                            hotFlowLayout.setVisibility(View.GONE);
                        } else {
                            List<SearchHotWord> data = searchHotWordsData.hotWords.length > 10 ? Arrays.asList(searchHotWordsData
                                    .hotWords).subList(0, 10) : Arrays.asList(searchHotWordsData.hotWords);
                            hotHintView.setVisibility(View.VISIBLE);
                            hotFlowLayout.setVisibility(View.VISIBLE);
                            showHotWords(data);
                        }
                    }

                    // A failed request hides the hot section, just as an empty reply does.
                    @Override
                    public void onError(@NonNull NetworkResponse errorResponse) {
                        Logger.log("SearchGoodsMiddle", "onFailed");
                        hotHintView.setVisibility(View.GONE);
                        hotFlowLayout.setVisibility(View.GONE);
                    }
                }).execute();
    }

    /**
     * 加载历史搜索词
     */
    private void loadHistory() {
        // Clears and refills from storage with a limit of 10. The size check below still caps the
        // list at 10 if storage returns more. It runs at start-up and again after the history is
        // cleared.
        historyList.clear();
        historyList.addAll(SearchHistoryManager.getHistory(10));
        if (!CollectionUtils.isEmpty(historyList) && historyList.size() > 10) {
            Logger.log("SearchGoodsMiddle", "historyList before delete:" + historyList);
            // Replaces the field with a subList view of the first 10 entries.
            historyList = historyList.subList(0, 10);
            Logger.log("SearchGoodsMiddle", "historyList after delete:" + historyList);
        }
        // Exposure is reported with the entry count only when there is history to show; otherwise
        // the history section is hidden.
        if (!CollectionUtils.isEmpty(historyList)) {
            Map<String, Object> val_lab = new HashMap<>();
            val_lab.put("num_id", historyList.size());
            ReportUtils.reportPageExposure(com.meituan.android.common.statistics.utils.PageKeys.of((Object) this), this.getPageCid(), "", val_lab);
            historyHintLayout.setVisibility(View.VISIBLE);
            historyFlowLayout.setVisibility(View.VISIBLE);
            showHistory(historyList);
        } else {
            historyHintLayout.setVisibility(View.GONE);
            historyFlowLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 请求搜索建议
     *
     * @param keyword 关键词
     */
    private void requestSuggests(final String keyword) {
        // Sends the same -1 defaults as loadHotWords for a missing location, POI or user, together
        // with the typed keyword.
        Address address = PoiCache.getInstance().getCurrentAddress();
        double longitude = address == null ? -1 : address.longitude;
        double latitude = address == null ? -1 : address.latitude;
        long poiId = PoiManager.getInstance().getPoiId() > 0 ? PoiManager.getInstance().getPoiId() : -1;
        String uid = RetailAccountManager.getInstance().getUserIdAsString();
        long userId = uid == null ? -1 : Long.parseLong(uid);
        // The handle is stored before execute so that a keystroke arriving during the request can
        // cancel it.
        suggestRequest = CategoryServiceLocator.getInstance()
                .getService(CategoryApi.class)
                .getSearchSuggests(categoryId, keyword, poiId, longitude, latitude, userId)
                .enqueue(new ResponseCallback<SearchSuggestsData>() {
                    @Override
                    public void onResponse(@Nullable SearchSuggestsData searchSuggestsData) {
                        Logger.log("SearchGoodsMiddle", "onResponse");
                        // An empty reply hides the list. A non-empty one reports exposure and
                        // gives the adapter both the keyword and the suggestions. An error only
                        // logs, so the previous suggestions stay on screen.
                        if (searchSuggestsData == null || CollectionUtils.isEmpty(searchSuggestsData.suggests)) {
                            suggestRecyclerView.setVisibility(View.GONE);
                        } else {
                            Map<String, Object> valLab = new HashMap<>();
                            if (!StringUtils.isEmpty(keyword)) {
                                valLab.put("keyword", keyword);
                            }
                            ReportUtils.reportExposure("", valLab);
                            suggestRecyclerView.setVisibility(View.VISIBLE);
                            suggestAdapter.setKeyword(keyword);
                            suggestAdapter.setSuggests(Arrays.asList(searchSuggestsData.suggests));
                        }
                    }

                    @Override
                    public void onError(@NonNull NetworkResponse errorResponse) {
                        Logger.log("SearchGoodsMiddle", "onFailed");
                    }

                });
        suggestRequest.execute();
    }

    /**
     * 显示热词
     *
     * @param hotWords 热词列表
     */
    private void showHotWords(List<SearchHotWord> hotWords) {
        // Removes old views first, so rebuilding does not duplicate words.
        hotFlowLayout.removeAllViews();
        for (int i = 0, size = hotWords.size(); i < size; i++) {
            SearchHotWord hotWord = hotWords.get(i);
            // Null entries are skipped but keep their index. With a null at position 1, the next
            // word reports index 2.
            if (hotWord != null) {
                final int index = i;
                final NovaTextView view = (NovaTextView) View.inflate(this, R.layout.category_view_search_history, null);
                // Shows showText, while the click and exposure reports use searchText, and the
                // search itself uses searchText.
                view.setText(hotWord.showText);
                view.setOnClickListener(v -> onHotWordClick(hotWord, index, v));
                SearchWordReporter.reportHotWordExposure(view, getPageCid(), i, hotWord.searchText);
                hotFlowLayout.addView(view);
            }
        }
    }

    /**
     * Hides the keyboard before navigating. A hot-word search always passes from 1.
     */
    private void onHotWordClick(SearchHotWord hotWord, int pos, View view) {
        hideKeyboard();
        keyword = hotWord.searchText;
        Map<String, Object> valLab = new HashMap<>();
        valLab.put("index_id", pos);
        if (!StringUtils.isEmpty(keyword)) {
            valLab.put("keyword", keyword);
        }
        ReportUtils.reportClick("", valLab);
        keywordsFromParam = "";
        navigateToResult(1);
    }

    /**
     * 显示搜索历史
     *
     * @param history 搜索历史
     */
    private void showHistory(List<String> history) {
        // Called from loadHistory and from every onResume. Removing all views first lets the
        // second call replace the first without duplicates.
        historyFlowLayout.removeAllViews();
        for (int i = 0, size = history.size(); i < size; i++) {
            final int index = i;
            String text = history.get(i);
            final NovaTextView view = (NovaTextView) View.inflate(this, R.layout.category_view_search_history, null);
            view.setText(text);
            view.setOnClickListener(v -> onHistoryWordClick(text, index, v));
            SearchWordReporter.reportHistoryWordExposure(view, getPageCid(), i, text);
            historyFlowLayout.addView(view);
        }
    }

    /**
     * Handles a tap on a saved history word with the same from 1 search, reporting under its own
     * click id.
     */
    private void onHistoryWordClick(String text, int pos, View view) {
        keyword = text;
        Map<String, Object> valLab = new HashMap<>();
        valLab.put("index_id", pos);
        if (!StringUtils.isEmpty(keyword)) {
            valLab.put("keyword", keyword);
        }
        ReportUtils.reportClick("b_AldsY", valLab);
        hideKeyboard();
        keywordsFromParam = "";
        navigateToResult(1);
    }

    /**
     * 隐藏虚拟键盘
     */
    private void hideKeyboard() {
        // Does nothing when no view has focus, because the window token comes from the focused
        // view.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches clicks by view id.
        int id = v.getId();
        if (id == R.id.iv_search_cancel) {
            KeyboardUtils.hideSoftInput(this, searchEditText);
            ReportUtils.reportClick("");
            // "request_from_other" just finishes. Any other caller receives RESULT_CANCELED with
            // no data.
            if (requestFrom.equals("request_from_other")) {
                finish();
            } else {
                setResult(Activity.RESULT_CANCELED, null);
                finish();
            }
        } else if (id == R.id.iv_search_delete) {
            ReportUtils.reportClick("");
            // Clearing the text triggers the TextWatcher, which in style 0 cancels pending
            // suggestion work and hides the list. It also hides the clear button in every style.
            searchEditText.setText("");
        } else if (id == R.id.et_search) {
            ReportUtils.reportClick("");
        } else if (id == R.id.iv_history_delete) {
            showClearHistoryDialog();
        }

    }

    /**
     * Kept in a field so the negative button can dismiss it.
     */
    public void showClearHistoryDialog() {
        clearHistoryDialog = new AlertDialogBuilder(this)
                .setMessage(R.string.category_search_history_delete_all_confirm)
                .setPositiveButton(R.string.category_search_history_clear, this::onClearHistoryConfirm)
                .setNegativeButton(R.string.category_search_cancel, this::onClearHistoryCancel)
                .create();
        clearHistoryDialog.show();
    }

    /**
     * Clears the stored history and then reloads it; with nothing stored, loadHistory hides the
     * history section.
     */
    private void onClearHistoryConfirm(DialogInterface dialog, int which) {
        ReportUtils.reportClick("");
        SearchHistoryManager.clear();
        Logger.log("SearchGoodsMiddle", "delete all history");
        loadHistory();
    }

    private void onClearHistoryCancel(DialogInterface dialog, int which) {
        clearHistoryDialog.dismiss();
    }

    /**
     * Implements SearchView; the adapter built with this activity calls it when a suggestion is
     * tapped. It follows the same report, hide-keyboard and from 1 navigation path as the other
     * handlers.
     */
    @Override
    public void onSuggestClick(String item, int pos) {
        Map<String, Object> valLab = new HashMap<>();
        valLab.put("index_id", pos);
        if (!StringUtils.isEmpty(item)) {
            valLab.put("keyword", item);
        }
        ReportUtils.reportClick("", valLab);
        hideKeyboard();
        keyword = item;
        keywordsFromParam = "";
        navigateToResult(1);
    }

    /**
     * 取消网络请求和延时任务
     */
    private void cancelRequests() {
        // Cancels only the suggestion request and its debounced runnable; the hot-word and
        // discovery requests are not tracked here.
        if (suggestRequest != null) {
            suggestRequest.cancel();
        }
        mainHandler.removeCallbacks(searchRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the history views from the in-memory list on each resume, without reading
        // storage again.
        showHistory(historyList);
    }

    @Override
    public boolean shouldTrackPage() {
        // Opts this page into the base activity's page tracking.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the outstanding suggestion request and any pending post so that no suggestion
        // callback runs after the page is gone.
        cancelRequests();
        ActivityUtils.unregister(this);
    }

    @NonNull
    @Override
    public String getPageCid() {
        return searchStyle == 0 ? "" : "";
    }
}
