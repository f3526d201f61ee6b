/*
 * Shows an intermediate search screen that collects a goods keyword and passes it on, either by
 * opening the result page or by returning it as an activity result. onCreate reads the launch
 * extras, and bindViews then builds one of two layouts based on the search style. The normal style
 * loads stored history, fetches hot words and debounces typed text into suggestion requests, while
 * the other style fetches discovery words for a promotion or coupon. Every way of choosing a
 * keyword sets the shared keyword and keywordsFrom fields and then calls submitSearch, which moves
 * the keyword to the front of the in-memory history and finishes. The history list is read from a
 * comma-joined preference string in loadSearchHistory and is written back in onDestroy.
 */
package com.meituan.retail.c.android.category.search;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.retail.app.android.AppContext;
import com.meituan.retail.c.android.account.RetailAccountManager;
import com.meituan.retail.c.android.app.AppPreferences;
import com.meituan.retail.c.android.category.R;
import com.meituan.retail.c.android.category.api.ApiManager;
import com.meituan.retail.c.android.category.api.SearchApi;
import com.meituan.retail.c.android.category.search.model.DiscoveryWord;
import com.meituan.retail.c.android.category.search.model.SearchHotWord;
import com.meituan.retail.c.android.category.search.model.SearchHotWordsData;
import com.meituan.retail.c.android.category.search.model.SearchSuggestsData;
import com.meituan.retail.c.android.category.search.helper.ActivityLeakUtils;
import com.meituan.retail.c.android.category.search.helper.KeyboardUtils;
import com.meituan.retail.c.android.category.components.search.view.FlowLayout;
import com.meituan.retail.c.android.category.search.view.SearchDialogBuilder;
import com.meituan.retail.c.android.category.utils.SearchWordHelper;
import com.meituan.retail.c.android.model.base.ApiError;
import com.meituan.retail.c.android.model.base.ApiResponse;
import com.meituan.retail.c.android.network.ApiCallback;
import com.meituan.retail.c.android.network.ApiFailure;
import com.meituan.retail.c.android.poi.PoiInfoManager;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.poi.model.Address;
import com.meituan.retail.c.android.report.Analytics;
import com.meituan.retail.c.android.ui.base.BaseActivity;
import com.meituan.retail.c.android.utils.CollectionUtils;
import com.meituan.retail.c.android.utils.LogUtils;
import com.meituan.retail.c.android.utils.StringUtils;
import com.meituan.retail.c.android.widget.ToastUtils2;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Serves as the click listener for the cancel, clear, history-delete and edit-text views. It is
 * also the SearchSuggestClickListener handed to its own suggestion adapter, so suggestion taps
 * come back through onSuggestItemClick.
 */
public class SearchGoodsMiddleActivity extends BaseActivity implements View.OnClickListener, SearchSuggestClickListener {
    /**
     * Hook that each method passes to PatchProxy.isSupport first; when that reports a redirect,
     * the method forwards its arguments to accessDispatch and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Caps the discovery chips, hot-word chips, history entries read from storage and history
     * entries written back, at 10 each.
     */
    public static final int MAX_DISPLAY_COUNT = 10;
    public static final String PROMOTION_ID_KEY = "promotion_id";
    public static final String COUPON_ID_KEY = "coupon_id";
    public static final String KEYWORD_KEY = "keyword";
    /**
     * The value under this key picks the exit path in submitSearch and onClick. REQUEST_FROM_OTHER
     * opens the result page directly; any other value sends the keyword back to the caller through
     * setResult.
     */
    public static final String REQUEST_FROM_KEY = "request_from";
    public static final String REQUEST_FROM_OTHER = "request_from_other";
    /**
     * When this value is present, bindViews prefills the box from the "keywords" extra, the same
     * key that submitSearch writes into its result bundle.
     */
    public static final String REQUEST_FROM_SEARCH_RESULT = "request_from_search_result";
    public static final String HINT_WORD_KEY = "hint_word";
    /**
     * Preference key for the history string: keywords newest first, each followed by a comma, such
     * as "a,b,".
     */
    public static final String SEARCH_HISTORY_KEY = "search_history";
    public static final String LOG_TAG = "SearchGoodsMiddle";
    /**
     * STYLE_NORMAL shows history, hot words and live suggestions; STYLE_OTHER shows only discovery
     * words for a promotion or coupon. The value is also forwarded as searchStyle to the next
     * screen.
     */
    public static final int STYLE_NORMAL = 0;
    public static final int STYLE_OTHER = 1;
    public static final String SEARCH_STYLE_KEY = "search_style";
    /**
     * Source tags stored in keywordsFrom to record how the keyword was chosen: typed, suggestion,
     * default word, history, hot word or discovery word. submitSearch forwards the tag with the
     * keyword.
     */
    private static final String WRITE_SOURCE = "wri";
    private static final String SUGGEST_SOURCE = "sug";
    private static final String RECOMMEND_SOURCE = "rec";
    private static final String HISTORY_SOURCE = "his";
    private static final String HOT_SOURCE = "hot";
    private static final String FIND_SOURCE = "find";
    /**
     * Read from the extras in onCreate. It decides the layout, whether suggestions are fetched,
     * whether history is saved in onDestroy and which page id is reported.
     */
    private int searchStyle;
    /**
     * Latest non-empty discovery response; it is set on the main thread just before
     * renderDiscoverWords reads it.
     */
    public DiscoveryWord discoveryWord;
    private EditText searchEditText;
    private ImageView clearButton;
    private RecyclerView sugRecyclerView;
    private LinearLayout historyLayout;
    private TextView hotHintView;
    private FlowLayout historyFlowLayout;
    private FlowLayout hotFlowLayout;
    private FlowLayout discoverFlowLayout;
    private TextView discoverHintView;
    /**
     * Store id from the launch extras, used for hot words and suggestions and forwarded to the
     * next screen. requestDiscoverWords uses PoiInfoManager's id instead.
     */
    private long poiId;
    /**
     * Set to REQUEST_FROM_OTHER by launchWithParams; bindViews, submitSearch and onClick compare
     * it by value.
     */
    private String requestFrom;
    /**
     * Keyword about to be submitted. Each selection path writes it right before submitSearch, and
     * addToHistory reads it from there.
     */
    private String keyword;
    /**
     * Kept so onClearHistoryCancel can dismiss the dialog that showClearHistoryDialog created.
     */
    private Dialog dialog;
    /**
     * Created only in the normal style. The text watcher posts it with a 200 ms delay and
     * cancelRequests removes it again, which produces the debounce.
     */
    private Runnable delayedSuggestRunnable;
    /**
     * Handle on the in-flight suggestion call. Unlike the hot-word and discovery requests it is
     * not bound to the activity lifecycle, so cancelRequests unsubscribes it on every text change
     * and in onDestroy.
     */
    private Subscription suggestSubscription;
    private SearchSuggestAdapter suggestAdapter;
    private Handler handler;
    /**
     * Latest non-empty text from the watcher; delayedSuggestRunnable reads it when it fires, not
     * when it is posted.
     */
    private String inputText;
    /**
     * One of the source tags, always set together with keyword.
     */
    private String keywordsFrom;
    /**
     * String resource id used as the hint in STYLE_OTHER, or -1 for the default hint resource;
     * forwarded unchanged to the next screen.
     */
    private int hintWord;
    /**
     * -1 means not given. requestDiscoverWords checks promotionId first, then couponId.
     */
    private long promotionId;
    private long couponId;
    /**
     * Newest-first history. It loads at most 10 entries, can hold 11 after addToHistory, and
     * serializeHistory writes back only the first 10.
     */
    private List<String> historyList;

