/*
 * Click handler that closes the scanning page through the mask view's presenter, which must be a
 * BaseCardPresenter or the cast throws.
 */
package com.meituan.android.edfu.cardscanner.maskview;

import android.view.View;

import com.meituan.android.edfu.cardscanner.presenter.BaseCardPresenter;

public final class BackClickListener implements View.OnClickListener {

    public final BaseMaskView maskView;

    public BackClickListener(BaseMaskView maskView) {
        this.maskView = maskView;
    }

    @Override
    public final void onClick(View view) {
        ((BaseCardPresenter) this.maskView.presenter).closePage();
    }
}
