/*
 * Photo capture result holding the image path, uri, width, height and an untyped exif map, all
 * taken from the constructor arguments.
 */
package com.meituan.msi.api.component.camera.cameralmode.param;

import com.meituan.msi.annotations.MsiSupport;

import java.util.Map;

@MsiSupport
public class TakePhotoResponse {
    public String tempImagePath;
    public String uri;
    public int width;
    public int height;
    public Map exif;

    public TakePhotoResponse(String tempImagePath, String uri, int width, int height, Map exif) {
        this.tempImagePath = tempImagePath;
        this.uri = uri;
        this.width = width;
        this.height = height;
        this.exif = exif;
    }
}
