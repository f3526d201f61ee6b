/*
 * Builds the banner pager's pages from its own copy of the banner list. Setting a list replaces
 * that copy and notifies the pager. Each page is a new picture view added to the container and
 * removed again when destroyed.
 */
package com.meituan.retail.c.android.newhome.components.banner;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.meituan.retail.c.android.image.mt.view.PaintView;
import com.meituan.retail.c.android.newhome.model.apimodel.BannerVOList;
import com.meituan.retail.client.android.utils.UrlRouter;

import java.util.ArrayList;
import java.util.List;

/** The banner pager's pages: each banner's picture, opening its link when tapped. */
public class BannerAdapter extends PagerAdapter {

    /**
     * Filled only by setBannerList, so changes to the caller's list reach the pager only when it
     * is set again.
     */
    private final List<BannerVOList> banners = new ArrayList<>();

    public BannerAdapter(List<BannerVOList> banners) {
        setBannerList(banners);
    }

    public void setBannerList(List<BannerVOList> banners) {
        // Cleared first, so a null list leaves the pager empty.
        this.banners.clear();
        if (banners != null) {
            this.banners.addAll(banners);
        }
        notifyDataSetChanged();
    }

    public void setData(List<BannerVOList> banners) {
        setBannerList(banners);
    }

    /** The banner shown at a pager position: positions past the last wrap to the first. */
    public int getRealPosition(int position) {
        // With 3 banners, position 7 gives 7 % 3 = 1. An empty list gives 0 instead of dividing by
        // zero.
        return banners.isEmpty() ? 0 : position % banners.size();
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        final BannerVOList banner = banners.get(position);
        PaintView page = new PaintView(container.getContext());
        page.setScaleType(ImageView.ScaleType.CENTER_CROP);
        page.setImageURI(banner.getPic());
        // Each page captures its own banner. A tap with an empty link does nothing.
        page.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(banner.getTargetUrl())) {
                UrlRouter.open(v.getContext(), banner.getTargetUrl());
            }
        });
        container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Every page counts as gone, so notifyDataSetChanged makes the pager rebuild all pages
        // from the new list.
        return POSITION_NONE;
    }
}
