package com.meituan.retail.c.android.newhome.components.home.refresh;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.meituan.retail.c.android.newhome.R;

/** The header page A's refresh layout shows above the modules while it refreshes. */
public class HomeRefreshHeader extends TextView implements com.scwang.smartrefresh.layout.a.f {

    public HomeRefreshHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setText(R.string.home_refresh_header);
        setVisibility(GONE);
    }

    @Override
    public View getView() {
        return this;
    }
}
