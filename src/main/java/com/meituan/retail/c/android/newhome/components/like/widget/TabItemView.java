package com.meituan.retail.c.android.newhome.components.like.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.retail.c.android.image.utils.ImageLoader;
import com.meituan.retail.c.android.model.style.StyleText;
import com.meituan.retail.c.android.newhome.R;
import com.meituan.retail.client.android.utils.Styles;

/**
 * One tab of the home's "guess you like" strip: its name, the line under it, and its icon, which
 * shows only when it is the one tab of the strip that has one.
 */
public class TabItemView extends LinearLayout {
    private final TextView title;
    private final TextView subTitle;
    private final ImageView icon;

    public TabItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        inflate(context, R.layout.home_like_tab_item, this);
        title = findViewById(R.id.tv_like_tab_title);
        subTitle = findViewById(R.id.tv_like_tab_sub_title);
        icon = findViewById(R.id.iv_like_tab_icon);
    }

    public void setTitle(StyleText text) {
        Styles.bindText(title, text, null);
    }

    public void setSubTitle(StyleText text) {
        Styles.bindText(subTitle, text, null);
        subTitle.setVisibility(Styles.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setIcon(boolean singleIcon, String url) {
        boolean show = singleIcon && !TextUtils.isEmpty(url);
        icon.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            ImageLoader.loadImage(icon, url);
        }
    }
}
