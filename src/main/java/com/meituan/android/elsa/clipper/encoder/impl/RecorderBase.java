/*
 * Holds the recording side shared by the camcorder: a RecordConfig builder that the setters fill,
 * and an ElsaRenderRecorder that receives the lifecycle calls. Builder changes reach the recorder
 * only when prepareRecorder or setCameraMode builds a config from it, so setters alone change
 * nothing in a running recorder. The interface's open method has no body; setCameraMode is the
 * path that opens the recorder.
 */
package com.meituan.android.elsa.clipper.encoder.impl;

import android.opengl.EGLContext;

import com.meituan.android.elsa.clipper.encoder.avs.ElsaRenderRecorder;
import com.meituan.elsa.bean.clipper.CameraMode;
import com.meituan.elsa.bean.record.RecordConfig;
import com.meituan.elsa.intf.recorder.RecorderController;

import java.io.File;

public abstract class RecorderBase implements RecorderController {

    public RecorderController recorder;
    /**
     * Defaults to VIDEO until setCameraMode changes it.
     */
    public CameraMode cameraMode;
    public RecordConfig.RecordConfigBuilder recordConfig;

    public RecorderBase() {
        cameraMode = CameraMode.VIDEO;
        recorder = new ElsaRenderRecorder();
        recordConfig = new RecordConfig.RecordConfigBuilder();
    }

    @Override
    public final void setRecordConfig(RecordConfig config) {
        recorder.setRecordConfig(config);
    }


    /**
     * Sends a snapshot of the builder; later setter calls need another prepareRecorder or
     * setCameraMode to apply.
     */
    public final void prepareRecorder() {
        RecordConfig config = recordConfig.build();
        recorder.setRecordConfig(config);
    }

    public final void setVideoSize(int width, int height) {
        this.recordConfig.setHeight(width);
        this.recordConfig.setWidth(height);
    }

    public final void setOutputPath(String outputPath) {
        this.recordConfig.setLabel(outputPath);
    }

    public final void setAudioEnabled(boolean isEnabled) {
        this.recordConfig.setEnabled(isEnabled);
    }

    @Override
    public final void setCameraFacing(int cameraFacing) {
        recorder.setCameraFacing(cameraFacing);
    }

    public final void setFrameRate(int blockNum) {
        this.recordConfig.setMode(blockNum);
    }

    public final void setOutputFile(File file) {
        this.recordConfig.setOutputFile(file);
    }


    public final void setVideoBitrate(int bit) {
        this.recordConfig.setResolutionLevel(bit);
    }

    public final void setSpeed(float speed) {
        this.recordConfig.setScale(speed);
    }

    /**
     * Reopens the recorder with a fresh build on each call; ElsaCamcorderImpl repeats it after a
     * camera switch in LIVE_PHOTO mode.
     */
    public final void setCameraMode(CameraMode cameraMode) {
        this.cameraMode = cameraMode;
        recorder.open(cameraMode, recordConfig.build());
    }

    public final void resetConfig() {
        this.recordConfig.useDefaultFrameRate();
    }

    @Override
    public final void open(CameraMode cameraMode, RecordConfig config) {

    }

    @Override
    public final void prepare() {
        recorder.prepare();
    }

    @Override
    public final void setEglContext(EGLContext eglContext) {
        recorder.setEglContext(eglContext);
    }

    @Override
    public final void start() {
        recorder.start();
    }

    @Override
    public final void pause() {
        recorder.pause();
    }

    @Override
    public final void stop() {
        recorder.stop();
    }


}
