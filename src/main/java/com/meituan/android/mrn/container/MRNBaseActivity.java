package com.meituan.android.mrn.container;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meituan.retail.v.android.R;

/**
 * The MRN page container. Its intent's data names the page: mrn_biz and mrn_entry give the
 * bundle ("rn_<biz>_<entry>"), mrn_component the component it registers. React Native's
 * engine, which runs the bundle, is not part of this build, so the container shows its error view,
 * which names the bundle and offers a retry.
 */
public class MRNBaseActivity extends RoboActionBarActivity implements MRNPageContainer {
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

    /** The error view: an image (error_img), the text naming the bundle and a retry button (mrn_retry). */
    public View createErrorView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.mrn_error_view, container, false);
        String name = getJSBundleName();
        ((TextView) view.findViewById(R.id.mrn_error_message))
                .setText(context.getString(R.string.mrn_page_unavailable, name == null ? "?" : name));
        view.findViewById(R.id.mrn_retry).setOnClickListener(v -> reload());
        return view;
    }

    /** The view shown while the page loads. */
    public View createLoadingView(Context context) {
        return new ProgressBar(context);
    }

    /** The business the page's bundle belongs to (mrn_biz). */
    public String getBizName() {
        return bizName;
    }

    /** What loads this page: the container itself. */
    public MRNBaseActivity getMrnDelegate() {
        return this;
    }

    /** Loads the page again; with the engine absent that gives the error view anew. */
    public void reload() {
        container.removeAllViews();
        container.addView(createErrorView(this));
    }
}
