/*
 * Fans MediaStore image change notifications out to every registered observer through one
 * process-wide instance. The first registration builds a dispatcher and two ContentObservers, for
 * the external and internal image collections, and registers them through the observer's resolver.
 * Each ContentObserver drops repeats of the same path within two seconds, then on a thread pool
 * passes image URIs, stripped of their query, to the dispatcher. The dispatcher calls a copy of
 * the observer list. When the last observer leaves, the ContentObservers are unregistered and the
 * state is cleared, so the next registration builds it again.
 */
package com.sankuai.titans.base.observer;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.meituan.android.privacy.interfaces.ContentResolverProxy;
import com.sankuai.titans.base.Titans;

import java.util.ArrayList;
import java.util.Iterator;

//用以处理接收到通知之后的一些判断

class MediaObserverHandler {
    private static final String TAG = "MediaObserverHandler";

    /**
     * Class-initialization holder: the instance is made on first use of Holder, and the JVM makes
     * that creation thread-safe.
     */
    static class Holder {
        static MediaObserverHandler instance = new MediaObserverHandler();
    }

    //注册
    public static void registerObserver(IMediaContentObserver observer) {
        Holder.instance.register(observer);
    }

    //注销
    public static void unregisterObserver(IMediaContentObserver observer) {
        Holder.instance.unregister(observer);
    }

    private ContentObserver externalObserver = null;//外部媒体事件监听
    private ContentObserver internalObserver = null;//内部媒体事件监听
    private final ArrayList<IMediaContentObserver> observers = new ArrayList<>();
    /**
     * Non-null means the shared observers exist; checkInit and destroy key on it.
     */
    private IMediaContentObserver gListener = null;

    private MediaObserverHandler() {
    }

    private void checkInit() {
        if (gListener != null) {
            return;
        }
        gListener = new IMediaContentObserver() {
            @Override
            public void onReceiver(Uri uri) {
                try {
                    ArrayList<IMediaContentObserver> snapshot;
                    // The list is copied under the lock, so observers can register or unregister
                    // during a callback without a ConcurrentModificationException, and callbacks
                    // run outside the lock.
                    synchronized (observers) {
                        snapshot = new ArrayList<>(observers);
                    }
                    for (IMediaContentObserver observer : snapshot) {
                        observer.onReceiver(uri);
                    }
                } catch (Exception e) {
                    // The loop sits inside the try, so an observer that throws is reported and the
                    // observers after it miss this change.
                    Titans.serviceManager().getStatisticsService().reportClassError(TAG, "checkInit", e);
                }
            }

            @Override
            public ContentResolverProxy getResolver() {
                // The dispatcher is never registered itself; it is only handed to the two
                // ContentObservers.
                return null;
            }
        };
        // With a null Handler, onChange runs on the thread that delivers the notification.
        externalObserver = new MediaContentObserver(null, gListener);
        internalObserver = new MediaContentObserver(null, gListener);
    }

    private void destroy() {
        externalObserver = null;
        internalObserver = null;
        gListener = null;
    }

    private void register(IMediaContentObserver observer) {
        if (observer == null || observers.contains(observer)) {
            return;
        }
        checkInit();
        if (externalObserver != null) {
            // From Android Q on, changes to descendant URIs such as single images also notify.
            observer.getResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q, externalObserver);
        }
        if (internalObserver != null) {
            observer.getResolver().registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q, internalObserver);
        }

        synchronized (observers) {
            observers.add(observer);
        }
    }

    private void unregister(IMediaContentObserver observer) {
        if (observer == null) {
            return;
        }
        synchronized (observers) {
            Iterator<IMediaContentObserver> observerIterator = observers.iterator();
            while (observerIterator.hasNext()) {
                if (observerIterator.next() == observer) {
                    observerIterator.remove();
                }
            }
        }
        // Once the last observer leaves, the shared observers are unregistered through the leaving
        // observer's resolver, and destroy lets the next register rebuild them.
        if (observers.isEmpty()) {
            if (externalObserver != null) {
                observer.getResolver().unregisterContentObserver(externalObserver);
            }
            if (internalObserver != null) {
                observer.getResolver().unregisterContentObserver(internalObserver);
            }
            destroy();
        }
    }

    static class MediaContentObserver extends ContentObserver {
        private final IMediaContentObserver listener;
        /**
         * The last forwarded path and when it was forwarded, kept for the two-second repeat
         * filter.
         */
        private long changeTime;
        private String path;

        public MediaContentObserver(Handler handler, IMediaContentObserver listener) {
            super(handler);
            this.listener = listener;
        }

        @Override
        public void onChange(boolean selfChange, final Uri uri) {
            try {
                if (uri == null) {
                    return;
                }
                //同一路径2s内的重复通知直接忽略
                if (TextUtils.isEmpty(uri.getPath())) {
                    return;
                }
                // Time is measured from the last forwarded change: with the same path forwarded at
                // 1000 ms, a repeat at 2500 ms (1500 ms later) is dropped, and one at 3100 ms
                // (2100 ms later) goes through.
                if (TextUtils.equals(path, uri.getPath()) && (System.currentTimeMillis() - changeTime) < 2000) {
                    return;
                }

                path = uri.getPath();
                changeTime = System.currentTimeMillis();
                //异步执行
                Titans.serviceManager().getThreadPoolService().executeOnThreadPool("MediaContentObserver#onChange", new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) {
                            return;
                        }
                        // Only paths under the external or internal image collections reach the
                        // listener.
                        if (uri.getPath().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.getPath()) ||
                                uri.getPath().startsWith(MediaStore.Images.Media.INTERNAL_CONTENT_URI.getPath())) {
                            Uri validUri = uri;
                            String validUriStr = validUri.toString();
                            int pos = validUriStr.indexOf("?");
                            if (pos > 0) {
                                validUri = Uri.parse(validUriStr.substring(0, pos));
                            }
                            listener.onReceiver(validUri);
                        }
                    }
                });
            } catch (Exception e) {
                Titans.serviceManager().getStatisticsService().reportClassError(TAG, "onChange", e);
            }
        }
    }

    interface IMediaContentObserver {
        void onReceiver(Uri uri);

        ContentResolverProxy getResolver();
    }
}
