/*
 * Every field is public and mutable, and nothing here checks it. No range or unit is enforced on
 * the numbers, so validation falls to whatever copies them into a RecognizeConfig.
 */
package com.meituan.android.edfu.cardscanner.msi;

import com.google.gson.JsonObject;
import com.meituan.msi.annotations.MsiSupport;

/**
 * Parameter of the MSI API scanCard: the fields CardScannerMsi copies into a RecognizeConfig.
 */
@MsiSupport
public class MsiRecognizeConfig {
    public int appId;
    public String businessId;
    public int type;
    public boolean debug;
    public int detectMode;
    public String customUIKey;
    public int capacity;
    public boolean enableScanDowngrade;
    public int flashMode;
    public int jpegQuality;
    public int maxAlbumBitmapPixels;
    public JsonObject reserved;
    public int maxScanTime;
    public long stableCheckDuration;
    public String target;
    public boolean useClippedImg;
}
