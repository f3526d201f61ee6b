package com.meituan.elsa.intf.recorder;

import android.opengl.EGLContext;

import com.meituan.elsa.bean.clipper.CameraMode;
import com.meituan.elsa.bean.record.RecordConfig;

public interface RecorderController {

    void setRecordConfig(RecordConfig config);

    void setEglContext(EGLContext eglContext);

    void setListener(RecorderListener listener);

    void prepare();

    void start();

    void pause();

    void stop();

    /**
     * open receives its own RecordConfig, separate from any set through setRecordConfig.
     */
    void open(CameraMode cameraSettings,
              RecordConfig mRecordConfig);

    void setCameraFacing(int facing);

    /** The texture the next recorded frame is drawn from; recorders that take no texture ignore it. */
    default void setTexture(int tex) {
    }

}
