/*
 * Shows a two-level goods category browser for the current store. It reads a category id and an
 * origin tag from the launching intent and fetches the category tree once the network and a store
 * are both present. It then finds which top-level category, and which child under it, the id
 * points to. The children of the selected top-level category fill a left-hand RecyclerView through
 * categoryAdapter, and a SubcategoryFragment in the content area shows the chosen child. A lazily
 * inflated popup list switches the top-level category, and setupViews then rebuilds the views.
 * categories, selectedCategoryIndex and subcategoryParams are shared state; subcategoryParams is
 * rebuilt on each selection change because child row positions index straight into it.
 */
package com.meituan.retail.c.android.category.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.meituan.retail.android.common.network.NetworkUtils;
import com.meituan.retail.android.network.call.ApiCall;
import com.meituan.retail.app.android.AppContext;
import com.meituan.retail.c.android.category.R;
import com.meituan.retail.c.android.category.api.ApiManager;
import com.meituan.retail.c.android.category.api.CategoryApi;
import com.meituan.retail.c.android.category.list.multiopt.MultiOptionView;
import com.meituan.retail.c.android.category.list.widget.CategoryChoiceListView;
import com.meituan.retail.c.android.category.model.CategoryItem;
import com.meituan.retail.c.android.category.model.PoiCategory;
import com.meituan.retail.c.android.category.search.SearchGoodsMiddleActivity;
import com.meituan.retail.c.android.category.utils.CartNavigator;
import com.meituan.retail.c.android.category.utils.analytics.CategoryTracker;
import com.meituan.retail.c.android.category.utils.analytics.ItemTracker;
import com.meituan.retail.c.android.model.base.ApiError;
import com.meituan.retail.c.android.model.base.DataResponse;
import com.meituan.retail.c.android.model.style.StyleText;
import com.meituan.retail.c.android.network.ApiResponse;
import com.meituan.retail.c.android.network.callback.ApiCallback;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.report.Analytics;
import com.meituan.retail.c.android.ui.base.RetailBaseActivity;
import com.meituan.retail.c.android.utils.CollectionUtils;
import com.meituan.retail.c.android.utils.DensityUtils;
import com.meituan.retail.c.android.utils.LogUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Activity that hosts the category page, handles clicks for its header and toolbar views, and sets
 * up the filter popup when its ViewStub inflates; it also reports a page id through getCid.
 */
public class GoodsCategoryActivity extends RetailBaseActivity implements View.OnClickListener, ViewStub.OnInflateListener, com.dianping.judas.a.TrackedPage {

    /**
     * Intent key for the category id. It is private, so other code sets it only through start().
     */
    private static final String EXTRA_CATEGORY_ID = "extra_category_id";
    /**
     * Static redirect handle passed to every PatchProxy check in this class; each anonymous class
     * and the popup adapter declare their own.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final String TAG = "GoodsCategoryActivity";
    public static final String EXTRA_CATEGORY_DATA = "extra_category_data";
    /**
     * Value of fromParam that selects the home-entry analytics ids in reportCategoryClick and
     * getCid; any other value, including empty, selects the other id.
     */
    public static final String FROM_HOME_MAJOR_CATEGORY = "from_home_major_category";
    public static final String FROM_SUB_CATEGORY_TAB = "from_sub_category_tab";
    public static final String EXTRA_FROM_PARAM = "extra_from_param";

    private RecyclerView recyclerView;

    /**
     * Id from the intent, or -1 when the extra is missing; it is matched against both top-level
     * and child ids. A popup choice overwrites it with the chosen top-level id.
     */
    private long categoryId;

    private GoodsCategoryActivity.CategoryPopupAdapter popupAdapter;

    private SubcategoryFragment subcategoryFragment;

    private View bottomShadow;
    private CategoryChoiceListView choiceListView;


    private TextView categoryNameView;
    private ViewStub filterViewStub;
    private RelativeLayout filterLayout;

    /**
     * One entry per child of the selected top-level category, in the same order as the
     * categoryAdapter rows, so a clicked row position is used directly as an index here.
     */
    private List<GoodsSubcategoryParam> subcategoryParams;
    /**
     * Top-level list from the last successful response. It stays empty until then, and retryLoad
     * uses that emptiness to decide whether to fetch again.
     */
    private ArrayList<CategoryItem> categories;

    /**
     * 0 stands for the top-level category itself and n > 0 for its (n-1)th child; for example, an
     * id that matches the third child gives 3.
     */
    private int selectedSubIndex;
    /**
     * Index into categories; it stays 0 when no id matches.
     */
    private int selectedCategoryIndex;

