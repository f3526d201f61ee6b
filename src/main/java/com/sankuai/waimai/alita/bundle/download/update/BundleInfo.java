package com.sankuai.waimai.alita.bundle.download.update;

import java.io.Serializable;

/** One bundle the update service lists: its name, version and where to download it. */
public class BundleInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String name;
    public String version;
    public String url;
    public String md5;
}
