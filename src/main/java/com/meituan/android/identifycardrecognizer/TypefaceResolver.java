package com.meituan.android.identifycardrecognizer;

/**
 * App class that the shrinker placed in this package: the object store's answer to a finished
 * upload (UploadResult.responseInfo), the url of the stored object; it also holds the password
 * page's "retrieve password" dialog button.
 */
public final class TypefaceResolver {
    public String url;

    /** The button of the wrong-password dialog: it closes the dialog and opens password retrieval. */
    public static com.meituan.android.paybase.dialog.BasePayDialog.OnButtonClickListener createClickListener(
            final com.meituan.android.paybase.password.verifypassword.VerifyPasswordFragment fragment) {
        return dialog -> {
            dialog.dismiss();
            com.meituan.android.paybase.password.verifypassword.VerifyPasswordFragment.openRetrievePassword(fragment);
        };
    }
}
