package com.tencent.map.tools.net;

/** Tencent map SDK stand-in (vendor SDK, not served): how a request of the SDK's service is made. */
public enum NetMethod {
    GET, POST, URL
}
