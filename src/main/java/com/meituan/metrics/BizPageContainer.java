package com.meituan.metrics;

/**
 * An activity whose content is made of business pages (fragments tagged with their business
 * module); its page tags are collected afresh each time it is entered.
 */
public interface BizPageContainer {
}
