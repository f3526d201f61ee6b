package com.meituan.msc.modules.api.network;

import com.meituan.msi.annotations.MsiSupport;

/** The token an app hands over for the data fetched on its behalf. */
@MsiSupport
public class FetchTokenParam {
    public String token;
}
