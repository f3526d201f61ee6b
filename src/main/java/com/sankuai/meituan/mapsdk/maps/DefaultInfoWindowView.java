/*
 * A map info window with a title and a snippet line, inflated from its layout. The snippet hides
 * when empty, while the title keeps its space.
 */
package com.sankuai.meituan.mapsdk.maps;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meituan.retail.v.android.R;

public class DefaultInfoWindowView extends FrameLayout {
    private TextView snippetView;
    private TextView titleView;

    public DefaultInfoWindowView(Context context) {
        super(context);
        // Inflates into this FrameLayout, so the title and snippet views are children of this
        // view.
        LayoutInflater.from(context).inflate(R.layout.mapsdk_default_info_window_view, this);
        this.titleView = (TextView) findViewById(R.id.title);
        this.snippetView = (TextView) findViewById(R.id.snippet);
    }

    /**
     * An empty or null snippet hides its view so it takes no space. Otherwise the view
     * is shown.
     */
    public void setSnippet(CharSequence charSequence) {
        if (TextUtils.isEmpty(charSequence)) {
            this.snippetView.setVisibility(View.GONE);
            return;
        }
        this.snippetView.setVisibility(View.VISIBLE);
        this.snippetView.setText(charSequence);
    }

    public void setTitle(CharSequence charSequence) {
        // Unlike the snippet, the title stays visible; empty input clears old text instead of
        // hiding the view.
        if (TextUtils.isEmpty(charSequence)) {
            this.titleView.setText("");
        } else {
            this.titleView.setText(charSequence);
        }
    }
}
