package com.meituan.msi.api.location;

import com.meituan.msi.annotations.MsiSupport;

/** The app's own options ("_mt") of a location call: the scene token the privacy layer checks. */
@MsiSupport
public class LocationMtParam {
    public String sceneToken;
}
