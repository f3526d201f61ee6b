package com.sankuai.titans.widget.getresult;

import android.content.Intent;

/**
 * Receives the result data of the activity a GetResultFragment started (null when the activity
 * set none).
 */
public interface IGetResultCallback {
    void handleResult(Intent data);
}
