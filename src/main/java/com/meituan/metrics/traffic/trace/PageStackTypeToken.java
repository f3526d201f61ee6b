package com.meituan.metrics.traffic.trace;

import com.google.gson.reflect.TypeToken;

import java.util.concurrent.LinkedBlockingDeque;

/**
 * The stored form of a process's page stack (PageStackTrace).
 */
final class PageStackTypeToken extends TypeToken<LinkedBlockingDeque<String>> {
}
