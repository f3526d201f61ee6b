package com.meituan.android.yoda.fragment.face;

/**
 * The face verification page as other modules (the ID card scanner) start it: its detection starts
 * once the page's start delay has passed, and its close button leaves the verification.
 */
public class FaceFragment extends FaceVerifyFragment {

    /** The page's start delay has passed: the detection starts. */
    public static void runDelayedTask(FaceFragment fragment) {
        if (!fragment.destroyed && fragment.isAdded()) {
            fragment.restartVerify();
        }
    }

    /** The close button: the verification is left. */
    public static void handleClick(FaceFragment fragment) {
        fragment.finishVerify();
    }
}
