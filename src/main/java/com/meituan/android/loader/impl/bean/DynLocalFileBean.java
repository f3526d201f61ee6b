package com.meituan.android.loader.impl.bean;

import androidx.annotation.Keep;

/** One dynamically loaded file kept on the device: its name, version and path. */
@Keep
public class DynLocalFileBean {
    public String name;
    public String version;
    public String path;
}
