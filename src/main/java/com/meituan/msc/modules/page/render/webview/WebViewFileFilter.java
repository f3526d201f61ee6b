package com.meituan.msc.modules.page.render.webview;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import com.meituan.android.httpdns.PayUtils;
import com.meituan.msc.lib.interfaces.RuntimeService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Map;
import java.util.Set;

/** Serves a web view's requests for the runtime's own files from those files. */
public final class WebViewFileFilter {

    private WebViewFileFilter() {
    }

    /**
     * The response for url when its scheme is one of interceptSchemes and fileSource holds its file
     * (a WebResourceResponse of the file); null otherwise, for the web view's own loading. Network
     * URLs are not served here, so httpDns and headers are not needed for them.
     */
    public static Object interceptRequest(Context context, RuntimeService fileSource, String url, PayUtils httpDns,
                                          Map<String, String> headers, Set<String> interceptSchemes) {
        if (fileSource == null || url == null || interceptSchemes == null) {
            return null;
        }
        String scheme = Uri.parse(url).getScheme();
        if (scheme == null || !interceptSchemes.contains(scheme)) {
            return null;
        }
        String path = fileSource.resolvePath(url);
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        try {
            return new WebResourceResponse(mimeType == null ? "application/octet-stream" : mimeType, "UTF-8",
                    new FileInputStream(path));
        } catch (FileNotFoundException e) {
            return null;
        }
    }
}
