package com.meituan.android.pay.fragment;

/**
 * A pay page fragment that is shown without a back stack entry: back does not return to it once
 * another step replaced it.
 */
public interface NoBackStackFragment {
}
