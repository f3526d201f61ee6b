/*
 * Exposes one storage method to page JavaScript: it runs the inherited security check and passes
 * type, key and value to SessionStoragePresenter only when that check yields "true", returning the
 * presenter's string result.
 */
package com.meituan.android.neohybrid.neo.bridge;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.webkit.JavascriptInterface;

import com.meituan.android.neohybrid.core.NeoCompat;
import com.meituan.android.neohybrid.neo.bridge.presenter.SessionStoragePresenter;

public class NeoSessionStorageBridge extends NeoBridge {

    public NeoSessionStorageBridge(NeoCompat neoCompat) {
        super(neoCompat);
    }

    @Keep
    @JavascriptInterface
    public String storage(@NonNull String type, @Nullable String key, @Nullable String value) {
        String secureCheckResult = checkSecure();
        // Any other check result is appended to "storage" and returned through failResult, so the
        // presenter is never built.
        if (!Boolean.TRUE.toString().equals(secureCheckResult)) {
            return failResult("storage" + secureCheckResult);
        }

        return new SessionStoragePresenter(mNeoCompat, type, key, value).execute();
    }
}
