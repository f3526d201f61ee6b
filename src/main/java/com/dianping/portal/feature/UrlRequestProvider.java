/*
 * Resolves a URL and hands out the MapiService used to issue requests.
 */
package com.dianping.portal.feature;

import com.dianping.dataservice.mapi.MapiService;

public interface UrlRequestProvider {
    String resolveUrl2(String url);

    MapiService getMapiService();
}
