package com.sankuai.android.share.constant;

/**
 * Constants of the share module.
 */
public final class Constant {
    private Constant() {
    }

    /** Why a share failed: a code for the monitor and a message for the log. */
    public enum ErrorCode {
        Data(-1, "share data is empty or invalid"),
        Uninstalled(-2, "the target app is not installed"),
        FailedApplyPermission(-3, "permission was not granted"),
        FailedApplyPrvicyAPI(-4, "the privacy API refused the call"),
        ErrorFailedSavePoster(-5, "the poster could not be saved"),
        DefaultCustomShareFailed(-6, "the custom share failed"),
        VoteShareFailed(-7, "the vote share failed");

        public final int code;
        public final String message;

        ErrorCode(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }
}
