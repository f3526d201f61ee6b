package com.sankuai.xm.imui.common.panel.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A plugin of the chat's send panel: a view with a name and an icon that acts when tapped, and
 * hears the result of the screen it starts. A tap opens it (onShow, then onPluginClick); a
 * plug-in that is click-closable closes (onHide) on the next tap.
 */
public abstract class BasePlugin extends FrameLayout {
    private boolean pluginClickClosable;
    private boolean shown;
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (shown && pluginClickClosable) {
                shown = false;
                onHide();
                return;
            }
            shown = true;
            onShow();
            onPluginClick();
        }
    };

    public BasePlugin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(clickListener);
        onCreateView(LayoutInflater.from(context), this);
    }

    public abstract String getPluginName();

    public abstract int getPluginIcon();

    /** Makes the plug-in's own views; they go into parent. None by default. */
    public View onCreateView(LayoutInflater inflater, ViewGroup parent) {
        return null;
    }

    /** Taps on the given icon act as taps on the plug-in. */
    public void setIconView(ImageView iconView) {
        if (iconView != null) {
            iconView.setOnClickListener(clickListener);
        }
    }

    public void setPluginClickClosable(boolean closable) {
        pluginClickClosable = closable;
    }

    public void onShow() {
    }

    public void onHide() {
    }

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
