/*
 * Maps tile data to a grid row: it creates the tile holder from the tile layout and binds each
 * TileItemData to it. A bind sets the title and subtitle and shows the first goods' picture, or
 * hides the picture view when there is none. It also hides the count-down timer and sets a tap
 * that opens the tile's link when it has one. TileMapper reuses this holder and its timer view
 * after calling this bind.
 */
package com.meituan.retail.c.android.newhome.componentsb.tile;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.retail.c.android.image.loader.ImageLoader;
import com.meituan.retail.c.android.newhome.componentsb.tile.seckill.TileCountDownTimerView;
import com.meituan.retail.c.android.newhome.model.apimodel.HomeTileData;
import com.meituan.retail.c.android.image.mt.view.PaintView;
import com.meituan.retail.c.android.widget.recycleview.mapper.ItemMapper;
import com.meituan.retail.client.android.utils.UrlRouter;
import com.meituan.retail.v.android.R;

/**
 * A tile of page B's tile grid: its title, subtitle and first goods picture; a tap opens its link.
 */
public class DefaultTileMapper extends ItemMapper {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new TileHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.maicai_home_item_tile_b, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object data, int position) {
        ((TileHolder) holder).bind((HomeTileData.TileItemData) data);
    }

    static class TileHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final TextView subTitleView;
        final PaintView pictureView;
        final TileCountDownTimerView timerView;

        TileHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_tile_title);
            subTitleView = itemView.findViewById(R.id.tv_tile_sub_title);
            pictureView = itemView.findViewById(R.id.pv_tile_picture);
            timerView = itemView.findViewById(R.id.tile_count_down_timer);
        }

        void bind(HomeTileData.TileItemData tile) {
            titleView.setText(tile.title);
            subTitleView.setText(tile.subTitle);
            // A null or empty goods list, or a first goods with no picture, hides the picture
            // view.
            String picture = tile.itemList == null || tile.itemList.isEmpty() ? null : tile.itemList.get(0).picUrl;
            if (TextUtils.isEmpty(picture)) {
                pictureView.setVisibility(View.GONE);
            } else {
                pictureView.setVisibility(View.VISIBLE);
                ImageLoader.load(pictureView, picture);
            }
            // Hidden on every bind, so a recycled holder does not keep a timer from an earlier
            // tile unless a subclass shows it again.
            timerView.setVisibility(View.GONE);
            itemView.setOnClickListener(v -> {
                // The link is checked at tap time, so a tile with no link ignores the tap.
                if (!TextUtils.isEmpty(tile.jumpUrl)) {
                    UrlRouter.openUrl(UrlRouter.getActivity(v), tile.jumpUrl);
                }
            });
        }
    }
}
