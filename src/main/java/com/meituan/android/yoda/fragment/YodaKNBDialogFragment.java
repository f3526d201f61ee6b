package com.meituan.android.yoda.fragment;

/**
 * A verification step shown as a web page inside the verification screen; its retry button loads
 * the step again.
 */
public abstract class YodaKNBDialogFragment extends VerifyFragment {
}
