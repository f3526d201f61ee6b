/*
 * Base fragment that forwards login, location, page name, title bar, URL and request-service calls
 * to its host activity when it implements the matching interface. Otherwise it returns fixed
 * defaults: null, false, 0, -1, or the URL unchanged. Activity starts are skipped when the
 * fragment is detached or the intent is null, and an ActivityStartListener host is notified first.
 * Argument getters read the fragment's arguments before the activity intent. onDestroy aborts
 * every request stored in requests through getMapiService().
 */
package com.dianping.portal.fragment;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.meituan.msc.common.utils.IntentParamUtils;
import com.dianping.dataservice.RequestHandler;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MapiService;
import com.dianping.portal.feature.ActivityStartListener;
import com.dianping.portal.feature.LocationProvider;
import com.dianping.portal.feature.LoginProvider;
import com.dianping.portal.feature.PageNameProvider;
import com.dianping.portal.feature.TitleHost;
import com.dianping.portal.feature.UrlRequestProvider;

import java.util.HashMap;

public abstract class PortalFragment extends Fragment implements UrlRequestProvider,
        LoginProvider, LocationProvider, PageNameProvider, TitleHost {
    //待销毁的请求集合
    public HashMap<MApiRequest, RequestHandler> requests = new HashMap<>();

    @Override
    public final void startActivity(Intent intent) {
        if (isAdded()) {
            if (intent == null) {
                return;
            }
            if (getActivity() instanceof ActivityStartListener) {
                ((ActivityStartListener) getActivity()).onBeforeStart();
            }
            // An exception from the start, such as no matching activity, is caught and dropped, so
            // the caller gets no failure signal.
            try {
                super.startActivity(intent);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public final void startActivityForResult(Intent intent, int requestCode) {
        if (isAdded()) {
            if (intent == null) {
                return;
            }
            if (getActivity() instanceof ActivityStartListener) {
                ((ActivityStartListener) getActivity()).onBeforeStart();
            }
            // Unlike startActivity, exceptions from this start reach the caller.
            super.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * A key present in the arguments wins even over defValue. Otherwise the activity intent is
     * read, which requires the fragment to be attached, since getActivity() is dereferenced.
     */
    public final int getIntArg(String key, int defValue) {
        if (getArguments() != null && getArguments().containsKey(key)) {
            return getArguments().getInt(key);
        }
        return IntentParamUtils.getIntParam(getActivity().getIntent(), key, defValue);
    }


    public final boolean getBooleanArg(String key, boolean defValue) {
        if (getArguments() != null && getArguments().containsKey(key)) {
            return getArguments().getBoolean(key);
        }
        return IntentParamUtils.getBooleanParam(getActivity().getIntent(), key, defValue);
    }

    /**
     * 获取String类型拓展数据
     */
    public final String getStringArg(String key) {
        if (getArguments() != null && getArguments().containsKey(key)) {
            return getArguments().getString(key);
        }
        // With no default to pass, the result for a missing key is whatever IntentParamUtils
        // returns.
        return IntentParamUtils.getStringParam(getActivity().getIntent(), key);
    }

    @Override
    public String resolveUrl2(String url) {
        if (getActivity() instanceof UrlRequestProvider) {
            return ((UrlRequestProvider) getActivity()).resolveUrl2(url);
        }
        // A host without UrlRequestProvider leaves the URL unchanged.
        return url;
    }

    @Override
    public void refreshBar() {
        if (getActivity() instanceof TitleHost) {
            ((TitleHost) getActivity()).refreshBar();
        }
    }

    @Override
    public String getPageName() {
        if (getActivity() instanceof PageNameProvider) {
            return ((PageNameProvider) getActivity()).getPageName();
        }
        return null;
    }

    @Override
    public long getTimestamp() {
        if (getActivity() instanceof LocationProvider) {
            return ((LocationProvider) getActivity()).getTimestamp();
        }
        // -1 marks a missing location host, distinct from any real timestamp.
        return -1;
    }

    @Override
    public MapiService getMapiService() {
        if (getActivity() instanceof UrlRequestProvider) {
            return ((UrlRequestProvider) getActivity()).getMapiService();
        }
        return null;
    }

    @Override
    public double getLatitude() {
        if (getActivity() instanceof LocationProvider) {
            return ((LocationProvider) getActivity()).getLatitude();
        }
        // Latitude and longitude both fall back to 0 without a LocationProvider host.
        return 0;
    }

    @Override
    public String getToken() {
        if (getActivity() instanceof LoginProvider) {
            return ((LoginProvider) getActivity()).getToken();
        }
        return null;
    }

    @Override
    public boolean isLogin() {
        if (getActivity() instanceof LoginProvider) {
            return ((LoginProvider) getActivity()).isLogin();
        }
        return false;
    }

    @Override
    public void logout() {
        if (getActivity() instanceof LoginProvider) {
            ((LoginProvider) getActivity()).logout();
        }
    }

    @Override
    public void onDestroy() {
        // This runs before super.onDestroy. onDetach comes later, so getActivity() still returns
        // the host and getMapiService can reach it. Each request is aborted with the handler
        // stored for it.
        for (MApiRequest mApiRequest : requests.keySet()) {
            getMapiService().abort(mApiRequest, requests.get(mApiRequest), true);
            mApiRequest.url();
        }
        super.onDestroy();
    }

    @Override
    public double getLongitude() {
        if (getActivity() instanceof LocationProvider) {
            return ((LocationProvider) getActivity()).getLongitude();
        }
        return 0;
    }

    @Override
    public void setBarTitle(CharSequence title) {
        if (getActivity() instanceof TitleHost) {
            ((TitleHost) getActivity()).setBarTitle(title);
        }
    }
}
