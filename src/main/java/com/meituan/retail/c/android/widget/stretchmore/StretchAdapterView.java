/*
 * Shows a stretchable row whose items come from an externally supplied AdapterProvider. The full
 * constructor installs an inner RecyclerView.Adapter through setRecyclerAdapter. setAdapter later
 * stores the provider and pushes its item margin and padding to the parent view. The inner adapter
 * reads the provider through the static getAdapter accessor for the item count, view creation,
 * item width and binding, so item content, size and number all come from that one provider, and
 * the count stays 0 until one is set. Each constructor and most methods first ask
 * PatchProxy.isSupport and, when it returns true, hand the call to PatchProxy.accessDispatch
 * instead of running their own body.
 */
package com.meituan.retail.c.android.widget.stretchmore;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.retail.client.android.utils.DensityUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 通过RecyclerView和TextView构造的StretchAdapterView，
 * 其item添加是通过ItemAdapter的adapter来生成和绑定item
 * AdapterProvider需要外部实现和传入
 */

public class StretchAdapterView extends StretchWithMoreView {

    public static ChangeQuickRedirect changeQuickRedirect3;
    /**
     * Stays null until setAdapter receives a non-null provider; the inner adapter reads it again
     * on every count, create and bind call.
     */
    private AdapterProvider adapter;

    /**
     * Static accessor that lets the inner ItemAdapter read the private provider field; it returns
     * null before setAdapter has been given a provider.
     */
    public static AdapterProvider getAdapter(StretchAdapterView stretchAdapterView) {
        return stretchAdapterView.adapter;
    }

