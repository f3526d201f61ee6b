package com.meituan.android.loader;

import java.util.List;

/**
 * What a DynLoader.toggleDownload request asks for: the names of the libraries to fetch.
 */
public class DynLoadConfig {
    public List<String> libraries;
}
