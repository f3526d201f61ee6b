/*
 * Sends a click on the preview screen's back control to the activity's own back handling.
 */
package com.meituan.android.identifycardrecognizer;

import android.view.View;

public final class PreviewBackClickListener implements View.OnClickListener {
    public final PhotoPreviewActivity activity;

    public PreviewBackClickListener(PhotoPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.onBackPressed();
    }
}
