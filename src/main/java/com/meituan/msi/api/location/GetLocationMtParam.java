package com.meituan.msi.api.location;

import com.meituan.msi.annotations.MsiSupport;

/** The app's own options ("_mt") of getLocation: the scene token and what the answer must carry. */
@MsiSupport
public class GetLocationMtParam extends LocationMtParam {
    public boolean needAddress;
    public boolean needGeoInfo;
    public boolean needDetail;
}
