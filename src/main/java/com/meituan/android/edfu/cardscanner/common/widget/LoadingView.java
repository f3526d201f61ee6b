/*
 * A loading overlay inflated from a layout and hidden at construction; callers show it with
 * setVisibility and can separately toggle its progress bar.
 */
package com.meituan.android.edfu.cardscanner.common.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meituan.retail.v.android.R;

public final class LoadingView extends FrameLayout {

    public View rootView;
    public ProgressBar progressBar;

    public LoadingView(@NonNull Context context) {
        super(context);

        // With this view passed as root, inflate attaches the layout and returns the root, so
        // rootView is this LoadingView itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_card_loading, this);
        ImageView captureImage = rootView.findViewById(R.id.bg_img);
        progressBar = rootView.findViewById(R.id.progress_bar);
        TextView textView = rootView.findViewById(R.id.text_loading);
        // Starts GONE, so it takes no space until a caller shows it.
        setVisibility(View.GONE);
    }

    public void setProgressBarVisibility(int visibility) {
        progressBar.setVisibility(visibility);
    }


    public void setListener(LoadingListener list) {
    }


    public interface LoadingListener {

    }

}
