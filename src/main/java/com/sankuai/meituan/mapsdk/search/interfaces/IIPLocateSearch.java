package com.sankuai.meituan.mapsdk.search.interfaces;

import com.sankuai.meituan.mapsdk.search.core.MTMapException;
import com.sankuai.meituan.mapsdk.search.locate.IPLocateQuery;
import com.sankuai.meituan.mapsdk.search.locate.IPLocateResult;
import com.sankuai.meituan.mapsdk.search.locate.IPLocateSearch;

/** Locating a device by its IP address, at once or through the listener. */
public interface IIPLocateSearch {
    void getIPLocateAsync(IPLocateQuery query);

    void setOnSearchListener(IPLocateSearch.OnSearchListener listener);

    IPLocateResult getIPLocate(IPLocateQuery query) throws MTMapException;
}
