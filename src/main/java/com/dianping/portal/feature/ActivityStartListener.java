/*
 * Lets a host activity run code just before PortalFragment starts an activity.
 */
package com.dianping.portal.feature;

public interface ActivityStartListener {
    void onBeforeStart();
}
