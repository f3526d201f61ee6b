package com.meituan.msi.api.msiprivate;

import com.meituan.msi.annotations.MsiSupport;

/**
 * What the front end tells about itself when it asks for its config: its MSI front-end version,
 * which the report configs check against their minimum.
 */
@MsiSupport
public class FeConfigChangeParam {
    public String msiFeVersion;
}
