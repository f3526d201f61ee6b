package com.meituan.msc.modules.api.network;

import com.meituan.msi.annotations.MsiSupport;

/** A request for the data fetched before the app's page opened (the launch's request prefetch). */
@MsiSupport
public class FetchDataParam {
}