    /**
     * Held so onStop can cancel it; it is null when the API factory returned no call.
     */
    @Nullable
    private ApiCall<DataResponse<PoiCategory, ApiError>> categoryRequest;

    private Interpolator interpolator;
    private LinearLayoutManager layoutManager;
    /**
     * Row height in pixels (46dp) that the centring scroll in handleCategoryItemClick assumes for
     * every child row.
     */
    private int itemHeight;

    private String fromParam;
    private CategoryAdapter categoryAdapter;
    /**
     * Makes setupViews report the category name only on the first setup, not again after each
     * popup switch.
     */
    private boolean hasTrackedCategory;

    public GoodsCategoryActivity() {
        // When PatchProxy reports a redirect registered on changeQuickRedirect for this method,
        // the call goes to accessDispatch and the body below is skipped. The same guard opens most
        // methods in this file.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "72ebe6539475f0b1fe95d5d223d87e81", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "72ebe6539475f0b1fe95d5d223d87e81", new Class[0], Void.TYPE);
            return;
        }
        // Collections and the adapter are created here, so code that runs before the first
        // response sees empty, non-null objects.
        categories = new ArrayList<>();
        subcategoryParams = new ArrayList<>();
        categoryAdapter = new CategoryAdapter();
    }

    @Override
    public void onStart() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "4e2d0637804499e3c5935b3280a600fb", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "4e2d0637804499e3c5935b3280a600fb", new Class[0], Void.TYPE);
            return;
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "bb0e29e922472e449f146ad4feb685b1", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "bb0e29e922472e449f146ad4feb685b1", new Class[0], Void.TYPE);
            return;
        }
        super.onStop();
        // A fetch still in flight when the activity stops is cancelled. onStart does not restart
        // it, so reloading happens through loadData or retryLoad.
        if (categoryRequest != null) {
            categoryRequest.cancel();
        }
    }

    @Override
    public Set<Integer> collectHeaderViewIds(Set<Integer> set) {
        if (PatchProxy.isSupport(new Object[]{set}, this, changeQuickRedirect, false, "23c0afdce337d45c5d25b45e498629d5", 4611686018427387904L, new Class[]{Set.class}, Set.class)) {
            return (Set) PatchProxy.accessDispatch(new Object[]{set}, this, changeQuickRedirect, false, "23c0afdce337d45c5d25b45e498629d5", new Class[]{Set.class}, Set.class);
        }
        // Adds the custom header id to the set the base class collects before delegating to it.
        set.add(R.id.goods_category_header);
        return super.collectHeaderViewIds(set);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "3a6f70233b1e1bfd0d30d017cdc27685", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "3a6f70233b1e1bfd0d30d017cdc27685", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        // initHeaderView must run first so that categoryNameView exists before any response
        // reaches setupViews. initFilterViewStub reads bodyView, so it follows super.onCreate.
        initHeaderView();
        initFilterViewStub();
        loadData();
    }

    @Override
    public boolean isCustomHeaderEnabled() {
        // Tells the base class a custom header is used, which is why initHeaderView empties and
        // hides the default headerContainer.
        return true;
    }

    @Override
    public String X_() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "e9548e6269dda7b881903319ef49b925", 4611686018427387904L, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "e9548e6269dda7b881903319ef49b925", new Class[0], String.class);
        }
        // Returns the same page id as getCid.
        return getCid();
    }

    private void initHeaderView() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "b7c927a4ce23a1fa5e77051a9204a2ec", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "b7c927a4ce23a1fa5e77051a9204a2ec", new Class[0], Void.TYPE);
            return;
        }
        // The base header is emptied and hidden, and the custom header is inserted at index 0 of
        // main_layout so it sits above the other children, padded from the top by
        // im_header_margin_top.
        headerContainer.removeAllViews();
        headerContainer.setVisibility(View.GONE);
        ViewGroup contentRoot = (ViewGroup) findViewById(R.id.main_layout);
        Toolbar.LayoutParams lp = new Toolbar.LayoutParams(
                Toolbar.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelOffset(R.dimen.im_toolbar_height),
                Gravity.CENTER);
        View v = View.inflate(this, R.layout.activity_goods_category_header_b, null);
        contentRoot.addView(v, 0, lp);
        v.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.im_header_margin_top), 0, 0);
        v.setBackgroundColor(ContextCompat.getColor(this, R.color.colorWhite));
        categoryNameView = (TextView) v.findViewById(R.id.category_name);
        // Tapping the category name opens or closes the filter popup through onClick.
        categoryNameView.setOnClickListener(this);
    }

    @Override
    public View createBodyView() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "aa0ab984094e5612861c539c1f616285", 4611686018427387904L, new Class[0], View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "aa0ab984094e5612861c539c1f616285", new Class[0], View.class);
        }
        View contentView = View.inflate(this, R.layout.activity_goods_category_body_b, null);
        return contentView;
    }

    @Override
    public void retryLoad() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "7682d2c9bff4f10c5b4deaff9bdcfd60", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "7682d2c9bff4f10c5b4deaff9bdcfd60", new Class[0], Void.TYPE);
            return;
        }
        // Runs the same checks, in the same order, as loadData. If categories are already loaded,
        // it only rebuilds subcategoryParams for the current selection instead of fetching again.
        if (!NetworkUtils.isConnected(this)) {
            showNoNetwork();
        } else if (!PoiManager.getInstance().hasPoi()) {
            showNoPoi();
        } else if (CollectionUtils.isEmpty(categories)) {
            requestCategories();
        } else {
            updateSubcategoryParams(categories.get(selectedCategoryIndex));
        }
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, "ef31fa2e7ade946ded3911307bfcb4f7", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, "ef31fa2e7ade946ded3911307bfcb4f7", new Class[]{View.class}, Void.TYPE);
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_go_back) {
            // While the filter popup is showing, back closes the popup instead of leaving the
            // page.
            if (filterLayout != null && filterLayout.getVisibility() == View.VISIBLE) {
                hideFilterPopup();
            } else {
                onBackPressed();
            }
        } else if (id == R.id.iv_search) {
            if (filterLayout != null && filterLayout.getVisibility() == View.VISIBLE) {
                hideFilterPopup();
            } else {
                hideContent();
            }
            // Reports -1 for the top-level id when nothing is loaded. A child is looked up at
            // selectedSubIndex - 1 because 0 means no child; for example, selectedSubIndex 2
            // reports subPoiCategories.get(1).
            CategoryTracker.trackSearch(
                    !CollectionUtils.isEmpty(categories)
                            ? categories.get(selectedCategoryIndex).id : -1,
                    selectedSubIndex != 0
                            ? categories.get(selectedCategoryIndex).subPoiCategories.get(selectedSubIndex - 1).id : -1);
            // Search opens only when a store is known, because its screen is launched with the
            // store id.
            if (PoiManager.getInstance().hasPoi()) {
                SearchGoodsMiddleActivity.launch(this, PoiManager.getInstance().getPoiId());
            }
        } else if (id == R.id.fl_shopping_cart_container) {
            // The cart click is reported before the cart screen is opened, and the content panel
            // is collapsed.
            reportCategoryClick();
            CartNavigator.open(this);
            hideContent();
        } else if (R.id.category_name == id) {
            // The category name toggles the popup and always collapses the subcategory content.
            toggleFilterPopup();
            hideContent();
        }
    }

    private void reportCategoryClick() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "86646a9debb2b591ac2071337f7d871d", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "86646a9debb2b591ac2071337f7d871d", new Class[0], Void.TYPE);
        } else {
            // The event id depends only on whether fromParam equals FROM_HOME_MAJOR_CATEGORY.
            Analytics.track(FROM_HOME_MAJOR_CATEGORY.equals(fromParam) ? "b_pbuko1cc" : "b_9dr3l3ai");
        }
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "648c7f5ba541106bb43ecde2a38be593", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "648c7f5ba541106bb43ecde2a38be593", new Class[0], Void.TYPE);
            return;
        }
        // Back first closes the multi-option view when it is open; the activity finishes only once
        // that view reports it is closed.
        MultiOptionView multiOptionView = (MultiOptionView) findViewById(R.id.multi_opt_view);
        if (multiOptionView.isClosed()) {
            super.onBackPressed();
        } else {
            multiOptionView.close();
        }
    }

    @Override
    public void loadData() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "7049a625117c8ce7ebdacf482343814b", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "7049a625117c8ce7ebdacf482343814b", new Class[0], Void.TYPE);
            return;
        }
        Intent intent = getIntent();
        // A missing extra gives -1. A missing origin is turned into an empty string so the equals
        // checks and the fragment always get a non-null value.
        categoryId = intent.getLongExtra(EXTRA_CATEGORY_ID, -1);
        fromParam = intent.getStringExtra(EXTRA_FROM_PARAM);
        if (fromParam == null) fromParam = "";

        if (!NetworkUtils.isConnected(this)) {
            showNoNetwork();
        } else if (!PoiManager.getInstance().hasPoi()) {
            showNoPoi();
        } else {
            requestCategories();
        }
    }


    private void requestCategories() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "6f2dd79ba10f7344d009e44282999c25", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "6f2dd79ba10f7344d009e44282999c25", new Class[0], Void.TYPE);
            return;
        }
        // Page state 0 is set before the request. handleCategoryList then sets 1, an empty or null
        // result sets 3, and failures go to showError.
        setPageState(0);
        // When the factory returns null, no request is sent and the page stays in state 0.
        categoryRequest = ApiManager.getInstance().getApi(CategoryApi.class).create();
        if (categoryRequest != null) {
            categoryRequest.setCallback(new ApiCallback<PoiCategory, ApiError>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onSuccess(@Nullable PoiCategory data) {
                    if (PatchProxy.isSupport(new Object[]{data}, this, changeQuickRedirect, false, "9b8bed916c50ff7be14f8e14b2e8d77b", 4611686018427387904L, new Class[]{PoiCategory.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{data}, this, changeQuickRedirect, false, "9b8bed916c50ff7be14f8e14b2e8d77b", new Class[]{PoiCategory.class}, Void.TYPE);
                    } else {
                        handlePoiCategory(data);
                    }
                }

                @Override
                public void onFailure(@NonNull ApiResponse<ApiError> res) {
                    if (PatchProxy.isSupport(new Object[]{res}, this, changeQuickRedirect, false, "061f4b91077a5f03eb64df9c11442e02", 4611686018427387904L, new Class[]{ApiResponse.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{res}, this, changeQuickRedirect, false, "061f4b91077a5f03eb64df9c11442e02", new Class[]{ApiResponse.class}, Void.TYPE);
                    } else {
                        handleCategoryResponse(res);
                    }
                }
            }).execute();
        }
    }

    private void handleCategoryResponse(ApiResponse<ApiError> res) {
        if (PatchProxy.isSupport(new Object[]{res}, this, changeQuickRedirect, false, "7d6250ea2c7f4b4f0f1e67d290a5e2ae", 4611686018427387904L, new Class[]{ApiResponse.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{res}, this, changeQuickRedirect, false, "7d6250ea2c7f4b4f0f1e67d290a5e2ae", new Class[]{ApiResponse.class}, Void.TYPE);
        } else {
            showError(res);
        }
    }

    private void handlePoiCategory(@Nullable PoiCategory data) {
        if (PatchProxy.isSupport(new Object[]{data}, this, changeQuickRedirect, false, "1f5485451b71649b13046757cb561b9a", 4611686018427387904L, new Class[]{PoiCategory.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{data}, this, changeQuickRedirect, false, "1f5485451b71649b13046757cb561b9a", new Class[]{PoiCategory.class}, Void.TYPE);
            return;
        }
        // A null body or an empty poiCategories list shows state 3 instead of building any views.
        if (data != null && !CollectionUtils.isEmpty(data.poiCategories))
            handleCategoryList(data.poiCategories);
        else setPageState(3);
    }

    private void handleCategoryList(List<CategoryItem> data) {
        if (PatchProxy.isSupport(new Object[]{data}, this, changeQuickRedirect, false, "bc73022b13d6476901a0be755ffcd5b9", 4611686018427387904L, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{data}, this, changeQuickRedirect, false, "bc73022b13d6476901a0be755ffcd5b9", new Class[]{List.class}, Void.TYPE);
            return;
        }
        // Replaces the whole category list, then searches it for categoryId. A top-level match
        // sets selectedCategoryIndex and stops the loop. A child match sets both indices, but the
        // loop goes on, so a later match overwrites them. Example: with A (id 10, children 11 and
        // 12) and B (id 20), id 12 gives selectedCategoryIndex 0 and selectedSubIndex 2. If
        // nothing matches, the indices keep their previous values.
        setPageState(1);
        categories.clear();
        categories.addAll(data);
        for (CategoryItem item : categories) {
            if (item.id == categoryId) {
                selectedCategoryIndex = categories.indexOf(item);
                categoryAdapter.setItems(data.get(selectedCategoryIndex).subPoiCategories, 0);
                break;
            } else if (item.subPoiCategories == null) {
                continue;
            }
            for (CategoryItem subItem : item.subPoiCategories) {
                if (subItem.id == categoryId) {
                    selectedCategoryIndex = categories.indexOf(item);
                    selectedSubIndex = item.subPoiCategories.indexOf(subItem) + 1;
                }
            }
        }
        // Loads the selected category's children into the row adapter with row 0 selected,
        // whichever branch matched above.
        categoryAdapter.setItems(categories.get(selectedCategoryIndex).subPoiCategories, 0);
        // setupViews runs before buildPopupAdapter; buildPopupAdapter attaches the new adapter to
        // choiceListView only if the popup has already been inflated.
        setupViews();
        buildPopupAdapter();
    }

    private void buildPopupAdapter() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "dc95787592e5087e594f5e79d8812376", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "dc95787592e5087e594f5e79d8812376", new Class[0], Void.TYPE);
            return;
        }
        // Builds one map per top-level category, in list order, so a popup position is also an
        // index into categories. Only "name" is bound to the row text; handlePopupItemClick reads
        // "id" back.
        List<Map<String, Object>> data = new ArrayList<>();
        for (CategoryItem item : categories) {
            Map<String, Object> map = new HashMap<>();
            map.put("name", item.name);
            map.put("id", item.id);
            data.add(map);
        }
        popupAdapter = new CategoryPopupAdapter(this, data, R.layout.popup_window_list_view_item,
                new String[]{"name"},
                new int[]{R.id.popup_window_list_view_item_tv});
        if (choiceListView != null) {
            choiceListView.setAdapter(popupAdapter);
        }
    }

    private void setupViews() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "d779f7ba85859252001959e0cfe78391", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "d779f7ba85859252001959e0cfe78391", new Class[0], Void.TYPE);
            return;
        }
        // Sets isSelected on the chosen category, which the popup adapter uses for the check mark
        // and text colour. Flags on the other categories are cleared only by handlePopupItemClick.
        CategoryItem item = categories.get(selectedCategoryIndex);
        item.isSelected = true;
        String categoryName = item.name;
        categoryNameView.setText(categoryName);
        if (!hasTrackedCategory) {
            CategoryTracker.trackCategoryName(categoryName);
            hasTrackedCategory = true;
        }
        recyclerView = (RecyclerView) bodyView.findViewById(R.id.rv_poi_category);
        interpolator = new AccelerateDecelerateInterpolator();
        itemHeight = DensityUtils.dp2px(this, 46.0F);
        // Row clicks go to handleCategoryItemClick; the layout manager is kept because the
        // centring math needs its visible positions.
        categoryAdapter.setOnSelectListener(this::handleCategoryItemClick);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(categoryAdapter);

        findViewById(R.id.iv_go_back).setOnClickListener(this);
        findViewById(R.id.iv_search).setOnClickListener(this);
        findViewById(R.id.fl_shopping_cart_container).setOnClickListener(this);

        // subcategoryParams is rebuilt before the fragment is created, because the fragment starts
        // on the first entry. This requires the selected category to have at least one child.
        if (categories != null) {
            updateSubcategoryParams(categories.get(selectedCategoryIndex));
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        subcategoryFragment = SubcategoryFragment.newInstance(subcategoryParams.get(0), fromParam);
        // A collapse inside the fragment is reported to the base class as page interaction.
        subcategoryFragment.setListener(new SubcategoryFragment.Listener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onCollapsed() {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "a8ecc4ab33b0b17aedd0853ec55217b3", 4611686018427387904L, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "a8ecc4ab33b0b17aedd0853ec55217b3", new Class[0], Void.TYPE);
                } else {
                    GoodsCategoryActivity.this.onPageInteraction();
                }
            }
        });
        // replace, rather than add, means each call to setupViews after a popup choice swaps in a
        // new fragment instead of stacking another one.
        ft.replace(R.id.fl_content, subcategoryFragment);
        ft.commit();
    }

    private void handleCategoryItemClick(RecyclerView.ViewHolder holder, View v) {
        if (PatchProxy.isSupport(new Object[]{holder, v}, this, changeQuickRedirect, false, "3051025a053b8720ab5e9a38c6a5e69f", 4611686018427387904L, new Class[]{RecyclerView.ViewHolder.class, View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{holder, v}, this, changeQuickRedirect, false, "3051025a053b8720ab5e9a38c6a5e69f", new Class[]{RecyclerView.ViewHolder.class, View.class}, Void.TYPE);
            return;
        }
        onPageInteraction();
        // getAdapterPosition can be -1 while the list is being laid out, so only positions inside
        // the current data are used.
        int position = holder.getAdapterPosition();
        if (0 <= position && position < categoryAdapter.getDataSize()) {
            // Points the fragment at the child with this row position; this relies on
            // subcategoryParams being in adapter order.
            subcategoryFragment.select(subcategoryParams.get(position), position);
            CategoryItem item = categoryAdapter.getItem(position);
            if (item != null) {
                StyleText mBubbleText = item.mBubbleText;
                // Reports the current categoryId, the clicked child id and its bubble text, or an
                // empty string when there is none.
                ItemTracker.trackItemClick(
                        categoryId,
                        item.id,
                        mBubbleText == null ? "" : mBubbleText.text);
                if (position != categoryAdapter.getSelectedPosition()) {
                    categoryAdapter.setSelectedPosition(position);
                }
                // scroll the clicked item toward the middle of the list, limited by the remaining scroll range
                int firstVis = layoutManager.findFirstVisibleItemPosition();
                int lastVis = layoutManager.findLastVisibleItemPosition();
                int deltaPos = position - (firstVis + lastVis) / 2;
                boolean isAbove = position < (firstVis + lastVis) / 2;
                int maxScroll = isAbove
                        ? itemHeight * firstVis
                        + recyclerView.computeVerticalScrollOffset() % itemHeight
                        : itemHeight * (categoryAdapter.getItemCount() - lastVis)
                        + recyclerView.computeVerticalScrollOffset() % itemHeight;
                int dy = itemHeight * deltaPos - recyclerView.computeVerticalScrollOffset() % itemHeight + itemHeight / 2;
                if (Math.abs(dy) <= maxScroll) {
                    recyclerView.smoothScrollBy(0, dy, interpolator);
                } else {
                    recyclerView.smoothScrollBy(0, dy < 0 ? -maxScroll : maxScroll, interpolator);
                }
                // Any valid row click also collapses the fragment content.
                hideContent();
            }
        }
    }

    private void hideContent() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "251a98d333f4d385ffc67376bd7a530f", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "251a98d333f4d385ffc67376bd7a530f", new Class[0], Void.TYPE);
            return;
        }
        // The fragment does not exist until the first successful load, so this is a no-op before
        // then.
        if (subcategoryFragment != null) {
            subcategoryFragment.collapse();
        }
    }

    private void hideFilterPopup() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "b477af58d957b2497f60eecedd726fd2", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "b477af58d957b2497f60eecedd726fd2", new Class[0], Void.TYPE);
            return;
        }
        // Turns the arrow back down and hides the popup; the content is collapsed as well.
        categoryNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_change_city_down, 0);
        filterLayout.setVisibility(View.GONE);
        hideContent();
    }

    private void toggleFilterPopup() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "c760863fb6b6ba63086d291936d95e09", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "c760863fb6b6ba63086d291936d95e09", new Class[0], Void.TYPE);
            return;
        }
        // Reports the current name on every toggle, whether the popup opens or closes.
        CategoryTracker.trackCategoryChosen(categoryNameView.getText());
        boolean inflated = true;
        // The first call inflates the stub, and onInflate shows the popup and flips the arrow.
        // inflated is then false, so the toggle below is skipped for that call; later calls switch
        // between VISIBLE and GONE.
        if (filterLayout == null) {
            filterViewStub.inflate();
            inflated = false;
        }

        if (inflated) {
            if (filterLayout.getVisibility() == View.VISIBLE) {
                hideFilterPopup();
            } else if (filterLayout.getVisibility() == View.GONE) {
                categoryNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_change_city_up, 0);
                filterLayout.setVisibility(View.VISIBLE);
                CategoryTracker.trackCategoryName(categoryNameView.getText());
            }
        }
    }

    private void initFilterViewStub() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "f307482fd24a8724173a452b4b16a6af", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "f307482fd24a8724173a452b4b16a6af", new Class[0], Void.TYPE);
        } else {
            // The stub is found in bodyView, and this activity is its inflate listener, so all
            // popup wiring happens in onInflate.
            filterViewStub = (ViewStub) bodyView.findViewById(R.id.vs_category_filter);
            filterViewStub.setOnInflateListener(this);
        }
    }

    private void updateSubcategoryParams(CategoryItem item) {
        if (PatchProxy.isSupport(new Object[]{item}, this, changeQuickRedirect, false, "745c66797f1bc1e889256d7338fbe3d2", 4611686018427387904L, new Class[]{CategoryItem.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{item}, this, changeQuickRedirect, false, "745c66797f1bc1e889256d7338fbe3d2", new Class[]{CategoryItem.class}, Void.TYPE);
            return;
        }
        // Children come from categories at selectedCategoryIndex, while the parent id comes from
        // the argument; every caller passes that same category. Each param carries the parent id,
        // child id, child name and the child's own children. Null or empty children leave the list
        // empty.
        subcategoryParams.clear();
        List<CategoryItem> subCategories = categories.get(selectedCategoryIndex).subPoiCategories;
        if (!CollectionUtils.isEmpty(subCategories)) {
            for (CategoryItem subItem : subCategories) {
                GoodsSubcategoryParam param = new GoodsSubcategoryParam(item.id, subItem.id, subItem.name, subItem.subPoiCategories);
                subcategoryParams.add(param);
            }
        }
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "c180f0a9a8911e229d9eb339b18ae50c", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "c180f0a9a8911e229d9eb339b18ae50c", new Class[0], Void.TYPE);
            return;
        }
        super.onDestroy();
    }


    /**
     * Public entry point that fills the two private extras. Non-activity contexts get
     * FLAG_ACTIVITY_NEW_TASK, which Android requires when an activity is started from outside an
     * activity.
     */
    public static void start(Context context, long categoryId, String fromParam) {
        if (PatchProxy.isSupport(new Object[]{context, new Long(categoryId), fromParam}, null, changeQuickRedirect, true, "a43dd719d9d9a54ccca007651775ec18", 4611686018427387904L, new Class[]{Context.class, Long.TYPE, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, new Long(categoryId), fromParam}, null, changeQuickRedirect, true, "a43dd719d9d9a54ccca007651775ec18", new Class[]{Context.class, Long.TYPE, String.class}, Void.TYPE);
            return;
        }
        Intent intent = new Intent(context, GoodsCategoryActivity.class);
        intent.putExtra(EXTRA_CATEGORY_ID, categoryId);
        intent.putExtra(EXTRA_FROM_PARAM, fromParam);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @NonNull
    @Override
    public String getCid() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "8d4353b4aae8291e143b959c26f583b2", 4611686018427387904L, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "8d4353b4aae8291e143b959c26f583b2", new Class[0], String.class);
        } else {
            // Page id chosen by origin, in the same way as reportCategoryClick.
            return FROM_HOME_MAJOR_CATEGORY.equals(fromParam) ? "c_gsozk9p" : "c_p5pq9xll";
        }
    }

    @Override
    public void onInflate(ViewStub stub, View inflated) {
        if (PatchProxy.isSupport(new Object[]{stub, inflated}, this, changeQuickRedirect, false, "9ec8c6198d1d950ff015a64858358f78", 4611686018427387904L, new Class[]{ViewStub.class, View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{stub, inflated}, this, changeQuickRedirect, false, "9ec8c6198d1d950ff015a64858358f78", new Class[]{ViewStub.class, View.class}, Void.TYPE);
            return;
        }
        LogUtils.debug(TAG, "onInflate");
        // After inflation the stub's views are looked up through the activity. The popup is shown
        // at once, because this runs on the first toggle.
        filterLayout = (RelativeLayout) findViewById(R.id.popup_window_category_rl);
        filterLayout.setVisibility(View.VISIBLE);
        CategoryTracker.trackCategoryName(categoryNameView.getText());
        choiceListView = (CategoryChoiceListView) findViewById(R.id.popup_window_category_list_lv);
        choiceListView.setVisibility(View.VISIBLE);
        // popupAdapter is still null if categories have not loaded yet; choiceListView is non-null
        // from here on, so buildPopupAdapter will attach the adapter when the data arrives.
        choiceListView.setAdapter(popupAdapter);
        categoryNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_change_city_up, 0);

        // Tapping the dimmed area outside the list closes the popup; tapping a row switches
        // category.
        findViewById(R.id.outside_black_view).setOnClickListener(this::handleOutsideClick);
        choiceListView.setOnItemClickListener(this::handlePopupItemClick);

        bottomShadow = findViewById(R.id.category_choice_list_view_bottom_shadow);
        // While the list scrolls, the bottom shadow is shown unless the last row is fully visible.
        choiceListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // ignore
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (PatchProxy.isSupport(new Object[]{view, firstVisibleItem, visibleItemCount, totalItemCount}, this, changeQuickRedirect, false, "d56e24843d64346addeba6bcdb48f87a", 4611686018427387904L, new Class[]{AbsListView.class, int.class, int.class, int.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{view, firstVisibleItem, visibleItemCount, totalItemCount}, this, changeQuickRedirect, false, "d56e24843d64346addeba6bcdb48f87a", new Class[]{AbsListView.class, int.class, int.class, int.class}, Void.TYPE);
                    return;
                }
                if (isListScrolledToBottom()) {
                    bottomShadow.setVisibility(View.GONE);
                } else {
                    bottomShadow.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void handleOutsideClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, "38283c350d2594c26070228d49c0674e", 4611686018427387904L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, "38283c350d2594c26070228d49c0674e", new Class[]{View.class}, Void.TYPE);
        } else {
            // Closes the popup without changing the selection.
            hideFilterPopup();
        }
    }

    private void handlePopupItemClick(AdapterView<?> parent, View item, int position, long id) {
        if (PatchProxy.isSupport(new Object[]{parent, item, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, "d46223bbe945dace43eceba1a4c4ede2", 4611686018427387904L, new Class[]{AdapterView.class, View.class, int.class, long.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{parent, item, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, "d46223bbe945dace43eceba1a4c4ede2", new Class[]{AdapterView.class, View.class, int.class, long.class}, Void.TYPE);
            return;
        }
        // Reads the chosen row's name and id from its map, updates the header, then closes the
        // popup before changing the selection.
        onPageInteraction();
        Map<String, Object> category = (Map<String, Object>) popupAdapter.getItem(position);
        String categoryName = (String) category.get("name");
        categoryNameView.setText(categoryName);
        CategoryTracker.trackCategoryChosen(categoryName);
        hideFilterPopup();
        categoryId = (Long) category.get("id");
        // A new top-level category always starts at its own level, not on a child.
        selectedSubIndex = 0;
        // Marks only the matching category as selected and clears every other flag, so the popup
        // shows one check mark; the matching category's children are loaded into the row adapter.
        for (CategoryItem cat : categories) {
            if (cat.id == categoryId) {
                selectedCategoryIndex = categories.indexOf(cat);
                categoryAdapter.setItems(cat.subPoiCategories, 0);
                cat.isSelected = true;
            } else cat.isSelected = false;
        }
        // Redraws the popup so the check marks follow the new flags, then setupViews rebuilds
        // subcategoryParams and replaces the fragment.
        popupAdapter.notifyDataSetChanged();
        setupViews();
    }

    /**
     * Row adapter for the popup. A row position equals an index into categories, because
     * buildPopupAdapter built the maps in list order.
     */
    private class CategoryPopupAdapter extends SimpleAdapter {
        public static ChangeQuickRedirect changeQuickRedirect;

        public CategoryPopupAdapter(Context context, List<? extends Map<String, ?>> data,
                                    int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
            // The redirect check comes after super, because the superclass constructor call must
            // be the first statement.
            if (PatchProxy.isSupport(new Object[]{GoodsCategoryActivity.this, context, data, new Integer(resource), from, to}, this, changeQuickRedirect, false, "cd2085ce86db20bab1402d8d3e382922", 4611686018427387904L, new Class[]{GoodsCategoryActivity.class, Context.class, List.class, Integer.TYPE, String[].class, int[].class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{GoodsCategoryActivity.this, context, data, new Integer(resource), from, to}, this, changeQuickRedirect, false, "cd2085ce86db20bab1402d8d3e382922", new Class[]{GoodsCategoryActivity.class, Context.class, List.class, Integer.TYPE, String[].class, int[].class}, Void.TYPE);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (PatchProxy.isSupport(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, "f1fd22814534763ce25a995118d5c46c", 4611686018427387904L, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class)) {
                return (View) PatchProxy.accessDispatch(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, "f1fd22814534763ce25a995118d5c46c", new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
            }
            // Reuses the bound row view and shows the check mark and theme text colour only for
            // the category whose isSelected is set.
            View view = super.getView(position, convertView, parent);
            ((ImageView) view.findViewById(R.id.popup_window_list_view_item_iv)).setVisibility(categories.get(position).isSelected ? View.VISIBLE : View.GONE);
            ((TextView) view.findViewById(R.id.popup_window_list_view_item_tv)).setTextColor(
                    categories.get(position).isSelected
                            ? ContextCompat.getColor(AppContext.getContext(), R.color.skin_text_theme_color)
                            : ContextCompat.getColor(AppContext.getContext(), R.color.textColorPrimary)
            );
            return view;
        }
    }

    private boolean isListScrolledToBottom() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "d224c8f06bd827575053ce688f2434b9", 4611686018427387904L, new Class[0], Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "d224c8f06bd827575053ce688f2434b9", new Class[0], Boolean.TYPE);
        }
        // No adapter or no rows counts as scrolled to the bottom, so the shadow is hidden.
        Adapter adapter = choiceListView.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        // count is the last row's index, not the number of rows.
        int count = adapter.getCount() - 1;
        int lastVisiblePosition = choiceListView.getLastVisiblePosition();
        // 认为最后两个item是可见的
        if (lastVisiblePosition >= count - 1) {
            // Turns the adapter position into a child index, limited to the last attached child.
            // Example: 10 rows, positions 3 to 9 visible, gives child 6; if that child's bottom is
            // 600 and the list is 600 tall, the list counts as fully scrolled.
            int childIndex = lastVisiblePosition - choiceListView.getFirstVisiblePosition();
            childIndex = Math.min(childIndex, choiceListView.getChildCount() - 1);
            View lastVisibleChild = choiceListView.getChildAt(childIndex);
            if (lastVisibleChild != null) {
                return lastVisibleChild.getBottom() <= choiceListView.getHeight();
            }
        }
        // Any earlier row being last visible, or a last row cut off at the bottom, returns false
        // and keeps the shadow.
        return false;
    }

}
