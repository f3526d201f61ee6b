package com.meituan.android.yoda.fragment;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.yoda.monitor.log.YodaLogger;

/**
 * A verification page that hosts sub-pages (the face steps) and closes like a dialog: dismissing it
 * cancels the verification and closes the screen.
 */
public abstract class YodaDialogFragment extends YodaBaseFragment {

    /** Back: the verification is cancelled and the page closed. */
    public void handleBack() {
        YodaLogger.log(logTag, "handleBack, requestCode = " + requestCode);
        if (verifyListener != null) {
            verifyListener.onCancel(requestCode);
        }
        dismiss();
    }

    public void dismiss() {
        FragmentActivity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /** Opens a help or agreement link in a browser. */
    public void openUrl(String url) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            YodaLogger.log(logTag, "openUrl failed: " + e.getMessage());
        }
    }
}
