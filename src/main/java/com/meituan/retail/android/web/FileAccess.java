/*
 * Reports every kind of file access from web content as disallowed: plain file access, access from
 * file URLs, and universal access from file URLs all answer false.
 */
package com.meituan.retail.android.web;

import com.sankuai.titans.protocol.adaptor.IFileAccess;

public final class FileAccess implements IFileAccess {
    @Override
    public boolean isUniversalAccessFromFileURLSAllowed() {
        return false;
    }

    @Override
    public boolean isFileAccessAllowed() {
        return false;
    }

    @Override
    public boolean isFileAccessFromFileUrlsAllowed() {
        return false;
    }
}
