/*
 * Publishes each activity lifecycle step into a BehaviorSubject, so Rx streams can bind to this
 * screen's lifecycle. Because a BehaviorSubject replays its latest value, a late subscriber first
 * receives the current state. Every callback is final, so subclasses cannot change when events are
 * emitted.
 */
package com.meituan.android.rx.base;

import android.os.Bundle;

import com.sankuai.android.spawn.base.BaseActivity;
import com.trello.rxlifecycle.ActivityEvent;

import rx.subjects.BehaviorSubject;

public class RxBaseActivity extends BaseActivity {

    public final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // CREATE, START and RESUME are emitted after the superclass call. PAUSE, STOP and DESTROY
        // are emitted before it, so subscribers react to teardown before the superclass runs it.
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(ActivityEvent.CREATE);
    }

    @Override
    public final void onDestroy() {
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        lifecycleSubject.onNext(ActivityEvent.PAUSE);
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        lifecycleSubject.onNext(ActivityEvent.RESUME);
    }

    @Override
    public final void onStart() {
        super.onStart();
        lifecycleSubject.onNext(ActivityEvent.START);
    }

    @Override
    public final void onStop() {
        lifecycleSubject.onNext(ActivityEvent.STOP);
        super.onStop();
    }
}
