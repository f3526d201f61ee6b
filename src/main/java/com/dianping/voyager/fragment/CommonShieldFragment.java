package com.dianping.voyager.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * A shield page as a fragment: it shows the page its config names, at its index among the pages
 * of its host, loading it once its view is made and again when refreshed.
 */
public class CommonShieldFragment extends Fragment {
    private int pageIndex;
    private String pageConfig;

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public String getPageConfig() {
        return pageConfig;
    }

    public void setPageConfig(String pageConfig) {
        this.pageConfig = pageConfig;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onInitialLoad();
    }

    /**
     * Loads the page its config names.
     */
    protected void onInitialLoad() {
    }

    /**
     * Loads the page again, as its config now names it.
     */
    public void refreshPage() {
        onInitialLoad();
    }
}
