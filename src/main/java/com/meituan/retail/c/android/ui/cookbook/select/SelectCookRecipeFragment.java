/*
 * Shows a recipe list for a store, optionally filtered by a recipe tag, laid out in a two-column
 * grid inside a host activity that may implement RecipeTabListener. The store and tag ids come
 * from the fragment arguments, or from PoiManager when refreshForPoi is called. Once the view
 * exists, a RecipeListView is built over the layout and given to a RecipePresenter as its
 * RecipeListCallback. Pull-down refresh, pull-up load-more, the error page's retry button and tag
 * selection all call back into that presenter. The list view passes section titles and tab
 * visibility changes to the activity listener, and card clicks open a detail page.
 */
package com.meituan.retail.c.android.ui.cookbook.select;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dianping.widget.view.NovaRecyclerView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.meituan.retail.app.android.AppContext;
import com.meituan.retail.c.android.cookbook.CookbookResources;
import com.meituan.retail.c.android.cookbook.CookbookTagBinder;
import com.meituan.retail.c.android.cookbook.CookbookTagSelectionPageView;
import com.meituan.retail.c.android.cookbook.model.CookbookItem;
import com.meituan.retail.c.android.cookbook.model.CookbookList;
import com.meituan.retail.c.android.cookbook.model.CookbookPage;
import com.meituan.retail.c.android.cookbook.model.CookbookTag;
import com.meituan.retail.c.android.cookbook.model.CookbookTags;
import com.meituan.retail.c.android.model.style.Style;
import com.meituan.retail.c.android.model.style.StyleText;
import com.meituan.retail.c.android.network.ApiResponse;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.report.Analytics;
import com.meituan.retail.c.android.ui.base.BaseFragment;
import com.meituan.retail.c.android.utils.CollectionUtils;
import com.meituan.retail.c.android.utils.DensityUtils;
import com.meituan.retail.c.android.utils.JumpUtils;
import com.meituan.retail.c.android.utils.UriParams;
import com.meituan.retail.c.android.widget.LoadMoreAdapter;
import com.meituan.retail.c.android.widget.PullToRefreshRecyclerView;
import com.meituan.retail.c.android.widget.ToastUtils2;
import com.meituan.retail.c.android.widget.VisibilityChangedListener;
import com.meituan.retail.c.android.widget.recycleview.RecycleViewStickyLayout;
import com.meituan.retail.c.android.widget.statuslayout.OnStatusClickListener;
import com.meituan.retail.c.android.widget.statuslayout.StatusFrameLayout;
import com.meituan.retail.c.android.widget.statuslayout.StatusLayoutConfigBuilder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Holds the shared state used by the nested list view and the listener fields: the current store
 * and tag ids, the presenter, and the activity listener. The presenter must exist before any
 * refresh, retry, load-more or tag callback fires.
 */
public class SelectCookRecipeFragment extends BaseFragment {

    private static final String POI_ID_KEY = "poi_id";
    private static final String TAG_ID_KEY = "tag_id";
    /**
     * Store id sent to the presenter and added to detail URLs. It stays at the field default when
     * no arguments were set, and refreshForPoi replaces it.
     */
    private long poiId;
    private long tagId;
    /**
     * Created in onViewCreated only when the activity implements RecipeTabListener, otherwise by
     * the first refreshForPoi call. It is destroyed in onDestroyView.
     */
    private RecipePresenter presenter;
    private RecipeListCallback recipeViewListener;
    /**
     * Activity-side receiver for title and tab-visibility updates. Every dispatch method checks it
     * for null, so updates are dropped while it is unset.
     */
    private RecipeTabListener listener;
    @NonNull
    private CardClickHolder clickHandler = new CardClickHolder();
    /**
     * The method reference is created once, so every card shares a single listener instance.
     */
    private View.OnClickListener cardClickListener = this::onCardClicked;

    public SelectCookRecipeFragment() {

    }

    public static SelectCookRecipeFragment newInstance() {
        return new SelectCookRecipeFragment();
    }

