package com.meituan.msi.api.file;

import com.meituan.msi.annotations.MsiSupport;

/**
 * What to hash: a file path (dataType 0) or a string, optionally only offset bytes from the head or tail.
 */
@MsiSupport
public class GetHashParam {
    public int dataType;
    public String data;
    public int offset;
    public String direct;
    public String hashType;
}
