package com.meituan.retail.c.android.model.report;

/**
 * The authorization for an image upload, as the retail API hands it out.
 */
public class ImageToken {
}
