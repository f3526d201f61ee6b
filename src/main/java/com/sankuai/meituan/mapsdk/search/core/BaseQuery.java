/*
 * Abstract base for search queries that holds the fields they share: a business tag, a search
 * platform and a crawler map. Subclasses assign these public fields directly.
 */
package com.sankuai.meituan.mapsdk.search.core;

import java.util.Map;

/**
 * 请求Query基类
 */
public abstract class BaseQuery {

    /**
     * 业务标识
     */
    public String biz;

    /**
     * 搜索平台
     */
    public SearchPlatform searchPlatform;

    /**
     * 爬虫Map
     */
    public Map<String, String> crawlerMap;

    public String getBiz() {
        return biz;
    }

    public Map<String, String> getCrawlerMap() {
        return crawlerMap;
    }

    public SearchPlatform getPlatform() {
        return searchPlatform;
    }

    /**
     * 设置Crawler信息
     *
     * @param crawlerMap 爬虫Map
     * @return 当前对象
     */
    public BaseQuery setCrawlerMap(Map<String, String> crawlerMap) {
        // Stores the map reference as given. It returns the BaseQuery type, so subclass-specific
        // setters have to come before it in a chain.
        this.crawlerMap = crawlerMap;
        return this;
    }
}
