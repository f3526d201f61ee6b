package com.meituan.retail.app.android.mrn.mrn;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.react.ReactInstanceManager;
import com.meituan.retail.c.android.newhome.main2.Tab;
import com.meituan.retail.v.android.R;

import java.lang.ref.WeakReference;

/**
 * A main-screen tab shown as an MRN page: buildTabUri names the page (mrn_entry, mrn_component),
 * getTab the tab it fills. React Native's engine, which runs the bundle, is not part of this build,
 * so the tab has no React instance and shows the MRN error view naming the page, with a retry, as
 * MRNBaseActivity does.
 */
public abstract class BaseTabFragment extends Fragment {
    private final TabController tabController = new TabController();
    private FrameLayout container;

    public abstract Uri buildTabUri();

    public abstract Tab getTab();

    public TabController getTabController() {
        return tabController;
    }

    /** The React instance running the tab's page: none without the engine. */
    @Nullable
    public ReactInstanceManager getReactInstanceManager() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle bundle) {
        container = new FrameLayout(inflater.getContext());
        showErrorView();
        return container;
    }

    private void showErrorView() {
        container.removeAllViews();
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.mrn_error_view, container, false);
        Uri uri = buildTabUri();
        String entry = uri == null ? null : uri.getQueryParameter("mrn_entry");
        ((TextView) view.findViewById(R.id.mrn_error_message))
                .setText(getString(R.string.mrn_page_unavailable, entry == null ? "?" : entry));
        view.findViewById(R.id.mrn_retry).setOnClickListener(v -> showErrorView());
        container.addView(view);
    }

    /** Keeps the activity that shows the tab. */
    public static class TabController {
        private WeakReference<Activity> activity = new WeakReference<>(null);

        public void bindActivity(Activity activity) {
            this.activity = new WeakReference<>(activity);
        }
    }
}
