/*
 * Shows a two-column recipe grid for the poi and tag ids the fragment is given, with every section
 * in one RecyclerView. RecipeListController implements RecipeListView: RecipePresenter loads the
 * data and calls back into it to render a full page, to append or replace cards, or to show
 * loading, content or error states. Pull gestures, the retry button and tag clicks all call back
 * into the presenter. The itemStart and itemEnd fields mark where the tag block sits, so a tag
 * switch can replace only the cards after it. The hosting activity, when it implements RecipeHost,
 * receives title and selected-tab updates.
 */
package com.meituan.retail.c.android.cookbook.select;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dianping.widget.view.NovaRecyclerView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.meituan.retail.c.android.AppContext;
import com.meituan.retail.c.android.cookbook.R;
import com.meituan.retail.c.android.cookbook.model.CookbookItem;
import com.meituan.retail.c.android.cookbook.model.CookbookListResponse;
import com.meituan.retail.c.android.cookbook.model.CookbookPageResponse;
import com.meituan.retail.c.android.cookbook.model.CookbookTag;
import com.meituan.retail.c.android.cookbook.model.CookbookTagList;
import com.meituan.retail.c.android.cookbook.widget.CookbookTagSelectionPageView;
import com.meituan.retail.c.android.model.style.Style;
import com.meituan.retail.c.android.model.style.StyleText;
import com.meituan.retail.c.android.network.NetworkResponse;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.commerce.android.report.ReportUtils;
import com.meituan.retail.c.android.ui.base.RetailBaseFragment;
import com.meituan.retail.client.android.utils.CollectionUtils;
import com.meituan.retail.client.android.utils.DensityUtils;
import com.meituan.retail.client.android.utils.UrlRouter;
import com.meituan.retail.client.android.utils.UriUtils;
import com.meituan.retail.c.android.widget.LoadMoreAdapter;
import com.meituan.retail.c.android.widget.PullToRefreshRecyclerView;
import com.meituan.retail.c.android.widget.ToastUtils;
import com.meituan.retail.c.android.widget.VisibilityListener;
import com.meituan.retail.c.android.widget.recycleview.RecycleViewStickyLayout;
import com.meituan.retail.android.widget.statuslayout.OnStatusActionListener;
import com.meituan.retail.android.widget.statuslayout.StatusFrameLayout;
import com.meituan.retail.android.widget.statuslayout.StatusLayoutBuilder;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 看做多种菜谱分类子列表可以叠加为一个大列表
 */
public class SelectCookRecipeFragment extends RetailBaseFragment {

    /**
     * Most methods below check this first: when PatchProxy.isSupport reports a redirect for that
     * method, the arguments go to PatchProxy.accessDispatch and the local body is skipped,
     * returning the dispatched result where the method has one.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Filled from the "poi_id" argument, or from PoiManager in reloadWithHost, and passed to the
     * presenter and into recommend sections and detail URLs.
     */
    private long poiId;

    /**
     * Filled from the "tag_id" argument; -1 is used when it is absent and after reloadWithHost.
     */
    private long tagId;
    //item排版
    private int itemStart;

    /**
     * Together with itemStart, set on each full render: itemStart is the index where the tag block
     * begins and itemEnd is the index of the first recipe card. With a recommend section, a header
     * and tags, the tag list sits at 2, its two dividers at 3 and 4, so itemStart is 2 and itemEnd
     * is 5. Without tags the two are equal.
     */
    private int itemEnd;

    /**
     * When true, a full render calls c on the recycler view with the tag list's position.
     */
    private boolean needAttract = false;

    /**
     * Built in onViewCreated and handed to every presenter this fragment creates.
     */
    private RecipeListView listView;

    /**
     * Only created in onViewCreated when the activity is a RecipeHost, or in reloadWithHost. The
     * click, retry and refresh listeners call it without a null check.
     */
    private RecipePresenter presenter;

    /**
     * Set in onAttach or reloadWithHost and cleared in onDetach, so handleTitle and onTabSelected
     * do nothing while no host is set.
     */
    private RecipeHost host;

    /**
     * Shared with RecipeCardBinder, which reads its clickListener for the card views.
     */
    @NonNull
    private ClickListenerHolder recyclerHelper = new ClickListenerHolder();

    /**
     * Routes card clicks to onCardClick.
     */
    private View.OnClickListener cardClickListener = view -> onCardClick(view);

