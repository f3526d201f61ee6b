/*
 * Builds its list from the arguments bundle. If ARG_DATA holds a loaded list it is shown at once;
 * otherwise the tab's first page is requested and the answer is written back into the arguments,
 * so a view rebuilt later shows it without loading again. show() keeps only items that have a
 * name, records the shown goods' sku ids in LikeHelper and toggles the empty message. The list
 * field doubles as the flag that the view is alive: onDestroyView clears it, and late callbacks
 * check it before touching views.
 */
package com.meituan.retail.c.android.newhome.components.like;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.meituan.retail.c.android.model.base.ApiError;
import com.meituan.retail.c.android.model.style.StyleText;
import com.meituan.retail.c.android.network.NetworkCallback;
import com.meituan.retail.c.android.network.NetworkResponse;
import com.meituan.retail.c.android.newhome.R;
import com.meituan.retail.c.android.newhome.model.apimodel.HomeTabList;
import com.meituan.retail.c.android.newhome.model.apimodel.TabListItem;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.client.android.utils.Styles;

import java.util.ArrayList;
import java.util.List;

/**
 * The page of one "guess you like" tab: the tab's goods, recipes, topics and boards, each by its
 * name (goods with their price). The first tab shows the items loaded with the tabs; the others
 * load theirs when they are made.
 */
public class LikeFragment extends Fragment {
    /**
     * Keys of the arguments bundle that LikeFragmentFactory fills.
     */
    static final String ARG_TAB_ID = "tabId";
    static final String ARG_INDEX = "index";
    static final String ARG_REQUEST_ID = "requestId";
    static final String ARG_DATA = "data";

    /**
     * Items that have a displayable name; ItemAdapter reads this list, and each show() replaces it
     * in full.
     */
    private final List<TabListItem> items = new ArrayList<>();
    private RecyclerView list;
    private TextView message;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.home_fragment_like, container, false);
        list = root.findViewById(R.id.rv_like_list);
        message = root.findViewById(R.id.tv_like_message);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(new ItemAdapter());
        // Final so the load callback can write the loaded page back into this same bundle.
        final Bundle args = getArguments();
        // The fragment must have been created with arguments, as the factory does; a null data
        // entry means the page is loaded now.
        HomeTabList data = (HomeTabList) args.getSerializable(ARG_DATA);
        if (data != null) {
            show(data);
        } else {
            // The tab id comes from the bundle as an int widened to long; offset 0 asks for the
            // first page.
            new LikeDataSource().load(PoiManager.getInstance().getPoiId(), args.getInt(ARG_TAB_ID), 0,
                    args.getString(ARG_REQUEST_ID), new NetworkCallback<HomeTabList, ApiError>() {
                        @Override
                        public void onSuccess(@Nullable HomeTabList loaded) {
                            // Stored even if the view has gone, so the next onCreateView shows
                            // this page; a null answer stores null, and the next view loads again.
                            args.putSerializable(ARG_DATA, loaded);
                            if (list != null) {
                                show(loaded);
                            }
                        }

                        @Override
                        public void onFailure(@NonNull NetworkResponse<ApiError> response) {
                            // A failure shows the empty state through show(null), which records no
                            // sku ids.
                            if (list != null) {
                                show(null);
                            }
                        }
                    });
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        // Clearing list tells a pending load callback that there is no view to update.
        list = null;
        super.onDestroyView();
    }

    private void show(@Nullable HomeTabList data) {
        // Sku ids are gathered apart from the listed items: a sku item whose skuItem exists but
        // has no title is not listed, yet its id is still recorded.
        items.clear();
        List<Long> skuIds = new ArrayList<>();
        if (data != null && data.itemList != null) {
            for (TabListItem item : data.itemList) {
                if (name(item) != null) {
                    items.add(item);
                }
                if (item.type == TabListItem.TYPE_SKU && item.skuItem != null) {
                    skuIds.add(item.skuItem.skuId);
                }
            }
        }
        // Runs even with an empty list; the ids join the black list sent with later pages of every
        // tab.
        LikeHelper.addShown(skuIds);
        list.getAdapter().notifyDataSetChanged();
        message.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Nullable
    private static StyleText name(TabListItem item) {
        switch (item.type) {
            case TabListItem.TYPE_SKU:
                return item.skuItem == null ? null : item.skuItem.skuTitle;
            case TabListItem.TYPE_COOKBOOK:
                return item.cookbookLiteVO == null ? null : item.cookbookLiteVO.name;
            case TabListItem.TYPE_SUBJECT:
                return item.subject == null ? null : item.subject.topicName;
            case TabListItem.TYPE_BOARD:
                return item.board == null ? null : item.board.cboardName;
            default:
                return null;
        }
    }

    private class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.Holder> {

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.maicai_home_sec_kill_goods_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            TabListItem item = items.get(position);
            Styles.bindText(holder.title, name(item), null);
            // Only goods show a price. Here skuItem is non-null, because show() keeps a sku item
            // only when name() found its skuItem.
            boolean goods = item.type == TabListItem.TYPE_SKU;
            holder.price.setVisibility(goods ? View.VISIBLE : View.GONE);
            if (goods) {
                Styles.bindText(holder.price, item.skuItem.sellPrice, null);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final TextView title;
            final TextView price;

            Holder(View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.tv_goods_name);
                price = itemView.findViewById(R.id.tv_real_price);
            }
        }
    }
}
