package com.dianping.prenetwork.interceptors;

import com.meituan.android.mrn.utils.event.MRNEventListener;

/**
 * The prefetch's listener of MRN container events (PrefetchBundleListeners).
 */
public class PrefetchEventListener implements MRNEventListener {
}
