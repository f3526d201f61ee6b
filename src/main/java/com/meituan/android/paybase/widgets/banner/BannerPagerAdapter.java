/*
 * Supplies ViewPager pages for a banner. Each position maps back to an item by modulo, and a list
 * of more than one item is repeated 100 times so the pager has room to keep scrolling.
 * instantiateItem builds a padded ImageView, rounded when a radius is set, whose image the
 * listener loads. setPrimaryItem reports an impression when the shown position changes, and
 * destroyItem removes the view.
 */
package com.meituan.android.paybase.widgets.banner;

import android.content.Context;
import android.graphics.Outline;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import java.util.List;

/**
 * The banner's pages: one image a page, repeated without end so the banner can scroll on; the
 * listener loads each image and is told of clicks and of each page shown.
 */
public class BannerPagerAdapter<T extends BannerView.BannerItem> extends PagerAdapter {

    private static final int LOOPS = 100;

    private final Context context;
    private final List<T> items;
    private final BannerView.BannerListener<T> listener;
    private final int paddingLeft;
    private final int paddingRight;
    private final int radius;
    /**
     * -1 matches no position, so the first page shown is always reported.
     */
    private int primaryPosition = -1;

    public BannerPagerAdapter(Context context, List<T> items, BannerView.BannerListener<T> listener,
            int paddingLeft, int paddingRight, int radius) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
        this.radius = radius;
    }

    /** The number of items, without the repeats. */
    public int getRealCount() {
        return items.size();
    }

    @Override
    public int getCount() {
        // Three items give 300 pages. A single item gives 1 page, so it can't be swiped, and an
        // empty list gives none.
        return items.size() > 1 ? items.size() * LOOPS : items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page's key object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Maps the looped position to the item: position 7 with 3 items is index 1.
        final int index = position % getRealCount();
        final T item = items.get(index);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setPadding(paddingLeft, 0, paddingRight, 0);
        if (radius > 0) {
            image.setClipToOutline(true);
            image.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // The rounded rectangle follows the padded area, so the corners of the visible
                    // image are rounded rather than the edges of the padding.
                    outline.setRoundRect(paddingLeft, 0, view.getWidth() - paddingRight, view.getHeight(), radius);
                }
            });
        }
        // Without a listener the image is never loaded and clicks do nothing.
        if (listener != null) {
            listener.loadImage(image, item.getImgUrl());
            image.setOnClickListener(v -> listener.onItemClick(item, index));
        }
        container.addView(image);
        return image;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // ViewPager calls this repeatedly for the same page, so comparing with the last position
        // reports each newly shown position once. Positions 4 and 7 with 3 items are both index 1,
        // but they count as separate impressions.
        if (listener != null && position != primaryPosition) {
            primaryPosition = position;
            int index = position % getRealCount();
            listener.onItemImpression(items.get(index), index);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
