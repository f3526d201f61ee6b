package com.meituan.android.identifycardrecognizer.compress;

/**
 * Outcome of compressing one image: success carries the path of the compressed file.
 */
public interface CompressListener {
    void start();

    void success(String path);

    void onError(Exception e);
}
