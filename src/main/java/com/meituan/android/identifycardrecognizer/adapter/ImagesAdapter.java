/*
 * Shows image paths as a square grid with paging and multi-select up to maxSelect. getItemCount
 * exposes the first 40 paths, and binding the last exposed cell posts loadMore, which exposes 40
 * more. Full binds load a thumbnail through Picasso and set the select icon, mask and click
 * listeners. ImageSelectClickListener edits selected and notifies with a "mask_state" payload,
 * which the payload bind handles by updating only the mask and enabled state. Once the selected
 * count reaches maxSelect, unselected cells are masked and disabled.
 */
package com.meituan.android.identifycardrecognizer.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.m;
import com.dianping.agentsdk.pagecontainer.CashierUtils;
import com.meituan.android.identifycardrecognizer.widgets.CircleImageView;
import com.meituan.android.paybase.utils.MTPaySuppressFBWarnings;
import com.meituan.retail.v.android.R;
import com.squareup.picasso.DiskCacheStrategy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

public final class ImagesAdapter extends RecyclerView.Adapter {
    /**
     * Must be an Activity, because the constructor reads the screen size through it, and a
     * PhotoSelectorActivity for selection taps to work.
     */
    public Context context;
    public LayoutInflater inflater;
    public OnImageSelectListener listener;
    /**
     * Number of paths exposed as items; zero means not yet set, which getItemCount handles on its
     * first call.
     */
    public int loadedCount;
    /**
     * Exposed count at the last notify, and the start of the range that the next loadMore reports.
     */
    public int notifiedCount;
    public ArrayList<String> paths;
    public Point screenSize;
    /**
     * Replaced by the constructor's value; below 1 the select icons are hidden.
     */
    public int maxSelect = 9;
    /**
     * Selected paths in tap order, without duplicates, because a selected path is removed on its
     * next tap instead of being added again.
     */
    public ArrayList<String> selected = new ArrayList<>();

    public interface OnImageSelectListener {
    }

    public ImagesAdapter(Context context, ArrayList<String> paths, int maxSelect) {
        this.context = context;
        this.paths = paths;
        this.maxSelect = maxSelect;
        this.inflater = LayoutInflater.from(context);
        Point point = new Point();
        this.screenSize = point;
        ((Activity) context).getWindowManager().getDefaultDisplay().getRealSize(this.screenSize);
    }

    /**
     * With 100 paths and 40 exposed: min(80, 100) gives 80, and items 40 to 79 are notified. The
     * next call gives 100 and notifies 20 items; after that it gives a count of 0.
     */
    public final void loadMore() {
        int min = Math.min(this.loadedCount + 40, this.paths.size());
        this.loadedCount = min;
        int i = this.notifiedCount;
        notifyItemRangeChanged(i, min - i);
        this.notifiedCount = this.loadedCount;
    }

    @MTPaySuppressFBWarnings("SIC_INNER_SHOULD_BE_STATIC_ANON")
    public final void setPaths(ArrayList<String> paths) {
        this.paths = paths;
        notifyDataSetChanged();
    }

