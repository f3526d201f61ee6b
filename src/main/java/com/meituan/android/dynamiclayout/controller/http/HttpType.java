/*
 * Lists the two HTTP request methods, each keeping its lowercase name in type.
 */
package com.meituan.android.dynamiclayout.controller.http;

/**
 *  http请求方法类型
 */

public enum HttpType {

    get("get"),
    post("post");
    String type;
    HttpType(String Type) {
        this.type = Type;
    }

}
