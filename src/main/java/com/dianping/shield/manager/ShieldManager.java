/*
 * Answers a shield page's requests to its host by finding an activity through host() and, for each
 * request, casting it to the portal feature interface that serves it. The activity comes from the
 * attached fragment, or else from the listening fragments in the order they were added, so a page
 * keeps its answers after its own fragment loses its activity. Each getter falls back to a fixed
 * default when no activity is found or it lacks the feature: the url itself, an empty string, -1
 * or 0, a no-op callback or header, or false; actions such as logout then do nothing.
 */
package com.dianping.shield.manager;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.dianping.dataservice.mapi.MapiService;
import com.dianping.mapi.msi.MapiServiceHolder;
import com.dianping.portal.feature.LocationProvider;
import com.dianping.portal.feature.LoginProvider;
import com.dianping.portal.feature.PageNameProvider;
import com.dianping.portal.feature.RequestConfig;
import com.dianping.portal.feature.StringCallback;
import com.dianping.portal.feature.TitleHost;
import com.dianping.portal.feature.UrlRequestProvider;
import com.dianping.shield.component.widgets.ScrollPositionListener;
import com.dianping.shield.component.widgets.TitleBarSetter;

import java.util.ArrayList;

/**
 * What a shield page asks of its host: url resolving, login, location, page name, title bar and the
 * request service. As PortalFragment does, it answers through the activity of the fragment it is
 * attached to when that activity provides the feature, and with an empty answer otherwise.
 */
public class ShieldManager {
    /**
     * One shared callback that drops every string, returned by getCallback so callers need no null
     * check.
     */
    private static final StringCallback IGNORING_CALLBACK = new StringCallback() {
        @Override
        public void accept(String s) {
        }
    };
    /**
     * Shared listener that ignores every scroll event, returned by getPageHeader when no title bar
     * setter gives one.
     */
    private static final ScrollPositionListener NO_HEADER = new ScrollPositionListener() {
        @Override
        public void onFirstItemScrolled(int offset, boolean atTop) {
        }

        @Override
        public void onScrollOffset(int offset) {
        }
    };

    private Fragment fragment;
    /**
     * Fallback fragments for host(); addFragmentListener skips null and ones already held, so each
     * appears once.
     */
    private final ArrayList<Fragment> fragmentListeners = new ArrayList<>();
    /**
     * Kept here even with no activity, so isVisibleFlag reports the last value set, not the
     * activity's own.
     */
    private boolean visibleFlag = true;

    public void attachFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void addFragmentListener(Fragment listener) {
        if (listener != null && !fragmentListeners.contains(listener)) {
            fragmentListeners.add(listener);
        }
    }

    /** The attached fragment's activity, or else that of the first listening fragment that has one. */
    private Activity host() {
        if (fragment != null && fragment.getActivity() != null) {
            return fragment.getActivity();
        }
        // Example: the attached fragment is detached, listeners B then C were added and only C has
        // an activity; C's activity is returned.
        for (Fragment listener : fragmentListeners) {
            if (listener.getActivity() != null) {
                return listener.getActivity();
            }
        }
        return null;
    }

    public String resolveUrl(String url) {
        Activity activity = host();
        if (activity instanceof RequestConfig) {
            return ((RequestConfig) activity).resolveUrl(url);
        }
        // Without a RequestConfig activity the url passes through unchanged; a null url becomes an
        // empty string.
        return url == null ? "" : url;
    }

    public String resolveUrl2(String url) {
        Activity activity = host();
        if (activity instanceof UrlRequestProvider) {
            return ((UrlRequestProvider) activity).resolveUrl2(url);
        }
        return url == null ? "" : url;
    }

    public void refreshBar() {
        Activity activity = host();
        if (activity instanceof TitleHost) {
            ((TitleHost) activity).refreshBar();
        }
    }

    public void setBarTitle(CharSequence title) {
        Activity activity = host();
        if (activity instanceof TitleHost) {
            ((TitleHost) activity).setBarTitle(title);
        }
    }

    public String getPageName() {
        Activity activity = host();
        // A provider that returns null is treated like no provider; the name is read a second time
        // for the result.
        if (activity instanceof PageNameProvider && ((PageNameProvider) activity).getPageName() != null) {
            return ((PageNameProvider) activity).getPageName();
        }
        return "";
    }

    public StringCallback getCallback() {
        Activity activity = host();
        if (activity instanceof RequestConfig && ((RequestConfig) activity).getStringCallback() != null) {
            return ((RequestConfig) activity).getStringCallback();
        }
        return IGNORING_CALLBACK;
    }

    /** -1 when no location is known; latitude and longitude are 0 then. */
    public long getTimestamp() {
        Activity activity = host();
        return activity instanceof LocationProvider ? ((LocationProvider) activity).getTimestamp() : -1;
    }

    public double getLatitude() {
        Activity activity = host();
        return activity instanceof LocationProvider ? ((LocationProvider) activity).getLatitude() : 0;
    }

    public double getLongitude() {
        Activity activity = host();
        return activity instanceof LocationProvider ? ((LocationProvider) activity).getLongitude() : 0;
    }

    /** The activity's request service, or else the one the app's service table provides. */
    public MapiService getMapiService() {
        Activity activity = host();
        if (activity instanceof UrlRequestProvider) {
            return ((UrlRequestProvider) activity).getMapiService();
        }
        // The activity, possibly null, is handed on to the shared holder.
        return MapiServiceHolder.InstanceHolder.INSTANCE.getMapiService(activity);
    }

    public String getToken() {
        Activity activity = host();
        if (activity instanceof LoginProvider && ((LoginProvider) activity).getToken() != null) {
            return ((LoginProvider) activity).getToken();
        }
        return "";
    }

    public boolean isLogin() {
        Activity activity = host();
        // False when no activity provides login, so callers see a logged-out page.
        return activity instanceof LoginProvider && ((LoginProvider) activity).isLogin();
    }

    public void logout() {
        Activity activity = host();
        if (activity instanceof LoginProvider) {
            ((LoginProvider) activity).logout();
        }
    }

    public ScrollPositionListener getPageHeader() {
        Activity activity = host();
        if (activity instanceof TitleBarSetter && ((TitleBarSetter) activity).getPageHeader() != null) {
            return ((TitleBarSetter) activity).getPageHeader();
        }
        return NO_HEADER;
    }

    public void setVisibleFlag(boolean visibleFlag) {
        this.visibleFlag = visibleFlag;
        Activity activity = host();
        if (activity instanceof TitleBarSetter) {
            ((TitleBarSetter) activity).setVisibleFlag(visibleFlag);
        }
    }

    public boolean isVisibleFlag() {
        return visibleFlag;
    }
}
