package com.dianping.shield.component.widgets.container;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dianping.agentsdk.framework.AgentViewHost;
import com.dianping.shield.manager.ShieldManager;

/**
 * The view a shield page lives in: a frame holding the list its cells are laid into. It is built
 * at once, so a page can reach its content before the fragment's view is made.
 */
public class CommonPageContainer implements AgentViewHost<ViewGroup> {
    static final String KEY_LIST_STATE = "shield_page_list_state";

    private final Context context;
    private final FrameLayout content;
    private final RecyclerView recyclerView;
    private ShieldManager manager;

    public CommonPageContainer(Context context) {
        this.context = context;
        this.content = new FrameLayout(context);
        this.recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        content.addView(recyclerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public Context getContext() {
        return context;
    }

    /** The manager that answers the page's feature calls. */
    public void bindManager(ShieldManager manager) {
        this.manager = manager;
    }

    public ShieldManager getManager() {
        return manager;
    }

    public ViewGroup getContent() {
        return content;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fragment whose view is made again gets the same content, taken from its old parent.
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        restoreState(savedInstanceState);
        return content;
    }

    @Override
    public ViewGroup getContainer() {
        return recyclerView;
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null || recyclerView.getLayoutManager() == null) {
            return;
        }
        Parcelable state = savedInstanceState.getParcelable(KEY_LIST_STATE);
        if (state != null) {
            recyclerView.getLayoutManager().onRestoreInstanceState(state);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null && recyclerView.getLayoutManager() != null) {
            savedInstanceState.putParcelable(KEY_LIST_STATE, recyclerView.getLayoutManager().onSaveInstanceState());
        }
    }

    @Override
    public void onDestroy() {
        recyclerView.setAdapter(null);
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        restoreState(savedInstanceState);
    }
}