    /**
     * The call chains down to the three-argument form, so the full setup, including installing the
     * inner adapter, finishes before the PatchProxy check below; a dispatch here runs in addition
     * to that setup, not instead of it.
     */
    public StretchAdapterView(Context context) {
        this(context, null);
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect3, false, "5b116e75e3d9a37e83e62642b74fbb3a", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect3, false, "5b116e75e3d9a37e83e62642b74fbb3a", new Class[]{Context.class}, Void.TYPE);
        }
    }

    public StretchAdapterView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
        if (PatchProxy.isSupport(new Object[]{context, attributeSet}, this, changeQuickRedirect3, false, "81053d358a96bfb470ccf61b35655c3d", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attributeSet}, this, changeQuickRedirect3, false, "81053d358a96bfb470ccf61b35655c3d", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        }
    }

    /**
     * The inner adapter is installed only when PatchProxy does not take over. It is created before
     * any provider exists, which is why its count must fall back to 0.
     */
    public StretchAdapterView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        if (PatchProxy.isSupport(new Object[]{context, attributeSet, new Integer(i)}, this, changeQuickRedirect3, false, "cedb90f88540277a5e743a3250557b58", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attributeSet, new Integer(i)}, this, changeQuickRedirect3, false, "cedb90f88540277a5e743a3250557b58", new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
        } else {
            setRecyclerAdapter(new ItemAdapter());
        }
    }

    /**
     * A null argument is ignored and leaves any earlier provider in place. The item margin and
     * padding reach the parent view only here, so a provider whose values change later needs
     * setAdapter called again to apply them.
     */
    public void setAdapter(AdapterProvider adapterProvider) {
        if (PatchProxy.isSupport(new Object[]{adapterProvider}, this, changeQuickRedirect3, false, "a110ffa50ab2f2450fb8c9d32c883870", 4611686018427387904L, new Class[]{AdapterProvider.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{adapterProvider}, this, changeQuickRedirect3, false, "a110ffa50ab2f2450fb8c9d32c883870", new Class[]{AdapterProvider.class}, Void.TYPE);
        } else if (adapterProvider != null) {
            this.adapter = adapterProvider;
            Context context = getContext();
            setItemMargin(adapterProvider.getItemMargin(context));
            setPadding(adapterProvider.getPadding(context));
        }
    }

    /**
     * ItemAdapter就是外置的RecyclerView.Adapter的实现，
     * 需要其继承RecyclerView.ViewHolder，帮助其实现attach时绑定item
     */

    private class ItemAdapter extends RecyclerView.Adapter<ItemViewHolder> {

        public static ChangeQuickRedirect changeQuickRedirect;

        public ItemAdapter() {
            if (PatchProxy.isSupport(new Object[]{StretchAdapterView.this}, this, changeQuickRedirect, false, "02105fe5ccbf0c4f637e5161b71c3a63", 4611686018427387904L, new Class[]{StretchAdapterView.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{StretchAdapterView.this}, this, changeQuickRedirect, false, "02105fe5ccbf0c4f637e5161b71c3a63", new Class[]{StretchAdapterView.class}, Void.TYPE);
            }
        }

        /**
         * Returning 0 while no provider is set means the RecyclerView has no positions, so
         * onCreateViewHolder and onBindViewHolder, which dereference the provider, are not reached
         * without one.
         */
        @Override
        public int getItemCount() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "0ff4ac32d4738134e1ca6bc4e335f86e", 4611686018427387904L, new Class[0], Integer.TYPE)) {
                return ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "0ff4ac32d4738134e1ca6bc4e335f86e", new Class[0], Integer.TYPE)).intValue();
            } else if (getAdapter(StretchAdapterView.this) != null) {
                return getAdapter(StretchAdapterView.this).getCount();
            } else {
                return 0;
            }
        }

        /**
         * Every position gets the same kind of view: the view type argument is ignored, and the
         * provider's createView builds each new item view with this view's context.
         */
        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            if (PatchProxy.isSupport(new Object[]{viewGroup, new Integer(i)}, this, changeQuickRedirect, false, "fc551745f822c09122c616c003e74846", 4611686018427387904L, new Class[]{ViewGroup.class, Integer.TYPE}, ItemViewHolder.class)) {
                return (ItemViewHolder) PatchProxy.accessDispatch(new Object[]{viewGroup, new Integer(i)}, this, changeQuickRedirect, false, "fc551745f822c09122c616c003e74846", new Class[]{ViewGroup.class, Integer.TYPE}, ItemViewHolder.class);
            }
            ItemViewHolder itemViewHolder = new ItemViewHolder(getAdapter(StretchAdapterView.this).createView(StretchAdapterView.this.getContext()));
            return itemViewHolder;
        }

        @Override
        public void onBindViewHolder(ItemViewHolder itemViewHolder, int i) {
            if (PatchProxy.isSupport(new Object[]{itemViewHolder, new Integer(i)}, this, changeQuickRedirect, false, "057a183e572ed4112ebfa4b0c7975a99", 4611686018427387904L, new Class[]{ItemViewHolder.class, Integer.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{itemViewHolder, new Integer(i)}, this, changeQuickRedirect, false, "057a183e572ed4112ebfa4b0c7975a99", new Class[]{ItemViewHolder.class, Integer.TYPE}, Void.TYPE);
                return;
            }
            // Each bind forces the item's width to the provider's getItemWidth and keeps any
            // existing height. For example, a getItemWidth of 300 gives a 300 px wide item at
            // every position.
            Context context = StretchAdapterView.this.getContext();
            View view = itemViewHolder.itemView;
            int itemCount = getItemCount();
            DensityUtils.getScreenWidth(context);
            int padding = getAdapter(StretchAdapterView.this).getPadding(context) * 2;
            int itemWidth = getAdapter(StretchAdapterView.this).getItemWidth(context);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // A view with no layout params gets new ones with height -2, the WRAP_CONTENT
            // constant.
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(itemWidth, -2);
            } else {
                layoutParams.width = itemWidth;
            }
            view.setLayoutParams(layoutParams);
            // The provider fills the view for position i after the size is applied, so any layout
            // params it sets on the view itself replace the width chosen above.
            getAdapter(StretchAdapterView.this).bindView(context, view, i);
        }
    }

    /**
     * Item ViewHolder实现，作为RecyclerView.ViewHolder的holder，
     * 持有一个外部实现的自定义View
     */

    public class ItemViewHolder<T extends View> extends RecyclerView.ViewHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Holds the same view passed to the RecyclerView.ViewHolder constructor; it stays unset
         * when PatchProxy takes over the constructor.
         */
        private T view;

        public ItemViewHolder(T t) {
            super(t);
            if (PatchProxy.isSupport(new Object[]{StretchAdapterView.this, t}, this, changeQuickRedirect, false, "8b32e4947d400c1b6fe622ce5e307bc8", 4611686018427387904L, new Class[]{StretchAdapterView.class, View.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{StretchAdapterView.this, t}, this, changeQuickRedirect, false, "8b32e4947d400c1b6fe622ce5e307bc8", new Class[]{StretchAdapterView.class, View.class}, Void.TYPE);
                return;
            }
            this.view = t;
        }
    }

    /**
     * 外设的view实现，必须实现AdapterProvider接口
     */

    public interface AdapterProvider {
        /**
         * Called once per holder the RecyclerView creates, and holders are reused across
         * positions, so bindView must reset all per-item state.
         */
        View createView(Context context);

        /**
         * i is the adapter position, from 0 to getCount() - 1.
         */
        void bindView(Context context, View view, int i);

        int getCount();

        /**
         * Read only in setAdapter and passed to the parent's setItemMargin.
         */
        int getItemMargin(Context context);

        int getPadding(Context context);

        /**
         * Applied as the exact width of each item on every bind.
         */
        int getItemWidth(Context context);
    }
}
