/*
 * Supplies a page name; PortalFragment falls back to null without one.
 */
package com.dianping.portal.feature;

public interface PageNameProvider {
    String getPageName();
}
