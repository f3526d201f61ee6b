/*
 * Binds a GoodsDetail.ImageService to a holder whose whole item view is a SimpleDraweeView. It
 * loads the picture at its own ratio, and a tap dispatches an event through the module manager.
 */
package com.meituan.retail.c.android.ui.detail.service;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.meituan.retail.c.android.image.ImageLoader;
import com.meituan.retail.c.android.model.goods.GoodsDetail;
import com.meituan.retail.c.android.res.R;
import com.meituan.retail.c.android.ui.detail.DetailEvents;
import com.meituan.retail.c.android.ui.detail.DetailModuleManager;

import me.drakeet.multitype.ItemViewBinder;

/**
 * The older goods-detail page's service module: the goods' service picture, at its own aspect
 * ratio. A tap asks the page for the service description (event 11).
 */
public class ImageServiceAdapter extends ItemViewBinder<GoodsDetail.ImageService, ImageServiceAdapter.Holder> {

    private DetailModuleManager moduleManager;

    public void setModuleManager(DetailModuleManager moduleManager) {
        this.moduleManager = moduleManager;
    }

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new Holder(inflater.inflate(R.layout.goods_detail_old_item_image_service, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull GoodsDetail.ImageService item) {
        // With no URL the picture is hidden and no listener is set here, since a gone view takes
        // no taps.
        if (TextUtils.isEmpty(item.url)) {
            holder.image.setVisibility(View.GONE);
            return;
        }
        holder.image.setVisibility(View.VISIBLE);
        if (item.width > 0 && item.height > 0) {
            // Width over height, so 1080 by 360 gives 3.0 and the picture is a third as tall as it
            // is wide; a zero side keeps the view's own sizing.
            holder.image.setAspectRatio(item.width / (float) item.height);
        }
        ImageLoader.load(holder.image, item.url);
        // The listener is set anew on each bind, so a reused holder reports through the current
        // presenter's module manager.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before setModuleManager the tap does nothing.
                if (moduleManager != null) {
                    DetailEvents.DetailEvent event = new DetailEvents.DetailEvent();
                    // Only the type is set on the event.
                    event.type = 11;
                    moduleManager.dispatchEvent(event);
                }
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final SimpleDraweeView image;

        Holder(View itemView) {
            super(itemView);
            // The layout's root itself must be a SimpleDraweeView, since the item view is cast to
            // one.
            image = (SimpleDraweeView) itemView;
        }
    }
}
