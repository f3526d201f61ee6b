package org.chromium.meituan.net;

/*
 * Stand-in for the renamed vendor Cronet network stack (native engine, not available here). Its
 * native library can never be loaded, so no engine is ever built and no request runs through it;
 * these classes carry only what the app's callers use, under the shrunk names they use.
 */

import java.nio.ByteBuffer;

/** One request (Cronet's UrlRequest). */
public abstract class x {
    /** The request's callback (Cronet's UrlRequest.Callback). */
    public abstract static class b_2 {
        public abstract void onRedirectReceived(x request, y info, String newLocationUrl) throws Exception;

        public abstract void onResponseStarted(x request, y info) throws Exception;

        public abstract void onReadCompleted(x request, y info, ByteBuffer byteBuffer) throws Exception;

        public abstract void onSucceeded(x request, y info);

        public abstract void onFailed(x request, y info, e_2 error);

        public void onCanceled(x request, y info) {
        }
    }
}
