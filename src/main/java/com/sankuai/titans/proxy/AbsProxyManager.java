/*
 * Fetches a WebView resource request itself over HTTP and wraps the result as a
 * WebResourceResponse, or returns null so the WebView loads the request on its own. Main-frame
 * pages take the HTML head rewriting path. Other requests are answered locally with an empty 204
 * when an option-response header map can be built, and otherwise are replayed with the headers and
 * body taken from the request. Subclasses change only the target address, through getUrl.
 */
package com.sankuai.titans.proxy;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.sankuai.common.utils.IoUtils;
import com.sankuai.titans.proxy.util.HttpResponseUtil;
import com.sankuai.titans.proxy.util.ProxyBody;
import com.sankuai.titans.proxy.util.WebResourceRequestAnalysisHeaderData;
import com.sankuai.titans.proxy.util.WebResourceRequestUtil;
import com.sankuai.titans.proxy.util.WebResponseMimeAndHeader;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public abstract class AbsProxyManager {

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public final WebResourceResponse getProxyResponse(WebResourceRequest request) throws IOException {
        // Delegates with no interceptor, so sub-resource requests are sent without extra
        // rewriting.
        return getProxyResponse(request, null);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public final WebResourceResponse getProxyResponse(WebResourceRequest request, Interceptor interceptor) throws IOException {
        // Main-frame loads are executed without the interceptor argument; only the sub-resource
        // branch passes it on.
        if (request.isForMainFrame()) {
            Response response = null;
            try {
                response = HttpResponseUtil.executeHttp(request.getRequestHeaders(), getUrl(request), request.getMethod(), null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A null response or one whose head cannot be rewritten goes to the else branch and
            // yields null.
            if (HttpResponseUtil.canReplaceHtmlHead(response)) {
                InputStream sourceHtml = HttpResponseUtil.replaceHtmlHead(response);
                // Cookies are keyed on the page's own URL, not on the getUrl result, which a
                // subclass may point elsewhere.
                Map<String, String> headerMap = HttpResponseUtil.getHeaderMapAndSetCookies(response, request.getUrl().toString());
                return new WebResourceResponse("text/html", "UTF-8", response.code(), response.message(), headerMap, sourceHtml);
            } else {
                // The body is closed because this response is discarded.
                if (response != null) {
                    IoUtils.closeQuietly(response.body());
                }
                return null;
            }
        } else {
            Map<String, String> headerMap = WebResourceRequestUtil.buildOptionResponseHeader(request);
            // A non-null map means the request is answered here with an empty 204 and never sent
            // upstream.
            if (headerMap != null) {
                return new WebResourceResponse("", "UTF-8", 204, "ok", headerMap, null);
            }
            WebResourceRequestAnalysisHeaderData analysisHeaderData = WebResourceRequestUtil.analysisHeader(request);
            Response response = null;
            try {
                response = HttpResponseUtil.executeHttp(analysisHeaderData.requestHeaders, getUrl(request), request.getMethod(), new ProxyBody(analysisHeaderData.contentType, analysisHeaderData.body), interceptor);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (response == null) {
                return null;
            }
            WebResponseMimeAndHeader mimeAndHeader = HttpResponseUtil.buildWebResponseMimeAndHeader(response);
            // The body stream is passed on unread and is not closed here.
            return new WebResourceResponse(mimeAndHeader.getMime(), "UTF-8", response.code(), response.message(), mimeAndHeader.getHeadersMap(), response.body().byteStream());

        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected String getUrl(WebResourceRequest request) {
        return request.getUrl().toString();
    }
}
