package com.meituan.android.identifycardrecognizer.fragment;

import android.app.Activity;

import androidx.fragment.app.Fragment;

/**
 * Base of the capture pages. The camera/OCR engine is not part of this build (see
 * IdCardCaptureActivity): the button of the capture dialog closes the hosting screen with
 * RESULT_CANCELED.
 */
public class BaseCaptureFragment extends Fragment {

    public static void handleDialogButtonClick(BaseCaptureFragment fragment) {
        Activity activity = fragment.getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
        }
    }
}
