/*
 * Hooks each WebView request into the mock manager when the mock flag is on and the device is at
 * Lollipop or newer. The request goes through an interceptor that carries the app UUID. In every
 * other case it returns null and leaves the request to the WebView.
 */
package com.sankuai.titans.proxy.appmock;

import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.sankuai.titans.protocol.context.ITitansWebPageContext;
import com.sankuai.titans.protocol.lifecycle.WebPageLifeCycleAdapter;
import com.sankuai.titans.protocol.lifecycle.WebUrlLoadParam;
import com.sankuai.titans.proxy.util.OkAppMockInterceptor;

import java.io.IOException;

public class AppMockPageLifeCycle extends WebPageLifeCycleAdapter {

    @Override
    public boolean onWebUrlLoad(ITitansWebPageContext context, WebUrlLoadParam urlLoadParam) {
        AppMockManager.getInstance().setEnable(AppMockManager.getInstance().enable());
        // Returning false leaves URL loading to the default handling.
        return false;
    }

    @Override
    public WebResourceResponse onWebShouldInterceptRequest(ITitansWebPageContext context, WebResourceRequest request) {
        if (!AppMockManager.getInstance().enable()) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // A new interceptor is built per request, reading the UUID from the app info at
                // that moment.
                return AppMockManager.getInstance().getProxyResponse(request,new OkAppMockInterceptor(context.getContainerContext().getTitansContext().getAppInfo().UUID()));
            } catch (IOException e) {
                // The error is printed and the method falls through to null, so the WebView loads
                // the request itself.
                e.printStackTrace();
            }
        }
        return null;
    }
}
