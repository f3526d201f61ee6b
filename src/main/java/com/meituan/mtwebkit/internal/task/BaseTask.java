package com.meituan.mtwebkit.internal.task;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

/**
 * One step of the web kernel's update work. A step runs once, the first time its result is asked
 * for; the tasks it marks with {@link Depend} are shared instances, one per task class, so each
 * runs once for all the steps that need it. A step is written as one of compute(), execute(),
 * fetch(callback) or executeAsync(callback); getResult() waits until the step has finished and
 * gives its result, or throws its failure.
 */
public abstract class BaseTask<T> {

    private static final Map<Class<?>, BaseTask<?>> INSTANCES = new ConcurrentHashMap<>();

    private final CountDownLatch done = new CountDownLatch(1);
    private boolean started;
    private volatile T result;
    private volatile Throwable error;

    /** The shared instance of a task class. */
    @SuppressWarnings("unchecked")
    private static <X extends BaseTask<?>> X of(Class<X> type) {
        return (X) INSTANCES.computeIfAbsent(type, BaseTask::create);
    }

    private static BaseTask<?> create(Class<?> type) {
        try {
            java.lang.reflect.Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return (BaseTask<?>) constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("task " + type.getName() + " can't be made", e);
        }
    }

    /** The step's work, giving its result; a step written another way doesn't override it. */
    public Object compute() throws Throwable {
        throw new UnsupportedOperationException(getClass().getName() + " has no step");
    }

    public Object execute() throws Throwable {
        return compute();
    }

    @SuppressWarnings("unchecked")
    public void fetch(TaskCallback<T> callback) throws Throwable {
        callback.complete((T) execute());
    }

    public void executeAsync(TaskCallback<T> taskCallback) throws TaskException, InterruptedException {
        try {
            fetch(taskCallback);
        } catch (TaskException | InterruptedException e) {
            throw e;
        } catch (Throwable e) {
            throw new TaskException(this, e);
        }
    }

    /** Runs the step the first time (on the caller's thread) and waits for it to finish. */
    public final T getResult() throws TaskException {
        boolean run;
        synchronized (this) {
            run = !started;
            started = true;
        }
        if (run) {
            start();
        }
        try {
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new TaskException(this, e);
        }
        if (error != null) {
            throw error instanceof TaskException ? (TaskException) error : new TaskException(this, error);
        }
        return result;
    }

    private void start() {
        ResultCallback callback = new ResultCallback();
        try {
            injectDepends();
            executeAsync(callback);
        } catch (Throwable e) {
            callback.setError(e);
        }
    }

    private void injectDepends() throws IllegalAccessException {
        for (Class<?> type = getClass(); type != null && type != BaseTask.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (field.isAnnotationPresent(Depend.class) && BaseTask.class.isAssignableFrom(field.getType())) {
                    field.setAccessible(true);
                    if (field.get(this) == null) {
                        @SuppressWarnings("unchecked")
                        Class<? extends BaseTask<?>> dependType = (Class<? extends BaseTask<?>>) field.getType();
                        field.set(this, of(dependType));
                    }
                }
            }
        }
    }

    /** The callback a step finishes through; the first answer counts. */
    public final class ResultCallback implements TaskCallback<T> {

        @SuppressWarnings("unchecked")
        public void setResult(Object value) {
            if (done.getCount() > 0) {
                result = (T) value;
                done.countDown();
            }
        }

        public void setError(Throwable e) {
            if (done.getCount() > 0) {
                error = e;
                done.countDown();
            }
        }

        @Override
        public void complete(T value) {
            setResult(value);
        }

        @Override
        public void fail(Exception e) {
            setError(e);
        }
    }
}
