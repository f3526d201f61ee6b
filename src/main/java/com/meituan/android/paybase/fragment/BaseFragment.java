package com.meituan.android.paybase.fragment;

/**
 * The base of the pay pages that report their page views: the lifecycle-logging pay fragment.
 */
public abstract class BaseFragment extends PayBaseFragment {
}
