/*
 * Gson type token for a LinkedList of String-to-Long HashMaps, used for generic deserialization.
 */
package com.meituan.metrics.traffic.trace;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.LinkedList;

class TrafficListTypeToken extends TypeToken<LinkedList<HashMap<String, Long>>> {
    public TrafficListTypeToken() {}
}
