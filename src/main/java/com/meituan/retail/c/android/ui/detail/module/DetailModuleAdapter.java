/*
 * Binds a GoodsDetailModule into the shared ModuleHolder: reset sets the title and visibility,
 * then each property entry and each picture or text is added as a row in list order.
 */
package com.meituan.retail.c.android.ui.detail.module;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.meituan.retail.c.android.image.ImageLoader;
import com.meituan.retail.c.android.model.goods.GoodsDetail;
import com.meituan.retail.c.android.model.goods.GoodsDetailModule;
import com.meituan.retail.c.android.res.R;
import com.meituan.retail.c.android.ui.detail.DetailModuleManager;
import com.meituan.retail.c.android.utils.CollectionUtils;

import me.drakeet.multitype.ItemViewBinder;

/**
 * The older goods-detail page's detail module: the goods' properties as "key: value" rows, then its
 * pictures and texts.
 */
public class DetailModuleAdapter extends ItemViewBinder<GoodsDetailModule, ModuleHolder> {

    private DetailModuleManager moduleManager;

    public void setModuleManager(DetailModuleManager moduleManager) {
        this.moduleManager = moduleManager;
    }

    @NonNull
    @Override
    protected ModuleHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return ModuleHolder.create(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull ModuleHolder holder, @NonNull GoodsDetailModule item) {
        // The module is shown when either list has entries, even if each entry is then skipped;
        // reset also empties the rows of an earlier bind.
        holder.reset(holder.itemView.getResources().getString(R.string.goods_detail_old_module_detail),
                !CollectionUtils.isEmpty(item.textDetailList) || !CollectionUtils.isEmpty(item.picTextDescList));
        if (item.textDetailList != null) {
            for (GoodsDetail.PropertyEntry entry : item.textDetailList) {
                // An entry is skipped when it, its key or its value is null; otherwise it reads,
                // for example, "Brand: Acme".
                if (entry != null && entry.key != null && entry.value != null) {
                    holder.addText(entry.key.text + ": " + entry.value.text);
                }
            }
        }
        if (item.picTextDescList != null) {
            for (GoodsDetail.PicTextDesc desc : item.picTextDescList) {
                if (desc == null) {
                    continue;
                }
                // A picture wins over text: an entry with both a URL and text shows only the
                // picture, and one with neither adds no row.
                if (!TextUtils.isEmpty(desc.url)) {
                    SimpleDraweeView picture = new SimpleDraweeView(holder.itemView.getContext());
                    if (desc.width > 0 && desc.height > 0) {
                        // Width over height, so 750 by 1000 gives 0.75 and a full-width picture is
                        // drawn 4/3 as tall as it is wide; a zero or negative side leaves the
                        // ratio unset.
                        picture.setAspectRatio(desc.width / (float) desc.height);
                    }
                    holder.rows.addView(picture, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    ImageLoader.load(picture, desc.url);
                } else if (!TextUtils.isEmpty(desc.text)) {
                    holder.addText(desc.text);
                }
            }
        }
    }
}
