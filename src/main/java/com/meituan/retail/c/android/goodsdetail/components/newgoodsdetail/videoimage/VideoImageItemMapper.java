/*
 * Binds the picture banner row. Each bind gives the ViewPager a fresh adapter over the item's
 * urls, resets the 1-based index and restarts a timer. The timer's Runnable is the holder itself,
 * posted on the pager every TURN_DELAY_MILLIS. It turns a page only while the lifecycle is resumed
 * and reposts until the lifecycle is destroyed. A page-change listener added once per holder keeps
 * the index in step with both timed and manual turns.
 */
package com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.videoimage;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.lifecycle.Lifecycle;

import com.meituan.retail.c.android.goodsdetail.R;
import com.meituan.retail.c.android.image.loader.ImageLoadUtils;
import com.meituan.retail.c.android.widget.recycleview.mapper.ItemMapper;

import java.util.Collections;
import java.util.List;

/**
 * The banner of the goods' pictures with its "n/m" index. It turns to the next picture every few
 * seconds while the page is in front; a tap on a picture asks the page to show the goods' detail.
 */
public class VideoImageItemMapper extends ItemMapper {

    /** What the banner asks of the page. */
    public interface VideoImageHelper {
        void showDetail();
    }

    /**
     * The delay between turns, and also before the first turn after a bind.
     */
    private static final long TURN_DELAY_MILLIS = 3000L;

    /**
     * Read on every tick; it gates both turning and reposting.
     */
    private final Lifecycle lifecycle;
    private final VideoImageHelper helper;

    public VideoImageItemMapper(Lifecycle lifecycle, VideoImageHelper helper) {
        this.lifecycle = lifecycle;
        this.helper = helper;
    }

    private class Holder extends RecyclerView.ViewHolder implements Runnable {
        final ViewPager pager;
        final PageIndexIndicator indicator;

        Holder(View itemView) {
            super(itemView);
            pager = itemView.findViewById(R.id.vp_video_image);
            indicator = itemView.findViewById(R.id.tv_page_index);
            pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Pager positions start at 0, while the indicator counts from 1.
                    indicator.setCurrentIndex(position + 1);
                }
            });
        }

        /** Turns to the next picture while the page is resumed, and comes back until the page is gone. */
        @Override
        public void run() {
            PagerAdapter adapter = pager.getAdapter();
            // With no adapter, fewer than two pictures, or a page that is not resumed, this tick
            // turns nothing but still reposts below.
            if (adapter != null && adapter.getCount() > 1 && lifecycle.getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                // Wraps to the first picture: with 3 pictures at position 2, (2 + 1) % 3 gives 0.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % adapter.getCount());
            }
            // Reposting stops only at DESTROYED. A paused page keeps ticking without turning and
            // turns again on resume with no new bind.
            if (lifecycle.getCurrentState() != Lifecycle.State.DESTROYED) {
                pager.postDelayed(this, TURN_DELAY_MILLIS);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.goods_detail_item_video_image, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object data, int position) {
        Holder views = (Holder) holder;
        List<String> pictures = ((VideoImageItem) data).picUrls;
        // A null list becomes empty: the adapter then has 0 pages, the index is hidden and run
        // never turns.
        final List<String> urls = pictures == null ? Collections.<String>emptyList() : pictures;
        views.pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so the key and the
                // view are compared directly.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int index) {
                ImageView picture = new ImageView(container.getContext());
                picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoadUtils.load(picture, urls.get(index));
                // Every picture, whatever its index, makes the same showDetail call.
                picture.setOnClickListener(v -> helper.showDetail());
                container.addView(picture, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return picture;
            }

            @Override
            public void destroyItem(ViewGroup container, int index, Object object) {
                // The key is the view, so it is removed directly.
                container.removeView((View) object);
            }
        });
        views.indicator.setMaxIndex(urls.size());
        views.indicator.setCurrentIndex(1);
        // A single picture hides the index, in line with run, which never turns with fewer than
        // two.
        views.indicator.setVisibility(urls.size() > 1 ? View.VISIBLE : View.GONE);
        // Removing the earlier post first keeps one chain per holder. Otherwise each rebind would
        // add another chain, and the banner would turn more than once per delay.
        views.pager.removeCallbacks(views);
        views.pager.postDelayed(views, TURN_DELAY_MILLIS);
    }
}
