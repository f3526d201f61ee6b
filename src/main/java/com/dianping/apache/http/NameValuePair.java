package com.dianping.apache.http;

/** A name and its value, such as one form field or query parameter. */
public interface NameValuePair {
    String getName();

    String getValue();
}
