/*
 * Shows a horizontally scrolling row of question cards. The cards' views, count, binding and
 * spacing all come from a pluggable QuestionsAdapterSource. The constructor installs a private
 * RecyclerView adapter into the StretchWithMoreView base, and setAdapter later supplies the
 * source. The adapter asks that source for item count, view creation and binding, and the source's
 * margin and padding are applied to this view. Until a source is set the adapter reports zero
 * items, so no item views are created. Each bind resizes the item: a lone item fills the screen
 * width less the padding on both sides, and otherwise each item gets a fixed 288 dp width.
 */
package com.meituan.retail.c.android.goodsdetail.ui.questions.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.retail.c.android.widget.stretchmore.StretchWithMoreView;
import com.meituan.retail.client.android.utils.DensityUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class GoodsDetailQuestionsAdapterView extends StretchWithMoreView {
    /**
     * Hot-patch hook read by every PatchProxy check in this class: when PatchProxy reports a
     * replacement for a method, the call is dispatched to it and the method's own body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Stays null until setAdapter receives a non-null source, and getItemCount relies on that to
     * report zero items meanwhile.
     */
    private QuestionsAdapterSource adapterSource;

    public GoodsDetailQuestionsAdapterView(final Context context) {
        // Chains to the three-argument constructor, so the recycler adapter is installed before
        // this constructor's own patch check runs.
        this(context, null);
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "7ff7f97523c879e6c46824abcd996890", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "7ff7f97523c879e6c46824abcd996890", new Class[]{Context.class}, Void.TYPE);
            return;
        }
    }

    public GoodsDetailQuestionsAdapterView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, changeQuickRedirect, false, "9b6f3c3774675b5614ac360e8ec4e5c7", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, changeQuickRedirect, false, "9b6f3c3774675b5614ac360e8ec4e5c7", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
            return;
        }
    }

    public GoodsDetailQuestionsAdapterView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (PatchProxy.isSupport(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, changeQuickRedirect, false, "1825af2749b176e112d66d9c2d7d5c4f", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, changeQuickRedirect, false, "1825af2749b176e112d66d9c2d7d5c4f", new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        // Installed once here; the adapter reads adapterSource only when RecyclerView calls it, so
        // a source given later through setAdapter is used without replacing the adapter.
        setRecyclerAdapter(new QuestionsRecyclerAdapter());
    }

    /**
     * Null is ignored and the existing source is kept; a non-null source replaces the previous
     * one, and its item margin and padding, resolved against this view's context, are pushed to
     * the base view.
     */
    public void setAdapter(final QuestionsAdapterSource adapterSource) {
        if (PatchProxy.isSupport(new Object[]{adapterSource}, this, changeQuickRedirect, false, "797854cb72cf6975d4ee09327330fa71", 4611686018427387904L, new Class[]{QuestionsAdapterSource.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{adapterSource}, this, changeQuickRedirect, false, "797854cb72cf6975d4ee09327330fa71", new Class[]{QuestionsAdapterSource.class}, Void.TYPE);
            return;
        }
        if (adapterSource != null) {
            this.adapterSource = adapterSource;

            final Context context = getContext();
            setItemMargin(adapterSource.getItemMargin(context));
            setPadding(adapterSource.getPadding(context));
        }
    }

    /**
     * Plain holder that keeps the item view with its concrete type T alongside the inherited
     * itemView.
     */
    public class QuestionViewHolder<T extends View> extends RecyclerView.ViewHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private T view;

        public QuestionViewHolder(final T itemView) {
            super(itemView);
            if (PatchProxy.isSupport(new Object[]{GoodsDetailQuestionsAdapterView.this, itemView}, this, changeQuickRedirect, false, "f5bc0119bceb375c9fec0974248a75c6", 4611686018427387904L, new Class[]{GoodsDetailQuestionsAdapterView.class, View.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{GoodsDetailQuestionsAdapterView.this, itemView}, this, changeQuickRedirect, false, "f5bc0119bceb375c9fec0974248a75c6", new Class[]{GoodsDetailQuestionsAdapterView.class, View.class}, Void.TYPE);
                return;
            }
            view = itemView;
        }
    }

    /**
     * Bridges RecyclerView callbacks to adapterSource. RecyclerView creates and binds holders only
     * for positions below getItemCount, which is zero while the source is null, so the create and
     * bind methods reach the source only after one is set.
     */
    private class QuestionsRecyclerAdapter extends RecyclerView.Adapter<QuestionViewHolder> {
        public static ChangeQuickRedirect changeQuickRedirect;

        public QuestionsRecyclerAdapter() {
            if (PatchProxy.isSupport(new Object[]{GoodsDetailQuestionsAdapterView.this}, this, changeQuickRedirect, false, "4fa8114c9b8268588250c5acaf91bf41", 4611686018427387904L, new Class[]{GoodsDetailQuestionsAdapterView.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{GoodsDetailQuestionsAdapterView.this}, this, changeQuickRedirect, false, "4fa8114c9b8268588250c5acaf91bf41", new Class[]{GoodsDetailQuestionsAdapterView.class}, Void.TYPE);
                return;
            }
        }

        @Override
        public QuestionViewHolder onCreateViewHolder(final ViewGroup parent, final int position) {
            if (PatchProxy.isSupport(new Object[]{parent, new Integer(position)}, this, changeQuickRedirect, false, "b1d1f58d726f20b783028f370e0b4aa9", 4611686018427387904L, new Class[]{ViewGroup.class, Integer.TYPE}, QuestionViewHolder.class)) {
                return (QuestionViewHolder) PatchProxy.accessDispatch(new Object[]{parent, new Integer(position)}, this, changeQuickRedirect, false, "b1d1f58d726f20b783028f370e0b4aa9", new Class[]{ViewGroup.class, Integer.TYPE}, QuestionViewHolder.class);
            }
            final View view = adapterSource.createView(getContext());
            return new QuestionViewHolder<>(view);
        }

        @Override
        public void onBindViewHolder(final QuestionViewHolder holder, final int position) {
            if (PatchProxy.isSupport(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, "35ff3715cdd664a1e20f508ab37cd7c7", 4611686018427387904L, new Class[]{QuestionViewHolder.class, Integer.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, "35ff3715cdd664a1e20f508ab37cd7c7", new Class[]{QuestionViewHolder.class, Integer.TYPE}, Void.TYPE);
                return;
            }
            final Context context = GoodsDetailQuestionsAdapterView.this.getContext();
            final View itemView = holder.itemView;

            // The width choice depends on the total item count, not on the position being bound.
            final int count = getItemCount();
            final int screenWidth = DensityUtils.getScreenWidth(context);
            final int padding = adapterSource.getPadding(context);
            // Padding counts once per side: with a 1080 px screen and a padding of 30 px, a single
            // item becomes 1080 - 60 = 1020 px wide.
            final int parentPadding = 2 * padding;

            int itemViewWidth;
            if (count == 1) { // 防止占满一屏但是还能左右滑
                itemViewWidth = screenWidth - parentPadding;
            } else {
                // With two or more items, every item gets this same fixed width regardless of
                // screen size.
                itemViewWidth = DensityUtils.dpToPx(context, 288.0F);
            }

            // A view from createView may have no layout params yet; in that case new ones are made
            // with wrap-content height, and otherwise only the width is overwritten and the
            // existing height is kept.
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(itemViewWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                params.width = itemViewWidth;
            }
            // Called even when the existing params object was edited in place, so that the view
            // requests a new layout with the changed width.
            itemView.setLayoutParams(params);
            adapterSource.bindView(context, itemView, position);
        }

        @Override
        public int getItemCount() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "54080a0c35d0c22b368ecebf94b88fe1", 4611686018427387904L, new Class[0], Integer.TYPE)) {
                return (int) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "54080a0c35d0c22b368ecebf94b88fe1", new Class[0], Integer.TYPE);
            }
            // Zero items without a source, so nothing is created or bound.
            if (adapterSource != null) {
                return adapterSource.getCount();
            }
            return 0;
        }

    }

    /**
     * Contract the host implements. createView is called once per new holder. bindView fills the
     * view for a position from 0 to getCount() - 1. getPadding feeds both the view's padding and
     * the single-item width calculation.
     */
    public interface QuestionsAdapterSource {
        View createView(final Context context);

        void bindView(final Context context, final View view, final int position);

        int getCount();

        int getPadding(final Context context);

        int getItemMargin(final Context context);
    }
}
