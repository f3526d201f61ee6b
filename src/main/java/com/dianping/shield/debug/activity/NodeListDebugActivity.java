/*
 * Hosts the node list debug screen by building a full-screen FrameLayout as the whole content view
 * and placing a NodeListDebugFragment in it under the tag "NodeListDebugFragment". The fragment is
 * looked up by that tag first, so an instance the fragment manager already holds, for example
 * after recreation, is reused instead of being added twice.
 */
package com.dianping.shield.debug.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dianping.shield.debug.node.NodeListDebugFragment;

public class NodeListDebugActivity extends FragmentActivity {

    /**
     * Either the fragment found by tag or a newly created one.
     */
    public Fragment fragment;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentManager manager = getSupportFragmentManager();
        fragment = manager.findFragmentByTag("NodeListDebugFragment");
        if (fragment == null) {
            fragment = new NodeListDebugFragment();
        }
        FrameLayout container = new FrameLayout(this);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The add transaction below targets this id, so the two must stay equal.
        container.setId(android.R.id.primary);
        super.setContentView(container);
        if (!fragment.isAdded()) {//只有未添加时，才需要添加
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(android.R.id.primary, fragment, "NodeListDebugFragment");
            transaction.commit();//提交事务
        }
    }

}
