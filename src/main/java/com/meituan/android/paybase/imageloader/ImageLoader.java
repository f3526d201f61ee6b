package com.meituan.android.paybase.imageloader;

/**
 * Declares no methods; implementers share only this type.
 */
public interface ImageLoader {
}
