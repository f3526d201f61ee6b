/*
 * Runs the search middle page shown before a search result, in one of two modes chosen by the
 * search_style extra. In mode 0 (ordinary search) it shows history, hot words, a "guess you find"
 * goods block and live suggestions as the user types. In any other mode (add-on search) it shows
 * only a capped list of discovery words. The activity reads its extras, builds a
 * SearchPresenterImpl, asks it to load data, and receives the results through the
 * SearchMiddleContract.SearchView callbacks. Each click on a word, history entry, suggestion or
 * the keyboard search key stores the chosen keyword in fields and calls navigateToResult. That
 * method either opens the result page through SearchRouter or returns the keyword bundle to the
 * caller with setResult, then finishes.
 */
package com.meituan.retail.c.android.category.components.search.middle;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.widget.view.NovaLinearLayout;
import com.dianping.widget.view.NovaTextView;
import com.meituan.retail.c.android.category.R;
import com.meituan.retail.c.android.category.components.search.SearchSuggestAdapter;
import com.meituan.retail.c.android.category.components.search.SearchView;
import com.meituan.retail.c.android.category.components.search.view.FlowLayout;
import com.meituan.retail.c.android.category.components.search.view.SearchGoodsItemView;
import com.meituan.retail.c.android.category.components.search.view.SearchHotWordView;
import com.meituan.retail.c.android.category.components.search.view.SearchMiddleScrollView;
import com.meituan.retail.c.android.category.model.DiscoveryWord;
import com.meituan.retail.c.android.category.model.SearchGuessYouFindData;
import com.meituan.retail.c.android.category.model.SearchHotWord;
import com.meituan.retail.c.android.category.model.SearchSuggest;
import com.meituan.retail.c.android.category.router.SearchRouter;
import com.meituan.retail.c.android.category.util.CartActions;
import com.meituan.retail.c.android.category.util.SearchConfigStore;
import com.meituan.retail.c.android.category.util.statistics.SearchTracker;
import com.meituan.retail.c.android.model.goods.GoodsItem;
import com.meituan.retail.c.android.model.style.Style;
import com.meituan.retail.c.android.ui.base.BaseActivity;
import com.meituan.retail.client.android.utils.ActivityHelper;
import com.meituan.retail.client.android.utils.CollectionUtils;
import com.meituan.retail.client.android.utils.KeyboardUtils;
import com.meituan.retail.client.android.utils.Logger;
import com.meituan.retail.client.android.utils.Styles;
import com.meituan.retail.c.android.widget.ToastUtils2;
import com.meituan.retail.c.android.widget.dialog.AlertDialogBuilder;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;
import java.util.Map;

/**
 * Acts as the presenter's view through SearchMiddleContract.SearchView, and as the SearchView
 * handed to SearchSuggestAdapter, whose onSuggestClick starts a search. It also receives its own
 * button clicks and keyboard actions.
 */
