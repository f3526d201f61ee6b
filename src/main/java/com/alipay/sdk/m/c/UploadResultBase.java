package com.alipay.sdk.m.c;

/**
 * App class that the shrinker placed in this package: the base of the object-store upload's
 * UploadResult. Its callers use no member of it.
 */
public class UploadResultBase {
}
