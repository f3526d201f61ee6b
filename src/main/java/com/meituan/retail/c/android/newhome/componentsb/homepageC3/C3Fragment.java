package com.meituan.retail.c.android.newhome.componentsb.homepageC3;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import com.meituan.retail.c.android.newhome.componentsb.homepageC3.model.HomeC3HeaderInfo;
import com.meituan.retail.c.android.newhome.componentsb.homepageC3.widget.HomeC3AddressHeaderView;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.poi.model.PoiEntity;

/**
 * The C3 store's home, put up by page B in its C3 container: the store's address header over the
 * page's content. Taps on the header and the store pop go to the holding page (C3ContainerView);
 * a refresh shows the chosen store again.
 */
public class C3Fragment extends Fragment implements HomeC3AddressHeaderView.AddressClickListener {
    private C3ContainerView container;
    private ScrollView scrollView;
    private HomeC3AddressHeaderView headerView;

    public static C3Fragment newInstance() {
        return new C3Fragment();
    }

    public void setContainer(C3ContainerView container) {
        this.container = container;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        scrollView = new ScrollView(inflater.getContext());
        LinearLayout content = new LinearLayout(inflater.getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        headerView = new HomeC3AddressHeaderView(inflater.getContext());
        headerView.setOnHomeAddressHeaderClick(this);
        content.addView(headerView);
        scrollView.addView(content);
        return scrollView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refresh();
    }

    /** Shows the chosen store in the header. */
    public void refresh() {
        if (headerView == null) {
            return;
        }
        PoiEntity current = PoiManager.getCurrent();
        headerView.setHeaderInfo(new HomeC3HeaderInfo(current == null ? null : current.getPoiInfo()));
    }

    public void scrollToTop() {
        if (scrollView != null) {
            scrollView.scrollTo(0, 0);
        }
    }

    @Override
    public void showPoiSelectPop(View anchorView) {
        if (container != null) {
            container.showPoiSelectPop(anchorView);
        }
    }

    @Override
    public void onHeaderClick(View header) {
        if (container != null) {
            container.onHeaderClick(header);
        }
    }

    @Override
    public void onHeaderLaidOut(View header) {
        if (container != null) {
            container.onHeaderLaidOut(header);
        }
    }

    /** The tree gives the share's content nowhere (ShareInfo holds nothing): nothing is shared. */
    @Override
    public void onShareAddressClick() {
    }
}
