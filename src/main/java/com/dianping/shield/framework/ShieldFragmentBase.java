/*
 * Shows a shield page in a fragment by handing each lifecycle step it overrides, and the making of
 * its view, to an AgentViewHost. onAttach supplies a CommonPageContainer and makes this fragment
 * the answering one when none was set, so a host or fragment given earlier wins over those
 * defaults, and the later steps rely on the host being set by then.
 */
package com.dianping.shield.framework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dianping.agentsdk.framework.AgentViewHost;
import com.dianping.portal.feature.StringCallback;
import com.dianping.shield.component.widgets.container.CommonPageContainer;

/**
 * A fragment that shows a shield page: its view host (a CommonPageContainer unless one is set before
 * the fragment is attached) makes the view and follows the fragment's lifecycle.
 */
public abstract class ShieldFragmentBase extends Fragment {
    private AgentViewHost agentViewHost;
    /**
     * Null until attachFragment or onAttach sets it; getFragment reads null as this fragment.
     */
    private Fragment fragment;

    public AgentViewHost getAgentViewHost() {
        return agentViewHost;
    }

    public void setAgentViewHost(AgentViewHost agentViewHost) {
        this.agentViewHost = agentViewHost;
    }

    /** The fragment that answers for the page; this one until another is attached. */
    public void attachFragment(Fragment value) {
        this.fragment = value;
    }

    public Fragment getFragment() {
        return fragment != null ? fragment : this;
    }

    /**
     * Subclasses supply the string callback; getStringCallback just hands it on.
     */
    public abstract StringCallback getCallback();

    public StringCallback getStringCallback() {
        return getCallback();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (agentViewHost == null) {
            agentViewHost = new CommonPageContainer(context);
        }
        if (fragment == null) {
            attachFragment(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach runs before onCreate, so the host is set by now.
        agentViewHost.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return agentViewHost.createView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        agentViewHost.onResume();
    }

    @Override
    public void onPause() {
        // Going down, the host is told before super runs; going up (onCreate, onResume) super runs
        // first.
        agentViewHost.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        agentViewHost.onStop();
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // super writes its state first; the host then adds its own to the same bundle.
        agentViewHost.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        agentViewHost.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        agentViewHost.onDestroy();
        super.onDestroy();
    }
}
