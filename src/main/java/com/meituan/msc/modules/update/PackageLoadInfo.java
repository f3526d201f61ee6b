package com.meituan.msc.modules.update;

import com.meituan.met.mercury.load.bean.DDLoadPhaseData;

/** What a package-load report tells of one load: the app, the package and where it came from. */
public class PackageLoadInfo {
    public String appId;
    public String appVersion;
    public String engineTag;
    /** launch, predownload... */
    public String loadType;
    /** network or local. */
    public String source;
    public String sourceFrom;
    public String packageName;
    public String packageType;
    public String packagePath;
    public String version;
    public DDLoadPhaseData loadPhaseData;
}
