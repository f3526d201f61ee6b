/*
 * Forwards the page's recorder calls to RecordService as intents, after storing the call's context
 * (and for start, its parameters) on the RecordManager singleton that the service drives. start
 * and stop leave their answer to RecordManager, while pause and resume answer success as soon as
 * the intent is sent, before the service has acted. The on* methods only register the event names
 * and have no body.
 */
package com.meituan.msi.api.record;

import android.content.Intent;

import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.annotations.MsiApiPermission;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.MsiContext;

/**
 * The page's RecorderManager. RecordManager records; RecordService keeps the recording in the
 * foreground and drives the manager by its actions. The RecorderManager.on* events are published
 * by RecordManager with the page's taskId.
 */
public class RecordApi implements IMsiApi {

    /**
     * Each action goes out through startService with an explicit intent; the duration extra is
     * added only when positive, so pause, resume and stop, which pass 0, carry none.
     */
    private static void sendToService(String action, long duration) {
        Intent intent = new Intent(MsiEnvironment.getContext(), RecordService.class);
        intent.setAction(action);
        if (duration > 0) {
            intent.putExtra("extra_duration", duration);
        }
        MsiEnvironment.getContext().startService(intent);
    }

    @MsiApiMethod(name = "getRecorderManager")
    public void getRecorderManager(MsiContext context) {
        // Nothing is created here: every recorder call from the page reaches the one RecordManager
        // instance.
        context.onSuccess("");
    }

    /** Answered by RecordManager once recording begins, or an onError event says why not. */
    @MsiApiMethod(name = "RecorderManager.start", request = StartParam.class)
    @MsiApiPermission(apiPermissions = "Microphone")
    public void start(StartParam param, MsiContext context) {
        RecordManager manager = RecordManager.getInstance();
        // Set before the intent is sent, so the manager already holds them by the time the service
        // acts on ACTION_START_RECORDING.
        manager.setMsiContext(context);
        manager.setStartParam(param);
        manager.serviceStarted = true;
        sendToService("ACTION_START_RECORDING", param.duration);
    }

    @MsiApiMethod(name = "RecorderManager.pause")
    public void pause(MsiContext context) {
        // The manager holds a single context, so this call's context replaces the one an earlier
        // start stored.
        RecordManager.getInstance().setMsiContext(context);
        sendToService("ACTION_PAUSE_RECORDING", 0);
        context.onSuccess("");
    }

    @MsiApiMethod(name = "RecorderManager.resume")
    public void resume(MsiContext context) {
        RecordManager.getInstance().setMsiContext(context);
        sendToService("ACTION_RESUME_RECORDING", 0);
        context.onSuccess("");
    }

    /** Answered by RecordManager when it stops a recording. */
    @MsiApiMethod(name = "RecorderManager.stop")
    public void stop(MsiContext context) {
        RecordManager.getInstance().setMsiContext(context);
        sendToService("ACTION_STOP_RECORDING", 0);
    }

    @MsiApiMethod(name = "RecorderManager.onStart", isCallback = true)
    public void onStart(MsiContext context) {
    }

    @MsiApiMethod(name = "RecorderManager.onPause", isCallback = true)
    public void onPause(MsiContext context) {
    }

    @MsiApiMethod(name = "RecorderManager.onResume", isCallback = true)
    public void onResume(MsiContext context) {
    }

    @MsiApiMethod(name = "RecorderManager.onStop", isCallback = true)
    public void onStop(MsiContext context) {
    }

    @MsiApiMethod(name = "RecorderManager.onError", isCallback = true)
    public void onError(MsiContext context) {
    }

    @MsiApiMethod(name = "RecorderManager.onFrameRecorded", isCallback = true)
    public void onFrameRecorded(MsiContext context) {
    }
}
