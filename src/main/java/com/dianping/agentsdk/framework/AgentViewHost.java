/*
 * Contract for a host that builds its view through createView from an inflater, a parent container
 * and saved state, and exposes its container typed as the ViewGroup subclass T. It also receives
 * create, resume, pause, stop and destroy callbacks, plus state save and restore and activity
 * results.
 */
package com.dianping.agentsdk.framework;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface  AgentViewHost <T extends ViewGroup>{

    public View createView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState);

    public T getContainer();

    void restoreState(Bundle savedInstanceState);

    void onSaveInstanceState(Bundle savedInstanceState);

    void onDestroy();

    void onResume();

    void onPause();

    void onStop();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onCreate(Bundle savedInstanceState);

}