    public SearchGoodsMiddleActivity() {
        // If PatchProxy reports a redirect through changeQuickRedirect, construction is dispatched
        // there and none of the field defaults below are assigned.
        if (PatchProxy.isSupport(new Object[] {}, this, changeQuickRedirect, false, "2f7dc24dd74f137e004bc939b69f4afb",
                4611686018427387904L, new Class[] {}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[] {}, this, changeQuickRedirect, false, "2f7dc24dd74f137e004bc939b69f4afb",
                    new Class[] {}, Void.TYPE);
            return;
        }
        // These defaults hold until onCreate overwrites them from the extras; -1 marks an absent
        // hint, promotion or coupon.
        searchStyle = 0;
        suggestAdapter = new SearchSuggestAdapter(this);
        // Bound to the main looper, so the delayed suggestion runnable runs on the UI thread.
        handler = new Handler(AppContext.getContext().getMainLooper());
        inputText = "";
        keywordsFrom = "";
        hintWord = -1;
        promotionId = -1L;
        couponId = -1L;
        historyList = new ArrayList<>();
    }

    /**
     * Starts the screen for a fresh search. Because the request source is always
     * REQUEST_FROM_OTHER, submitSearch opens the result page and finishes instead of returning a
     * result, and cancel simply finishes.
     */
    public static void launchWithParams(Context from, long poiId, int hintWord, int searchStyle, long promotionId,
                                        long couponId) {
        if (PatchProxy.isSupport(new Object[] {
                from, new Long(poiId), new Integer(hintWord), new Integer(searchStyle), new Long(promotionId), new Long(couponId)},
                null, changeQuickRedirect, true, "db481ac6d996b2fe98871a401e86b5e3", 4611686018427387904L,
                new Class[] {
                        Context.class, long.class, int.class, int.class, long.class, long.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[] {
                    from, new Long(poiId), new Integer(hintWord), new Integer(searchStyle), new Long(promotionId), new Long(couponId)},
                    null, changeQuickRedirect, true, "db481ac6d996b2fe98871a401e86b5e3", new Class[] {
                            Context.class, long.class, int.class, int.class, long.class, long.class}, Void.TYPE);
            return;
        }
        Intent intent = new Intent(from, SearchGoodsMiddleActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("poi_id", poiId);
        bundle.putString(REQUEST_FROM_KEY, REQUEST_FROM_OTHER);
        bundle.putInt(SEARCH_STYLE_KEY, searchStyle);
        bundle.putInt(HINT_WORD_KEY, hintWord);
        bundle.putLong(PROMOTION_ID_KEY, promotionId);
        bundle.putLong(COUPON_ID_KEY, couponId);
        intent.putExtras(bundle);
        from.startActivity(intent);
    }

    /**
     * Normal-style entry with no hint, promotion or coupon; each of those is passed as -1.
     */
    public static void launch(Context from, long poiId) {
        if (PatchProxy.isSupport(new Object[] {
                from, new Long(poiId)}, null, changeQuickRedirect, true, "56abcc1c308894ea17b1c96800444813",
                4611686018427387904L, new Class[] {Context.class, long.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[] {
                    from, new Long(poiId)}, null, changeQuickRedirect, true, "56abcc1c308894ea17b1c96800444813",
                    new Class[] {Context.class, long.class}, Void.TYPE);
            return;
        }
        launchWithParams(from, poiId, -1, STYLE_NORMAL, -1, -1);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[] {
                savedInstanceState}, this, changeQuickRedirect, false, "46700d3971455747945a19f6aa1bbb1f",
                4611686018427387904L, new Class[] {Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[] {
                    savedInstanceState}, this, changeQuickRedirect, false, "46700d3971455747945a19f6aa1bbb1f",
                    new Class[] {Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        // The autofill API exists only from Android O, so the decor view call is guarded by SDK
        // level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().getDecorView().setImportantForAutofill(8);
        }
        setContentView(R.layout.activity_search_goods_middle);
        // getExtras() is dereferenced directly, so the activity must be started with extras, as
        // launchWithParams does. poi_id falls back to 0 when absent, while the other reads use the
        // defaults given here.
        poiId = getIntent().getExtras().getLong("poi_id");
        requestFrom = getIntent().getExtras().getString(REQUEST_FROM_KEY);
        searchStyle = getIntent().getExtras().getInt(SEARCH_STYLE_KEY, STYLE_NORMAL);
        hintWord = getIntent().getExtras().getInt(HINT_WORD_KEY, -1);
        promotionId = getIntent().getExtras().getLong(PROMOTION_ID_KEY, -1);
        couponId = getIntent().getExtras().getLong(COUPON_ID_KEY, -1);

        // Views are bound only after every extra is read, because bindViews branches on
        // requestFrom, searchStyle and hintWord, and requestDiscoverWords reads promotionId and
        // couponId.
        bindViews();
        if (STYLE_OTHER == searchStyle) {
            // Zero for both animation resources means the screen appears without a transition in
            // STYLE_OTHER.
            overridePendingTransition(0, 0);
        }
    }

    private void bindViews() {
        if (PatchProxy.isSupport(new Object[] {}, this, changeQuickRedirect, false, "78c38628cb4aec4afd70de3fac0a6057",
                4611686018427387904L, new Class[] {}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[] {}, this, changeQuickRedirect, false, "78c38628cb4aec4afd70de3fac0a6057",
                    new Class[] {}, Void.TYPE);
            return;
        }

        searchEditText = findViewById(R.id.et_search);
        clearButton = findViewById(R.id.iv_search_delete);
        sugRecyclerView = findViewById(R.id.rv_search_sug);
        historyLayout = findViewById(R.id.ll_history_hint);
        hotHintView = findViewById(R.id.tv_hot_hint);
        historyFlowLayout = findViewById(R.id.fl_history);
        hotFlowLayout = findViewById(R.id.fl_hot);
        final LinearLayout discoverLayout = findViewById(R.id.ll_discover_layout);
        discoverHintView = findViewById(R.id.tv_discovery_hint);
        discoverFlowLayout = findViewById(R.id.fl_discover);

        findViewById(R.id.iv_search_cancel).setOnClickListener(this);
        findViewById(R.id.iv_history_delete).setOnClickListener(this);
        clearButton.setOnClickListener(this);
        searchEditText.setOnClickListener(this);

        // Coming back from the result page, the previous keyword is placed in the box with the
        // cursor at its end.
        if (requestFrom.equals(REQUEST_FROM_SEARCH_RESULT)) { // 从搜索结果页进入，显示关键字，填充EditText，光标在末尾
            searchEditText.setText(getIntent().getExtras().getString("keywords"));
            searchEditText.setSelection(searchEditText.length());
        } else {
            if (SearchWordHelper.defaultWord != null && !TextUtils.isEmpty(SearchWordHelper.defaultWord.showText)) {
                searchEditText.setHint(SearchWordHelper.defaultWord.showText); // 默认搜索词
            } else {
                searchEditText.setHint(getString(R.string.search_hint));
            }
        }

        if (searchStyle == STYLE_NORMAL) {
            discoverLayout.setVisibility(View.GONE);
            discoverHintView.setVisibility(View.GONE);
            historyLayout.setVisibility(View.VISIBLE);
            hotHintView.setVisibility(View.VISIBLE);
            historyFlowLayout.setVisibility(View.VISIBLE);
            hotFlowLayout.setVisibility(View.VISIBLE);
            // Only the normal style attaches the suggestion adapter and creates the runnable. In
            // the other style delayedSuggestRunnable stays null, and the watcher never posts it.
            sugRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            sugRecyclerView.setAdapter(suggestAdapter);
            delayedSuggestRunnable = () -> requestSuggestsForInput();
            requestHotWords();
            loadSearchHistory();
        } else {
            // Discovery words replace history and hot words, but the discovery area is shown even
            // before any discovery response arrives.
            discoverLayout.setVisibility(View.VISIBLE);
            discoverHintView.setVisibility(View.VISIBLE);
            historyLayout.setVisibility(View.GONE);
            hotHintView.setVisibility(View.GONE);
            historyFlowLayout.setVisibility(View.GONE);
            hotFlowLayout.setVisibility(View.GONE);
            requestDiscoverWords();
            // In this branch the hint set above is replaced, either by the caller's resource id or
            // by the default partial hint resource when hintWord is -1.
            searchEditText.setHint(hintWord == -1 ? R.string.search_partial_hint_from_common_add_on : hintWord);
        }

        final Editable text = searchEditText.getText();
        // The clear button's first state is set here because the watcher added next only reacts to
        // later edits, not to the keyword prefilled above.
        clearButton.setVisibility((text == null || TextUtils.isEmpty(text.toString())) ? View.GONE : View.VISIBLE);
        searchEditText.addTextChangedListener(new OnTextChangeListener());
        searchEditText.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));
    }

    /**
     * Runs from the handler once the debounce expires and reads the current inputText field, so it
     * sends the latest text rather than the text at posting time.
     */
    private void requestSuggestsForInput() {
        if (PatchProxy.isSupport(new Object[] {}, this, changeQuickRedirect, false, "87f1f4a2817054e3c5775c64ff360000",
                4611686018427387904L, new Class[] {}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[] {}, this, changeQuickRedirect, false, "87f1f4a2817054e3c5775c64ff360000",
                    new Class[] {}, Void.TYPE);
            return;
        }

        requestSuggests(inputText);
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (PatchProxy.isSupport(new Object[] {
                v, new Integer(actionId), event}, this, changeQuickRedirect, false, "34250c65d69697d927231998ebc88bb8",
                4611686018427387904L, new Class[] {TextView.class, int.class, KeyEvent.class},
                boolean.class)) {
            return (boolean) PatchProxy.accessDispatch(new Object[] {
                    v, new Integer(actionId), event}, this, changeQuickRedirect, false, "34250c65d69697d927231998ebc88bb8",
                    new Class[] {TextView.class, int.class, KeyEvent.class}, boolean.class);
        }

        // Returning false for other actions lets the editor's default handling run; every path
        // after this check returns true, so the search key is consumed.
        if (EditorInfo.IME_ACTION_SEARCH != actionId) {
            return false;
        }
        // Trimmed, so input of only spaces counts as empty in the checks below.
        keyword = v.getText().toString().trim();
        Map<String, Object> searchClicked = new HashMap<>();
        if (!StringUtils.isEmpty(keyword)) {
            //点击搜索入口
            searchClicked.put("keyword", keyword);
        }
        Analytics.click("b_kcoTN", searchClicked);
        // Normal style: empty input with a default search text submits that text tagged as a
        // recommendation, with searchType STYLE_NORMAL. Empty input without one shows a toast and
        // stays on the screen.
        if (searchStyle == STYLE_NORMAL) {
            hideKeyboard();
            // 点击或直接搜推荐词
            if (SearchWordHelper.defaultWord != null && !TextUtils.isEmpty(SearchWordHelper.defaultWord.searchText)
                    && TextUtils.isEmpty(keyword)) {
                keyword = SearchWordHelper.defaultWord.searchText;
                keywordsFrom = RECOMMEND_SOURCE;
                submitSearch(STYLE_NORMAL);
            } else { // 手写
                LogUtils.log(LOG_TAG, "search:" + keyword, new Object[] {});
                if (TextUtils.isEmpty(keyword)) {
                    ToastUtils2.show(R.string.home_search_hint);
                    return true;
                }
                keywordsFrom = WRITE_SOURCE;
                submitSearch(STYLE_OTHER);
            }
        } else {
            // Other style: empty input is consumed silently with no toast, and the keyboard stays
            // open because hideKeyboard runs only after the check.
            LogUtils.log(LOG_TAG, "search:" + keyword, new Object[] {});
            if (TextUtils.isEmpty(keyword)) {
                return true;
            }
            hideKeyboard();
            keywordsFrom = WRITE_SOURCE;
            submitSearch(STYLE_OTHER);
        }
        return true;
    }

    private void submitSearch(int searchType) {
        if (PatchProxy.isSupport(new Object[] {
                searchType}, this, changeQuickRedirect, false, "79d256777be5fd694e81acaf610b7930",
                4611686018427387904L, new Class[] {int.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[] {
                    searchType}, this, changeQuickRedirect, false, "79d256777be5fd694e81acaf610b7930",
                    new Class[] {int.class}, Void.TYPE);
            return;
        }

        // History is updated before leaving, and every search path goes through here, so every
        // keyword submitted in the normal style is recorded.
        addToHistory();
        // Opens the result page and finishes. searchType is used only on this branch; the result
        // bundle below does not carry it.
        if (requestFrom.equals(REQUEST_FROM_OTHER)) {
            SearchGoodsResultActivity.launch(this, poiId, keyword, searchType, keywordsFrom,
                    searchStyle, promotionId, couponId, hintWord);
            finish();
        } else {
            // Returns to the result page that opened this screen, carrying the same values under
            // the keys it reads, with RESULT_OK.
            Bundle result = new Bundle();
            result.putLong("poi_id", poiId);
            result.putString("keywords", keyword);
            result.putString("keywords_from_param", keywordsFrom);
            result.putInt(SEARCH_STYLE_KEY, searchStyle);
            result.putLong(PROMOTION_ID_KEY, promotionId);
            result.putLong(COUPON_ID_KEY, couponId);
            result.putInt(HINT_WORD_KEY, hintWord);
            Intent intent = new Intent();
            intent.putExtras(result);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void requestDiscoverWords() {
        if (PatchProxy.isSupport(new Object[] {}, this, changeQuickRedirect, false, "f7ea2602060609c342dfbb50e08fbb30",
                4611686018427387904L, new Class[] {}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[] {}, this, changeQuickRedirect, false, "f7ea2602060609c342dfbb50e08fbb30",
                    new Class[] {}, Void.TYPE);
            return;
        }
        Observable<ApiResponse<DiscoveryWord, ApiError>> discoverWordsObservable;
        // Promotion takes precedence, so with both ids set only the promotion endpoint is called.
        // With neither id set, no request is made and the discovery area stays empty.
        if (promotionId != -1) {
            discoverWordsObservable = ApiManager.getInstance()
                    .create(SearchApi.class)
                    .getDiscoveryWordsByPromotion(PoiInfoManager.getInstance().getPoiId(), promotionId);
        } else if (couponId != -1) {
            discoverWordsObservable = ApiManager.getInstance().create(SearchApi.class)
                    .getDiscoveryWordsByCoupon(PoiInfoManager.getInstance().getPoiId(), couponId);
        } else {
            return;
        }
        discoverWordsObservable
                .observeOn(AndroidSchedulers.mainThread()).compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ApiCallback<DiscoveryWord, ApiError>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onSuccess(DiscoveryWord discoveryWord) {
                        if (PatchProxy.isSupport(new Object[] {
                                discoveryWord}, this, changeQuickRedirect, false,
                                "d83cedd2beb795cfdad1f9b4c4ea4b20", 4611686018427387904L,
                                new Class[] {DiscoveryWord.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[] {
                                    discoveryWord}, this, changeQuickRedirect, false,
                                    "d83cedd2beb795cfdad1f9b4c4ea4b20", new Class[] {DiscoveryWord.class},
                                    Void.TYPE);
                            return;
                        }
                        LogUtils.log(LOG_TAG, "onResponse", new Object[] {});
                        // A null response or an empty name list leaves the discovery area as it
                        // was.
                        if (discoveryWord != null && !CollectionUtils.isEmpty(discoveryWord.itemListName)) {
                            SearchGoodsMiddleActivity.this.discoveryWord = discoveryWord;
                            renderDiscoverWords();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull ApiFailure<ApiError> error) {

                    }
                });
    }

    private void renderDiscoverWords() {
        if (PatchProxy.isSupport(new Object[] {}, this, changeQuickRedirect, false, "ade5ea353ae8e1298697f047682f01c9",
                4611686018427387904L, new Class[] {}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[] {}, this, changeQuickRedirect, false, "ade5ea353ae8e1298697f047682f01c9",
                    new Class[] {}, Void.TYPE);
            return;
        }
        // Renders only once: if chips already exist the call returns, so a later response does not
        // replace them.
        if (discoveryWord == null || CollectionUtils.isEmpty(discoveryWord.itemListName)
                || discoverFlowLayout.getChildCount() != 0) {
            return;
        }
        // The section title is shown only when the response carries one.
        if (!TextUtils.isEmpty(discoveryWord.itemsTitle)) {
            discoverHintView.setVisibility(View.VISIBLE);
            discoverHintView.setText(discoveryWord.itemsTitle);
        } else {
            discoverHintView.setVisibility(View.GONE);
        }
        discoverFlowLayout.removeAllViews();
        int discoverSize = discoveryWord.itemListName.size();
        // Caps the count at 10; for example, 14 names render positions 0 through 9.
        discoverSize = discoverSize < MAX_DISPLAY_COUNT ? discoverSize : MAX_DISPLAY_COUNT;
        for (int i = 0; i < discoverSize; i++) {
            final String discoverName = discoveryWord.itemListName.get(i);
            TextView tvHistory = (TextView) View.inflate(this, R.layout.view_search_history, null);
            tvHistory.setText(discoverName);
            // Copied into a final local so each chip's lambda reports its own position.
            final int itemId = i;
            tvHistory.setOnClickListener(v -> onDiscoverWordClick(itemId, discoverName, v));
            discoverFlowLayout.addView(tvHistory);
        }
    }

    private void onDiscoverWordClick(int itemId, String discoverName, View v) {
        if (PatchProxy.isSupport(new Object[] {
                itemId, discoverName, v}, this, changeQuickRedirect, false, "59592a7dfc978ac8723caffeaa12b15f",
                4611686018427387904L, new Class[] {int.class, String.class, View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[] {
                    itemId, discoverName, v}, this, changeQuickRedirect, false, "59592a7dfc978ac8723caffeaa12b15f",
                    new Class[] {int.class, String.class, View.class}, Void.TYPE);
            return;
        }
        Map<String, Object> searchClicked = new HashMap<>();
        searchClicked.put("index_id", itemId);
        searchClicked.put("keyword", discoverName);
        // Reports the 0-based chip position and the word before the search is submitted.
        Analytics.click("b_ue083zum", searchClicked);
        KeyboardUtils.hideKeyboard((Context) this, (View) searchEditText);
        this.keyword = discoverName;
        keywordsFrom = FIND_SOURCE;
        submitSearch(STYLE_OTHER);
    }

    private void requestHotWords() {
        if (PatchProxy.isSupport(new Object[] {}, this, changeQuickRedirect, false, "020540ef1d3b2c2dbce3ea2a0e2b87d4",
                4611686018427387904L, new Class[] {}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[] {}, this, changeQuickRedirect, false, "020540ef1d3b2c2dbce3ea2a0e2b87d4",
                    new Class[] {}, Void.TYPE);
            return;
        }

        // A missing address, a non-positive city id and no signed-in user are each sent as -1.
        final Address address = PoiManager.getInstance().getCurrentAddress();
        double lng = address == null ? -1 : address.longitude;
        double lat = address == null ? -1 : address.latitude;
        long cityId = PoiInfoManager.getInstance().getCityId() > 0 ? PoiInfoManager.getInstance().getCityId() : -1;
        String userIdString = RetailAccountManager.getInstance().getUserIdAsString();
        long uid = userIdString == null ? -1 : Long.parseLong(userIdString);
        ApiManager.getInstance().create(SearchApi.class)
                .getHotWords(poiId, cityId, lng, lat, uid)
                .observeOn(AndroidSchedulers.mainThread()).compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ApiCallback<SearchHotWordsData, ApiError>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onSuccess(SearchHotWordsData searchHotWordsData) {
                        if (PatchProxy.isSupport(
                                new Object[] {searchHotWordsData}, this, changeQuickRedirect, false,
                                "c296aec2943b6081596b4c79a1f77c29", 4611686018427387904L,
                                new Class[] {SearchHotWordsData.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[] {
                                    searchHotWordsData}, this, changeQuickRedirect, false,
                                    "c296aec2943b6081596b4c79a1f77c29", new Class[] {SearchHotWordsData.class},
                                    Void.TYPE);
                            return;
                        }
                        LogUtils.log(LOG_TAG, "onResponse", new Object[] {});
                        // A null or empty list hides both the title and the chip area, the same
                        // result as a failure below.
                        if (searchHotWordsData == null || CollectionUtils.isEmpty(searchHotWordsData.hotWords)) {
                            hotHintView.setVisibility(View.GONE);
                            hotFlowLayout.setVisibility(View.GONE);
                            return;
                        }
                        List<SearchHotWord> hotWords = searchHotWordsData.hotWords;
                        // subList gives a view of the first 10 entries; for example, 15 hot words
                        // render positions 0 through 9.
                        if (hotWords.size() > MAX_DISPLAY_COUNT) {
                            hotWords = hotWords.subList(0, MAX_DISPLAY_COUNT);
                        }
                        hotHintView.setVisibility(View.VISIBLE);
                        hotFlowLayout.setVisibility(View.VISIBLE);
                        renderHotWords(hotWords);
                    }

                    @Override
                    public void onFailure(@NonNull ApiFailure<ApiError> error) {
                        if (PatchProxy.isSupport(new Object[] {
                                error}, this, changeQuickRedirect, false, "f01b7c6a240b1423a561778da4abd96c",
                                4611686018427387904L, new Class[] {ApiFailure.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[] {
                                    error}, this, changeQuickRedirect, false, "f01b7c6a240b1423a561778da4abd96c",
                                    new Class[] {ApiFailure.class}, Void.TYPE);
                            return;
                        }
                        LogUtils.log(LOG_TAG, "onFailed", new Object[] {});
                        hotHintView.setVisibility(View.GONE);
                        hotFlowLayout.setVisibility(View.GONE);
                    }
                });
    }

    private void loadSearchHistory() {
        if (PatchProxy.isSupport(new Object[] {}, this, changeQuickRedirect, false, "3fc0d24293ded781eb308e994a57756c",
                4611686018427387904L, new Class[] {}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[] {}, this, changeQuickRedirect, false, "3fc0d24293ded781eb308e994a57756c",
                    new Class[] {}, Void.TYPE);
            return;
        }

        String history = AppPreferences.getInstance().getString(SEARCH_HISTORY_KEY, "");
        // Clearing first makes this safe to call again, as onClearHistoryConfirm does after
        // emptying storage.
        historyList.clear();
        if (!TextUtils.isEmpty(history)) {
            // String.split drops trailing empty strings, so the trailing comma from
            // serializeHistory adds no entry. For example, "a,,b," splits into a, empty, b and
            // loads [a, b].
            String[] split = history.split(",");
            for (int i = 0; i < split.length; i++) {
                // Stops at the eleventh segment, so only the first 10 segments are looked at;
                // skipped empty segments mean fewer than 10 entries may load.
                if (MAX_DISPLAY_COUNT == i) {
                    break;
                }
                if (!TextUtils.isEmpty(split[i])) {
                    historyList.add(split[i]);
                }
            }
        }


        if (!CollectionUtils.isEmpty(historyList) && historyList.size() > MAX_DISPLAY_COUNT) {
            LogUtils.log(LOG_TAG, "historyList before delete:" + historyList, new Object[] {});
            historyList = historyList.subList(0, 10);
            LogUtils.log(LOG_TAG, "historyList after delete:" + historyList, new Object[] {});
        }

        // Reports how many entries are shown, and shows the section only when there is at least
        // one; after clearing, the else branch hides it.
        if (!CollectionUtils.isEmpty(historyList)) {
            Map<String,Object> values = new HashMap<>();
            values.put("num_id", historyList.size());
            Analytics.view("b_HFoLa", values);
            historyLayout.setVisibility(View.VISIBLE);
            historyFlowLayout.setVisibility(View.VISIBLE);
            renderHistory(historyList);
        } else {
            historyLayout.setVisibility(View.GONE);
            historyFlowLayout.setVisibility(View.GONE);
        }
    }

    private void requestSuggests(final String inputText) {
        if (PatchProxy.isSupport(new Object[] {
                inputText}, this, changeQuickRedirect, false, "3fa873c170fedf4d730c0df617a7f61d",
                4611686018427387904L, new Class[] {String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[] {
                    inputText}, this, changeQuickRedirect, false, "3fa873c170fedf4d730c0df617a7f61d",
                    new Class[] {String.class}, Void.TYPE);
            return;
        }
        // Location, city and user are resolved the same way as for hot words, with -1 standing for
        // each missing value.
        final Address address = PoiManager.getInstance().getCurrentAddress();
        double lng = address == null ? -1 : address.longitude;
        double lat = address == null ? -1 : address.latitude;
        long cityId = PoiInfoManager.getInstance().getCityId() > 0 ? PoiInfoManager.getInstance().getCityId() : -1;
        String userIdString = RetailAccountManager.getInstance().getUserIdAsString();
        long uid = userIdString == null ? -1 : Long.parseLong(userIdString);
        // The parameter shadows the inputText field and is captured by the callback, so analytics
        // and highlighting use the text this request was made for.
        suggestSubscription = ApiManager.getInstance().create(SearchApi.class)
                .getSuggests(poiId, inputText, cityId, lng, lat, uid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<SearchSuggestsData, ApiError>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onSuccess(SearchSuggestsData searchSuggestsData) {
                        if (PatchProxy.isSupport(new Object[] {
                                searchSuggestsData}, this, changeQuickRedirect, false,
                                "1e5f5664954425d8a7fb289f3edac567", 4611686018427387904L,
                                new Class[] {SearchSuggestsData.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[] {
                                    searchSuggestsData}, this, changeQuickRedirect, false,
                                    "1e5f5664954425d8a7fb289f3edac567", new Class[] {SearchSuggestsData.class},
                                    Void.TYPE);
                            return;
                        }
                        LogUtils.log(LOG_TAG, "onResponse", new Object[] {});
                        // No suggestions hides the list, while a failure leaves whatever list was
                        // already showing.
                        if (searchSuggestsData == null || CollectionUtils.isEmpty(searchSuggestsData.suggests)) {
                            sugRecyclerView.setVisibility(View.GONE);
                            return;
                        }
                        Map<String, Object> searchClicked = new HashMap<>();
                        if (!StringUtils.isEmpty(inputText)) {
                            searchClicked.put("keyword", inputText);
                        }
                        Analytics.view("b_eups32dk", searchClicked);
                        sugRecyclerView.setVisibility(View.VISIBLE);
                        // The keyword is set before the data so the adapter has it when the new
                        // rows bind.
                        suggestAdapter.setKeyword(inputText);
                        suggestAdapter.setData(searchSuggestsData.suggests);
                    }

                    @Override
                    public void onFailure(@NonNull ApiFailure<ApiError> error) {
                        if (PatchProxy.isSupport(new Object[] {
                                error}, this, changeQuickRedirect, false, "546e40f094e152906a2204d168342859",
                                4611686018427387904L, new Class[] {ApiFailure.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[] {
                                    error}, this, changeQuickRedirect, false, "546e40f094e152906a2204d168342859",
                                    new Class[] {ApiFailure.class}, Void.TYPE);
                            return;
                        }
                        LogUtils.log(LOG_TAG, "onFailed", new Object[] {});
                    }
                });
    }

    private void renderHotWords(List<SearchHotWord> hotWords) {
        if (PatchProxy.isSupport(new Object[] {
                hotWords}, this, changeQuickRedirect, false, "8d0a6dfe1f3d2b0b8073f2770eadb28b",
                4611686018427387904L, new Class[] {List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[] {
                    hotWords}, this, changeQuickRedirect, false, "8d0a6dfe1f3d2b0b8073f2770eadb28b",
                    new Class[] {List.class}, Void.TYPE);
            return;
        }

        // Removes the old chips so that a repeated call does not append a second set.
        hotFlowLayout.removeAllViews();
        int size = hotWords.size();
        for (int i = 0; i < size; i++) {
            final SearchHotWord hotWord = hotWords.get(i);
            TextView tvHistory = (TextView) View.inflate(this, R.layout.view_search_history, null);
            // The chip displays showText, but onHotWordClick searches searchText.
            tvHistory.setText(hotWord.showText);
            final int itemId = i;
            tvHistory.setOnClickListener(v -> onHotWordClick(hotWord, itemId, v));
            hotFlowLayout.addView(tvHistory);
        }
    }

    private void onHotWordClick(SearchHotWord hotWord, int itemId, View v) {
        if (PatchProxy.isSupport(new Object[] {
                hotWord, itemId, v}, this, changeQuickRedirect, false, "a7c9f093308dfe4443a37d3e9c749f4a",
                4611686018427387904L, new Class[] {SearchHotWord.class, int.class, View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[] {
                            hotWord, itemId, v}, this, changeQuickRedirect, false, "a7c9f093308dfe4443a37d3e9c749f4a",
                    new Class[] {SearchHotWord.class, int.class, View.class}, Void.TYPE);
            return;
        }
        hideKeyboard();
        // The search uses the hot word's searchText, which may differ from the text shown on the
        // chip.
        keyword = hotWord.searchText;
        Map<String, Object> searchClicked = new HashMap<>();
        searchClicked.put("index_id", itemId);
        if (!StringUtils.isEmpty(keyword)) {
            searchClicked.put("keyword", keyword);
        }
        Analytics.click("b_1tpe7h0v", searchClicked);
        keywordsFrom = HOT_SOURCE;
        submitSearch(STYLE_OTHER);
    }

    private void renderHistory(List<String> historyList) {
        if (PatchProxy.isSupport(new Object[] {
                historyList}, this, changeQuickRedirect, false, "2321477e66f1400abf89f456c1fcb964",
                4611686018427387904L, new Class[] {List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[] {
                    historyList}, this, changeQuickRedirect, false, "2321477e66f1400abf89f456c1fcb964",
                    new Class[] {List.class}, Void.TYPE);
            return;
        }

        // Rebuilds the chips from the given list; onResume calls this again, so the chips reflect
        // historyList at that moment.
        historyFlowLayout.removeAllViews();
        int size = historyList.size();
        for (int i = 0; i < size; i++) {
            final String history = historyList.get(i);
            TextView tvHistory = (TextView) View.inflate(this, R.layout.view_search_history, null);
            tvHistory.setText(history);
            final int historyIndex = i;
            tvHistory.setOnClickListener(v -> onHistoryItemClick(history, historyIndex, v));
            historyFlowLayout.addView(tvHistory);
        }
    }

    private void onHistoryItemClick(String history, int historyIndex, View v) {
        if (PatchProxy.isSupport(new Object[] {
                history, historyIndex, v}, this, changeQuickRedirect, false, "e95825f537975e0453e025b3886567b1",
                4611686018427387904L, new Class[] {String.class, int.class, View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[] {
                    history, historyIndex, v}, this, changeQuickRedirect, false, "e95825f537975e0453e025b3886567b1",
                    new Class[] {String.class, int.class, View.class}, Void.TYPE);
            return;
        }
        keyword = history;
        Map<String, Object> searchClicked = new HashMap<>();
        // History clicks report their position as num_id, while the other chip handlers use
        // index_id.
        searchClicked.put("num_id", historyIndex);
        if (!StringUtils.isEmpty(keyword)) {
            searchClicked.put("keyword", keyword);
        }
        Analytics.click("b_AldsY", searchClicked);
        hideKeyboard();
        keywordsFrom = HISTORY_SOURCE;
        submitSearch(STYLE_OTHER);
    }

    private void addToHistory() {
        if (PatchProxy.isSupport(new Object[] {}, this, changeQuickRedirect, false, "5029a25615b91df641c27c5e137d7e0e",
                4611686018427387904L, new Class[] {}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[] {}, this, changeQuickRedirect, false, "5029a25615b91df641c27c5e137d7e0e",
                    new Class[] {}, Void.TYPE);
            return;
        }

        // Moves an existing keyword to the front instead of duplicating it: [b, a] with keyword a
        // becomes [b], then [a, b]. A new keyword grows the list, possibly to 11, and
        // serializeHistory trims it on save.
        if (historyList.contains(keyword)) {
            historyList.remove(keyword);
        }
        historyList.add(0, keyword);
        LogUtils.log(LOG_TAG, "add history:" + keyword, new Object[] {});
    }

    private String serializeHistory() {
        if (PatchProxy.isSupport(new Object[] {}, this, changeQuickRedirect, false, "ba2544a9c77beabdfde68ac625b00c33",
                4611686018427387904L, new Class[] {}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[] {},
                    this, changeQuickRedirect, false, "ba2544a9c77beabdfde68ac625b00c33", new Class[] {},
                    String.class);
        }

        // Joins the first 10 entries at most, each followed by a comma. For example, [a, b] gives
        // "a,b,", and an empty list gives an empty string, which loadSearchHistory treats as no
        // history.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < historyList.size(); i++) {
            if (MAX_DISPLAY_COUNT == i) {
                break;
            }
            sb.append(historyList.get(i)).append(",");
        }
        return sb.toString();
    }

    private void hideKeyboard() {
        if (PatchProxy.isSupport(new Object[] {}, this, changeQuickRedirect, false, "367bfc61b536e2eb51309b7247de327f",
                4611686018427387904L, new Class[] {}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[] {}, this, changeQuickRedirect, false, "367bfc61b536e2eb51309b7247de327f",
                    new Class[] {}, Void.TYPE);
            return;
        }

        //隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // With no focused view there is no window token to pass, so the keyboard is left as it is.
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[] {
                v}, this, changeQuickRedirect, false, "e6951ff5b1576132b3911a132e159719",
                4611686018427387906L, new Class[] {View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[] {
                    v}, this, changeQuickRedirect, false, "e6951ff5b1576132b3911a132e159719",
                    new Class[] {View.class}, Void.TYPE);
            return;
        }

        final int i = v.getId();
        // Cancel finishes immediately for a fresh search. When the screen was opened from the
        // result page, it first sets RESULT_CANCELED so the caller gets no new keyword.
        if (i == R.id.iv_search_cancel) {
            KeyboardUtils.hideKeyboard((Context) this, (View) searchEditText);
            Analytics.click("b_jNSVp");
            if (requestFrom.equals(REQUEST_FROM_OTHER)) {
                finish();
            } else {
                setResult(RESULT_CANCELED, null);
                finish();
            }
        } else if (i == R.id.iv_search_delete) {
            Analytics.click("b_MC8Wg");
            searchEditText.setText("");
        } else if (i == R.id.et_search) {
            Analytics.click("b_3dcli");
        } else if (i == R.id.iv_history_delete) {
            showClearHistoryDialog();
        }
    }

    public void showClearHistoryDialog() {
        if (PatchProxy.isSupport(new Object[] {}, this, changeQuickRedirect, false, "fc2febe1991fd3964490bc7c1d752c70",
                4611686018427387904L, new Class[] {}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[] {}, this, changeQuickRedirect, false, "fc2febe1991fd3964490bc7c1d752c70",
                    new Class[] {}, Void.TYPE);
            return;
        }
        // The dialog is stored in the field so the cancel handler can dismiss it later.
        dialog = new SearchDialogBuilder(this)
                .setMessage(R.string.search_history_delete_all_confirm)
                .setPositiveButton(R.string.search_history_clear, (d, w) -> onClearHistoryConfirm(d, w))
                .setNegativeButton(R.string.search_cancel, (d, w) -> onClearHistoryCancel(d, w)).create();
        dialog.show();
    }

    private void onClearHistoryConfirm(DialogInterface d, int w) {
        if (PatchProxy.isSupport(new Object[] {
                d, new Integer(w)}, this, changeQuickRedirect, false, "7198ae261e739bf8ddb29be2dcf31046",
                4611686018427387904L, new Class[] {DialogInterface.class, int.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[] {
                    d, new Integer(w)}, this, changeQuickRedirect, false, "7198ae261e739bf8ddb29be2dcf31046",
                    new Class[] {DialogInterface.class, int.class}, Void.TYPE);
            return;
        }
        Analytics.click("b_uHliR");
        // Empties storage first and then reloads. loadSearchHistory rebuilds historyList from the
        // empty preference, so onDestroy writes back an empty string instead of the old list.
        AppPreferences.getInstance().putString(SEARCH_HISTORY_KEY, "");
        LogUtils.log(LOG_TAG, "delete all history", new Object[] {});
        loadSearchHistory();
    }

    private void onClearHistoryCancel(DialogInterface d, int w) {
        if (PatchProxy.isSupport(new Object[] {
                d, new Integer(w)}, this, changeQuickRedirect, false, "d0c01a39cb7826c4f4e22fd6023d2898",
                4611686018427387904L, new Class[] {DialogInterface.class, int.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[] {
                    d, new Integer(w)}, this, changeQuickRedirect, false, "d0c01a39cb7826c4f4e22fd6023d2898",
                    new Class[] {DialogInterface.class, int.class}, Void.TYPE);
            return;
        }
        // Uses the stored field rather than the interface passed in; both refer to the dialog
        // built in showClearHistoryDialog.
        dialog.dismiss();
    }

    @Override
    public void onSuggestItemClick(String sug, int sugIndex) {
        if (PatchProxy.isSupport(new Object[] {
                sug, new Integer(sugIndex)}, this, changeQuickRedirect, false, "d07ecb505df66d73e7015c76a2c95cad",
                4611686018427387904L, new Class[] {String.class, int.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[] {
                    sug, new Integer(sugIndex)}, this, changeQuickRedirect, false, "d07ecb505df66d73e7015c76a2c95cad",
                    new Class[] {String.class, int.class}, Void.TYPE);
            return;
        }
        // Called by the suggestion adapter with the tapped text and its row position, both of
        // which are reported before submitting.
        final Map<String, Object> searchClicked = new HashMap<>();
        searchClicked.put("index_id", sugIndex);
        if (!StringUtils.isEmpty(sug)) {
            searchClicked.put("keyword", sug);
        }
        Analytics.click("b_mtrxsclr", searchClicked);
        hideKeyboard();
        keyword = sug;
        keywordsFrom = SUGGEST_SOURCE;
        submitSearch(STYLE_OTHER);
    }

    private void cancelRequests() {
        if (PatchProxy.isSupport(new Object[] {}, this, changeQuickRedirect, false, "e9bc195761af782de3319eee25ade1ba",
                4611686018427387904L, new Class[] {}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[] {}, this, changeQuickRedirect, false, "e9bc195761af782de3319eee25ade1ba",
                    new Class[] {}, Void.TYPE);
            return;
        }

        // Drops both the in-flight call and any pending delayed call, so a slow response for older
        // text cannot repaint the list after the text has changed.
        if (suggestSubscription != null && !suggestSubscription.isUnsubscribed()) {
            suggestSubscription.unsubscribe();
        }
        handler.removeCallbacks(delayedSuggestRunnable);
    }

    @Override
    public void onResume() {
        if (PatchProxy.isSupport(new Object[] {}, this, changeQuickRedirect, false, "f6510d6fad7b5857eb4a8e1256fb8505",
                4611686018427387904L, new Class[] {}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[] {}, this, changeQuickRedirect, false, "f6510d6fad7b5857eb4a8e1256fb8505",
                    new Class[] {}, Void.TYPE);
            return;
        }
        super.onResume();
        // Redraws the history chips from the in-memory list on every resume; the section's
        // visibility stays as loadSearchHistory set it.
        renderHistory(historyList);
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[] {}, this, changeQuickRedirect, false, "765979f0ccf04fe7621033e0f2d8fa9a",
                4611686018427387904L, new Class[] {}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[] {}, this, changeQuickRedirect, false, "765979f0ccf04fe7621033e0f2d8fa9a",
                    new Class[] {}, Void.TYPE);
            return;
        }
        super.onDestroy();
        // History is written only here, after submitSearch calls finish() or the user leaves.
        // Anything added by addToHistory is lost if this step is skipped. Only the normal style
        // loads the stored history, so only it writes the list back.
        if (searchStyle == STYLE_NORMAL) {
            AppPreferences.getInstance().putString(SEARCH_HISTORY_KEY, serializeHistory());
        }
        // Cancelling here stops a suggestion callback from touching views of a destroyed activity;
        // the hot-word and discovery calls are already bound to DESTROY.
        cancelRequests();
        ActivityLeakUtils.release(this);
    }

    @NonNull
    @Override
    public String getPageId() {
        // Reports a different page id for each style. Unlike the other methods, this one has no
        // PatchProxy check.
        if (searchStyle == STYLE_NORMAL) {
            return "c_7nn26oh";
        } else {
            return "c_tasgw28j";
        }
    }

    /**
     * Watches the search box. In the normal style it debounces input into suggestion requests, and
     * in every style it toggles the clear button.
     */
    private class OnTextChangeListener implements TextWatcher {
        public static ChangeQuickRedirect changeQuickRedirect;

        private OnTextChangeListener() {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (PatchProxy.isSupport(new Object[] {
                    s, new Integer(start), new Integer(before), new Integer(count)}, this, changeQuickRedirect, false,
                    "3dd06ebf0c11d63977b2ddc226a81aec", 4611686018427387904L,
                    new Class[] {CharSequence.class, int.class, int.class, int.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[] {
                        s, new Integer(start), new Integer(before), new Integer(count)}, this, changeQuickRedirect,
                        false, "3dd06ebf0c11d63977b2ddc226a81aec",
                        new Class[] {CharSequence.class, int.class, int.class, int.class}, Void.TYPE);
                return;
            }

            // Each change first cancels any in-flight call and the pending runnable. Empty text
            // then hides the list; otherwise the text is stored and a request is scheduled 200 ms
            // later, so typing a then b within 200 ms sends only "ab".
            if (searchStyle == STYLE_NORMAL) {
                cancelRequests();
                if (TextUtils.isEmpty(s)) {
                    sugRecyclerView.setVisibility(View.GONE);
                } else {
                    inputText = s.toString();
                    handler.postDelayed(delayedSuggestRunnable, 200);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (PatchProxy.isSupport(new Object[] {
                    s}, this, changeQuickRedirect, false, "c4949087314f72eef03a4a0e207824a5",
                    4611686018427387904L, new Class[] {Editable.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[] {
                        s}, this, changeQuickRedirect, false, "c4949087314f72eef03a4a0e207824a5",
                        new Class[] {Editable.class}, Void.TYPE);
                return;
            }
            LogUtils.log(LOG_TAG, "afterTextChanged:" + s.toString(), new Object[] {});
            // The clear button is shown exactly when the box holds text, in both styles.
            clearButton.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
        }
    }
}
