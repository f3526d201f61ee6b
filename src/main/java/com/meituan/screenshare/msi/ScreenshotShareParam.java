/*
 * Carries the request fields for the screenshot-share API methods. buName, cid and pageUrlString
 * are marked required; the flags default to false and qrViewStyle to 1.
 */
package com.meituan.screenshare.msi;

import com.meituan.msi.annotations.MsiParamChecker;
import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class ScreenshotShareParam {

    @MsiParamChecker(required = true)
    public String buName;

    @MsiParamChecker(required = true)
    public String cid;

    @MsiParamChecker(required = true)
    public String pageUrlString;

    public String urlString;
    public String identifier;
    public boolean addQRCode = false;
    public String qrCodeDesc;
    public String logoImageUrl;
    public String qrCodeSubtitle;
    public boolean customQR = false;
    public int qrViewStyle = 1;
    public boolean isScreenHideSwitch = false;
    public boolean hideMoreEntry = false;
}
