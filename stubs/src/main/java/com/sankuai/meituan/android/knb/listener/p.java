package com.sankuai.meituan.android.knb.listener;

import android.net.Uri;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

/*
 * Stand-in of the titans (KNB) web container's chrome-client listener under an older version's
 * shrunk names (the engine is not rebuilt here): the page's console messages and file choosers,
 * each answered true when the listener took it.
 */
public interface p {

    boolean a(ConsoleMessage consoleMessage);

    boolean a(ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams);
}
