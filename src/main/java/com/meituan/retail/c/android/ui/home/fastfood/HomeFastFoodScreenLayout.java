/*
 * Builds the popup's content view, a FrameLayout that holds a RecyclerView listing up to five meal
 * orders. When the layout finishes inflating it finds the list and attaches a MealStatusAdapter
 * with a vertical LinearLayoutManager, so setData only works on an instance inflated from XML.
 * setData passes the orders to the adapter, which copies at most maxItems of them. Each row's
 * FastFoodStatusViewHolder shows the order number and its first detail. The row background
 * reflects the detail's status, and a tap opens the order's jumpUrl.
 */
package com.meituan.retail.c.android.ui.home.fastfood;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meituan.retail.c.android.resources.ResourceIds;
import com.meituan.retail.c.android.utils.JumpUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

public class HomeFastFoodScreenLayout extends FrameLayout {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Stays null until onFinishInflate creates it; setData dereferences it, so setData needs
     * inflation to have finished.
     */
    private MealStatusAdapter adapter;
    private RecyclerView recyclerView;

    /**
     * Keeps its own list, separate from the caller's, and caps the visible rows. items is never
     * null after construction.
     */
    class MealStatusAdapter extends RecyclerView.Adapter {
        public static ChangeQuickRedirect changeQuickRedirect;
        private Context context;
        /**
         * Upper bound on shown rows, set to 5 in the constructor; longer lists are cut, never
         * scrolled past.
         */
        private int maxItems;
        private List<FastFoodItem> items;

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The cast holds because createHolder is the only place holders come from.
            bindHolder((FastFoodStatusViewHolder) holder, position);
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int itemViewType) {
            return createHolder(parent, itemViewType);
        }

