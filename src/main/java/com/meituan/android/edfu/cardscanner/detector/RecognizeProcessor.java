/*
 * Runs card recognition and local inspection for one card type on a shared background executor.
 * recognize passes a bitmap to a lazily made remote task, whose results return through onResult to
 * the latest caller's callback. inspect first needs a local model, then checks two status flags.
 * While either flag is 0 a ModelLoadTask loads and inspects; when both are 1 an InspectTask
 * inspects; -1 gives an error result. A lock and the released flag order release and switchType
 * against inspection.
 */
package com.meituan.android.edfu.cardscanner.detector;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dianping.agentsdk.pagecontainer.CardModels;
import com.facebook.react.views.scroll.k;
import com.meituan.android.edfu.cardscanner.constants.ErrorMessages;
import com.meituan.android.edfu.cardscanner.inspect.AbsInspectTask;
import com.meituan.android.edfu.cardscanner.inspect.InspectInput;
import com.meituan.android.edfu.cardscanner.inspect.multiinspect.MultiInspectCallback;
import com.meituan.android.edfu.cardscanner.inspect.multiinspect.MultiInspectResult;
import com.meituan.android.edfu.cardscanner.presenter.InspectCallbackAdapter;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeCallback;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeResult;
import com.meituan.android.edfu.cardscanner.recognize.RemoteRecognizeTask;
import com.meituan.android.edfu.edfucamera.argorithm.RawImage;
import com.meituan.android.pay.base.utils.debug.DebugLogger2;
import com.sankuai.android.jarvis.Jarvis;

