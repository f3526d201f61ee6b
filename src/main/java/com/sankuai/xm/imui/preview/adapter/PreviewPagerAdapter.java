/*
 * Pages are built from a private copy of the message list. setMessages replaces the copy and
 * notifies the pager, and getCount follows its size. getItem makes a fresh PageFragment per
 * position, whose only argument is the picture address; the page hands that address to ImageLoader
 * when its view is created.
 */
package com.sankuai.xm.imui.preview.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sankuai.xm.im.message.bean.ImageMessage;
import com.sankuai.xm.integration.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/** One page a picture of the preview: the original when it has one, else the thumbnail. */
public class PreviewPagerAdapter extends FragmentStatePagerAdapter {
    private final List<ImageMessage> messages = new ArrayList<>();

    public PreviewPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    /**
     * Copies the elements instead of keeping the list, so later changes to the caller's list reach
     * the pager only through another call; null empties it.
     */
    public void setMessages(List<ImageMessage> list) {
        messages.clear();
        if (list != null) {
            messages.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Fragment getItem(int position) {
        ImageMessage message = messages.get(position);
        Bundle args = new Bundle();
        // An empty or null url falls back to the thumbnail url.
        args.putString(PageFragment.KEY_URI, TextUtils.isEmpty(message.getUrl()) ? message.getThumbUrl() : message.getUrl());
        PageFragment fragment = new PageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /** A page showing one picture. */
    public static class PageFragment extends Fragment {
        static final String KEY_URI = "uri";

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ImageView view = new ImageView(inflater.getContext());
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The address travels in the arguments, so a page that the state adapter rebuilds
            // still has it.
            ImageLoader.load(getArguments().getString(KEY_URI)).into(view);
            return view;
        }
    }
}
