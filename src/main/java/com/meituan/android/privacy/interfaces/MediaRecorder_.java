/*
 * Holds one MediaRecorder per instance and forwards each call to it one for one, except the two
 * source setters. Those first ask TrafficPrivacyHelper.reportPrivacyCall with the token and set a
 * fixed source only when it returns true. Callers follow MediaRecorder's own order: camera and
 * sources, then output format, encoders and sizes, output file, prepare, start, then stop and
 * reset or release.
 */
package com.meituan.android.privacy.interfaces;

import android.media.MediaRecorder;

import com.meituan.passport.interceptor.TrafficPrivacyHelper;

import java.io.IOException;

/**
 * A MediaRecorder made for a caller's token: the camera and microphone sources are set only as
 * the privacy guard allows that token; everything else goes to the recorder as it is.
 */
public final class MediaRecorder_ {
    /**
     * The recorder is created with the object, so each wrapper owns its own recorder until release
     * is called.
     */
    public final MediaRecorder recorder = new MediaRecorder();
    public final String token;

    public MediaRecorder_(String token) {
        this.token = token;
    }

    /** Records from the camera the controller holds (unlocked by the caller). */
    public void setCamera(CameraController camera) {
        recorder.setCamera(camera.getCamera());
    }

    public void setVideoSource() {
        // The source is always CAMERA. When the report call returns false, nothing is set and the
        // caller is not told, so later video settings go to a recorder with no video source.
        if (TrafficPrivacyHelper.reportPrivacyCall("Camera", token, "c_video_source")) {
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        }
    }

    public void setAudioSource() {
        // The audio source is fixed to CAMCORDER. A false answer leaves no audio source set, with
        // no exception or return value to tell the caller.
        if (TrafficPrivacyHelper.reportPrivacyCall("Microphone", token, "c_audio_source")) {
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        }
    }

    public void setOutputFile(String path) {
        recorder.setOutputFile(path);
    }

    public void setOutputFormat(int format) {
        recorder.setOutputFormat(format);
    }

    public void setVideoFrameRate(int rate) {
        recorder.setVideoFrameRate(rate);
    }

    public void setVideoSize(int width, int height) {
        recorder.setVideoSize(width, height);
    }

    public void setVideoEncodingBitRate(int bitRate) {
        recorder.setVideoEncodingBitRate(bitRate);
    }

    public void setVideoEncoder(int encoder) {
        recorder.setVideoEncoder(encoder);
    }

    public void setAudioEncodingBitRate(int bitRate) {
        recorder.setAudioEncodingBitRate(bitRate);
    }

    public void setAudioChannels(int channels) {
        recorder.setAudioChannels(channels);
    }

    public void setAudioSamplingRate(int rate) {
        recorder.setAudioSamplingRate(rate);
    }

    public void setAudioEncoder(int encoder) {
        recorder.setAudioEncoder(encoder);
    }

    public void setOrientationHint(int degrees) {
        recorder.setOrientationHint(degrees);
    }

    public void setMaxDuration(int millis) {
        recorder.setMaxDuration(millis);
    }

    public void setInfoListener(MediaRecorder.OnInfoListener listener) {
        recorder.setOnInfoListener(listener);
    }

    public void setErrorListener(MediaRecorder.OnErrorListener listener) {
        recorder.setOnErrorListener(listener);
    }

    /**
     * Passes on MediaRecorder.prepare's IOException, for example when the output file cannot be
     * opened.
     */
    public void prepare() throws IOException {
        recorder.prepare();
    }

    public void start() {
        recorder.start();
    }

    public void stop() {
        recorder.stop();
    }

    public void reset() {
        recorder.reset();
    }

    public void release() {
        recorder.release();
    }
}
