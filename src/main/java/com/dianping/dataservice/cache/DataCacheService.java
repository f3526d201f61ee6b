package com.dianping.dataservice.cache;

/**
 * A cache of the data layer's responses (the legacy mapi cache declares one); mapi requests are
 * cached by the network service's own cache now.
 */
public interface DataCacheService {
}
