package com.sankuai.titans.protocol.adaptor;

/**
 * The app's answer to which file-URL accesses the web container allows its pages.
 */
public interface IFileAccess {

    boolean isUniversalAccessFromFileURLSAllowed();

    boolean isFileAccessAllowed();

    boolean isFileAccessFromFileUrlsAllowed();
}
