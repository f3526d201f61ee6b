/*
 * Starts the network-identity login when this OAuth provider is invoked. It checks the fragment
 * and its activity and derives a page tag from the extra map. It then wires a
 * CyberIdentityLoginService with a ticket request, an error handler bound to the fragment, a
 * success listener and the fragment, and triggers it. Nothing happens if the fragment is null, has
 * no activity, or its activity is finishing.
 */
package com.meituan.passport.cyberidentity.moduleinterface;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.clickaction.ParamEncoder;
import com.meituan.passport.cyberidentity.interfaces.CyberIdentityErrorHandler;
import com.meituan.passport.cyberidentity.interfaces.CyberIdentitySuccessListener;
import com.meituan.passport.cyberidentity.service.CyberIdentityLoginService;
import com.meituan.passport.interfaces.CustomOAuthProvider;
import com.meituan.passport.pojo.request.TicketRequest;

import java.util.Map;

/**
 * 网络身份认证登录
 */
public class CyberIdentityAuthImpl implements CustomOAuthProvider {
    @Override
    public final void startOAuth(Fragment fragment, String clientId, Map<String, Object> extra) {
        if (fragment == null) {
            return;
        }

        FragmentActivity activity = fragment.getActivity();
        if (activity != null && !activity.isFinishing()) {
            // extra must be non-null here; a missing "currentFragment" entry yields an empty
            // fromPage, otherwise its toString() is used as the page tag.
            Object currentFragment = extra.get("currentFragment");
            String fromPage;
            if (currentFragment == null) {
                fromPage = "";
            } else {
                fromPage = currentFragment.toString();
            }
            CyberIdentityLoginService service = new CyberIdentityLoginService(clientId, fromPage);

            TicketRequest<String> request = new TicketRequest<String>(ParamEncoder.encode(clientId));
            service.setRequest(request);
            CyberIdentityErrorHandler errorHandler = new CyberIdentityErrorHandler(clientId, fromPage);
            errorHandler.bindFragment(fragment);
            service.setErrorHandler(errorHandler);
            service.setSuccessListener(new CyberIdentitySuccessListener(activity, fromPage));
            service.setFragment(fragment);
            // Called only after the request, both handlers and the fragment have all been set on
            // the service.
            service.retry();
        }
    }
}
