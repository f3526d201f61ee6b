package com.meituan.msi.bean;

import android.content.res.Configuration;

/**
 * A container event telling MSI that a page's configuration changed (window size, orientation);
 * the page it concerns by id.
 */
public class MsiConfigurationChangedEventPayload {
    public final Configuration configuration;
    public final int pageId;

    public MsiConfigurationChangedEventPayload(Configuration configuration, int pageId) {
        this.configuration = configuration;
        this.pageId = pageId;
    }
}
