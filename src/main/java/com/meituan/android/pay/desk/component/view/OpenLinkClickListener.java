/*
 * Click listener that logs an analytics click and then opens its fixed URL using the context of
 * the owner's container.
 */
package com.meituan.android.pay.desk.component.view;

import android.view.View;

import com.meituan.android.loader.impl.utils.AppUtils;
import com.meituan.android.paybase.common.analyse.AnalyseUtils;

public final class OpenLinkClickListener implements View.OnClickListener {

    public final GuideHost owner;
    public final String url;

    @Override
    public final void onClick(View v){
        final GuideHost owner = this.owner;
        String url = this.url;
        AnalyseUtils.logClick("b_zba4mhdz", null);
        // The owner's container must be set, because its context is what opens the URL.
        AppUtils.openUrl(owner.container.getContext(), url);
    }
    

    public OpenLinkClickListener(GuideHost owner, String url) {
        this.owner = owner;
        this.url = url;
    }
}
