/*
 * Backs a RecyclerView of seckill goods with its own list, filled from the one it is given, and a
 * style map. setItems replaces the list's contents and redraws every row. Each bind loads the
 * picture, styles the title and both prices through the style map, and shows the promotion tag
 * only when it has text.
 */
package com.meituan.retail.c.android.newhome.componentsb.seckill;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import com.meituan.retail.c.android.image.loader.ImageLoader;
import com.meituan.retail.c.android.image.mt.view.PaintView;
import com.meituan.retail.c.android.model.style.Style;
import com.meituan.retail.c.android.newhome.model.apimodel.SecKillGoodsItem;
import com.meituan.retail.client.android.utils.Styles;
import com.meituan.retail.v.android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The seckill module's goods row: picture, title, promotion tag, seckill price and dash price. */
public class SecKillGoodsAdapter extends RecyclerView.Adapter<SecKillGoodsAdapter.GoodsHolder> {

    /**
     * The list is final and owned here, so later changes to the caller's list do not reach the
     * adapter until setItems is called again.
     */
    private final List<SecKillGoodsItem> items = new ArrayList<>();
    private Map<String, Style> styleMap;

    public SecKillGoodsAdapter(List<SecKillGoodsItem> items, Map<String, Style> styleMap) {
        this.styleMap = styleMap;
        // Going through setItems lets a null list give an empty row instead of a crash.
        setItems(items);
    }

    /**
     * Swapping the map does not rebind rows already shown; it applies from the next bind.
     */
    public void setStyleMap(Map<String, Style> styleMap) {
        this.styleMap = styleMap;
    }

    public void setItems(List<SecKillGoodsItem> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public GoodsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GoodsHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.maicai_home_sec_kill_goods_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GoodsHolder holder, int position) {
        SecKillGoodsItem item = items.get(position);
        ImageLoader.loadImage(holder.picture, item.picUrl);
        Styles.bindText(holder.title, item.skuTitle, styleMap);
        Styles.bindText(holder.price, item.sellPrice, styleMap);
        Styles.bindText(holder.dashPrice, item.dashPrice, styleMap);
        String tag = item.getPromotionTag();
        holder.tag.setText(tag);
        // A null or empty tag hides the view. Setting the text first also clears a recycled
        // holder's old tag.
        holder.tag.setVisibility(TextUtils.isEmpty(tag) ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the five views once per inflated row, so binds do not search the layout again.
     */
    static class GoodsHolder extends RecyclerView.ViewHolder {
        final PaintView picture;
        final TextView title;
        final TextView tag;
        final TextView price;
        final TextView dashPrice;

        GoodsHolder(View itemView) {
            super(itemView);
            picture = itemView.findViewById(R.id.iv_goods_img);
            title = itemView.findViewById(R.id.tv_goods_name);
            tag = itemView.findViewById(R.id.tv_promotion_tag);
            price = itemView.findViewById(R.id.tv_real_price);
            dashPrice = itemView.findViewById(R.id.tv_original_price);
        }
    }
}
