package com.sankuai.waimai.router.common;

/**
 * A generated route table: registers its routes into the URI handler. Current tables take the
 * handler as RouteTable, older ones as UriAnnotationHandler; both forms reach the same table.
 */
public interface IUriAnnotationInit {

    default void init(RouteTable handler) {
        init((UriAnnotationHandler) handler);
    }

    default void init(UriAnnotationHandler handler) {
    }
}
