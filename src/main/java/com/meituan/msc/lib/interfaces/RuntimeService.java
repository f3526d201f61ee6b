package com.meituan.msc.lib.interfaces;

import java.io.File;

/** The runtime's file areas (temporary, user and root folders) and the mapping of app paths onto them. */
public interface RuntimeService {

    String getTempDir();

    String getUsrDir();

    File getRootDir();

    /** The local file an app path (such as a "msfile://" url) stands for. */
    String resolvePath(String path);

    /** The url prefix under which the app's scripts see local files. */
    String getMsiFileUrlPrefix();

    /** The scheme of the app's local file urls. */
    String getFileProtocol();
}
