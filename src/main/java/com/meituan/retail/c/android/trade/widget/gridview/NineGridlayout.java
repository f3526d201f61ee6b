package com.meituan.retail.c.android.trade.widget.gridview;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.GridLayout;
import android.widget.ImageView;

import java.util.List;

/**
 * The pictures picked for a comment, at most nine, three to a row.
 */
public class NineGridlayout extends GridLayout {
    private static final int MAX_COUNT = 9;

    public NineGridlayout(Context context) {
        this(context, null);
    }

    public NineGridlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(3);
    }

    /**
     * Shows the pictures, no more than selectableSize of them (and never more than nine).
     */
    public void setData(List<Uri> uriList, int selectableSize) {
        removeAllViews();
        if (uriList == null) {
            return;
        }
        int count = Math.min(uriList.size(), Math.min(selectableSize, MAX_COUNT));
        int side = getResources().getDisplayMetrics().widthPixels / 4;
        for (int i = 0; i < count; i++) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setImageURI(uriList.get(i));
            LayoutParams params = new LayoutParams();
            params.width = side;
            params.height = side;
            addView(image, params);
        }
    }
}
