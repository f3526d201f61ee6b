/*
 * Binds the banner item to a ViewPager in three steps. onBindViewHolder builds the page list from
 * the item's pictures and, where the goods has a video, puts the video's cover at its index.
 * Holder.bind copies that list into its own, sets a fresh adapter that reads it, and sets the
 * "n/total" index. The presenter keeps the last bound holder so that release can drop the adapter
 * and empty the list.
 */
package com.meituan.retail.c.android.ui.detail.banner;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.facebook.drawee.view.SimpleDraweeView;
import com.meituan.retail.c.android.image.ImageLoader;
import com.meituan.retail.c.android.res.R;
import com.meituan.retail.c.android.ui.detail.DetailModuleManager;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * The older goods-detail page's picture banner: the goods' pictures in a pager, with the place of
 * the shown one ("2/5"). Where the goods has a video, its cover stands at the video's place.
 */
public class BannerPresenter extends ItemViewBinder<BannerItem2, BannerPresenter.Holder> {

    private final FragmentActivity activity;
    private DetailModuleManager moduleManager;
    /**
     * This is the last holder bound, and the only one release touches; it is null before any bind
     * and after release.
     */
    private Holder holder;

    public BannerPresenter(FragmentActivity activity) {
        this.activity = activity;
    }

    public void setModuleManager(DetailModuleManager moduleManager) {
        this.moduleManager = moduleManager;
    }

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new Holder(inflater.inflate(R.layout.goods_detail_old_item_banner, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull BannerItem2 item) {
        List<String> pages = new ArrayList<>();
        // Until the goods is loaded (hasData false) the list stays empty, so the pager has no
        // pages and the index text is empty.
        if (item.hasData && item.picUrls != null) {
            pages.addAll(item.picUrls);
        }
        // The cover goes in at videoIndex, shifting the pictures after it. With 3 pictures and
        // videoIndex 1 the pages are picture 0, the cover, picture 1 and picture 2. An index equal
        // to the size (3) appends the cover at the end, and an index of 4 or above is skipped.
        if (item.hasData && item.videoUrl != null && item.videoIndex >= 0 && item.videoIndex <= pages.size()) {
            pages.add(item.videoIndex, item.videoIconUrl);
        }
        this.holder = holder;
        holder.bind(pages);
    }

    /** Lets go of the shown pictures (the page goes). */
    public void release() {
        if (holder != null) {
            // Clearing the adapter and the list lets go of the page views and URLs, and nulling
            // the holder makes a second call do nothing.
            holder.pager.setAdapter(null);
            holder.pages.clear();
            holder = null;
        }
    }

    /**
     * Holder is an inner class, so its pages can use the presenter's activity as context. The
     * page-change listener is added once in the constructor, so rebinding never stacks listeners.
     */
    class Holder extends RecyclerView.ViewHolder implements ViewPager.OnPageChangeListener {
        final ViewPager pager;
        final TextView index;
        /**
         * The adapter's getCount and instantiateItem read this list, so it must hold the current
         * pages while the adapter is set.
         */
        private final List<String> pages = new ArrayList<>();

        Holder(View itemView) {
            super(itemView);
            pager = (ViewPager) itemView.findViewById(R.id.vp_goods_detail_banner);
            index = (TextView) itemView.findViewById(R.id.tv_goods_detail_banner_index);
            pager.addOnPageChangeListener(this);
        }

        void bind(List<String> urls) {
            pages.clear();
            pages.addAll(urls);
            // A new adapter is set on each bind, so the pager rebuilds its pages from the new
            // list.
            pager.setAdapter(new PagerAdapter() {
                @Override
                public int getCount() {
                    return pages.size();
                }

                @Override
                public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                    return view == object;
                }

                @NonNull
                @Override
                public Object instantiateItem(@NonNull ViewGroup container, int position) {
                    // The page falls back to the container's context when no activity was given.
                    SimpleDraweeView page = new SimpleDraweeView(activity != null ? activity : container.getContext());
                    ImageLoader.load(page, pages.get(position));
                    container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    return page;
                }

                @Override
                public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                    container.removeView((View) object);
                }
            });
            // The index for the first page ("1/4") is shown as soon as the pages are bound.
            onPageSelected(0);
        }

        @Override
        public void onPageSelected(int position) {
            // Positions count from 0 and the text from 1, so with 4 pages position 1 reads "2/4";
            // with no pages the text is empty.
            index.setText(pages.isEmpty() ? "" : (position + 1) + "/" + pages.size());
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
