package com.meituan.android.mrn.container;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meituan.retail.v.android.R;

/**
 * The MRN page container. Its intent's data names the page: mrn_biz and mrn_entry give the
 * bundle ("rn_<biz>_<entry>"), mrn_component the component it registers. React Native's
 * engine, which runs the bundle, is not part of this build, so the container shows its error view,
 * which names the bundle.
 */
public class MRNBaseActivity extends RoboActionBarActivity {
    private String bizName;
    private String entryName;
    private FrameLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri data = getIntent() == null ? null : getIntent().getData();
        if (data != null) {
            bizName = data.getQueryParameter("mrn_biz");
            entryName = data.getQueryParameter("mrn_entry");
        }
        container = new FrameLayout(this);
        setContentView(container);
        container.addView(createErrorView(this));
    }

    /** A page that this one's JS opened for its result answers its promise. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ContainerUtil.onActivityResult(this, resultCode, data);
    }

    /** "rn_<biz>_<entry>", or null when the intent names no page. */
    private String getJSBundleName() {
        if (bizName == null || entryName == null) {
            return null;
        }
        return "rn_" + bizName + "_" + entryName;
    }

    /** The options the page starts with: the intent's extras. */
    public Bundle getLaunchOptions() {
        Bundle extras = getIntent() == null ? null : getIntent().getExtras();
        return extras == null ? new Bundle() : new Bundle(extras);
    }

    public View createErrorView(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        String name = getJSBundleName();
        view.setText(context.getString(R.string.mrn_page_unavailable, name == null ? "?" : name));
        view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return view;
    }
}
