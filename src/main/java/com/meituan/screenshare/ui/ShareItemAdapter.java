/*
 * Shows a list of ShareItem channels as RecyclerView rows, each with an icon and a title. The icon
 * is loaded from a URL through Picasso or taken from a drawable resource. A row click goes through
 * ShareItemClickListener to the item-click callback. The first bind of a valid row reports the
 * whole list once to the list callback. Both callbacks are cast to ScreenShotFloatWindowActivity
 * when used, so each must be one.
 */
package com.meituan.screenshare.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meituan.android.screenshot.ScreenShotFloatWindowActivity;
import com.meituan.retail.v.android.R;
import com.sankuai.android.share.bean.ShareItem;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ShareItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ItemClickCallback itemClickCallback;
    public AdapterCallback listCallback;
    /**
     * This flag flips to true on the first valid bind whether or not listCallback is set at that
     * moment. The report is never retried, so setListCallback must come before the first bind.
     */
    public final AtomicBoolean notified = new AtomicBoolean(false);
    public Context context;
    /**
     * The list is held as given, not copied, and getItemCount treats null as an empty list.
     */
    public List<ShareItem> shareItems;

    public ShareItemAdapter(Context context, List<ShareItem> items) {
        this.context = context;
        this.shareItems = items;
    }
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            ShareItem shareBean = null;
            // An out-of-range position leaves shareBean null, and the recycled row then keeps
            // whatever it showed before.
            if (position >= 0 && position < this.getItemCount()) {
                shareBean = this.shareItems.get(position);
            }

            if (shareBean != null) {
                RequestCreator creator;
                // URL icons load without a fade-in and show the default share icon both while
                // loading and if the load fails.
                if (shareBean.hasIconUrl()) {
                    Picasso p = Picasso.with(itemHolder.icon.getContext());
                    creator = p.load(shareBean.getIconUrl());
                    creator.noFade();
                    creator.placeholder(com.meituan.retail.v.android.R.drawable.share_ic_base_share_default);
                    creator.error(com.meituan.retail.v.android.R.drawable.share_ic_base_share_default);
                    creator.into(itemHolder.icon);
                } else {
                    // Without a URL, the icon falls back to the item's drawable resource ID.
                    itemHolder.icon.setImageResource(shareBean.getIconRes());
                }

                itemHolder.title.setText(shareBean.getTitle());
                // A new listener on every bind ties the recycled row to the item now bound to it.
                itemHolder.itemView.setOnClickListener(new ShareItemClickListener(this, shareBean));
                // Report the panel list only once, on the first bind
                if (this.notified.compareAndSet(false, true)) {
                    AdapterCallback callback = this.listCallback;
                    if (callback != null) {
                        // The cast below throws ClassCastException if listCallback is any other
                        // AdapterCallback.
                        List<ShareItem> items = this.shareItems;
                        //开始回调
                        ((ScreenShotFloatWindowActivity) callback).reportSharePanelShow(items);
                    }
                }
            }
        }

    }
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row its layout params from the
        // RecyclerView without adding it yet.
        View view = LayoutInflater.from(this.context).inflate(com.meituan.retail.v.android.R.layout.screen_share_item, parent, false);
        ItemViewHolder itemViewHolder = new ItemViewHolder(view);
        return itemViewHolder;
    }

    public final void setListCallback(AdapterCallback listCallback) {
        this.listCallback = listCallback;
    }

    public final void setItemClickCallback(ItemClickCallback itemClickCallback) {
        this.itemClickCallback = itemClickCallback;
    }

    @Override
    public final int getItemCount() {
        return this.shareItems == null ? 0 : this.shareItems.size();
    }

    /**
     * The icon and title views are looked up once per inflated row, so binds need not search the
     * layout again.
     */
    public static final class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;

        public ItemViewHolder(View view) {
            super(view);
            this.icon = (ImageView) view.findViewById(com.meituan.retail.v.android.R.id.img_item_screen_share);
            this.title = (TextView) view.findViewById(com.meituan.retail.v.android.R.id.tv_item_screen_share);
        }
    }

    /**
     * Both interfaces are empty; their users cast them to ScreenShotFloatWindowActivity to reach
     * its methods.
     */
    public interface AdapterCallback {
    }
    public interface ItemClickCallback {
    }
}
