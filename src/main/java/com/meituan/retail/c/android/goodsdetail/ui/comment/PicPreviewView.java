/*
 * Stacks a ViewPager filling the view and a white indicator at the bottom centre over a black
 * background. showPictures copies the URLs into its own list, installs a new adapter, jumps to the
 * clamped start index and writes the indicator. After that, page selection keeps the indicator in
 * step. Each page is an ImageView created when the pager asks for it and removed when the pager
 * drops it.
 */
package com.meituan.retail.c.android.goodsdetail.ui.comment;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pager over a list of comment picture URLs, with an "index/count" indicator. A tap on
 * a picture dismisses it through the listener.
 */
public class PicPreviewView extends FrameLayout {

    public interface PicPreviewListener {
        void onDismiss();
    }

    private final ViewPager pager;
    private final TextView indicator;
    private final List<String> urls = new ArrayList<>();
    private PicPreviewListener listener;

    public PicPreviewView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new TextView(context);
        indicator.setTextColor(Color.WHITE);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        // Runs when the pager settles on a page, so swiping keeps the indicator's number in step
        // with the visible page.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }
        });
    }

    public void setPicPreviewListener(PicPreviewListener listener) {
        this.listener = listener;
    }

    public void showPictures(List<String> pictures, int index, boolean showIndicator) {
        urls.clear();
        // The URLs are copied into the view's own list, so later changes to the caller's list do
        // not reach the adapter.
        urls.addAll(pictures);
        // A new adapter on each call makes the pager rebuild its pages for the new list rather
        // than reuse old ones.
        pager.setAdapter(new PicAdapter());
        // Clamps the start page: index 7 with 3 URLs gives 2, and index -1 gives 0.
        int current = Math.max(0, Math.min(index, urls.size() - 1));
        // false jumps straight to the page without a scroll animation.
        pager.setCurrentItem(current, false);
        indicator.setVisibility(showIndicator ? View.VISIBLE : View.GONE);
        updateIndicator(current);
    }

    private void updateIndicator(int position) {
        // Positions are zero-based, so position 0 of 3 URLs shows "1/3".
        indicator.setText((position + 1) + "/" + urls.size());
    }

    private class PicAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so comparing identity is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.setContentDescription(urls.get(position));
            image.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onDismiss();
                }
            });
            // The pager expects the page attached to the container before it is returned;
            // destroyItem removes that same view.
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
