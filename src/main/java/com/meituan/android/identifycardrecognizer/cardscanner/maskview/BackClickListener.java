/*
 * Closes the scan page when the back image is clicked, by casting the owner's presenter to
 * BaseCardPresenter and calling closePage.
 */
package com.meituan.android.identifycardrecognizer.cardscanner.maskview;

import android.view.View;

import com.meituan.android.edfu.cardscanner.presenter.BaseCardPresenter;

public final class BackClickListener implements View.OnClickListener {

    public final NewIdCardScanMaskView owner;

    public BackClickListener(NewIdCardScanMaskView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        ((BaseCardPresenter) owner.presenter).closePage();
    }
}
