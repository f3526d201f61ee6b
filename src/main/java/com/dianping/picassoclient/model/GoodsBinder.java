package com.dianping.picassoclient.model;

import java.util.List;

/** What to fetch: a list of JS file names, or a whole group by its name. */
public class GoodsBinder {
    public List<String> fileNames;
    public String groupName;
}
