package com.sankuai.waimai.router.common;

/**
 * A generated route table: registers its routes into the URI handler.
 */
public interface IUriAnnotationInit {

    void init(i handler);
}
