// STAND-IN for the eidLink NFC ID-card reader SDK: its card reader. Reading a card needs the
// vendor's reading server, which can't be had, so every reading fails with code 20000.
package com.eidlink.idocr.sdk;

import android.nfc.Tag;

import com.eidlink.idocr.sdk.bean.EidlinkInitParams;
import com.eidlink.idocr.sdk.listener.OnGetResultListener;

public class EidLinkSE {

    public static final int ERROR_NO_SERVER = 20000;

    final EidlinkInitParams params;
    private int travelPort;
    private boolean dataFromSdk = true;

    EidLinkSE(EidlinkInitParams params) {
        this.params = params;
    }

    public void readIDCard(int type, Tag tag, OnGetResultListener listener) {
        listener.onFailed(ERROR_NO_SERVER, "eidLink reading server not available", "");
    }

    /** Whether the reader answers the card's data itself or only a request id for the server. */
    public void setGetDataFromSdk(boolean fromSdk) {
        this.dataFromSdk = fromSdk;
    }

    public void setHttpReadTravelPort(int port) {
        this.travelPort = port;
    }

    public void readTravel(Tag tag, String documentNo, String birthDate, String expiryDate, boolean withPhoto,
            OnGetResultListener listener) {
        listener.onFailed(ERROR_NO_SERVER, "eidLink reading server not available", "");
    }

    public void release() {
    }
}
