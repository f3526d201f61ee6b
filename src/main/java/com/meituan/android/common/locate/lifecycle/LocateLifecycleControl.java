/*
 * Restarts GPS and forces one location request when the app comes back to the foreground after
 * being in the background. The singleton's constructor fetches the current Application by
 * reflection. Only if it finds one does it initialize LocateBus and mark itself usable; otherwise
 * the register and unregister methods do nothing. The background listener sets isBackground and
 * the foreground listener consumes it, so the reboot fires once per background-to-foreground round
 * trip. Both listeners are plain non-UI types, so LocateBus runs them on its executor.
 */
package com.meituan.android.common.locate.lifecycle;

import android.app.Application;

import com.meituan.android.common.locate.MasterLocator;
import com.meituan.android.common.locate.MasterLocatorFactoryImpl;
import com.meituan.android.common.locate.locator.SystemLocatorOutReboot;
import com.meituan.android.common.locate.platform.logs.LocateLogUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 定位场景控制：
 * 从后台切换到前台时重启 GPS 并强制定位一次
 */
public class LocateLifecycleControl {

    private static volatile LocateLifecycleControl mLocateLifecycleControl;

    private boolean isBackground = false;

    private LocateBus.OnBackgroundListener mBackgroundListener;
    private LocateBus.OnForegroundListener mForegroundListener;

    private boolean isInitSuccess;

    private LocateLifecycleControl() {
        init();
    }

    private Application getApplication() {
        try {
            //获取ActivityThread类
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            //获取currentActivityThread方法
            Method currentActivityThreadMethod = activityThreadClass.getMethod("currentActivityThread");
            if(currentActivityThreadMethod == null) {
                return null;
            }
            // Accessibility is raised only around the invoke and then restored.
            currentActivityThreadMethod.setAccessible(true);
            Object currentActivityThread = currentActivityThreadMethod.invoke(null);
            currentActivityThreadMethod.setAccessible(false);
            if(currentActivityThread == null) {
                return null;
            }

            //获取getApplication方法
            Method getApplicationMethod = currentActivityThread.getClass().getMethod("getApplication");
            if(getApplicationMethod == null) {
                return null;
            }
            Object application = getApplicationMethod.invoke(currentActivityThread);
            // Any result that is not an Application counts as failure, like the null returns
            // above.
            if(application instanceof Application) {
                return (Application) application;
            } else {
                return null;
            }
        } catch(ClassNotFoundException e) {
            e.printStackTrace();
        } catch(NoSuchMethodException e) {
            e.printStackTrace();
        } catch(IllegalAccessException e) {
            e.printStackTrace();
        } catch(InvocationTargetException e) {
            e.printStackTrace();
        }
        // Reached after a caught reflection exception; init treats the null as failure.
        return null;
    }

    public static LocateLifecycleControl getInstance() {
        // Double-checked locking on a volatile field, so only one instance is ever constructed.
        if(mLocateLifecycleControl == null) {
            synchronized(LocateLifecycleControl.class) {
                if(mLocateLifecycleControl == null) {
                    mLocateLifecycleControl = new LocateLifecycleControl();
                }
            }
        }
        return mLocateLifecycleControl;
    }

    private void init() {
        // Runs once, from the constructor; if no Application is found, isInitSuccess stays false
        // for the singleton's lifetime, with no retry.
        Application application = getApplication();
        if(application != null) {
            LocateBus.getInstance().init(application);
            isInitSuccess = true;
        } else {
            LocateLogUtil.log2Logan("LocateLifecycleControl init fail");
        }
    }

    public void registerListener() {
        if(!isInitSuccess) {
            return;
        }
        mBackgroundListener = new LocateBus.OnBackgroundListener() {
            @Override
            public void onBackground() {
                isBackground = true;
            }
        };
        // Non-sticky on purpose in effect: a sticky replay while the bus still reports background
        // would set isBackground at once, and the very first foreground event would then reboot
        // GPS.
        LocateBus.getInstance().register(mBackgroundListener, false);

        mForegroundListener = new LocateBus.OnForegroundListener() {
            @Override
            public void onForeground() {
                // Example: stop the last activity (isBackground true), start one (GPS rebooted,
                // forceRequest sent, flag cleared); a second foreground event with no background
                // event in between does nothing.
                if(isBackground) {

                    SystemLocatorOutReboot.getInstance().rebootGps();

                    MasterLocator masterLocator = MasterLocatorFactoryImpl.getMasterLocator();
                    if(masterLocator != null) {
                        masterLocator.forceRequest();
                    }
                    isBackground = false;
                }
            }
        };
        // Sticky is harmless here: a replay while foreground finds isBackground false and does
        // nothing.
        LocateBus.getInstance().register(mForegroundListener);
    }

    public void unregisterListener() {
        if(!isInitSuccess) {
            return;
        }
        LocateBus.getInstance().unregister(mBackgroundListener);
        LocateBus.getInstance().unregister(mForegroundListener);
    }

    public boolean isBackground() {
        return isBackground;
    }

}