public class SearchMiddleNewActivity extends BaseActivity implements View.OnClickListener,
        TextView.OnEditorActionListener, SearchView, SearchMiddleContract.SearchView {
    /**
     * Every method first asks PatchProxy.isSupport with this redirect. When that returns true, the
     * call is forwarded through accessDispatch and the method's own body is skipped.
     */
    public static ChangeQuickRedirect patchRedirect;//patch要热修复的版本

    private EditText searchEdit;
    private ImageView deleteButton;
    private RecyclerView suggestList;
    private LinearLayout historyLayout;
    private TextView hotHintView;
    private FlowLayout historyFlow;
    private FlowLayout hotFlow;
    private FlowLayout discoverFlow;
    private TextView discoveryHint;
    private TextView guessYouFindTitle;
    private NovaLinearLayout guessYouFindContent;
    private android.app.AlertDialog alertDialog;

    private SearchMiddleContract.SearchPresenter presenter;
    /**
     * Last non-empty text sent to loadSuggest. It is not reset when the box is cleared.
     */
    private String searchText;
    // post param keywords from hotword & discover
    //搜索后的关键词的来源
    private String keywordsFromParam;

    private String requestFrom;
    /**
     * Read from the extras in initExtras and sent on unchanged in navigateToResult.
     */
    private long sourceId;
    /**
     * Keyword of the pending search, set by whichever click or keyboard action fires last just
     * before navigateToResult reads it.
     */
    private String keyword;
    /**
     * String resource id for the add-on mode hint; -1 means use the default partial hint.
     */
    private int hintWord;
    /**
     * Promotion and coupon ids default to -1 when the extras do not carry them. Both are passed to
     * loadDiscoveryWords and to the result page.
     */
    private long promotionId;
    private long couponId;

    // 0：普通搜索；其他：凑单搜索
    private int searchStyle;

    /**
     * Sets the defaults that initExtras later overwrites, and builds the suggestion adapter and
     * text watcher. The watcher is attached to the edit box only in initViews.
     */
    public SearchMiddleNewActivity() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "", new Class[0], Void.TYPE);
            return;
        }
        searchText = "";
        keywordsFromParam = "";
        hintWord = -1;
        promotionId = -1;
        couponId = -1;
        searchStyle = 0;
        suggestAdapter = new SearchSuggestAdapter(this);
        /***
         * 监听searchEdit的输入事件
         */
        textWatcher = new TextWatcher() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (PatchProxy.isSupport(new Object[]{s, new Integer(start), new Integer(before), new Integer(count)}, this, changeQuickRedirect, false, "", 4611686018427387904L, new Class[]{CharSequence.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{s, new Integer(start), new Integer(before), new Integer(count)}, this, changeQuickRedirect, false, "", new Class[]{CharSequence.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE);
                } else {
                    // Live suggestions run only in ordinary search mode; in add-on mode typing
                    // changes nothing but the delete button.
                    if (searchStyle == 0) {
                        // The presenter's pending requests are cancelled before each new lookup or
                        // hide. Without this, the results of an older request could arrive after
                        // newer input has been typed.
                        presenter.cancelRequests();
                        // An empty box hides the suggestion list and does not touch searchText.
                        // The text is copied only when there is something to look up.
                        if (TextUtils.isEmpty(s)) {
                            suggestList.setVisibility(View.GONE);
                        } else {
                            searchText = s.toString();
                            presenter.loadSuggest(searchText);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {//一键删除
                // The patch check is inverted here, so the unpatched body runs inside the if and
                // the forwarded call sits below it.
                if (!PatchProxy.isSupport(new Object[]{s}, this, changeQuickRedirect, false, "", 4611686018427387904L, new Class[]{Editable.class}, Void.TYPE)) {
                    Logger.log("SearchMiddleNewActivity", "afterTextChanged:" + s.toString(), new Object[0]);
                    // The delete button is visible only while the box holds text. This runs in
                    // both modes because it sits outside the searchStyle check.
                    deleteButton.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
                    return;
                }
                PatchProxy.accessDispatch(new Object[]{s}, this, changeQuickRedirect, false, "", new Class[]{Editable.class}, Void.TYPE);

            }
        };
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, patchRedirect, false, "", 4611686018427387904L, new Class[]{Bundle.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, patchRedirect, false, "", new Class[]{Bundle.class}, void.class);
            return;
        }
        super.onCreate(savedInstanceState);
        // On API 26 and above, autofill is turned off for the whole window so the system does not
        // offer autofill on the search box.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().getDecorView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }
        setContentView(R.layout.category_activity_search_goods_middle_new);

        // initExtras must run before initViews: configureLayout reads searchStyle, promotionId,
        // couponId and hintWord, and calls the presenter that initExtras creates.
        initExtras();
        initViews();
        // In add-on mode, both transition animations are set to 0 so the page appears with no
        // enter animation.
        if (searchStyle == 1) {
            //禁止页面切换动画
            overridePendingTransition(0, 0);
        }
    }

    /***
     * 初始化数据
     */
    private void initExtras() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "", new Class[0], Void.TYPE);
            return;
        }
        // Reads every launch parameter from the intent extras; missing ints and longs fall back to
        // the defaults given in each call.
        final Bundle data = getIntent().getExtras();
        sourceId = data.getLong("");
        requestFrom = data.getString("request_from");
        searchStyle = data.getInt("search_style", 0);
        hintWord = data.getInt("hint_word", -1);
        promotionId = data.getLong("promotion_id", -1);
        couponId = data.getLong("coupon_id", -1);

        // The presenter is created here with a new repository and this activity as its view, so no
        // presenter call is safe before initExtras has run.
        this.presenter = new SearchPresenterImpl(this, new SearchRepository());
    }

    /***
     * 初始化控件
     */
    private void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "", new Class[0], Void.TYPE);
            return;
        }
        searchEdit = findViewById(R.id.et_search);
        deleteButton = findViewById(R.id.iv_search_delete);
        suggestList = findViewById(R.id.rv_search_sug);
        historyLayout = findViewById(R.id.ll_history_hint);
        hotHintView = findViewById(R.id.tv_hot_hint);
        historyFlow = findViewById(R.id.fl_history);
        hotFlow = findViewById(R.id.fl_hot);
        LinearLayout discoverLayout = findViewById(R.id.ll_discover_layout);
        discoveryHint = findViewById(R.id.tv_discovery_hint);
        discoverFlow = findViewById(R.id.fl_discover);
        guessYouFindTitle = findViewById(R.id.guess_you_find_title);
        guessYouFindContent = findViewById(R.id.guess_you_find_content);

        findViewById(R.id.iv_search_cancel).setOnClickListener(this);
        findViewById(R.id.iv_history_delete).setOnClickListener(this);
        findViewById(R.id.include_fl_shopping_cart_container).setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        searchEdit.setOnClickListener(this);

        SearchMiddleScrollView pageScrollView = findViewById(R.id.page_scroll_view);
        pageScrollView.setVerticalScrollBarEnabled(false);

        // initSearchHint runs before the text watcher is attached, so a keyword carried in from
        // the result page fills the box without starting a suggestion request.
        initSearchHint();
        configureLayout(discoverLayout);

        // The watcher was not attached when initSearchHint may have set text, so the delete button
        // state is set once here by hand.
        updateClearButton();
        searchEdit.addTextChangedListener(textWatcher);
        searchEdit.setOnEditorActionListener(this);
    }

    //设置输入框的文字（优先级：搜索结果页带入的关键词>后台配置的搜索词>输入框hint）
    private void initSearchHint() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "", new Class[0], Void.TYPE);
            return;
        }
        // Coming back from the result page, the old keyword is put in the box as real text.
        // Otherwise the configured showText, or failing that the string resource, is shown only as
        // a hint.
        if (TextUtils.equals(requestFrom, "request_from_search_result")) {
            final Bundle data = getIntent().getExtras();
            String keywordsFromBundle = data.getString("keywords");
            searchEdit.setText(keywordsFromBundle);
            // Moves the cursor to the end of the restored keyword so typing continues after it.
            searchEdit.setSelection(searchEdit.length());
        } else if (SearchConfigStore.config != null && !TextUtils.isEmpty(SearchConfigStore.config.showText)) {
            searchEdit.setHint(SearchConfigStore.config.showText);
        } else {
            searchEdit.setHint(getString(R.string.category_search_hint));
        }
    }

    /***
     * 根据显示类型展示不同的view
     */
    private void configureLayout(LinearLayout discoverLayout) {
        if (PatchProxy.isSupport(new Object[]{discoverLayout}, this, patchRedirect, false, "", 4611686018427387904L, new Class[]{LinearLayout.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{discoverLayout}, this, patchRedirect, false, "", new Class[]{LinearLayout.class}, Void.TYPE);
            return;
        }
        // Mode 0 shows history, hot words and the guess block, wires the suggestion list, and
        // loads hot words, search config and guess data. Any other value hides all of those and
        // loads only the discovery words.
        if (searchStyle == 0) {
            discoverLayout.setVisibility(View.GONE);
            discoveryHint.setVisibility(View.GONE);
            historyLayout.setVisibility(View.VISIBLE);
            hotHintView.setVisibility(View.VISIBLE);
            historyFlow.setVisibility(View.VISIBLE);
            hotFlow.setVisibility(View.VISIBLE);
            guessYouFindTitle.setVisibility(View.VISIBLE);
            guessYouFindContent.setVisibility(View.VISIBLE);
            suggestList.setLayoutManager(new LinearLayoutManager(this));
            suggestList.setAdapter(suggestAdapter);

            presenter.loadHotWords();
            presenter.loadSearchConfig();
            presenter.loadGuessYouFind();
        } else {
            discoverLayout.setVisibility(View.VISIBLE);
            discoveryHint.setVisibility(View.VISIBLE);

            historyLayout.setVisibility(View.GONE);
            hotHintView.setVisibility(View.GONE);
            historyFlow.setVisibility(View.GONE);
            hotFlow.setVisibility(View.GONE);
            guessYouFindTitle.setVisibility(View.GONE);
            guessYouFindContent.setVisibility(View.GONE);

            presenter.loadDiscoveryWords(promotionId, couponId);

            // Any hintWord other than -1 is used as a string resource id. For example, -1 gives
            // the common add-on hint, while a passed resource id shows that string.
            searchEdit.setHint(hintWord == -1 ? R.string.category_search_partial_hint_from_common_add_on : hintWord);
        }
    }

    private void updateClearButton() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "", new Class[0], Void.TYPE);
            return;
        }
        Editable editable = searchEdit.getText();
        // Hides the button both when the editable is null and when it is empty, so it never shows
        // for a blank box.
        deleteButton.setVisibility(editable == null ? View.GONE : (TextUtils.isEmpty(editable.toString()) ? View.GONE : View.VISIBLE));
    }


    @Override
    public void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "", new Class[0], Void.TYPE);
            return;
        }
        super.onResume();
        // History is reloaded on every resume in ordinary mode, so searches made on the result
        // page appear when the user comes back. Add-on mode never loads history.
        if (searchStyle == 0) {
            presenter.loadHistory();
        }
    }

    /***
     * 展示热门搜索词
     */
    @Override
    public void showHotWords(List<SearchHotWord> words, Map<String, Style> styleMap) {
        if (PatchProxy.isSupport(new Object[]{words, styleMap}, this, patchRedirect, false, "", 4611686018427387904L, new Class[]{List.class, Map.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{words, styleMap}, this, patchRedirect, false, "", new Class[]{List.class, Map.class}, Void.TYPE);
            return;
        }
        // Clears the old word views first, so repeated calls replace the hot words rather than add
        // to them.
        hotFlow.removeAllViews();
        //添加热门搜索词
        for (int i = 0, size = words.size(); i < size; i++) {
            SearchHotWord word = words.get(i);
            // Null entries are skipped, but i still counts them. For example, [a, null, b] gives b
            // index 2 for both exposure and click tracking.
            if (word == null) {
                continue;
            }
            final int index = i;
            SearchHotWordView hotWord = new SearchHotWordView(this);
            hotWord.bind(word, styleMap);
            //设置点击搜索响应
            hotWord.setOnClickListener(v -> onHotWordClick(word, index, v));
            SearchTracker.trackHotWordExposure(hotWord, getPageName(), i, word.searchTextV2);
            hotFlow.addView(hotWord);
        }
        hotHintView.setVisibility(View.VISIBLE);
        hotFlow.setVisibility(View.VISIBLE);
    }

    /**
     * 点击热词搜索
     */
    private void onHotWordClick(SearchHotWord hotWord, int index, View view) {
        if (PatchProxy.isSupport(new Object[]{hotWord, new Integer(index), view}, this, patchRedirect, false, "", 4611686018427387904L, new Class[]{SearchHotWord.class, Integer.TYPE, View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{hotWord, new Integer(index), view}, this, patchRedirect, false, "", new Class[]{SearchHotWord.class, Integer.TYPE, View.class}, Void.TYPE);
            return;
        }
        hideKeyboard();
        keyword = hotWord.searchTextV2;
        SearchTracker.trackHotWordClick(index, keyword);
        // The source tag comes from the bound view when it is a SearchHotWordView, and falls back
        // to "hot" otherwise. It is sent as keywords_from_param.
        keywordsFromParam = (view instanceof SearchHotWordView) ? ((SearchHotWordView) view).getFromParam() : "hot";
        navigateToResult(1);
    }

    @Override
    public void hideHotWords() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "", new Class[0], Void.TYPE);
            return;
        }
        hotHintView.setVisibility(View.GONE);
        hotFlow.setVisibility(View.GONE);
    }

    /***
     * 展示发现栏目
     */
    @Override
    public void showDiscoveryWords(DiscoveryWord discoveryWords) {
        if (PatchProxy.isSupport(new Object[]{discoveryWords}, this, patchRedirect, false, "", 4611686018427387904L, new Class[]{DiscoveryWord.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{discoveryWords}, this, patchRedirect, false, "", new Class[]{DiscoveryWord.class}, Void.TYPE);
            return;
        }
        // Returns early on null data, an empty name list, or when discoverFlow already has
        // children, so the discovery words are filled in only once per page.
        if (discoveryWords == null || CollectionUtils.isEmpty(discoveryWords.itemListName) || discoverFlow.getChildCount() != 0) {
            return;
        }
        // The title row is shown only when the data carries a non-empty title.
        if (!TextUtils.isEmpty(discoveryWords.itemsTitle)) {
            discoveryHint.setVisibility(View.VISIBLE);
            discoveryHint.setText(discoveryWords.itemsTitle);
        } else {
            discoveryHint.setVisibility(View.GONE);
        }
        discoverFlow.removeAllViews();
        for (int i = 0, size = discoveryWords.itemListName.length; i < size; i++) {
            // At most the first 10 names are shown; an array of 15 yields views for indexes 0 to
            // 9.
            if (i >= 10) {
                break;
            }
            final int index = i;
            String value = discoveryWords.itemListName[i];
            TextView historyView = (TextView) View.inflate(this, R.layout.category_view_search_history, null);
            historyView.setText(value);
            //设置点击搜索响应
            historyView.setOnClickListener(v -> onDiscoverClick(index, value, v));
            discoverFlow.addView(historyView);
        }
    }

    /***
     * 点击发现栏目搜索关键词
     */
    private void onDiscoverClick(int index, String keyword, View view) {
        if (PatchProxy.isSupport(new Object[]{new Integer(index), keyword, view}, this, patchRedirect, false, "", 4611686018427387904L, new Class[]{Integer.TYPE, String.class, View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(index), keyword, view}, this, patchRedirect, false, "", new Class[]{Integer.TYPE, String.class, View.class}, Void.TYPE);
            return;
        }
        SearchTracker.trackDiscoveryClick(index, keyword);
        this.keyword = keyword;
        // Discovery, history and suggestion clicks clear the source tag, because only hot words
        // carry one.
        this.keywordsFromParam = "";
        hideKeyboard();
        navigateToResult(1);
    }

    @Override
    public void hideHistory() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "", new Class[0], Void.TYPE);
            return;
        }
        historyLayout.setVisibility(View.GONE);
        historyFlow.setVisibility(View.GONE);
    }

    /***
     * 展示历史搜索栏
     */
    @Override
    public void showHistory(List<String> history) {
        if (PatchProxy.isSupport(new Object[]{history}, this, patchRedirect, false, "", 4611686018427387904L, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{history}, this, patchRedirect, false, "", new Class[]{List.class}, Void.TYPE);
            return;
        }
        // Exposure of the whole history block is tracked with the list size before any entry view
        // is built.
        SearchTracker.trackHistoryShown(this, history.size(), getPageName());
        historyLayout.setVisibility(View.VISIBLE);
        historyFlow.setVisibility(View.VISIBLE);
        // Old entries are removed each time, since loadHistory runs on every resume and after
        // clearing.
        historyFlow.removeAllViews();
        int size = history.size();
        for (int i = 0; i < size; i++) {
            final int index = i;
            String keyword = history.get(i);
            NovaTextView historyView = (NovaTextView) View.inflate(this, R.layout.category_view_search_history, null);
            historyView.setText(keyword);
            historyView.setOnClickListener(v -> onHistoryClick(keyword, index, v));
            SearchTracker.trackHistoryExposure(historyView, getPageName(), i, keyword);
            historyFlow.addView(historyView);
        }
    }

    /***
     * 点击历史搜索
     */
    private void onHistoryClick(String keywords, int index, View view) {
        if (PatchProxy.isSupport(new Object[]{keywords, new Integer(index), view}, this, patchRedirect, false, "", 4611686018427387904L, new Class[]{String.class, Integer.TYPE, View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{keywords, new Integer(index), view}, this, patchRedirect, false, "", new Class[]{String.class, Integer.TYPE, View.class}, Void.TYPE);
            return;
        }
        this.keyword = keywords;
        SearchTracker.trackHistoryClick(index, keyword);
        hideKeyboard();

        // The source tag is cleared so an earlier hot word click does not leak its tag into this
        // search.
        keywordsFromParam = "";
        navigateToResult(1);
    }

    @Override
    public void hideGuessYouFind() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "", new Class[0], Void.TYPE);
            return;
        }
        guessYouFindTitle.setVisibility(View.GONE);
        guessYouFindContent.setVisibility(View.GONE);
    }

    @Override
    public void showGuessYouFind(SearchGuessYouFindData data) {
        if (PatchProxy.isSupport(new Object[]{data}, this, patchRedirect, false, "", 4611686018427387904L, new Class[]{SearchGuessYouFindData.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{data}, this, patchRedirect, false, "", new Class[]{SearchGuessYouFindData.class}, Void.TYPE);
            return;
        }
        // 猜你想找标题
        Styles.setStyledText(guessYouFindTitle, data.moduleTitle, data.styleMap);
        // 内容区域
        int itemSize = data.itemList.size();
        // A view is built and bound for every list entry, null included. Exposure is tracked only
        // for non-null items, because it needs the skuId.
        for (int itemIndex = 0; itemIndex < itemSize; itemIndex++) {
            GoodsItem item = data.itemList.get(itemIndex);
            SearchGoodsItemView itemView = new SearchGoodsItemView(this);
            itemView.bind(item, data.styleMap, itemIndex);
            guessYouFindContent.addView(itemView);
            if (item != null) {
                SearchTracker.trackGuessItemExposure(itemView, getPageName(), item.skuId, itemIndex);
            }
        }

        // 底部footer
        View moreFooter = getLayoutInflater().inflate(R.layout.category_view_search_middle_guess_find_footer, guessYouFindContent, false);
        // The footer is inflated with the container as parent only for layout params (attach is
        // false), then appended after the last goods item.
        guessYouFindContent.addView(moreFooter);

        guessYouFindTitle.setVisibility(View.VISIBLE);
        guessYouFindContent.setVisibility(View.VISIBLE);
        SearchTracker.trackGuessYouFindExposure(guessYouFindContent, getPageName());
    }

    @Override
    public void hideSuggest() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "", new Class[0], Void.TYPE);
            return;
        }
        this.suggestList.setVisibility(View.GONE);
    }

    /***
     * 展示搜索建议栏
     */
    @Override
    public void showSuggest(String input, List<SearchSuggest> suggestList) {
        if (PatchProxy.isSupport(new Object[]{input, suggestList}, this, patchRedirect, false, "", 4611686018427387904L, new Class[]{String.class, List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{input, suggestList}, this, patchRedirect, false, "", new Class[]{String.class, List.class}, Void.TYPE);
            return;
        }
        // Shows the list and hands the adapter both the input and the results. The input is passed
        // so the adapter can match the results against what was typed.
        this.suggestList.setVisibility(View.VISIBLE);
        suggestAdapter.setKeyword(input);
        suggestAdapter.setSuggestList(suggestList);
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, "", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, "", new Class[]{View.class}, Void.TYPE);
            return;
        }
        // Dispatches on view id for the buttons registered in initViews; any other id does
        // nothing.
        int id = v.getId();
        if (id == R.id.iv_search_cancel) {
            hideKeyboard();
            SearchTracker.trackCancelClick();
            // When launched from elsewhere, the page just finishes. Otherwise it first reports
            // RESULT_CANCELED with no data so the caller knows no search was chosen.
            if (requestFrom.equals("request_from_other")) {
                finish();
            } else {
                setResult(RESULT_CANCELED, null);
                finish();
            }
        } else if (id == R.id.iv_search_delete) {
            SearchTracker.trackClearInputClick();
            // Clearing the text fires the watcher, which in mode 0 hides the suggestion list and,
            // in any mode, hides the delete button.
            searchEdit.setText("");
        } else if (id == R.id.et_search) {
            SearchTracker.trackSearchBoxClick();
        } else if (id == R.id.iv_history_delete) {
            showClearHistoryDialog();
        } else if (id == R.id.include_fl_shopping_cart_container) {
            CartActions.openCart(this);
            SearchTracker.trackCartClick();
        }
    }

    public void showClearHistoryDialog() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "", new Class[0], Void.TYPE);
            return;
        }
        // The dialog is kept in alertDialog so the negative button handler can dismiss it.
        alertDialog = new AlertDialogBuilder(this)
                .setMessage(R.string.category_search_history_delete_all_confirm)

                .setPositiveButton(R.string.category_search_history_clear, (dialog, which) -> clearAllHistory(dialog, which))

                .setNegativeButton(R.string.category_search_cancel, (dialog, which) -> dismissDialog(dialog, which))
                .create();
        alertDialog.show();
    }

    private void clearAllHistory(DialogInterface dialog, int which) {
        if (PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, patchRedirect, false, "", 4611686018427387904L, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{dialog, new Integer(which)}, this, patchRedirect, false, "", new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        Logger.log("SearchMiddleNewActivity", "delete all history", new Object[0]);
        SearchTracker.trackClearHistory();
        // History is cleared and then reloaded, so the presenter's answer, presumably hideHistory
        // on an empty list, updates the page.
        presenter.clearHistory();
        presenter.loadHistory();
    }

    private void dismissDialog(DialogInterface dialog, int which) {
        if (PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, patchRedirect, false, "", 4611686018427387904L, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{dialog, new Integer(which)}, this, patchRedirect, false, "", new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        // Dismisses through the stored field rather than the dialog argument; both refer to the
        // dialog built in showClearHistoryDialog.
        alertDialog.dismiss();
    }

    /***
     * 点击搜索建议搜索
     */
    @Override
    public void onSuggestClick(String suggest, int index) {
        if (PatchProxy.isSupport(new Object[]{suggest, new Integer(index)}, this, patchRedirect, false, "", 4611686018427387904L, new Class[]{String.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{suggest, new Integer(index)}, this, patchRedirect, false, "", new Class[]{String.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        SearchTracker.trackSuggestClick(index, suggest);
        hideKeyboard();
        keyword = suggest;
        keywordsFromParam = "";
        navigateToResult(1);
    }

    /**
     * The int parameter shadows the requestFrom field. It is 1 for a keyword the user entered or
     * picked, and 0 when the configured default search text is used. Only the router branch
     * forwards it.
     */
    private void navigateToResult(int requestFrom) {
        if (PatchProxy.isSupport(new Object[]{new Integer(requestFrom)}, this, patchRedirect, false, "", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(requestFrom)}, this, patchRedirect, false, "", new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        // When launched from elsewhere, the result page is opened directly. Otherwise the keyword
        // and launch parameters go back to the caller as the activity result.
        if (this.requestFrom.equals("request_from_other")) {
            SearchRouter.openSearchResult(this, sourceId, keyword, requestFrom, keywordsFromParam, searchStyle, promotionId, couponId, hintWord);
        } else {
            Bundle data = new Bundle();
            // The bundle uses the same keys initExtras reads, so the caller can relaunch this page
            // with the same values.
            data.putLong("", sourceId);
            data.putString("keywords", keyword);
            data.putString("keywords_from_param", keywordsFromParam);
            data.putInt("search_style", searchStyle);
            data.putLong("promotion_id", promotionId);
            data.putLong("coupon_id", couponId);
            data.putInt("hint_word", hintWord);

            Intent intent = new Intent();
            intent.putExtras(data);
            setResult(RESULT_OK, intent);
        }
        // The page finishes on both paths, so it never stays under the result page.
        finish();
    }

    /***
     * 搜索框键盘搜索动作
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (PatchProxy.isSupport(new Object[]{v, new Integer(actionId), event}, this, patchRedirect, false, "", 4611686018427387904L, new Class[]{TextView.class, Integer.TYPE, KeyEvent.class}, Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{v, new Integer(actionId), event}, this, patchRedirect, false, "", new Class[]{TextView.class, Integer.TYPE, KeyEvent.class}, Boolean.TYPE);
        }
        // Only the IME search action is handled, and true is always returned for it so the
        // keyboard does not act on it further. Other actions return false.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            keyword = v.getText().toString().trim();
            SearchTracker.trackSearchAction(keyword);
            if (searchStyle == 0) {
                hideKeyboard();
                // In ordinary mode, an empty box falls back to the configured searchText. That
                // search is sent with the marker 0 instead of 1.
                if (SearchConfigStore.config != null && !TextUtils.isEmpty(SearchConfigStore.config.searchText) && TextUtils.isEmpty(keyword)) { // 后台配置项
                    keyword = SearchConfigStore.config.searchText;
                    keywordsFromParam = "";
                    navigateToResult(0);
                } else {
                    Logger.log("SearchMiddleNewActivity", "search:" + keyword, new Object[0]);
                    // An empty box with no configured default shows a toast and stays on the page
                    // with the keyboard already hidden.
                    if (TextUtils.isEmpty(keyword)) {
                        ToastUtils2.show(R.string.category_home_search_hint);
                    } else {
                        keywordsFromParam = "";
                        navigateToResult(1);
                    }
                }
            } else {
                Logger.log("SearchMiddleNewActivity", "search:" + keyword, new Object[0]);
                // In add-on mode, an empty box is ignored silently: the keyboard stays open and no
                // toast is shown.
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

    private void hideKeyboard() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "", new Class[0], Void.TYPE);
            return;
        }
        // Uses the root view of the decor view as the window token source for hiding the soft
        // keyboard.
        KeyboardUtils.hideSoftInput(this, getWindow().getDecorView().getRootView());
    }

    @NonNull
    @Override
    public String getPageName() {
        return searchStyle == 0 ? "" : "";
    }

    @Override
    public boolean isSearchable() {
        return true;
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "", new Class[0], Void.TYPE);
            return;
        }
        super.onDestroy();
        // Pending presenter requests are cancelled after the superclass teardown, so no late
        // result is delivered to this destroyed view.
        presenter.cancelRequests();
        ActivityHelper.onDestroy(this);
    }

    /**
     * Built in the constructor and attached in initViews after the initial text is set.
     */
    private TextWatcher textWatcher;

    /**
     * Built in the constructor with this activity as its callback target. It is attached to
     * suggestList only in ordinary mode.
     */
    private SearchSuggestAdapter suggestAdapter;
}
