package com.dianping.mapi.msi;

import android.content.Context;

import com.dianping.dataservice.mapi.MapiService;

/**
 * Hands the mapi service to MapiServiceHolder; the host registers one under
 * "common_mapi_service_provider".
 */
public interface IMapiServiceProvider {

    MapiService getMapiService(Context context);
}
