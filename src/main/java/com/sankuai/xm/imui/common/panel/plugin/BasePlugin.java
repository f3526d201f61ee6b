package com.sankuai.xm.imui.common.panel.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A plugin of the chat's send panel: a view with a name and an icon that acts when tapped, and
 * hears the result of the screen it starts.
 */
public abstract class BasePlugin extends FrameLayout {

    public BasePlugin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPluginClick();
            }
        });
    }

    public abstract String getPluginName();

    public abstract int getPluginIcon();

    public void onPluginClick() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** The activity that holds the panel, or null when the view is not in one. */
    public Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Starts a screen from the panel's activity with the plugin's request code. */
    public void startActivityForResult(Intent intent, int requestCode) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
