package com.meituan.android.identifycardrecognizer;

/**
 * App class that the shrinker placed in this package: the object store's answer to a finished
 * upload (UploadResult.responseInfo), the url of the stored object.
 */
public final class TypefaceResolver {
    public String url;
}
