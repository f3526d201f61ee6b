/*
 * Reports any click on the page view to the page host's delegate, passing no details about the
 * clicked view.
 */
package com.meituan.msc.modules.page;

import android.view.View;

public final class PageClickListener implements View.OnClickListener {
    public final PageManager page;

    public PageClickListener(PageManager page) {
        this.page = page;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.page.host.getDelegate().onPageClicked();
    }
}