    /**
     * Stores both ids in the argument bundle so onCreate can read them back, and so they survive
     * when the fragment is recreated.
     */
    public static SelectCookRecipeFragment newInstance(long poiId, long tagId) {
        SelectCookRecipeFragment fragment = new SelectCookRecipeFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(POI_ID_KEY, poiId);
        bundle.putLong(TAG_ID_KEY, tagId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public boolean isCustomToolbar() {
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is set only when the host activity implements RecipeTabListener.
        // refreshForPoi can also set it directly.
        if (getActivity() instanceof RecipeTabListener) {
            listener = (RecipeTabListener) getActivity();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener here turns dispatchTitleStyle and dispatchTab into no-ops once the
        // fragment leaves its activity.
        listener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing key gives -1. If there are no arguments at all, both fields keep their
            // zero default.
            poiId = getArguments().getLong(POI_ID_KEY, -1);
            tagId = getArguments().getLong(TAG_ID_KEY, -1);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(CookbookResources.CookbookLayoutIds.fragment_select_cook_recipe, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This must run before RecipeListView is constructed, because the constructor passes
        // clickHandler on to RecipeItemBinder.
        bindClickListener();
        recipeViewListener = new RecipeListView(view);
        // The first load starts only for a RecipeTabListener host. Other hosts must call
        // refreshForPoi to create the presenter and load data.
        if (getActivity() instanceof RecipeTabListener) {
            presenter = new RecipePresenter(poiId, tagId, recipeViewListener);
            presenter.refresh();
        }
    }

    /**
     * Switches the list to the store currently held by PoiManager and clears the tag filter to -1.
     * It reuses the existing presenter through reset, or creates one on the first call, and then
     * reloads. A non-null tabListener replaces the attached listener.
     */
    public void refreshForPoi(RecipeTabListener tabListener) {
        poiId = PoiManager.getInstance().getPoiId();
        tagId = -1;
        if (tabListener != null) {
            listener = tabListener;
        }
        if (presenter == null) {
            presenter = new RecipePresenter(poiId, tagId, recipeViewListener);
        } else {
            presenter.reset(poiId, tagId);
        }
        presenter.refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter can still be null here if the host never implemented RecipeTabListener and
        // refreshForPoi was never called.
        if (presenter != null) {
            presenter.destroy();
        }
    }

    @NonNull
    @Override
    public String getPageId() {
        return "c_3gz354lo";
    }

    private void bindClickListener() {
        clickHandler.onClickListener = cardClickListener;
    }

    /**
     * Only taps on the recipe card view are handled. The card's default tag must hold its
     * CookbookItem, and the casts below fail if the binder stored other types.
     */
    private void onCardClicked(View view) {
        if (view.getId() == CookbookResources.CookbookViewIds.card_cook_recipe) {
            CookbookItem item = (CookbookItem) view.getTag();
            // the card's position is stored as a tag keyed by the card's own id
            Analytics.reportClick("b_honhxwj9",
                    RecipeItemBinder.buildReportParams((int) view.getTag(view.getId()), item.cookbookId));
            // For example, store 12 and recipe 34 open the configured detail URL with poi_id=12
            // and cookbook_id=34 appended.
            String url = buildDetailUrl(poiId, item.cookbookId);
            JumpUtils.openUrl(getActivity(), url);
        }
    }

    private static String buildDetailUrl(long poiId, long cookbookId) {
        // The capacity of 2 matches the two parameters added below.
        Map<String, String> params = new HashMap<>(2);
        params.put(POI_ID_KEY, String.valueOf(poiId));
        params.put("cookbook_id", String.valueOf(cookbookId));
        return UriParams.appendParams(AppContext.getUrl("cookbook_detail"), params).toString();
    }


    /**
     * Forwards the classified list's title and its style map to the activity, if one is attached.
     */
    private void dispatchTitleStyle(StyleText title, Map<String, Style> styles) {
        if (listener != null) {
            listener.onTitleLoaded(title, styles);
        }
    }

    private void dispatchTab(int tab) {
        if (listener != null) {
            listener.setTabVisibility(tab);
        }
    }

    /**
     * Builds the status layout, the pull-to-refresh grid, the sticky tag bar and the full tag
     * page, then turns presenter callbacks into changes to a single item list. Recipe cards are
     * always appended after every other item. onPageLoaded depends on this when it removes the
     * cards as one block at the end of the list.
     */
    private class RecipeListView implements RecipeListCallback {

        private static final int SPAN_COUNT = 2;
        @NonNull
        private Items items = new Items();
        @NonNull
        private MultiTypeAdapter adapter;
        private PullToRefreshRecyclerView recyclerView;
        private Context context;
        private LoadMoreAdapter<RecyclerView.ViewHolder> footerAdapter;
        private StatusFrameLayout statusLayout;
        private GridLayoutManager.SpanSizeLookup spanSizeLookup;
        private RecycleViewStickyLayout stickyLayout;
        // hides the activity's tab while the sticky tag bar or the tag page is shown, restores it afterwards
        private VisibilityChangedListener visibilityListener = new VisibilityChangedListener() {
            // Tab value saved when the tag page opens and restored when it closes. It stays 0 if
            // the page closes without a saved value.
            private int tabIndex;

            @Override
            public void onShown(@NonNull View view) {
                int id = view.getId();
                if (id == CookbookResources.CookbookViewIds.sticky_layout_rv_recipe_tags) {
                    // Shown sticky bar sends 8. When the bar hides, 0 is sent, no matter what the
                    // tab value was before.
                    dispatchTab(8);
                } else if (id == CookbookResources.CookbookViewIds.view_page_cookbook_tag_selection) {
                    // The current tab value is read and saved before 8 is sent, so onHidden can
                    // put back whatever the activity had.
                    if (listener != null) {
                        tabIndex = listener.getTabVisibility();
                        dispatchTab(8);
                    }
                }
            }

            @Override
            public void onHidden(@NonNull View view) {
                int id = view.getId();
                if (id == CookbookResources.CookbookViewIds.sticky_layout_rv_recipe_tags) {
                    dispatchTab(0);
                } else if (id == CookbookResources.CookbookViewIds.view_page_cookbook_tag_selection) {
                    dispatchTab(tabIndex);
                }
            }
        };

        public RecipeListView(@NonNull View root) {
            context = root.getContext();
            statusLayout = root.findViewById(CookbookResources.CookbookViewIds.sfl_select_cook_recipe);
            // Configures the loading, content and error layouts. The retry button on the error
            // layout goes to retryListener, which reloads through the presenter.
            statusLayout.setStatusLayoutConfig(StatusLayoutConfigBuilder.with(context)
                    .contentLayout(CookbookResources.CookbookLayoutIds.view_select_cook_recipe_content)
                    .loadingLayout(CookbookResources.CookbookLayoutIds.view_loading)
                    .errorLayout(CookbookResources.CookbookLayoutIds.include_net_request_failed)
                    .errorTipsId(CookbookResources.CookbookViewIds.tv_tips)
                    .retryButtonId(CookbookResources.CookbookViewIds.btn_net_request_retry)
                    .retryListener(retryListener)
                    .build());
            recyclerView = root.findViewById(CookbookResources.CookbookViewIds.ptr_cook_recipe);
            // BOTH enables pull-down and pull-up gestures. refreshListener maps them to refresh
            // and load-more.
            recyclerView.setMode(PullToRefreshBase.Mode.BOTH);
            recyclerView.setOnRefreshListener(refreshListener);
            adapter = new MultiTypeAdapter(items);
            // recipe cards take one column, every other item spans the full width
            spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (adapter.getItems().get(position) instanceof RecipeItem) {
                        return 1;
                    } else {
                        return SPAN_COUNT;
                    }
                }
            };
            // The binder also gets the span lookup and the span count of 2, presumably so card
            // layout can depend on the card's column.
            adapter.register(RecipeItem.class, new RecipeItemBinder(clickHandler, spanSizeLookup, SPAN_COUNT));
            adapter.register(SectionItem.class, new SectionBinder());
            // One binder instance serves the in-list tag row, the sticky tag bar and the full tag
            // page. A tag chosen in any of them reaches tagSelectListener.
            CookbookTagBinder tagBinder = new CookbookTagBinder();
            adapter.register(CookbookTags.class, tagBinder);
            adapter.register(SpaceItem.class, new SpaceBinder());
            adapter.register(RecipeModuleItem.class, new RecipeModuleBinder());
            NovaRecyclerView novaRecyclerView =  recyclerView.getRefreshableView();
            GridLayoutManager layoutManager = new GridLayoutManager(context, SPAN_COUNT);
            layoutManager.setSpanSizeLookup(spanSizeLookup);
            novaRecyclerView.setLayoutManager(layoutManager);
            // The footer adapter wraps the main adapter and adds the load-more footer row. It, not
            // the main adapter, is what the RecyclerView shows.
            footerAdapter = new LoadMoreAdapter<>(recyclerView, adapter, CookbookResources.CookbookLayoutIds.view_footer_select_cook_recipe);
            novaRecyclerView.setAdapter(footerAdapter);

            CookbookTagSelectionPageView tagPageView = root.findViewById(CookbookResources.CookbookViewIds.view_page_cookbook_tag_selection);
            tagPageView.setOnVisibilityChangedListener(visibilityListener);

            stickyLayout = root.findViewById(CookbookResources.CookbookViewIds.sticky_layout_rv_recipe_tags);
            stickyLayout.attachRecyclerView(novaRecyclerView);
            stickyLayout.setOnStickyListener(tagBinder);
            // Sticky bar and tag page share the single visibilityListener. It tells the two apart
            // by view id.
            stickyLayout.setOnVisibilityChangedListener(visibilityListener);

            tagBinder.bindPageView(tagPageView);
            tagBinder.setOnTagSelectListener(tagSelectListener);
        }

        @Override
        public void showLoading() {
            statusLayout.showLoading();
        }

        @Override
        public void showEmpty() {
            statusLayout.showEmpty();
        }

        @Override
        public void hideLoading() {
            statusLayout.hideLoading();
        }

        @Override
        public void onRecipesLoaded(@NonNull CookbookPage cookbookPage, boolean isRefresh) {
            items.clear();

            CookbookList recommendCookbookList = cookbookPage.recommendCookbookList;
            if (recommendCookbookList != null && !CollectionUtils.isEmpty(recommendCookbookList.itemList)) {
                RecipeModuleItem recipeItem = new RecipeModuleItem(recommendCookbookList.moduleTitle,
                        recommendCookbookList.itemList, recommendCookbookList.styleMap, poiId);
                items.add(recipeItem);
            }

            CookbookList classifiedCookbookList = cookbookPage.classifiedCookbookList;
            if (classifiedCookbookList != null) {
                Map<String, Style> styles = classifiedCookbookList.styleMap;
                SectionItem sectionItem = new SectionItem(classifiedCookbookList.moduleTitle, styles);
                items.add(sectionItem);

                StyleText title = classifiedCookbookList.title;
                if (title != null && !TextUtils.isEmpty(title.text)) {
                    // The title goes to the activity only when it has non-empty text. An empty
                    // title leaves the activity's previous title in place.
                    dispatchTitleStyle(title, styles);
                }
            }

            CookbookTags cookbookTags = cookbookPage.cookbookTags;
            if (cookbookTags != null && !CollectionUtils.isEmpty(cookbookTags.cookbookTags)) {
                // The tag row takes the classified list's module title and styles, so it matches
                // the section header above it.
                if (classifiedCookbookList != null) {
                    cookbookTags.moduleTitle = classifiedCookbookList.moduleTitle;
                    cookbookTags.styleMap = classifiedCookbookList.styleMap;
                }
                items.add(cookbookTags);
                // Two spacer rows follow the tag row: 7 dp in the white color, then 10 dp in the
                // RGB_F4F4F4 color.
                items.add(new SpaceItem(DensityUtils.dp2px(context, 7), android.support.v4.content.ContextCompat.getColor(context, CookbookResources.CookbookColors.colorWhite)));
                items.add(new SpaceItem(DensityUtils.dp2px(context, 10), android.support.v4.content.ContextCompat.getColor(context, CookbookResources.CookbookColors.RGB_F4F4F4)));
            }

            if (classifiedCookbookList != null && !CollectionUtils.isEmpty(classifiedCookbookList.itemList)) {
                Map<String, Style> styleMap = classifiedCookbookList.styleMap;
                for (CookbookItem item : classifiedCookbookList.itemList) {
                    if (item != null) {
                        items.add(new RecipeItem(item, styleMap));
                    }
                }
            }

            // A full dataset notify is needed because the list was cleared and rebuilt rather than
            // changed in place.
            adapter.notifyDataSetChanged();
            statusLayout.showContent();
            recyclerView.onRefreshComplete();
            footerAdapter.setHasMore(!isRefresh);
        }

        @Override
        public void onPageLoaded(@NonNull CookbookList cookbookList, boolean isLastPage, boolean isRefresh) {
            recyclerView.onRefreshComplete();
            // The footer's more-to-load state follows the presenter's last-page flag on both
            // refresh and append.
            footerAdapter.setHasMore(!isLastPage);

            if (isRefresh) {
                int sectionIndex = -1;
                int count = items.size();
                for (int i = 0; i < count; i++) {
                    if (items.get(i) instanceof CookbookTags) {
                        sectionIndex = i;
                        break;
                    }
                }

                if (sectionIndex != -1) {
                    // Rebinding the tag row lets it redraw its selection state after a tag change.
                    adapter.notifyItemChanged(sectionIndex);
                }

                stickyLayout.reset();
            }

            int startPosition = items.size();
            if (isRefresh) {
                Iterator iterator = items.iterator();
                int reCount = 0;

                while (iterator.hasNext()) {
                    if (iterator.next() instanceof RecipeItem) {
                        iterator.remove();
                        reCount++;
                    }
                }

                // Cards only ever sit at the end of the list, so the removed range is the tail.
                // For example, with 5 items of which 3 are cards, the range starts at 5 - 3 = 2
                // and has length 3.
                adapter.notifyItemRangeRemoved(startPosition - reCount, reCount);
            }
            startPosition = items.size();
            // A null item list is treated as empty, which notifies an insert of zero items.
            List<CookbookItem> cookbookItems = CollectionUtils.nullToEmpty(cookbookList.itemList);
            Map<String, Style> styles = cookbookList.styleMap;
            for (CookbookItem item : cookbookItems) {
                if (item != null) {
                    items.add(new RecipeItem(item, styles));
                }
            }
            adapter.notifyItemRangeInserted(startPosition, items.size() - startPosition);
        }

        @Override
        public void onRequestError(@NonNull ApiResponse response, boolean isRefresh) {
            recyclerView.onRefreshComplete();
            if (!isRefresh) {
                statusLayout.showError(response);
            }

            ToastUtils2.show(context, response.getErrorMsg());
        }

        @Override
        public void onRequestError(@NonNull ApiResponse response) {
            recyclerView.onRefreshComplete();
            ToastUtils2.show(response.getErrorMsg());
        }
    }


    private CookbookTagBinder.TagSelectListener tagSelectListener = new CookbookTagBinder.TagSelectListener() {
        @Override
        public void onTagSelected(View view, CookbookTag tag) {
            // Reloads the list for the chosen tag id. The presenter must already exist.
            presenter.selectTag(tag.id);
        }
    };

    private OnStatusClickListener retryListener = new OnStatusClickListener() {
        @Override
        public void onRetry(View retry) {
            presenter.refresh();
        }
    };

    private PullToRefreshBase.OnRefreshListener2<NovaRecyclerView> refreshListener = new PullToRefreshBase.OnRefreshListener2<NovaRecyclerView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<NovaRecyclerView> refreshView) {
            presenter.refresh();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<NovaRecyclerView> refreshView) {
            // A pull-up gesture does nothing when the presenter reports no more pages.
            if (presenter.hasMore()) {
                presenter.loadMore();
            }
        }
    };
}
