package com.meituan.android.identifycardrecognizer;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.meituan.android.identifycardrecognizer.adapter.PhotoPagerAdapter;
import com.meituan.android.paybase.common.activity.PayBaseActivity;
import com.meituan.retail.v.android.R;

import java.util.ArrayList;

/**
 * Full-screen preview of the photos given in EXTRA_PHOTOS, one page each. A tap on a photo shows
 * or hides the title bar, and its back control leaves the preview.
 */
public class PhotoPreviewActivity extends PayBaseActivity {
    public View titleBar;

    /** Told by the pager when a photo is tapped. */
    public static final class PhotoTapHandler implements PhotoPagerAdapter.OnPhotoClickListener {
        public final PhotoPreviewActivity activity;

        public PhotoTapHandler(PhotoPreviewActivity activity) {
            this.activity = activity;
        }

        public void onPhotoTapped() {
            View bar = activity.titleBar;
            bar.setVisibility(bar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.identifycard_recognizer_activity_photo_preview);
        titleBar = findViewById(R.id.identifycard_preview_title_bar);
        findViewById(R.id.identifycard_preview_back).setOnClickListener(new PreviewBackClickListener(this));
        ArrayList<String> photos = getIntent().getStringArrayListExtra(PhotoSelectorActivity.EXTRA_PHOTOS);
        if (photos == null) {
            photos = new ArrayList<>();
        }
        PhotoPagerAdapter adapter = new PhotoPagerAdapter(this, photos);
        adapter.setListener(new PhotoTapHandler(this));
        ((ViewPager) findViewById(R.id.identifycard_preview_pager)).setAdapter(adapter);
    }
}
