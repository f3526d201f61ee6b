package com.sankuai.xm.network;

/** The answer to a request of the IM SDK: its status and body. */
public class BaseResponse {
    public int statusCode;
    public String body = "";
}
