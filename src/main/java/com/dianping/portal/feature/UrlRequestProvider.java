package com.dianping.portal.feature;

import com.dianping.dataservice.mapi.MApiService;

/**
 * PortalFragment forwards these calls, else the url is returned unchanged and the service is null.
 */
public interface UrlRequestProvider {
    String resolveUrl2(String url);

    MApiService getMapiService();
}