    /**
     * Runs in onViewCreated before the list controller is built, so the holder already carries the
     * listener when RecipeCardBinder receives it.
     */
    private void bindClickListener() {
        recyclerHelper.clickListener = cardClickListener;
    }

    @Override
    public boolean isHeaderHidden() {
        return false;
    }

    /**
     * The bundle keys written here must match the ones onCreate reads back.
     */
    public static SelectCookRecipeFragment newInstance(long poiId, long tagId, boolean needAttract) {
        if(PatchProxy.isSupport(new Object[]{poiId,tagId,needAttract ? (byte) 1 : (byte) 0}, null, changeQuickRedirect, true, "8ead3462545dfac2d2bfaea517ff5a6e", 4611686018427387904L,
                new Class[]{long.class,long.class, boolean.class}, SelectCookRecipeFragment.class)){
            return (SelectCookRecipeFragment)PatchProxy.accessDispatch(new Object[]{poiId,tagId,needAttract ? (byte) 1 : (byte) 0}, null, changeQuickRedirect, true, "8ead3462545dfac2d2bfaea517ff5a6e", new Class[]{long.class,long.class, boolean.class}, SelectCookRecipeFragment.class);
        }
        SelectCookRecipeFragment selectFragment = new SelectCookRecipeFragment();
        Bundle data = new Bundle();
        data.putLong("poi_id", poiId);
        data.putLong("tag_id", tagId);
        data.putBoolean("need_attract",needAttract);
        selectFragment.setArguments(data);
        return selectFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if(PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "6196db46b7ec34bc07ef844599be5129", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "6196db46b7ec34bc07ef844599be5129", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        // Fields keep their defaults (0, 0, false) when no arguments were set. Any key that is
        // missing falls back to -1 or false.
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            poiId = getArguments().getLong("poi_id", -1);
            tagId = getArguments().getLong("tag_id", -1);
            needAttract = getArguments().getBoolean("need_attract",false);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(PatchProxy.isSupport(new Object[]{inflater,container,savedInstanceState}, this, changeQuickRedirect, false, "45d0185c53db19fbdfecedb69afd9ae5", 4611686018427387904L,
                new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class)){
            return (View)PatchProxy.accessDispatch(new Object[]{inflater,container,savedInstanceState}, this, changeQuickRedirect, false, "45d0185c53db19fbdfecedb69afd9ae5", new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        }
        return inflater.inflate(R.layout.cookbook_fragment_recipe, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        if(PatchProxy.isSupport(new Object[]{view,savedInstanceState}, this, changeQuickRedirect, false, "ade219021a3359669c5f60edef9d5241", 4611686018427387904L,
                new Class[]{View.class, Bundle.class}, Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{view,savedInstanceState}, this, changeQuickRedirect, false, "ade219021a3359669c5f60edef9d5241", new Class[]{View.class, Bundle.class}, Void.TYPE);
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        // The click listener is wired before the controller is built, and the controller is built
        // before the presenter, because the presenter renders into listView.
        bindClickListener();

        listView = new RecipeListController(view);
        // Without a RecipeHost activity no presenter is made here, and nothing loads until
        // reloadWithHost supplies one.
        if(getActivity() instanceof RecipeHost) {
            presenter = new RecipePresenter(poiId, tagId, listView);
            presenter.refresh();
        }
    }

    @Override
    public void onAttach(Context context) {
        if(PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "9f481eb3dd3231dae74040e439405e86", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "9f481eb3dd3231dae74040e439405e86", new Class[]{Context.class}, Void.TYPE);
            return;
        }
        super.onAttach(context);
        // The host is only kept when the activity implements RecipeHost. reloadWithHost can supply
        // one later.
        if(getActivity() instanceof RecipeHost) {
            host = (RecipeHost) getActivity();
        }
    }

    @Override
    public void onDetach() {
        if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "0d3ff7cb060aa68d2f0e4f2a2c9b9142", 4611686018427387904L, new Class[0], Void.TYPE)){
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "0d3ff7cb060aa68d2f0e4f2a2c9b9142", new Class[0], Void.TYPE);
            return;
        }
        super.onDetach();
        // After detach, title and tab updates stop reaching the activity.
        host = null;
    }

