package com.sankuai.meituan.android.knb.client;

import com.sankuai.meituan.android.knb.listener.OnWebClientListener;

/*
 * Stand-in for the titans (KNB) web container's client listener, an engine not in this tree: the
 * container's web view client reports each page start, finish and load error here.
 */
public interface WebClientListener extends OnWebClientListener {
}
