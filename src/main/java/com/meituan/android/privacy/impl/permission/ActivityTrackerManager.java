/*
 * Tracks activity lifecycles for the permission guard. A lazily created singleton owns one
 * ActivityCallbacks, which register() attaches to the Application. The first created activity
 * makes the guard fetch its context once, and every creation refreshes the system permission
 * state. A resumed activity becomes the task-top activity and has
 * DefaultPermissionGuard.cancelRequest called for it; pausing removes it from the top, and
 * destroying removes its requests.
 */
package com.meituan.android.privacy.impl.permission;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.meituan.android.privacy.interfaces.def.permission.DefaultPermissionGuard;

import com.meituan.android.privacy.interfaces.PermissionGuard;

//activity 生命周期监听manager class
public final class ActivityTrackerManager{
    public static volatile ActivityTrackerManager instance=null;
    public final ActivityCallbacks callbacks=new ActivityCallbacks();

    public static ActivityTrackerManager getInstance(){
        // Double-checked locking: the volatile field publishes a fully built instance, and the
        // second check under the lock stops two racing threads from each creating one.
        if(null==instance)synchronized(ActivityTrackerManager.class){
            if(null==instance){
                instance=new ActivityTrackerManager();
            }
        }
        return instance;
    }
    //注册ActivityCallbacks实例到Application中
    public final void register(Application application){
        // A null application is skipped silently, so no lifecycle events reach the guard.
        if(null!=application){
            application.registerActivityLifecycleCallbacks(callbacks);
        }
    }

    public static final class ActivityCallbacks implements Application.ActivityLifecycleCallbacks{

        /**
         * Starts true and is cleared on the first onActivityCreated, so the context lookup below
         * runs exactly once per callbacks object.
         */
        public boolean firstCreate=true;

        @Override
        public final void onActivityCreated(Activity activity,Bundle savedInstanceState){
            if(firstCreate){
                firstCreate = false;
                PermissionGuard.PermissionGuardHolder.INSTANCE.getContext(activity);//首个activity创建时获取一次context
            }
            PermissionGuard.PermissionGuardHolder.INSTANCE.getSys().refresh();
        }
        @Override
        public final void onActivityResumed(Activity activity){
            PermissionGuard.PermissionGuardHolder.INSTANCE.putTaskTopActivity(activity);//push current resumed Activity onto top of stack.
            DefaultPermissionGuard.getInstance().cancelRequest(activity);
        }

        @Override
        public final void onActivitySaveInstanceState(Activity activity,Bundle bundle){}

        @Override
        public final void onActivityPaused(Activity activity){
            // Undoes the push from onActivityResumed, so a paused activity is no longer reported
            // as task top.
            PermissionGuard.PermissionGuardHolder.INSTANCE.removeTaskTopActivity(activity);
        }
        @Override
        public final void onActivityStarted(Activity activity){}

        @Override
        public final void onActivityStopped(Activity activity){}
        @Override
        public final void onActivityDestroyed(Activity activity){
            DefaultPermissionGuard.getInstance().removeRequest(activity);
        }
    }
}
