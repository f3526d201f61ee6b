/*
 * Reports how a recording ended: saved video path, failure message, or cancellation.
 */
package com.meituan.elsa.intf.recorder;

public interface RecorderListener {

    void onRecordSuccess(String videoPath);

    void onRecordFail(String msg);

    void onRecordCancel();
}
