// STAND-IN for the eidLink NFC ID-card reader SDK: makes the card reader of the given settings.
package com.eidlink.idocr.sdk;

import com.eidlink.idocr.sdk.bean.EidlinkInitParams;

public final class EidLinkSEFactory {

    private EidLinkSEFactory() {
    }

    public static EidLinkSE getEidLinkSE(EidlinkInitParams params) {
        return new EidLinkSE(params);
    }
}
