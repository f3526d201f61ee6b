package com.meituan.msc.modules.api.network;

/**
 * The result of a request prefetch as the page receives it: the fetched body with the URL, path,
 * query and scene it was fetched for, and when.
 */
public class FetchTokenResponse {
    public String fetchedData;
    public String url;
    public long timeStamp;
    public String path;
    public String query;
    public int scene;
}
