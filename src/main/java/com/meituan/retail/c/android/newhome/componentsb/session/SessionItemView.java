/*
 * Inflates the session item layout into this vertical view and keeps its picture, title and
 * subtitle views. The owner sets the parent banner id and the slot index. bind then fills the
 * views from a child banner and sets a click that opens the child's link and reports the click.
 */
package com.meituan.retail.c.android.newhome.componentsb.session;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.retail.c.android.image.options.ImageOptions;
import com.meituan.retail.c.android.image.placeholder.Placeholders;
import com.meituan.retail.c.android.image.utils.ImageLoader;
import com.meituan.retail.c.android.newhome.model.apimodel.MiddleBanner;
import com.meituan.retail.c.android.newhome.report.ExposureReporter;
import com.meituan.retail.c.android.utils.JumpUtil;
import com.meituan.retail.v.android.R;

/**
 * One slot of the session strip under the banner: a child banner's picture, title and subtitle.
 * A tap opens the child's link and reports the parent banner's id with the slot's place.
 */
public class SessionItemView extends LinearLayout {
    private final ImageView picture;
    private final TextView title;
    private final TextView subTitle;
    /**
     * Read when the tap happens, not at bind, so setBannerId and setIndex called after bind still
     * change what is reported.
     */
    private long bannerId;
    private int index;

    public SessionItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // The inflate must come before the lookups, as the three children come from that layout.
        inflate(context, R.layout.maicai_home_view_session_item, this);
        picture = (ImageView) findViewById(R.id.iv_session_item_pic);
        title = (TextView) findViewById(R.id.tv_session_item_title);
        subTitle = (TextView) findViewById(R.id.tv_session_item_sub_title);
    }

    public void setBannerId(long bannerId) {
        this.bannerId = bannerId;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void bind(final MiddleBanner.Banner child) {
        title.setText(child.title);
        subTitle.setText(child.subTitle);
        ImageLoader.load(new ImageOptions.Builder(picture, child.pic).placeholder(Placeholders.defaultPlaceholder()).build());
        setOnClickListener(v -> {
            // A child without a link does nothing on a tap and reports no click.
            if (!TextUtils.isEmpty(child.targetUrl)) {
                JumpUtil.open(v.getContext(), child.targetUrl);
                ExposureReporter.reportClick(bannerId, index);
            }
        });
    }
}
