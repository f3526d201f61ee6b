package com.meituan.crashreporter;

/**
 * An activity that stands for another page names that page's class, which the reports then use.
 */
public interface PageClassProvider {
    Class<?> getPageClass();
}
