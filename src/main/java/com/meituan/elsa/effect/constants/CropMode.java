package com.meituan.elsa.effect.constants;

/**
 * 裁减模式
 */
public enum CropMode {
    /**
     * 1:1
     */
    CROP_MODE_1v1,
    /**
     * 16:9
     */
    CROP_MODE_16v9,
    /**
     * 9:16
     */
    CROP_MODE_9v16,
    /**
     * 4:3
     */
    CROP_MODE_4v3,
    /**
     * 3:4
     */
    CROP_MODE_3v4
    ;
}
