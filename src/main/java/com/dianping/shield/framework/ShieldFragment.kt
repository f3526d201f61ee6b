/*
 * Hosts a Shield page as a fragment that satisfies many feature interfaces by delegating to a
 * ShieldManager. The replaceable manager is bound to the page container in onCreate and receives
 * attached fragments. Every provider getter and title call goes to the manager created with the
 * fragment, so replacing manager does not change what those calls return. onCreate binds the
 * manager before the base class creates itself.
 */
package com.dianping.shield.framework

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.dianping.agentsdk.framework.AgentFeatures
import com.dianping.dataservice.mapi.MapiService
import com.dianping.portal.feature.LocationProvider
import com.dianping.portal.feature.LoginProvider
import com.dianping.portal.feature.PageNameProvider
import com.dianping.portal.feature.RequestConfig
import com.dianping.portal.feature.StringCallback
import com.dianping.portal.feature.TitleHost
import com.dianping.portal.feature.UrlRequestProvider
import com.dianping.shield.component.widgets.ScrollPositionListener
import com.dianping.shield.component.widgets.TitleBarSetter
import com.dianping.shield.component.widgets.container.CommonPageContainer
import com.dianping.shield.manager.ShieldManager

class ShieldFragment : ShieldFragmentBase(), AgentFeatures, UrlRequestProvider, LoginProvider,
        LocationProvider, PageNameProvider, TitleHost, RequestConfig, TitleBarSetter {

    private val defaultManager = ShieldManager()

    /**
     * Starts as the same instance as defaultManager. onCreate and attachFragment read it when they
     * run, so a replacement must be assigned before onCreate for the container to be bound to it.
     */
    var manager = defaultManager

    override fun onCreate(savedInstanceState: Bundle?) {
        // The manager is bound only when agentViewHost is a CommonPageContainer; otherwise
        // onCreate goes straight to super.
        val host = agentViewHost as? CommonPageContainer
        host?.let {
            it.bindManager(manager)
            // The result is discarded, and the !! throws if the container's content is still null
            // at this point.
            it.getContent()!!
        }
        super.onCreate(savedInstanceState)
    }

    override fun attachFragment(value: Fragment) {
        // The manager gets the fragment and this listener before the base class handles the
        // attach.
        manager.attachFragment(value)
        manager.addFragmentListener(this)
        super.attachFragment(value)
    }

    override fun resolveUrl(s: String?): String {
        return defaultManager.resolveUrl("WhiteBoardPersist")
    }

    override fun resolveUrl2(s: String?): String {
        return defaultManager.resolveUrl2(s)
    }

    override fun refreshBar() {
        return defaultManager.refreshBar()
    }

    override fun getPageName(): String {
        return defaultManager.pageName
    }

    override fun getCallback(): StringCallback {
        return defaultManager.callback
    }

    override fun getTimestamp(): Long {
        return defaultManager.timestamp
    }

    override fun getMapiService(): MapiService {
        return defaultManager.mapiService
    }

    override fun getFragment(): Fragment {
        return super.getFragment()
    }

    override fun getLatitude(): Double {
        return defaultManager.latitude
    }

    override fun getToken(): String {
        return defaultManager.token
    }

    override fun isLogin(): Boolean {
        return defaultManager.isLogin
    }

    override fun logout() {
        return defaultManager.logout()
    }

    override fun getLongitude(): Double {
        return defaultManager.longitude
    }

    override fun getPageHeader(): ScrollPositionListener {
        return defaultManager.pageHeader
    }

    override fun setBarTitle(charSequence: CharSequence?) {
        return defaultManager.setBarTitle(charSequence)
    }

    override fun setVisibleFlag(visibleFlag: Boolean) {
        return defaultManager.setVisibleFlag(visibleFlag)
    }
}
