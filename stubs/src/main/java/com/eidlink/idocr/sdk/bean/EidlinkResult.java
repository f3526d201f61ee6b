// STAND-IN for the eidLink NFC ID-card reader SDK: a reading's answer, its request id.
package com.eidlink.idocr.sdk.bean;

public class EidlinkResult {
    public String reqId;
}
