/*
 * A RecyclerView adapter that shows share targets as grid cells, each with an icon, a title and an
 * optional bubble label. The constructor copies short labels from a ShareActivity context into the
 * items. Binding loads the icon, forwards clicks to itemClickListener and, once per adapter,
 * reports the item list through reportListener. When the context is a ShareActivity, binding also
 * shows a bubble label and places it after layout through a one-shot ViewTreeObserver listener.
 * ShareItemViewHolder shrinks the icon and name spacing when it is created, and widens the cell
 * when the layout is not compact.
 */
package com.sankuai.android.share.keymodule.SharePanel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.android.common.horn2.storage.DeskDataUtils;
import com.meituan.android.neohybrid.neo.TargetBridge;
import com.meituan.retail.v.android.R;
import com.sankuai.android.share.ShareActivity;
import com.sankuai.android.share.bean.ShareExtData;
import com.sankuai.android.share.bean.ShareItem;
import com.sankuai.android.share.common.util.ShareImageUtils;
import com.sankuai.android.share.interfaces.ShareEventListener2;
import com.sankuai.android.share.interfaces.SharePanelListener;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class SharePanelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public List<ShareItem> shareItems;
    public boolean compactLayout;
    public HashMap<String, String> extraData;
    public OnItemClickListener itemClickListener;
    public ShareEventListener2 shareCallback;
    /**
     * One-shot flag for the list report: the first bind that reaches the check flips it, so at
     * most one report is ever sent per adapter.
     */
    public final AtomicBoolean reported = new AtomicBoolean(false);
    public OnReportListener reportListener;

    /**
     * Bubble labels are only pre-filled when the context is a ShareActivity and extraData has
     * entries; otherwise items keep whatever bubble text they already carry.
     */
    public SharePanelAdapter(Context context, List<ShareItem> shareItems, HashMap<String, String> extraData,
            boolean compactLayout) {
        this.context = context;
        this.shareItems = shareItems;
        this.extraData = extraData;
        this.compactLayout = compactLayout;
        // 检查 extraData 是否为空，如果不为空，则尝试更新各类型的 ShareItem 中的 bubbleText 值
        if (shareItems != null && !shareItems.isEmpty() && extraData != null && !extraData.isEmpty()
                && this.context instanceof ShareActivity) {
            // Any exception ends the loop silently, so items before the failing one keep their new
            // labels and the rest keep their old ones.
            try {
                for (int i = 0; i < shareItems.size(); i++) {
                    ShareItem item = shareItems.get(i);
                    if (item != null) {
                        String bubbleText = ((ShareActivity) this.context)
                                .getShareLabel(item.getShareChannel(), item.getTag());
                        // Only labels of one to three characters are stored; a four-character
                        // label is skipped here, though binding may still display it.
                        if (!TextUtils.isEmpty(bubbleText) && bubbleText.length() <= 3) {
                            item.setBubbleText(bubbleText);
                        }
                    }
                }
            } catch (Exception e) {
                // 捕获任何异常
            }

        }
    }

    /**
     * With no click listener set, the click does nothing.
     */
    public static void notifyItemClick(SharePanelAdapter adapter, ShareItem item) {
        OnItemClickListener listener = adapter.itemClickListener;
        if (listener != null) {
            listener.onItemClick(item);
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof ShareItemViewHolder) {
            // check viewHolder data
            final ShareItemViewHolder holder = (ShareItemViewHolder) viewHolder;
            // An out-of-range position gives a null item, so only the touch listener below is
            // attached to that cell.
            final ShareItem item =
                    position < 0 || position >= getItemCount() ? null : shareItems.get(position);

            if (item != null) {
                // Icon source order: the item's icon URL, then for channel 262144 the item's own
                // URL, else the bundled resource; both remote loads show the default share icon
                // while loading and on error.
                if (item.hasIconUrl()) {
                    RequestCreator builder = Picasso.with(holder.icon.getContext())
                            .load(item.getIconUrl());
                    builder.centerInside();
                    builder.placeholder(R.drawable.share_ic_base_share_default);
                    builder.error(R.drawable.share_ic_base_share_default);
                    builder.into(holder.icon);
                } else if (item.getShareChannel() == 262144 && !TextUtils
                        .isEmpty(item.getUrl())) {
                    RequestCreator builder = Picasso.with(holder.icon.getContext())
                            .load(item.getUrl());
                    builder.centerInside();
                    builder.placeholder(R.drawable.share_ic_base_share_default);
                    builder.error(R.drawable.share_ic_base_share_default);
                    builder.into(holder.icon);
                } else {
                    holder.icon.setImageResource(item.getIconRes());
                }
                holder.nameView.setText(item.getTitle());

                // In the wide layout the item root wraps its content instead of using the inflated
                // width.
                if (!compactLayout) {
                    viewHolder.itemView.findViewById(R.id.share_item_root).getLayoutParams().width =
                            LinearLayout.LayoutParams.WRAP_CONTENT;
                }
                // The lambda captures the item bound now, so a recycled holder reports the item of
                // its latest bind.
                holder.itemView.setOnClickListener(v -> notifyItemClick(SharePanelAdapter.this, item));
                // compareAndSet runs before the null check, so a bind with no reportListener still
                // uses up the flag and no later report is sent. reportListener must also be a
                // TargetBridge, or the casts below throw.
                if (reported.compareAndSet(false, true) && reportListener != null) {
                    // A ShareActivity context reports its full item list, any other context
                    // reports only this adapter's list.
                    if (context instanceof ShareActivity) {
                        List<ShareItem> shareItemList = ((ShareActivity) context)
                                .getAllShareItems();
                        ((TargetBridge) reportListener).shareList(shareItemList);
                        DeskDataUtils.logShareTag("分享面板MV-ShareActivity方式上报MV");
                    } else {
                        List<ShareItem> shareList = shareItems;
                        ((TargetBridge) reportListener).shareList(shareList);
                        DeskDataUtils.logShareTag("分享面板MV-ShareFragment方式上报MV");
                    }

                    // After the report, a SharePanelListener callback is given an empty
                    // ShareExtData.
                    if (shareCallback != null &&
                            shareCallback instanceof SharePanelListener) {
                        ((SharePanelListener) shareCallback).onExtDataChanged(new ShareExtData());
                    }

                }


                // The label is looked up again on every bind, without the three-character limit
                // the constructor applies; in other contexts the bubble keeps its visibility from
                // the layout or from an earlier bind.
                if (context instanceof ShareActivity) {
                    // 判断是否有 bubbleText
                    final String bubbleText = ((ShareActivity) context)
                            .getShareLabel(item.getShareChannel(), item.getTag());
                    if (extraData != null && !extraData.isEmpty()
                            && !TextUtils.isEmpty(bubbleText)
                    ) {
                        // The bubble is made visible with its text first so that the next layout
                        // pass measures it.
                        holder.bubbleView.setVisibility(View.VISIBLE);
                        holder.bubbleView.setText(bubbleText);
                        // adjust bubble
                        holder.bubbleView.getViewTreeObserver().addOnGlobalLayoutListener(
                                new ViewTreeObserver.OnGlobalLayoutListener() {
                                    @Override
                                    public final void onGlobalLayout() {
                                        final float maxWidth = 32.0F; // dp
                                        // The measured text width is checked against 32 dp, so the
                                        // bubble is kept only when its text fits that width.
                                        int layoutWidth = holder.bubbleView.getLayout().getWidth();
                                        if (layoutWidth > 0
                                                && layoutWidth <= ShareImageUtils.dpToPx(context,
                                                maxWidth)) {
                                            // The label is written back to the item at the
                                            // position captured by this bind.
                                            shareItems.get(position).setBubbleText(bubbleText);
                                        }
                                        if (layoutWidth > 0
                                                && layoutWidth <= ShareImageUtils.dpToPx(context,
                                                maxWidth)) {
                                            holder.bubbleView.setVisibility(View.VISIBLE);
                                            ViewGroup.MarginLayoutParams params =
                                                    (ConstraintLayout.LayoutParams) holder.bubbleView
                                                            .getLayoutParams();
                                            // The bubble is centred on a point 15 dp right of its
                                            // base margin: with a base of 10 px, 15 dp = 30 px and
                                            // a width of 40 px, leftMargin = 10 + 30 - 20 = 20 px.
                                            int pixels = ShareImageUtils.dpToPx(context, 15.0F);
                                            int label = holder.bubbleView.getWidth() / 2;
                                            // Starting from the base margin saved in the holder
                                            // keeps repeated binds from adding offsets to each
                                            // other.
                                            params.leftMargin = holder.bubbleBaseLeftMargin + pixels - label;
                                            holder.bubbleView.setLayoutParams(params);
                                            // The listener removes itself in both branches, so
                                            // each bind adjusts the bubble in just one layout
                                            // pass.
                                            holder.bubbleView.getViewTreeObserver()
                                                    .removeOnGlobalLayoutListener(
                                                            this);
                                        } else {
                                            // Empty or too-wide text hides the bubble but keeps
                                            // its space (INVISIBLE rather than GONE).
                                            holder.bubbleView.setVisibility(View.INVISIBLE);
                                            holder.bubbleView.getViewTreeObserver()
                                                    .removeOnGlobalLayoutListener(
                                                            this);
                                        }
                                    }
                                });
                    } else {
                        // Without a label or extra data, the bubble takes no space.
                        holder.bubbleView.setVisibility(View.GONE);
                    }
                }
            }

            // The touch listener is attached to every bound cell, including ones whose item is
            // null.
            viewHolder.itemView.setOnTouchListener(new ShareTouchListener(viewHolder));
        }
    }

    @Override
    public final int getItemCount() {
        // A null list counts as empty, so no cells are bound.
        return shareItems == null ? 0 : shareItems.size();
    }

    public final List<ShareItem> getShareItems() {
        return shareItems;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated with attachToRoot false because RecyclerView attaches it itself.
        return new ShareItemViewHolder(
                LayoutInflater.from(this.context)
                        .inflate(R.layout.share_griditem_base_share, parent, false),
                this.compactLayout);
    }

    /**
     * The change applies only to holders created and cells bound afterwards; nothing is rebound
     * here.
     */
    public final void setCompactLayout(boolean compat) {
        compactLayout = compat;
    }

    public final void setReportListener(OnReportListener listener) {
        reportListener = listener;
    }

    public final void setItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * A null argument is ignored, so an existing callback cannot be cleared through this setter.
     */
    public final void setShareCallback(ShareEventListener2 callback) {
        if (callback != null) {
            shareCallback = callback;
        }
    }

    /**
     * Declares no methods; onBindViewHolder casts any instance to TargetBridge to send the report.
     */
    public interface OnReportListener {

    }


    public interface OnItemClickListener {
        void onItemClick(ShareItem item);
    }

    public static final class ShareItemViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;

        public TextView nameView;
        public TextView bubbleView;
        /**
         * Read once from the inflated layout, so each bubble placement starts from the same base.
         */
        private final int bubbleBaseLeftMargin;

        public ShareItemViewHolder(View itemView, boolean compactLayout) {
            super(itemView);

            icon = itemView.findViewById(R.id.share_image);
            nameView = itemView.findViewById(R.id.share_name);
            bubbleView = itemView.findViewById(R.id.share_shareBubbleTextView);
            bubbleBaseLeftMargin =
                    ((ViewGroup.MarginLayoutParams) bubbleView.getLayoutParams()).leftMargin;
            ViewGroup.MarginLayoutParams params =
                    (ConstraintLayout.LayoutParams) icon.getLayoutParams();
            // The icon is scaled to 96% of its layout size once per holder: a 50 px side becomes
            // 48 px.
            params.width = (int) (params.width * 0.96f);
            params.height = (int) (params.height * 0.96f);
            icon.setLayoutParams(params);

            ViewGroup.MarginLayoutParams params2 =
                    (ConstraintLayout.LayoutParams) nameView.getLayoutParams();
            float pixels = 6.0F;
            int margin = ShareImageUtils.dpToPx(nameView.getContext(), pixels);
            // The name's top margin is 6 dp scaled by 0.96: at density 3, 18 px becomes 17 px
            // after truncation.
            params2.topMargin = (int) (margin * 0.96f);
            nameView.setLayoutParams(params2);

            // In the wide layout the inner content is fixed at 62 dp, while onBindViewHolder lets
            // the root wrap it.
            if (!compactLayout) {
                ConstraintLayout contentLayout = itemView.findViewById(R.id.linearLayout);
                ((LinearLayout.LayoutParams) contentLayout.getLayoutParams()).width =
                        ShareImageUtils.dpToPx(itemView.getContext(), 62.0F);
            }
        }
    }
}
