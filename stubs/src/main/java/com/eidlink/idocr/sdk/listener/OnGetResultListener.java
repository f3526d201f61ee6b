// STAND-IN for the eidLink NFC ID-card reader SDK (a vendor SDK no registry serves, backed by the
// vendor's reading server): told how a card reading ended.
package com.eidlink.idocr.sdk.listener;

import com.eidlink.idocr.sdk.bean.EidlinkResult;

public abstract class OnGetResultListener {

    public abstract void onSuccess(EidlinkResult result);

    /** code, message and the vendor's detail. */
    public abstract void onFailed(int code, String message, String detail);
}