    @Override
    public void onDestroyView() {
        if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "e64a9a5ce7d68598849839a7d498084b", 4611686018427387904L, new Class[0], Void.TYPE)){
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "e64a9a5ce7d68598849839a7d498084b", new Class[0], Void.TYPE);
            return;
        }
        super.onDestroyView();
        // The presenter is stopped but kept, so a later reloadWithHost reuses it through
        // updateParams.
        if (presenter != null) {
            presenter.stop();
        }
    }

    /**
     * Reloads for the poi id currently held by PoiManager and clears the tag filter to -1. A null
     * recipeHost keeps the existing host. The presenter is created if onViewCreated did not make
     * one, otherwise its parameters are updated, and a refresh follows either way.
     */
    public void reloadWithHost(RecipeHost recipeHost) {
        if(PatchProxy.isSupport(new Object[]{recipeHost}, this, changeQuickRedirect, false, "349db9e22a3ba0f3751b7ba639b130cf", 4611686018427387904L, new Class[]{RecipeHost.class}, Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{recipeHost}, this, changeQuickRedirect, false, "349db9e22a3ba0f3751b7ba639b130cf", new Class[]{RecipeHost.class}, Void.TYPE);
            return;
        }
        poiId = PoiManager.getInstance().getPoiId();
        tagId = -1;
        if(recipeHost !=null){
            host = recipeHost;
        }
        if(presenter==null){
            presenter = new RecipePresenter(poiId,tagId,listView);
        }else {
            presenter.updateParams(poiId,tagId);
        }
        presenter.refresh();
    }

    /**
     * Given to the tag-list holder. A tag click asks the presenter to select that tag's id, and
     * the result comes back through appendCookbookItems.
     */
    private RecipeCardHolder.OnRecipeClickListener recipeClickListener = new RecipeCardHolder.OnRecipeClickListener() {
        @Override
        public void onRecipeClick(View view, CookbookTag tag) {
            if(PatchProxy.isSupport(new Object[]{view,tag}, this, changeQuickRedirect, false, "9cebdf0dcf54b754ea886f86be0b68e5", 4611686018427387904L,
                    new Class[]{View.class, CookbookTag.class}, Void.TYPE)){
                PatchProxy.accessDispatch(new Object[]{view,tag}, this, changeQuickRedirect, false, "9cebdf0dcf54b754ea886f86be0b68e5", new Class[]{View.class, CookbookTag.class}, Void.TYPE);
            }else {
                presenter.selectTag(tag.id);
            }
        }
    };

    /**
     * Wired to the retry button of the error layout, and reloads the whole page.
     */
    private OnStatusActionListener statusRetryListener = new OnStatusActionListener() {
        @Override
        public void onRetry(View view) {
            if(PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, "7fdc883219f28e89fb9a678cd7516760", 4611686018427387904L, new Class[]{View.class}, Void.TYPE)){
                PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, "7fdc883219f28e89fb9a678cd7516760", new Class[]{View.class}, Void.TYPE);
            } else{
                presenter.refresh();
            }
        }
    };

    /**
     * Both directions are enabled on the refresh layout. Pull-down reloads everything, while
     * pull-up only loads the next page when the presenter reports more pages.
     */
    private PullToRefreshBase.OnRefreshListener2<NovaRecyclerView> refreshListener = new PullToRefreshBase.OnRefreshListener2<NovaRecyclerView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<NovaRecyclerView> refreshView) {
            if(PatchProxy.isSupport(new Object[]{refreshView}, this, changeQuickRedirect, false, "2586f6ce87babe0fa2b7438f2072aae4", 4611686018427387904L,
                    new Class[]{PullToRefreshBase.class}, Void.TYPE)){
                PatchProxy.accessDispatch(new Object[]{refreshView}, this, changeQuickRedirect, false, "2586f6ce87babe0fa2b7438f2072aae4", new Class[]{PullToRefreshBase.class}, Void.TYPE);
                return;
            }
            presenter.refresh();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<NovaRecyclerView> refreshView) {
            if(PatchProxy.isSupport(new Object[]{refreshView}, this, changeQuickRedirect, false, "2a723e9d74c7ee389d83a2be77c19473", 4611686018427387904L,
                    new Class[]{PullToRefreshBase.class}, Void.TYPE)){
                PatchProxy.accessDispatch(new Object[]{refreshView}, this, changeQuickRedirect, false, "2a723e9d74c7ee389d83a2be77c19473", new Class[]{PullToRefreshBase.class}, Void.TYPE);
                return;
            }
            // When no more pages exist, nothing is requested here, so the spinner state depends on
            // setNoMore from the last render.
            if(presenter.hasMore()) {
                presenter.loadMore();
            }
        }
    };

    /**
     * Owns the views and the flat item list. Section order in items is: recommend section, section
     * header, tag list with two dividers, then recipe cards. RecipePresenter drives it through the
     * RecipeListView methods.
     */
    private class RecipeListController implements RecipeListView {
        private Context context;

        private StatusFrameLayout statusLayout;

        private PullToRefreshRecyclerView refreshLayout;

        private MultiTypeAdapter adapter;

        private GridLayoutManager.SpanSizeLookup spanSizeLookup;

        /**
         * The backing list of the MultiTypeAdapter. It is mutated in place and followed by notify
         * calls, so any change must also notify the adapter.
         */
        private Items items = new Items();

        /**
         * Wraps the MultiTypeAdapter with a footer layout and is what the recycler view actually
         * uses.
         */
        private LoadMoreAdapter<RecyclerView.ViewHolder> loadMoreAdapter;

        /**
         * One listener shared by the sticky tag bar and the tag selection page, told apart by view
         * id. It forwards tab values to the host through onTabSelected.
         */
        private VisibilityListener headerVisibility = new VisibilityListener() {

            // Tab the host had selected when the tag selection page appeared. It is restored when
            // that page hides.
            private int selectedTab;

            @Override
            public void onShow(@NonNull View visibilityView) {
                if(PatchProxy.isSupport(new Object[]{visibilityView}, this, changeQuickRedirect, false, "19644b61dad415c3442136097f05c204", 4611686018427387904L,
                        new Class[]{View.class}, Void.TYPE)){
                    PatchProxy.accessDispatch(new Object[]{visibilityView}, this, changeQuickRedirect, false, "19644b61dad415c3442136097f05c204", new Class[]{View.class}, Void.TYPE);
                }else {
                    int id = visibilityView.getId();
                    // The sticky tag bar showing passes 8 and hiding passes 0.
                    if (id == R.id.sticky_layout_rv_recipe_tags) {
                        onTabSelected(8);
                    } else if (id == R.id.view_page_cookbook_tag_selection) {
                        // The previous tab is saved only when a host exists, because onHide
                        // restores it.
                        if (host != null) {
                            selectedTab = host.getSelectedTab();
                            onTabSelected(8);
                        }
                    }
                }
            }

            @Override
            public void onHide(@NonNull View visibilityView) {
                if(PatchProxy.isSupport(new Object[]{visibilityView}, this, changeQuickRedirect, false, "3227a317a5839b7b08ebbc0e508ba15e", 4611686018427387904L,
                        new Class[]{View.class}, Void.TYPE)){
                    PatchProxy.accessDispatch(new Object[]{visibilityView}, this, changeQuickRedirect, false, "3227a317a5839b7b08ebbc0e508ba15e", new Class[]{View.class}, Void.TYPE);
                }else {
                    int id = visibilityView.getId();
                    if (id == R.id.sticky_layout_rv_recipe_tags) {
                        onTabSelected(0);
                    } else if (id == R.id.view_page_cookbook_tag_selection) {
                        // Restores the tab saved in onShow. If onShow ran without a host, this is
                        // still 0.
                        onTabSelected(selectedTab);
                    }
                }
            }
        };

        /**
         * Used by the span lookup to read the adapter's current items.
         */
        private MultiTypeAdapter getAdapter() {
            return adapter;
        }

        /**
         * Attached to the recycler view. It is the sticky-event listener for the tag holder and is
         * rebound after a tag switch.
         */
        private RecycleViewStickyLayout stickyLayout;

        /**
         * Wires the status layout, pull-to-refresh, adapter, grid and sticky tag bar from the
         * inflated fragment view. It depends on fragment fields, such as the listeners and
         * recyclerHelper, being set before it runs.
         */
        RecipeListController(@NonNull View view) {
            if(PatchProxy.isSupport(new Object[]{SelectCookRecipeFragment.this, view}, this, changeQuickRedirect, false, "2315ebf18a18522363e888bbd5634057", 4611686018427387904L, new Class[]{SelectCookRecipeFragment.class, View.class}, Void.TYPE)){
                PatchProxy.accessDispatch(new Object[]{SelectCookRecipeFragment.this, view}, this, changeQuickRedirect, false, "2315ebf18a18522363e888bbd5634057", new Class[]{SelectCookRecipeFragment.class, View.class}, Void.TYPE);
                return;
            }
            context = view.getContext();
            statusLayout = (StatusFrameLayout) view.findViewById(R.id.sfl_select_cook_recipe);
            // Content, loading and error layouts are switched by statusLayout. The error layout's
            // retry button goes to statusRetryListener.
            statusLayout.setStatusLayoutConfig(StatusLayoutBuilder.newBuilder(context)
                    .setContentLayout(R.layout.cookbook_view_recipe_content)
                    .setLoadingLayout(R.layout.view_loading)
                    .setErrorLayout(R.layout.include_net_request_failed)
                    .setErrorTextId(R.id.tv_tips)
                    .setRetryButtonId(R.id.btn_net_request_retry)
                    .setActionListener(statusRetryListener)
                    .build());

            refreshLayout = (PullToRefreshRecyclerView) view.findViewById(R.id.ptr_cook_recipe);
            refreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
            refreshLayout.setOnRefreshListener(refreshListener);

            // The adapter reads the same items instance that the render methods fill.
            adapter = new MultiTypeAdapter(items);
            spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if(PatchProxy.isSupport(new Object[]{position}, this, changeQuickRedirect, false, "e2ea58dfb981295f715df872c1631a8e", 4611686018427387904L,
                            new Class[]{int.class}, Integer.TYPE)){
                        return (int) PatchProxy.accessDispatch(new Object[]{position}, this, changeQuickRedirect, false, "e2ea58dfb981295f715df872c1631a8e", new Class[]{int.class}, Integer.TYPE);
                    }
                    // Reads by raw adapter position from the MultiTypeAdapter's items.
                    Object item = getAdapter().getItems().get(position);
                    // Recipe cards take one of the two columns, so two sit per row. Every other
                    // item spans both columns and fills the row.
                    return item instanceof RecipeCardItem ? 1 : 2;
                }
            };
            // One binder per item class. A class added to items without being registered here has
            // no binder.
            adapter.register(RecipeRecommendSection.class, new RecipeRecommendBinder());
            adapter.register(RecipeSectionHeader.class, new RecipeSectionHeaderBinder());
            // The same holder binds the tag list row, listens for sticky events and owns tag
            // clicks.
            RecipeCardHolder tagsHolder = new RecipeCardHolder();
            adapter.register(CookbookTagList.class, tagsHolder);
            adapter.register(DividerItem.class, new DividerBinder());
            // The card binder gets the click holder, the span lookup and the column count 2 used
            // by the grid below.
            adapter.register(RecipeCardItem.class, new RecipeCardBinder(recyclerHelper, spanSizeLookup, 2));

            NovaRecyclerView recyclerView = refreshLayout.getRefreshableView();
            // Two columns, matching the value passed to RecipeCardBinder.
            GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
            layoutManager.setSpanSizeLookup(spanSizeLookup);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);
            // The footer view comes from the wrapping adapter. setNoMore controls its state after
            // each load.
            loadMoreAdapter = new LoadMoreAdapter<>(refreshLayout, adapter, R.layout.cookbook_view_recipe_footer);
            recyclerView.setAdapter(loadMoreAdapter);

            // The tag selection page and the sticky bar report visibility to headerVisibility, and
            // the page is also handed to the tag holder.
            final CookbookTagSelectionPageView tagView = (CookbookTagSelectionPageView) view.findViewById(R.id.view_page_cookbook_tag_selection);
            tagView.setOnVisibilityChangedListener(headerVisibility);

            stickyLayout = (RecycleViewStickyLayout) view.findViewById(R.id.sticky_layout_rv_recipe_tags);
            stickyLayout.attachRecyclerView(recyclerView);
            stickyLayout.setOnStickyListener(tagsHolder);
            stickyLayout.setOnVisibilityChangedListener(headerVisibility);

            tagsHolder.setTagView(tagView);
            tagsHolder.setRecipeClickListener(recipeClickListener);
        }

        /**
         * Rebuilds the whole list from one page response. Every section is optional: the recommend
         * section needs a non-empty item list, the header needs the classified list, and the tag
         * block needs non-empty tags. itemStart and itemEnd are recorded around the tag block so
         * later tag switches know where cards begin.
         */
        @Override
        public void renderCookbookList(@NonNull final CookbookPageResponse pageResponse, boolean hasMore) {
            if(PatchProxy.isSupport(new Object[]{pageResponse,hasMore ? (byte) 1 : (byte) 0}, this, changeQuickRedirect, false, "2d4a1b2e753f617083f0d8feb719d6e4", 4611686018427387904L,
                    new Class[]{CookbookPageResponse.class, boolean.class}, Void.TYPE)){
                PatchProxy.accessDispatch(new Object[]{pageResponse,hasMore ? (byte) 1 : (byte) 0}, this, changeQuickRedirect, false, "2d4a1b2e753f617083f0d8feb719d6e4", new Class[]{CookbookPageResponse.class, boolean.class}, Void.TYPE);
                return;
            }
            // A full render discards every section, not just the cards.
            items.clear();
            final CookbookListResponse recommendList = pageResponse.recommendCookbookList;
            if (recommendList != null && !CollectionUtils.isEmpty(recommendList.itemList)) {
                final RecipeRecommendSection recommendSection = new RecipeRecommendSection(recommendList.moduleTitle,
                        recommendList.itemList,
                        recommendList.styleMap,
                        poiId);
                items.add(recommendSection);
            }
            final CookbookListResponse recipeList = pageResponse.classifiedCookbookList;
            if (recipeList != null) {
                final Map<String, Style> styleMap = recipeList.styleMap;
                RecipeSectionHeader header = new RecipeSectionHeader(recipeList.moduleTitle, styleMap);
                items.add(header);
                final StyleText title = recipeList.title;
                // A non-empty title is sent to the host, which has a title only when a host is
                // attached.
                if(title != null && !TextUtils.isEmpty(title.text)) {
                    handleTitle(title, styleMap);
                }
            }
            // Index where the tag block starts, which is just after the header when it exists.
            itemStart = items.size();
            final CookbookTagList tags = pageResponse.cookbookTags;
            if (tags != null && !CollectionUtils.isEmpty(tags.cookbookTags)) {
                // The tag list is given the classified list's module title and style map by
                // writing onto the response object itself.
                if (recipeList != null) {
                    tags.moduleTitle = recipeList.moduleTitle;
                    tags.styleMap = recipeList.styleMap;
                }
                items.add(tags);
                // Two spacer rows follow the tags: 7dp in white, then 10dp in a grey, both
                // full-width.
                items.add(new DividerItem(DensityUtils.dp2px(context, 7.0F), ContextCompat.getColor(context, R.color.colorWhite)));
                items.add(new DividerItem(DensityUtils.dp2px(context, 10.0F), ContextCompat.getColor(context, R.color.cookbook_rgb_f4f4f4)));
            }
            // The first card index. Cards appended or replaced after a tag switch start here.
            itemEnd = items.size();
            // Null entries in the item list are skipped and produce no card.
            if (recipeList != null && !CollectionUtils.isEmpty(recipeList.itemList)) {
                final Map<String, Style> styleMap = recipeList.styleMap;
                for(CookbookItem item : recipeList.itemList) {
                    if(item != null) {
                        items.add(new RecipeCardItem(item, styleMap));
                    }
                }
            }
            // After a full rebuild the whole adapter is invalidated, content is shown, the pull
            // spinner is stopped, and the footer is updated from hasMore.
            adapter.notifyDataSetChanged();
            statusLayout.showContent();
            refreshLayout.onRefreshComplete();
            loadMoreAdapter.setNoMore(!hasMore);
            // Only the first CookbookTagList found is used, and the loop stops there.
            if(needAttract) {
                for(int i = 0,count = items.size();i<count;i++){
                    if (items.get(i) instanceof CookbookTagList){
                        if(refreshLayout.getRefreshableView() != null){
                            refreshLayout.getRefreshableView().c(i);
                        }
                        break;
                    }
                }
            }
        }

        /**
         * With reset false, cards from the next page are added after the existing ones. With reset
         * true, which follows a tag switch, every card from itemEnd on is removed and the new ones
         * are put in their place, while the sections above stay.
         */
        @Override
        public void appendCookbookItems(@NonNull final CookbookListResponse recipeList, boolean hasMore, boolean reset) {
            if(PatchProxy.isSupport(new Object[]{recipeList,hasMore ? (byte) 1 : (byte) 0,reset ? (byte) 1 : (byte) 0}, this, changeQuickRedirect, false, "a5089dcf58d0e6f07893e2fb79694725", 4611686018427387904L,
                    new Class[]{CookbookListResponse.class, boolean.class,boolean.class}, Void.TYPE)){
                PatchProxy.accessDispatch(new Object[]{recipeList,hasMore ? (byte) 1 : (byte) 0,reset ? (byte) 1 : (byte) 0}, this, changeQuickRedirect, false, "a5089dcf58d0e6f07893e2fb79694725", new Class[]{CookbookListResponse.class, boolean.class,boolean.class}, Void.TYPE);
                return;
            }
            refreshLayout.onRefreshComplete();
            loadMoreAdapter.setNoMore(!hasMore);
            // oldSize is taken before removal, so the removed count is oldSize minus the new size.
            // For example, 25 items with itemEnd 5 leaves 5 items and reports 20 removed.
            final int oldSize = items.size();
            if(reset) {
                // Clearing the subList view removes those entries from items itself.
                items.subList(itemEnd, items.size()).clear();
                adapter.notifyItemRangeRemoved(itemEnd, oldSize - items.size());
            }
            // A null item list is treated as empty, so only the spinner and footer change.
            final List<CookbookItem> itemList = CollectionUtils.nullToEmpty(recipeList.itemList);
            final Map<String, Style> styleMap = recipeList.styleMap;
            for(CookbookItem item : itemList) {
                if(item != null) {
                    items.add(new RecipeCardItem(item, styleMap));
                }
            }
            // The count used for the insert notifications is the size of the incoming list.
            final int count = itemList.size();
            if(reset) {
                adapter.notifyItemRangeInserted(itemEnd, count);
                // The tag block rows, from itemStart up to itemEnd, are rebound so the tag rows
                // reflect the new selection.
                adapter.notifyItemRangeChanged(itemStart,itemEnd - itemStart);
                // c is only called with itemStart when the first visible row is at or past the tag
                // block.
                if(((GridLayoutManager) refreshLayout.getRefreshableView().getLayoutManager()).findFirstVisibleItemPosition()>= itemStart){
                    refreshLayout.getRefreshableView().c(itemStart);
                }
                // The sticky tag bar is rebound to the refreshed tag row.
                stickyLayout.bindStickyItem();
            }else {
                // Plain paging: the new cards start at the previous end of the list.
                adapter.notifyItemRangeInserted(oldSize, count);
            }
        }

        /**
         * Failure of a page load. When isReload is false the error layout replaces the list. On a
         * reload the current list stays and only the toast appears.
         */
        @Override
        public void onLoadFailed(@NonNull NetworkResponse response, boolean isReload) {
            if(PatchProxy.isSupport(new Object[]{response,isReload ? (byte) 1 : (byte) 0}, this, changeQuickRedirect, false, "eb372b8d9cebbe616794f2b6403a8a5a", 4611686018427387904L,
                    new Class[]{NetworkResponse.class, boolean.class}, Void.TYPE)){
                PatchProxy.accessDispatch(new Object[]{response,isReload ? (byte) 1 : (byte) 0}, this, changeQuickRedirect, false, "eb372b8d9cebbe616794f2b6403a8a5a", new Class[]{NetworkResponse.class, boolean.class}, Void.TYPE);
                return;
            }
            refreshLayout.onRefreshComplete();
            if(!isReload) {
                statusLayout.showResponseError(response);
            }
            // The message is shown in both cases.
            ToastUtils.showToast(context, response.getMessage());
        }

        /**
         * Only stops the spinner and shows the message. The current list and status view are left
         * as they are.
         */
        @Override
        public void onRequestFailed(@NonNull NetworkResponse response) {
            if(PatchProxy.isSupport(new Object[]{response}, this, changeQuickRedirect, false, "4030193d7e159cbeff95dbdfd0328173", 4611686018427387904L,
                    new Class[]{NetworkResponse.class}, Void.TYPE)){
                PatchProxy.accessDispatch(new Object[]{response}, this, changeQuickRedirect, false, "4030193d7e159cbeff95dbdfd0328173", new Class[]{NetworkResponse.class}, Void.TYPE);
                return;
            }
            refreshLayout.onRefreshComplete();
            ToastUtils.showToast(response.getMessage());
        }

        /**
         * Switches the status layout to the loading view.
         */
        @Override
        public void showLoading() {
            if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "b7ba63a02fd01733d0349ce943662f35", 4611686018427387904L,
                    new Class[0], Void.TYPE)){
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "b7ba63a02fd01733d0349ce943662f35", new Class[0], Void.TYPE);
                return;
            }
            statusLayout.showLoadingOnly();
        }

        /**
         * Switches the status layout back to the list content.
         */
        @Override
        public void showContent() {
            if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "48b1e38990649defb42a1fa87c468da6", 4611686018427387904L,
                    new Class[0], Void.TYPE)){
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "48b1e38990649defb42a1fa87c468da6", new Class[0], Void.TYPE);
                return;
            }
            statusLayout.showContent();
        }

        @Override
        public void showError() {
            if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "763e15a9f4863685e1d2ad3d2850eb50", 4611686018427387904L,
                    new Class[0], Void.TYPE)){
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "763e15a9f4863685e1d2ad3d2850eb50", new Class[0], Void.TYPE);
                return;
            }
            // The error state shows the status layout's poi-invalid view, not its network error
            // view.
            statusLayout.showPoiInvalid();
        }

    }

    /**
     * Fixed page id string returned to the base fragment.
     */
    @NonNull
    @Override
    public String getPageCid() {
        return "c_3gz354lo";
    }

    /**
     * Handles clicks from recipe cards. Other view ids are ignored. The view's plain tag must hold
     * the CookbookItem, and the tag keyed by the view's own id must hold an int. Both are cast
     * directly.
     */
    private void onCardClick(View view) {
        if(PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, "2c3c8a805068f90d2e7ddcef70af0e5d", 4611686018427387904L,
                new Class[]{View.class}, Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, "2c3c8a805068f90d2e7ddcef70af0e5d", new Class[]{View.class}, Void.TYPE);
            return;
        }
        if (view.getId() == R.id.card_cook_recipe) {
            final CookbookItem item = (CookbookItem) view.getTag();
            final long cookbookId = item.cookbookId;
            // The event is reported before the detail page is opened, using the int tag and the
            // cookbook id.
            ReportUtils.reportEvent("b_honhxwj9", RecipeCardBinder.buildReportParams((int) view.getTag(view.getId()), cookbookId));
            // Detail navigation uses the fragment's current poiId, not one stored on the item.
            UrlRouter.open(getActivity(), buildDetailUrl(poiId, cookbookId));
        }
    }

    /**
     * Appends poi_id and cookbook_id as query parameters to the "cookbook_detail" URL from
     * AppContext. For example, poiId 12 and cookbookId 34 add poi_id=12 and cookbook_id=34.
     */
    private static String buildDetailUrl(long poiId, long cookbookId) {
        if(PatchProxy.isSupport(new Object[]{poiId,cookbookId}, null, changeQuickRedirect, true, "e5c45ba4b2c3bf5a278eee0eb73250c9", 4611686018427387904L,
                new Class[]{long.class, long.class}, String.class)){
            return (String)PatchProxy.accessDispatch(new Object[]{poiId,cookbookId}, null, changeQuickRedirect, true, "e5c45ba4b2c3bf5a278eee0eb73250c9", new Class[]{long.class, long.class}, String.class);
        }
        final Map<String, String> params = new HashMap<>(2);
        params.put("poi_id", String.valueOf(poiId));
        params.put("cookbook_id", String.valueOf(cookbookId));
        return UriUtils.addParams(AppContext.getUrl("cookbook_detail"), params).toString();
    }

    /**
     * Passes a section title and its style map to the host, and does nothing when no host is
     * attached.
     */
    private void handleTitle(StyleText styleText, Map<String, Style> styleMap) {
        if(PatchProxy.isSupport(new Object[]{styleText,styleMap}, this, changeQuickRedirect, false, "44b162a63ae0958d1b5558a634055af6", 4611686018427387904L,
                new Class[]{StyleText.class, Map.class}, Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{styleText,styleMap}, this, changeQuickRedirect, false, "44b162a63ae0958d1b5558a634055af6", new Class[]{StyleText.class, Map.class}, Void.TYPE);
            return;
        }
        if(host != null) {
            host.setTitle(styleText, styleMap);
        }
    }

    /**
     * Forwards a tab value to the host, and does nothing when no host is attached.
     */
    private void onTabSelected(int tab) {
        if(PatchProxy.isSupport(new Object[]{tab}, this, changeQuickRedirect, false, "9c16d336b50161c38765a134bf2d5233", 4611686018427387904L,
                new Class[]{int.class}, Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{tab}, this, changeQuickRedirect, false, "9c16d336b50161c38765a134bf2d5233", new Class[]{int.class}, Void.TYPE);
            return;
        }
        if(host != null) {
            host.setSelectedTab(tab);
        }
    }

}