    /**
     * A selected icon gets the common color circle, the selected drawable and 15 px padding; an
     * unselected one gets no color, the not-selected drawable and no padding.
     */
    public final void updateSelectState(ImageViewHolder imageViewHolder, boolean isSelected) {
        if (isSelected) {
            imageViewHolder.selectIcon.setCicleColor(CashierUtils.getCommonColor());
            imageViewHolder.selectIcon.setImageResource(R.drawable.identifycard_recognizer_photo_selector_selected);
            imageViewHolder.selectIcon.setPadding(15, 15, 15, 15);
            return;
        }
        imageViewHolder.selectIcon.setCicleColor(0);
        imageViewHolder.selectIcon.setImageResource(R.drawable.identifycard_recognizer_icon_image_not_select);
        imageViewHolder.selectIcon.setPadding(0, 0, 0, 0);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        if (this.paths == null) {
            return 0;
        }
        // The first call with nothing loaded exposes the first 40 items; later growth comes only
        // from loadMore, up to paths.size().
        if (this.loadedCount == 0) {
            this.loadedCount = Math.min(40, this.paths.size());
            this.notifiedCount = this.loadedCount;
        }
        // Clamps so a shorter list set through setPaths exposes no positions past its end: 80
        // loaded with 50 paths gives 50.
        return Math.min(this.loadedCount, this.paths.size());
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, List payloads) {
        ImageViewHolder imageViewHolder = (ImageViewHolder) viewHolder;
        // Empty payloads mean a full bind; any payload, such as "mask_state", only refreshes the
        // mask and enabled state.
        if (payloads.isEmpty()) {
            onBindViewHolder(viewHolder, position);
        } else if (this.selected.size() < this.maxSelect) {
            imageViewHolder.itemView.setEnabled(true);
            imageViewHolder.mask.setVisibility(View.GONE);
        } else {
            // Reads the path by adapter position, not by the position argument.
            String path = this.paths.get(viewHolder.getAdapterPosition());
            if (!this.selected.contains(path)) {
                imageViewHolder.itemView.setEnabled(false);
                imageViewHolder.mask.setVisibility(View.VISIBLE);
                return;
            }
            imageViewHolder.itemView.setEnabled(true);
            imageViewHolder.mask.setVisibility(View.GONE);
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    @SuppressLint({"InflateParams"})
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // With no parent, layout params are set right after; each cell is a square of a quarter of
        // the screen width, 270 px on a 1080 px wide screen.
        View inflate = this.inflater.inflate(R.layout.identifycard_recognizer_adapter_images_item, null);
        inflate.setLayoutParams(new ViewGroup.LayoutParams(this.screenSize.x / 4, this.screenSize.x / 4));
        return new ImageViewHolder(inflate);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        if ((viewHolder instanceof ImageViewHolder) && ((ImageViewHolder) viewHolder).image != null) {
            m.b(((ImageViewHolder) viewHolder).image);
        }
        super.onViewRecycled(viewHolder);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        int adapterPosition = viewHolder.getAdapterPosition();
        String path = this.paths.get(adapterPosition);
        ImageViewHolder imageViewHolder = (ImageViewHolder) viewHolder;
        // Uses equality where the payload bind uses less-than, and both mask every unselected cell
        // once the selected count reaches maxSelect.
        if (this.selected.size() == this.maxSelect) {
            if (!this.selected.contains(path)) {
                imageViewHolder.itemView.setEnabled(false);
                imageViewHolder.mask.setVisibility(View.VISIBLE);
            } else {
                imageViewHolder.itemView.setEnabled(true);
                imageViewHolder.mask.setVisibility(View.GONE);
            }
        } else {
            imageViewHolder.itemView.setEnabled(true);
            imageViewHolder.mask.setVisibility(View.GONE);
        }
        Context context = this.context;
        // Decodes at the cell size with a center crop, and with no placeholder and no fade, so
        // reused cells show no transition.
        RequestCreator load = Picasso.with(context).load(path);
        load.diskCacheStrategy(DiskCacheStrategy.RESULT);
        int size = this.screenSize.x / 4;
        load.resize(size, size);
        load.centerCrop();
        load.noPlaceholder();
        load.noFade();
        load.into(imageViewHolder.image);
        // With maxSelect below 1 the icon is hidden and the grid is view only; taps on a cell
        // still reach the item listener.
        if (this.maxSelect >= 1) {
            if (this.selected.contains(this.paths.get(adapterPosition))) {
                imageViewHolder.selectIcon.setCicleColor(CashierUtils.getCommonColor());
                imageViewHolder.selectIcon.setImageResource(R.drawable.identifycard_recognizer_photo_selector_check_not_select);
                imageViewHolder.selectIcon.setPadding(15, 15, 15, 15);
                // The final icon comes from updateSelectState, which sets the same color and
                // padding and its own drawable over the one just set.
                updateSelectState(imageViewHolder, true);
            } else {
                imageViewHolder.selectIcon.setCicleColor(0);
                imageViewHolder.selectIcon.setImageResource(R.drawable.identifycard_recognizer_icon_image_not_select);
                imageViewHolder.selectIcon.setPadding(0, 0, 0, 0);
                updateSelectState(imageViewHolder, false);
            }
            imageViewHolder.selectIcon.setOnClickListener(new ImageSelectClickListener(this, path, imageViewHolder));
            // Posted so the touch area is measured after layout has given the icon its bounds.
            new Handler().post(new TouchExpandRunnable(imageViewHolder, 0));
        } else {
            imageViewHolder.selectIcon.setVisibility(View.GONE);
        }
        // Disabled cells, masked at the limit, don't fire this listener.
        imageViewHolder.itemView.setOnClickListener(new ImageItemClickListener(this, adapterPosition, path));
        // Binding the last exposed item pages in the next 40 through loadMore, posted because the
        // list can't be notified while it lays out.
        if (adapterPosition == this.loadedCount - 1 && this.loadedCount < this.paths.size()) {
            new Handler().post(this::loadMore);
        }
    }

    /**
     * Returns the live list rather than a copy, so changes made by the caller change the adapter's
     * selection.
     */
    public final ArrayList<String> getSelected() {
        return this.selected;
    }

    public final void setListener(OnImageSelectListener onImageSelectListener) {
        this.listener = onImageSelectListener;
    }

    public static final class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public View mask;
        public CircleImageView selectIcon;

        public ImageViewHolder(View view) {
            super(view);
            this.image = (ImageView) view.findViewById(R.id.iv_image);
            this.selectIcon = (CircleImageView) view.findViewById(R.id.iv_select);
            this.mask = view.findViewById(R.id.mask);
        }
    }
}
