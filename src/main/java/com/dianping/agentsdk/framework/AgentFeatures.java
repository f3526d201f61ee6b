/*
 * Declares no members of its own; it only joins FrameworkFeature, UrlRequestProvider,
 * LoginProvider, LocationProvider, PageNameProvider, TitleHost, RequestConfig and WidgetFeature
 * into one type that an implementer must satisfy as a whole.
 */
package com.dianping.agentsdk.framework;

import com.dianping.portal.feature.LocationProvider;
import com.dianping.portal.feature.LoginProvider;
import com.dianping.portal.feature.PageNameProvider;
import com.dianping.portal.feature.RequestConfig;
import com.dianping.portal.feature.TitleHost;
import com.dianping.portal.feature.UrlRequestProvider;
import com.dianping.shield.component.widgets.WidgetFeature;

public interface AgentFeatures extends FrameworkFeature, UrlRequestProvider, LoginProvider,
        LocationProvider, PageNameProvider, TitleHost, RequestConfig, WidgetFeature {

}
