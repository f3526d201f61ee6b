package com.scwang.smartrefresh.layout.b;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.a.e;

/**
 * STAND-IN for SmartRefreshLayout 1.x: the plain footer, a line of text saying that more is loading.
 */
public class b_2 extends TextView implements e {

    public b_2(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setText("Loading…");
        setVisibility(GONE);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setLoading(boolean loading) {
        setVisibility(loading ? VISIBLE : GONE);
    }
}
