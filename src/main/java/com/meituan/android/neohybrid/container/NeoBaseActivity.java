/*
 * Base activity that reads the scene name from the intent URI, creates the fragment registered for
 * it (or the default one) and attaches it into its layout. Its container callbacks are no-ops or
 * return false. Because its parent is null, it ends the container chain that fragments walk
 * upward.
 */
package com.meituan.android.neohybrid.container;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentTransaction;

import com.meituan.android.neohybrid.NeoAPI;
import com.meituan.android.neohybrid.core.config.NeoConfig;
import com.meituan.android.neohybrid.core.listener.ContainerListener;
import com.meituan.android.paybase.common.activity.PayBaseActivity;
import com.meituan.retail.v.android.R;

import org.json.JSONObject;

/**
 * 它负责根据{@link #getSceneName()}创建对应的{@link BaseNeoFragment}
 */
public abstract class NeoBaseActivity extends PayBaseActivity implements ContainerListener {

    /**
     * Gives "unknown" when there is no intent or no data URI, and null when the URI lacks
     * neo_scene.
     */
    public final String getSceneName() {
        Intent intent = getIntent();
        if (intent == null) {
            return "unknown";
        }
        Uri uri = intent.getData();
        if (uri == null) {
            return "unknown";
        }
        return uri.getQueryParameter("neo_scene");
    }

    public final void attachFragment(BaseNeoFragment neoFragment) {
        // The action bar is hidden and the window background set before setContentView, and the
        // layout is set even when the fragment is null.
        final ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.hide();
        }
        getWindow().setBackgroundDrawableResource(R.color.neohybrid__transparent);
        setContentView(R.layout.neohybrid__activity_layout);
        if (neoFragment == null) {
            return;
        }
        FragmentTransaction fragmentTrans = getSupportFragmentManager().beginTransaction();
        fragmentTrans.add(R.id.main_content, neoFragment);
        // commit only schedules the transaction, so the fragment is not attached when this method
        // returns.
        fragmentTrans.commit();
    }

    public final BaseNeoFragment createFragment(String sceneName) {
        // An unregistered scene or a failed instantiation falls back to DefaultNeoFragment.
        BaseNeoFragment neoFragment = FragmentRegister.createFragment(sceneName);
        if (neoFragment == null) {
            neoFragment = new DefaultNeoFragment();
        }
        // BaseNeoFragment.createDelegate reads neo_scene first from these arguments.
        neoFragment.setArguments(NeoAPI.buildArguments(getIntent()));
        return neoFragment;
    }

    @Override
    public final ContainerListener getParentContainer() {
        // Returning null ends the parent chain that BaseNeoFragment.getParentContainer starts.
        return null;
    }

    @Override
    public final boolean handleEvent(final String eventName, JSONObject eventData) {
        return false;
    }

    @Override
    public Context getContainerContext() {
        return this;
    }

    @Override
    public final void notifyEvent(final String event, final JSONObject data) {
    }

    @Override
    public final boolean interceptAction(String s) {
        return false;
    }

    @Override
    public final boolean interceptConfig(NeoConfig neoConfig) {
        return false;
    }

    @Override
    public final boolean handleRoute(String nativeId, String url) {
        return false;
    }

    @Override
    public final boolean onDowngrade(final String triggerType) {
        // Unlike BaseNeoFragment, this reports the downgrade as not handled.
        return false;
    }

    @Override
    public final void onLoadingViewChanged(View view, boolean isShow, boolean animated){

    }

    @Override
    public void onShowLoading(View view){

    }

    @Override
    public final void onContentReady(){

    }

    @Override
    public final void onContainerReady(){

    }
}