        /**
         * Inner class constructor; the enclosing layout is passed along to the dispatch call
         * together with the context.
         */
        public MealStatusAdapter(Context context) {
            if (PatchProxy.isSupport(new Object[]{HomeFastFoodScreenLayout.this, context}, this, changeQuickRedirect, false, "0d26b0f4d9db0f7d30a325f675086a8f", 4611686018427387904L, new Class[]{HomeFastFoodScreenLayout.class, Context.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{HomeFastFoodScreenLayout.this, context}, this, changeQuickRedirect, false, "0d26b0f4d9db0f7d30a325f675086a8f", new Class[]{HomeFastFoodScreenLayout.class, Context.class}, Void.TYPE);
                return;
            }
            this.maxItems = 5;
            this.items = new ArrayList<>();
            this.context = context;
        }

        /**
         * Replaces the list contents instead of the list object. With 8 orders, subList(0, 5)
         * copies indexes 0 to 4 and drops the last 3; with 3 orders all are copied. Null input
         * clears the list, and both branches call notifyDataSetChanged so the RecyclerView
         * redraws.
         */
        public void setItems(List<FastFoodItem> data) {
            if (PatchProxy.isSupport(new Object[]{data}, this, changeQuickRedirect, false, "ab09915c956277125bac8c3656aba526", 4611686018427387904L, new Class[]{List.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{data}, this, changeQuickRedirect, false, "ab09915c956277125bac8c3656aba526", new Class[]{List.class}, Void.TYPE);
            } else if (data != null) {
                this.items.clear();
                if (data.size() > this.maxItems) {
                    this.items.addAll(data.subList(0, this.maxItems));
                } else {
                    this.items.addAll(data);
                }
                notifyDataSetChanged();
            } else {
                this.items.clear();
                notifyDataSetChanged();
            }
        }

        @NonNull
        public FastFoodStatusViewHolder createHolder(@NonNull ViewGroup parent, int itemViewType) {
            if (PatchProxy.isSupport(new Object[]{parent, new Integer(itemViewType)}, this, changeQuickRedirect, false, "560edb9f3af08f2fa6e167ec0b096c24", 4611686018427387904L, new Class[]{ViewGroup.class, Integer.TYPE}, FastFoodStatusViewHolder.class)) {
                return (FastFoodStatusViewHolder) PatchProxy.accessDispatch(new Object[]{parent, new Integer(itemViewType)}, this, changeQuickRedirect, false, "560edb9f3af08f2fa6e167ec0b096c24", new Class[]{ViewGroup.class, Integer.TYPE}, FastFoodStatusViewHolder.class);
            }
            // attachToRoot is false so the RecyclerView can add the row itself; the parent still
            // supplies layout params. itemViewType is ignored, since every row shares one layout.
            return new FastFoodStatusViewHolder(LayoutInflater.from(this.context).inflate(ResourceIds.GoodsLayoutIds.fast_food_status_item, parent, false));
        }

        public void bindHolder(@NonNull FastFoodStatusViewHolder holder, int position) {
            if (PatchProxy.isSupport(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, "0656787c2bf62237f0483cff9d8b56ab", 4611686018427387904L, new Class[]{FastFoodStatusViewHolder.class, Integer.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, "0656787c2bf62237f0483cff9d8b56ab", new Class[]{FastFoodStatusViewHolder.class, Integer.TYPE}, Void.TYPE);
                return;
            }
            // position lies within 0 to items.size() - 1, as reported by getItemCount.
            holder.bind(this.items.get(position));
        }

        @Override
        public int getItemCount() {
            // Counts the capped copy, so it never exceeds maxItems.
            return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "38fddbf8168d74ac1d89f12de9384f4c", 4611686018427387904L, new Class[0], Integer.TYPE) ? ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "38fddbf8168d74ac1d89f12de9384f4c", new Class[0], Integer.TYPE)).intValue() : this.items.size();
        }
    }

    /**
     * Looks up the row's text views once per holder so that rebinding a recycled row needs no
     * further findViewById calls.
     */
    private static class FastFoodStatusViewHolder extends RecyclerView.ViewHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private TextView numberView;
        private View rootView;
        private TextView skuNameView;
        private TextView statusView;
        private TextView stallView;

        public FastFoodStatusViewHolder(View itemView) {
            super(itemView);
            if (PatchProxy.isSupport(new Object[]{itemView}, this, changeQuickRedirect, false, "986af66e8d70211ef85a6788675f0ba6", 4611686018427387904L, new Class[]{View.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{itemView}, this, changeQuickRedirect, false, "986af66e8d70211ef85a6788675f0ba6", new Class[]{View.class}, Void.TYPE);
                return;
            }
            this.rootView = itemView;
            this.numberView = (TextView) itemView.findViewById(ResourceIds.IdRes2.tv_number);
            this.statusView = (TextView) itemView.findViewById(ResourceIds.IdRes2.tv_status);
            this.stallView = (TextView) itemView.findViewById(ResourceIds.IdRes2.tv_stall);
            this.skuNameView = (TextView) itemView.findViewById(ResourceIds.IdRes2.tv_sku_name);
        }

        public void bind(final FastFoodItem item) {
            if (PatchProxy.isSupport(new Object[]{item}, this, changeQuickRedirect, false, "edc93b375b1b6d45b56f651ce3fc39fe", 4611686018427387904L, new Class[]{FastFoodItem.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{item}, this, changeQuickRedirect, false, "edc93b375b1b6d45b56f651ce3fc39fe", new Class[]{FastFoodItem.class}, Void.TYPE);
                return;
            }
            // Only the first detail is shown. This relies on details being non-empty, which
            // filterEmptyItems in HomeFastFoodPopWindow ensures for orders that reach the list.
            FastFoodDetail detail = item.details.get(0);
            this.numberView.setText(item.number);
            this.statusView.setText(detail.statusText);
            // Name and suffix are joined with no separator between them.
            this.skuNameView.setText(detail.skuName + detail.skuSuffix);
            this.stallView.setText(detail.stallName);
            // A status equal to 20 selects the ic_fast_food_status_done background, and any other
            // value selects ic_fast_food_status_making.
            this.rootView.setBackgroundResource(detail.status == 20 ? ResourceIds.DrawableRes2.ic_fast_food_status_done : ResourceIds.DrawableRes2.ic_fast_food_status_making);

            // A new listener is set on each bind, replacing the one from the row's earlier item,
            // so a recycled row opens the link of the order it now shows.
            this.rootView.setOnClickListener(new OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, "875e44b291edffcf7f7ea529976b3445", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, "875e44b291edffcf7f7ea529976b3445", new Class[]{View.class}, Void.TYPE);
                    } else if (!TextUtils.isEmpty(item.jumpUrl)) {
                        JumpUtils.open(v.getContext(), item.jumpUrl);
                    }
                }
            });
        }
    }

    /**
     * None of the three constructors sets up children; recyclerView and adapter appear only in
     * onFinishInflate.
     */
    public HomeFastFoodScreenLayout(@NonNull Context context) {
        super(context);
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "9bae358377477eebc29c2a28e1ae0bd2", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "9bae358377477eebc29c2a28e1ae0bd2", new Class[]{Context.class}, Void.TYPE);
        }
    }

    public HomeFastFoodScreenLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, changeQuickRedirect, false, "75a4ced7a788dc24167215f34f2eab64", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, changeQuickRedirect, false, "75a4ced7a788dc24167215f34f2eab64", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        }
    }

    public HomeFastFoodScreenLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (PatchProxy.isSupport(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, changeQuickRedirect, false, "0ccf4c5169826895d0a8b14e885d5f58", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, changeQuickRedirect, false, "0ccf4c5169826895d0a8b14e885d5f58", new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
        }
    }

    @Override
    public void onFinishInflate() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "3f094c1a4cd3d1f3539c0ba1a4a8d4cf", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "3f094c1a4cd3d1f3539c0ba1a4a8d4cf", new Class[0], Void.TYPE);
            return;
        }
        super.onFinishInflate();
        this.recyclerView = (RecyclerView) findViewById(ResourceIds.IdRes2.rv_meal_status_list);
        this.adapter = new MealStatusAdapter(getContext());
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    /**
     * Needs non-null popData, because orders is read directly. The list goes to setItems, which
     * copies at most five entries, so later edits to popData.orders do not reach the adapter until
     * setData is called again.
     */
    public void setData(FastFoodPopData popData) {
        if (PatchProxy.isSupport(new Object[]{popData}, this, changeQuickRedirect, false, "585f429d41699acb3bc23c0caf2b013b", 4611686018427387904L, new Class[]{FastFoodPopData.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{popData}, this, changeQuickRedirect, false, "585f429d41699acb3bc23c0caf2b013b", new Class[]{FastFoodPopData.class}, Void.TYPE);
        } else {
            this.adapter.setItems(popData.orders);
        }
    }
}
