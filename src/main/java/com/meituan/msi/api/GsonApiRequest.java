package com.meituan.msi.api;

/**
 * A request read with Gson from the JSON a container sends (name, scope, args, innerArgs...).
 */
public class GsonApiRequest<T> extends ApiRequest<T> {
}
