/*
 * Answers with a single yes or no whether the page is currently active.
 */
package com.dianping.shield.lifecycle;

public interface PageActiveChecker {
    boolean isPageActive();
}
