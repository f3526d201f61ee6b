package com.sankuai.meituan.navigation;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.retail.v.android.R;
import com.sankuai.meituan.navigation.common.NavigatorProvider;

/**
 * Passes a default style attribute of 0, so only the XML attributes and the theme style this view.
 * With app:navGraph it is the navigation host of its page: it reads the graph, shows the graph's
 * fragment pages inside itself and holds the controller that NavControllerUtils finds. When the
 * screen is recreated, the page the system restored stays the current one.
 */
public class NavViewGroup extends FrameLayout {

    public NavViewGroup(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NavHost);
        int graphResId = a.getResourceId(R.styleable.NavHost_navGraph, 0);
        a.recycle();
        FragmentActivity activity = findActivity(context);
        if (graphResId == 0 || activity == null) {
            return;
        }
        NavigatorProvider navigatorProvider = new NavigatorProvider();
        navigatorProvider.addNavigator("fragment", new FragmentNavigator(activity.getSupportFragmentManager(), getId()));
        NavController controller = new NavController();
        NavControllerUtils.setNavController(this, controller);
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(getId());
        controller.setGraph(new NavGraphLoader(context, navigatorProvider).inflateGraph(graphResId),
                shown == null ? null : shown.getClass().getName(), shown == null ? null : shown.getArguments());
    }

    private static FragmentActivity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof FragmentActivity) {
                return (FragmentActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
