package com.meituan.android.edfu.cardscanner.netservice.entity;

import android.util.Base64;

/**
 * One picture sent for recognition: the card type, the JPEG as base64, the side of the card and
 * the caller's label.
 */
public class ImageVerifyRequest {
    public String cardType;
    public String image;
    public int side;
    public String label;

    public static ImageVerifyRequest build(String cardType, byte[] jpeg, int side, String label) {
        ImageVerifyRequest request = new ImageVerifyRequest();
        request.cardType = cardType;
        request.image = jpeg == null ? "" : Base64.encodeToString(jpeg, Base64.NO_WRAP);
        request.side = side;
        request.label = label;
        return request;
    }
}
