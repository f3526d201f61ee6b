package com.sankuai.waimai.alita.bundle.download.update;

import java.io.Serializable;

/** One bundle the update service lists: its name, version and where to download it. */
public class BundleInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String name;
    public String version;
    public String url;
    public String md5;

    public String getMd5() {
        return md5;
    }

    public String getBundleVersion() {
        return version;
    }
}