import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public final class RecognizeProcessor implements RecognizeCallback {
    // 0: not loaded yet, 1: loaded, -1: load failed
    public volatile int libraryStatus = 0;
    /**
     * Same encoding as libraryStatus but for the model file; both are set by ModelLoadTask and
     * reset by switchType.
     */
    public volatile int modelStatus = 0;
    /**
     * Created lazily by inspect for the current type and shared by both task kinds.
     */
    public AbsInspectTask<?> inspector;
    /**
     * Made on the first recognize call with this processor as its callback, and reused until
     * switchType clears it.
     */
    public RemoteRecognizeTask recognizeTask;
    /**
     * Guards inspector use inside the tasks against release and switchType.
     */
    public final ReentrantLock lock;
    /**
     * Set by release and switchType and cleared only when inspect creates a new inspector; tasks
     * that find it set report 1007 instead of inspecting.
     */
    public volatile boolean released;
    public int type;
    /**
     * Replaced on every recognize call, so a result goes to the most recent caller.
     */
    public RecognizeCallback callback;

    public RecognizeProcessor(int type) {
        this.type = type;
        lock = new ReentrantLock();
    }

    /**
     * The callback is stored before the running check. If the task is still running, this bitmap
     * is ignored and gets no callback of its own; the running task's result goes to the new
     * callback.
     */
    public final void recognize(Bitmap bitmap, RecognizeCallback callback) {
        this.callback = callback;
        if (recognizeTask == null) {
            recognizeTask = (RemoteRecognizeTask) androidx.core.math.CommonUtils.createCardRecognizer(this.type, this);
        }

        if (recognizeTask.isRunning()) {
            DebugLogger2.logInfo("EdfuCardScanner_", "ProcessorImpl", "recognize is already running");
        } else {
            // The image is set before the task is queued, so the task has it when it runs.
            recognizeTask.setImage(bitmap);
            Jarvis.obtainExecutor().execute(recognizeTask);
        }
    }

    @Override
    public final void onResult(RecognizeResult result) {
        if(callback != null) {
            callback.onResult(result);
        }
    }

    /**
     * Replies synchronously when there is no local model or loading already failed, otherwise from
     * an executor thread. A call while the inspector is running is dropped with no callback. On
     * the synchronous paths callback is cast to InspectCallbackAdapter, so it must be one.
     */
    public final void inspect(RawImage image, Rect cropRect, @NonNull final List algorithms, final MultiInspectCallback callback) {
        if (!CardModels.hasModel(this.type)) {
            MultiInspectResult result = new MultiInspectResult();
            result.code = 1;
            result.message = "local model is not available for this type!!!";
            ((InspectCallbackAdapter) callback).onResult(result);
            return;
        }

        final InspectInput input = new InspectInput();
        input.image = image;
        input.region = cropRect;
        DebugLogger2.logDebug("EdfuCardScanner_", "ProcessorImpl", "inspect internal");
        // A new inspector clears released, so inspection works again after switchType. After
        // release the inspector is kept, released stays true, and tasks answer 1007.
        if (inspector == null) {
            inspector = com.alipay.sdk.m.j.b_2.H(this.type);
            released = false;
        }

        if (inspector.isRunning()) {
            DebugLogger2.logInfo("EdfuCardScanner_", "ProcessorImpl", "algorithm is already running");
        } else if (modelStatus != 0 && libraryStatus != 0) {
            if (modelStatus == 1 && libraryStatus == 1) {
                Jarvis.obtainExecutor().execute(new InspectTask(input, algorithms, callback));
            } else if (modelStatus == -1 || libraryStatus == -1) {
                MultiInspectResult result = new MultiInspectResult();
                result.code = -1;
                result.message = ErrorMessages.getMessage(-1);
                ((InspectCallbackAdapter) callback).onResult(result);
            }
        } else {
            Jarvis.obtainExecutor().execute(new ModelLoadTask(input, algorithms, callback));
        }

    }
    /**
     * Takes the lock, so it waits for any inspection in progress before releasing. Fields are not
     * cleared, so later tasks find released set and report 1007.
     */
    public final void release() {
        DebugLogger2.logDebug("EdfuCardScanner_", "ProcessorImpl", "release");
        this.lock.lock();
        if (this.inspector != null) {
            this.inspector.release();
        }

        if (this.recognizeTask != null) {
            this.recognizeTask.cancel();
        }

        this.released = true;
        this.lock.unlock();
    }

    /**
     * Drops both workers and resets both statuses to 0, so the next inspect creates a new
     * inspector and loads the library and model again for the new type. released is set here and
     * cleared when that new inspector is made.
     */
    public final void switchType(int type) {
        DebugLogger2.logDebug("EdfuCardScanner_", "ProcessorImpl", "switchType:" + type);
        this.lock.lock();
        if (this.inspector != null) {
            this.inspector.release();
            this.inspector = null;
        }

        if (this.recognizeTask != null) {
            this.recognizeTask.cancel();
            this.recognizeTask = null;
        }

        this.modelStatus = 0;
        this.libraryStatus = 0;
        this.type = type;
        this.released = true;
        this.lock.unlock();
    }


    /**
     * Loads the native library and the model file for the current type, records each outcome in
     * its status flag, and runs the first inspection when both succeed.
     */
    public final class ModelLoadTask implements Runnable {
        public final InspectInput input;
        public final MultiInspectCallback callback;
        public String modelPath;

        public ModelLoadTask(InspectInput input, List algorithms, MultiInspectCallback callback) {
            this.input = input;
            // Algorithms are set on the calling thread, before the task is queued.
            RecognizeProcessor.this.inspector.setAlgorithms(algorithms);
            this.callback = callback;
        }

        public final void run() {
            int type = RecognizeProcessor.this.type;
            if (k.P()) {
                RecognizeProcessor.this.libraryStatus = 1;
            } else {
                RecognizeProcessor.this.libraryStatus = -1;
            }
            // An empty path from the lookup marks the model as failed; the statuses are volatile,
            // so inspect calls on other threads see the new values.
            String path = k.Q(CardModels.getModelName(RecognizeProcessor.this.type));
            if (TextUtils.isEmpty(path)) {
                RecognizeProcessor.this.modelStatus = -1;
            } else {
                RecognizeProcessor.this.modelStatus = 1;
                this.modelPath = path;
            }

            // The lock is held only around model loading and inspection; the callback runs after
            // unlock, so the lock is not held while caller code runs.
            if (RecognizeProcessor.this.libraryStatus == 1 && RecognizeProcessor.this.modelStatus == 1) {
                DebugLogger2.logDebug("EdfuCardScanner_", "BlockTaskInvoker", "library and model load success");
                RecognizeProcessor.this.lock.lock();
                if (RecognizeProcessor.this.released) {
                    DebugLogger2.logInfo("EdfuCardScanner_", "ProcessorImpl", "instance released 2");
                    rejectReleased(RecognizeProcessor.this, this.callback);
                    RecognizeProcessor.this.lock.unlock();
                } else {
                    RecognizeProcessor.this.inspector.loadModel(this.modelPath);
                    RecognizeProcessor.this.inspector.setInput(this.input);
                    MultiInspectResult result = RecognizeProcessor.this.inspector.inspect();
                    RecognizeProcessor.this.lock.unlock();
                    if (this.callback != null) {
                        this.callback.onResult(result);
                    }
                }
            } else {
                DebugLogger2.logDebug("EdfuCardScanner_", "BlockTaskInvoker", "library and model load failed");
                MultiInspectResult result = new MultiInspectResult();
                result.code = -1;
                result.message = ErrorMessages.getMessage(-1);
                this.callback.onResult(result);
            }

        }
    }

    /**
     * Inspects with a model that is already loaded; input and algorithms go to the shared
     * inspector when the task is built, not when it runs.
     */
    public final class InspectTask implements Runnable {
        public final MultiInspectCallback callback;

        public InspectTask(InspectInput input, List algorithms, MultiInspectCallback callback) {
            this.callback = callback;
            RecognizeProcessor.this.inspector.setInput(input);
            RecognizeProcessor.this.inspector.setAlgorithms(algorithms);
        }

        public final void run() {
            // Checked under the lock so release or switchType cannot free the inspector during an
            // inspection.
            RecognizeProcessor.this.lock.lock();
            if (RecognizeProcessor.this.released) {
                DebugLogger2.logInfo("EdfuCardScanner_", "ProcessorImpl", "instance released 1");
                rejectReleased(RecognizeProcessor.this, this.callback);
                RecognizeProcessor.this.lock.unlock();
            } else {
                MultiInspectResult result = RecognizeProcessor.this.inspector.inspect();
                RecognizeProcessor.this.lock.unlock();
                if (this.callback != null) {
                    this.callback.onResult(result);
                }

            }
        }
    }

    /**
     * Builds a 1007 "user cancel" result and delivers it to callback on the current thread.
     */
    public static void rejectReleased(RecognizeProcessor processor,MultiInspectCallback callback){
        MultiInspectResult result = new MultiInspectResult();
        result.code = 1007;
        result.message = ErrorMessages.getMessage(1007);
        callback.onResult(result);
    }

}
