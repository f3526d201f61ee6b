package com.sankuai.xm.base.tinyorm;

import java.util.List;

/** Given the rows a query found. */
public interface QueryCallback {
    void onResult(List result);
}
