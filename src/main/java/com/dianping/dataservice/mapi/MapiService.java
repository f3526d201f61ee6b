package com.dianping.dataservice.mapi;

import com.dianping.dataservice.DataService;

/**
 * The data service that runs mapi requests.
 */
public interface MapiService extends DataService<MApiRequest, MApiResponse> {
}
