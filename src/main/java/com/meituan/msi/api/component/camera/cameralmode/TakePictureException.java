/*
 * Unchecked exception whose string code tells takePhoto which client error to report; wrapping
 * another throwable sets the code to TAKE_PICTURE_FAILED.
 */
package com.meituan.msi.api.component.camera.cameralmode;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 不通过 callback.onError 报错，而是直接抛异常
 */
public class TakePictureException extends RuntimeException {

    private String code;

    public TakePictureException(String code, String message) {
        super(message);
        this.code = code;
    }

    public TakePictureException(Throwable e) {
        super(e);
        this.code = ExceptionType.TAKE_PICTURE_FAILED;
    }

    public final String getCode() {
        return code;
    }

    /**
     * Source-retained annotation that only holds the code constants; takePhoto sends any code it
     * does not map to its fallback error.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ExceptionType {

        String CAMERA_NOT_RUNNING = "CAMERA_NOT_RUNNING";

        String CAMERA_NOT_READY = "CAMERA_NOT_READY";

        String IS_RECORDING = "IS_RECORDING";

        String NOT_PREVIEW = "NOT_PREVIEW";

        String IS_CAPTURING = "IS_CAPTURING";

        String TAKE_PICTURE_FAILED = "TAKE_PICTURE_FAILED";

    }
}
