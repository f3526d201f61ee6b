package com.meituan.retail.c.android.category.search;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.retail.c.android.category.R;
import com.meituan.retail.c.android.category.list.widget.GoodsItemViewBinder;
import com.meituan.retail.c.android.model.goods.GoodsItem;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * The goods of the search result page, as a two-column grid. The result list (type 1) opens with a
 * header row: the keyword hint (a corrected or rewritten keyword) and the list's own filter
 * controls; the zero-hit recommendations (type 2) are goods alone.
 */
public class GoodsListManager extends MultiTypeAdapter {

    public static final int TYPE_RESULT = 1;
    public static final int TYPE_RECOMMEND = 2;
    private static final String STYLE_MODULE = "style_module_list_search_result";

    /** The list's filter controls, forwarded to the page's top filter bar. */
    public interface FilterListener {
        void onCategoryClick();

        void onPriceClick();

        void onSaleClick();
    }

    /** Told when the user asks to search the original keyword instead of the corrected one. */
    public interface LevelListener {
        void onSearchOriginalKeyword();
    }

    private final int type;
    private final Header header = new Header();
    private final List<GoodsItem> goods = new ArrayList<>();
    private FilterListener filterListener;
    private LevelListener levelListener;
    private String keyword;
    private String requestId;
    private String strategy;
    private boolean loading;

    public GoodsListManager(int type) {
        this.type = type;
        register(Header.class, new HeaderBinder());
        register(GoodsItem.class, new GoodsItemViewBinder(null, STYLE_MODULE, null));
        refresh();
    }

    public void setFilterClickListener(FilterListener listener) {
        this.filterListener = listener;
    }

    public void setLevelListener(LevelListener listener) {
        this.levelListener = listener;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /** A new request starts: the list counts as loading until its goods are set. */
    public void setRequestId(String requestId) {
        this.requestId = requestId;
        this.loading = true;
    }

    public void setStrategy(String strategy) {
        this.strategy = strategy;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isEmpty() {
        return goods.isEmpty();
    }

    /** Sets a page of goods, after the ones shown when append is true; clears the keyword hint when asked. */
    public void setItems(List<GoodsItem> items, boolean append, boolean clearHint) {
        if (!append) {
            goods.clear();
        }
        if (items != null) {
            goods.addAll(items);
        }
        if (clearHint) {
            header.hint = null;
        }
        loading = false;
        refresh();
    }

    public void clear() {
        goods.clear();
        refresh();
    }

    /** Back to a first page: no keyword hint and no request out. */
    public void resetPage() {
        header.hint = null;
        loading = false;
        refresh();
    }

    public void clearRecommend() {
        goods.clear();
        refresh();
    }

    /** Shows that the goods are those of the corrected keyword, with a tap to search the original. */
    public void showCorrectKeyword(String correctKeyword, String originalKeyword) {
        header.hint = header.context().getString(R.string.search_result_correct_keyword, correctKeyword, originalKeyword);
        header.canSearchOriginal = true;
    }

    /** Shows that the goods are those of the rewritten keyword. */
    public void showRewritedKeyword(String rewritedKeyword) {
        header.hint = header.context().getString(R.string.search_result_rewrited_keyword, rewritedKeyword, keyword);
        header.canSearchOriginal = false;
    }

    /** Shows the hint as it now stands (none unless the last answer set one). */
    public void updateKeywordHint() {
        if (type == TYPE_RESULT) {
            notifyItemChanged(0);
        }
    }

    /** Where the category panel starts when the page's filter bar is shown: right below it. */
    public int getTopMarginWithFilter() {
        return 0;
    }

    /** Where the category panel starts when the page's filter bar is hidden: below the list's header. */
    public int getTopMarginWithoutFilter() {
        return header.view == null ? 0 : header.view.getHeight();
    }

    private void refresh() {
        List<Object> items = new ArrayList<>();
        if (type == TYPE_RESULT) {
            items.add(header);
        }
        items.addAll(goods);
        setItems(items);
        notifyDataSetChanged();
    }

    /** The result list's header row. */
    private static final class Header {
        String hint;
        boolean canSearchOriginal;
        View view;

        android.content.Context context() {
            return com.meituan.retail.app.android.AppContext.getContext();
        }
    }

    private final class HeaderBinder extends ItemViewBinder<Header, HeaderBinder.Holder> {

        @NonNull
        @Override
        protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            return new Holder(inflater.inflate(R.layout.category_view_search_result_header, parent, false));
        }

        @Override
        protected void onBindViewHolder(@NonNull Holder holder, @NonNull Header item) {
            item.view = holder.itemView;
            holder.hint.setVisibility(TextUtils.isEmpty(item.hint) ? View.GONE : View.VISIBLE);
            holder.hint.setText(item.hint);
            holder.hint.setOnClickListener(v -> {
                if (item.canSearchOriginal && levelListener != null) {
                    levelListener.onSearchOriginalKeyword();
                }
            });
            holder.category.setOnClickListener(v -> {
                if (filterListener != null) {
                    filterListener.onCategoryClick();
                }
            });
            holder.price.setOnClickListener(v -> {
                if (filterListener != null) {
                    filterListener.onPriceClick();
                }
            });
            holder.sale.setOnClickListener(v -> {
                if (filterListener != null) {
                    filterListener.onSaleClick();
                }
            });
        }

        final class Holder extends RecyclerView.ViewHolder {
            final TextView hint;
            final TextView category;
            final TextView price;
            final TextView sale;

            Holder(View itemView) {
                super(itemView);
                hint = itemView.findViewById(R.id.tv_search_keyword_hint);
                category = itemView.findViewById(R.id.tv_list_category_filter);
                price = itemView.findViewById(R.id.tv_list_price_filter);
                sale = itemView.findViewById(R.id.tv_list_sale_filter);
            }
        }
    }
}
