/*
 * Declares a deprecated, final DataCacheService implementation that adds no members of its own.
 */
package com.dianping.dataservice.mapi.impl;

@Deprecated
public final class LegacyMApiCache implements com.dianping.dataservice.cache.DataCacheService {
}
