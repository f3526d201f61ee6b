/*
 * Shows a two-column grid of goods for one subcategory, described by a GoodsSubcategoryParam,
 * under a name header that toggles a text list of its third-level category names. The param comes
 * from the arguments on first view creation, or from select. Each load sets the header, hides the
 * third-level list, cancels the previous request and starts a new one for the current store.
 * Replies land on the main thread, register their styles under STYLE_MODULE for the grid binder to
 * read, and refill the shared items list in place.
 */
package com.meituan.retail.c.android.category.list;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.meituan.retail.c.android.category.R;
import com.meituan.retail.c.android.category.api.ApiManager;
import com.meituan.retail.c.android.category.api.GoodsApi;
import com.meituan.retail.c.android.category.list.widget.GoodsItemViewBinder;
import com.meituan.retail.c.android.category.model.CategoryItem;
import com.meituan.retail.c.android.category.model.GoodsListResult;
import com.meituan.retail.c.android.category.utils.Styles;
import com.meituan.retail.c.android.model.base.ApiError;
import com.meituan.retail.c.android.model.goods.GoodsItem;
import com.meituan.retail.c.android.network.ApiCallback;
import com.meituan.retail.c.android.network.ApiResponse;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The goods of the subcategory chosen on the category page, under its name. A tap on the name
 * opens the list of the third-level categories under it (when it has some); collapse shuts it.
 */
public class SubcategoryFragment extends Fragment {

    private static final String ARG_PARAM = "arg_param";
    private static final String ARG_FROM = "arg_from";
    /**
     * Reply styles are registered under this key and GoodsItemViewBinder reads them back from it,
     * so both sides must use the same string.
     */
    private static final String STYLE_MODULE = "style_module_category_list";

    /** Hears the fragment shut its open third-level list. */
    public interface Listener {
        void onCollapsed();
    }

    private GoodsSubcategoryParam param;
    private Listener listener;
    private TextView nameView;
    private TextView thirdCategoriesView;
    private TextView emptyView;
    /**
     * A single Items instance is handed to the adapter once; showGoods clears and refills it in
     * place, so the adapter never needs a new list.
     */
    private final Items items = new Items();
    private MultiTypeAdapter adapter;
    private Subscription request;

    public static SubcategoryFragment newInstance(GoodsSubcategoryParam param, String fromParam) {
        SubcategoryFragment fragment = new SubcategoryFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM, param);
        args.putString(ARG_FROM, fromParam);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.category_fragment_subcategory, container, false);
        nameView = view.findViewById(R.id.tv_subcategory_title);
        thirdCategoriesView = view.findViewById(R.id.tv_third_categories);
        emptyView = view.findViewById(R.id.tv_subcategory_empty);
        RecyclerView goodsList = view.findViewById(R.id.rv_subcategory_goods);
        goodsList.setLayoutManager(new GridLayoutManager(getContext(), 2));
        adapter = new MultiTypeAdapter();
        // The binder gets no span lookup and no click listener, so tapping a goods cell here has
        // no effect.
        adapter.register(GoodsItem.class, new GoodsItemViewBinder(null, STYLE_MODULE, null));
        adapter.setItems(items);
        goodsList.setAdapter(adapter);
        nameView.setOnClickListener(v -> toggleThirdCategories());
        // A param already set by select before the view existed takes precedence over the one in
        // the arguments.
        if (param == null) {
            param = (GoodsSubcategoryParam) getArguments().getSerializable(ARG_PARAM);
        }
        // Because loading happens in onCreateView, every recreated view reloads the current param.
        load();
        return view;
    }

    /** Shows the goods of another subcategory (its position in the page's column). */
    public void select(GoodsSubcategoryParam param, int position) {
        this.param = param;
        if (getView() != null) {
            load();
        }
    }

    /** Shuts the third-level list when it is open, and tells the listener. */
    public void collapse() {
        // The visibility check makes repeated calls no-ops, so the listener hears one onCollapsed
        // for each actual close.
        if (thirdCategoriesView != null && thirdCategoriesView.getVisibility() == View.VISIBLE) {
            thirdCategoriesView.setVisibility(View.GONE);
            if (listener != null) {
                listener.onCollapsed();
            }
        }
    }

    private void toggleThirdCategories() {
        if (thirdCategoriesView.getVisibility() == View.VISIBLE) {
            collapse();
        } else if (!CollectionUtils.isEmpty(param.thirdCategoryList)) {
            List<String> names = new ArrayList<>();
            for (CategoryItem item : param.thirdCategoryList) {
                names.add(item.name);
            }
            // Names go one per line; for example, items Fruit and Milk become two lines, Fruit
            // then Milk.
            thirdCategoriesView.setText(TextUtils.join("\n", names));
            thirdCategoriesView.setVisibility(View.VISIBLE);
        }
    }

    private void load() {
        nameView.setText(param.getSubcategoryName());
        // The list is hidden directly rather than through collapse, so switching subcategory does
        // not fire onCollapsed.
        thirdCategoriesView.setVisibility(View.GONE);
        // Cancelling the earlier request keeps a slow reply for the previous subcategory from
        // overwriting the new one's goods.
        if (request != null) {
            request.unsubscribe();
        }
        // Always asks for the first 30 goods (offset 0) of the subcategory at PoiManager's current
        // store.
        request = ApiManager.getInstance().create(GoodsApi.class)
                .getCategoryGoods(PoiManager.getInstance().getPoiId(), param.getSubcategoryId(), 0, 30)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<GoodsListResult, ApiError>() {
                    @Override
                    public void onSuccess(@Nullable GoodsListResult data) {
                        showGoods(data);
                    }

                    @Override
                    public void onFailure(@NonNull ApiResponse<ApiError> response) {
                        // A failure is shown the same way as an empty reply: the grid empties and
                        // the empty view appears.
                        showGoods(null);
                    }
                });
    }

    private void showGoods(@Nullable GoodsListResult result) {
        items.clear();
        if (result != null && !CollectionUtils.isEmpty(result.itemList)) {
            // Styles are registered only when there are goods to draw, so an empty reply leaves
            // any earlier styles under the module in place.
            Styles.register(STYLE_MODULE, result.styleMap);
            items.addAll(result.itemList);
        }
        adapter.notifyDataSetChanged();
        // The empty view tracks the items list, so it appears for null, failed and empty replies
        // alike.
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroyView() {
        // The request is dropped once the view is gone, so no callback writes to the destroyed
        // views.
        super.onDestroyView();
        if (request != null) {
            request.unsubscribe();
        }
    }
}
