/*
 * Bridges a JavaScript start-record call to KNBAudioManager and serves as its callback. After a
 * microphone permission check it starts a capture into a new .pcm file in the Titans temp
 * directory. onStart answers the JS call with success and onFail with an error. onCompleted fires
 * a KNB:recorderStop event carrying the file's local id, interrupt code and duration. Pausing or
 * destroying the host stops the capture, and the completed event then reports an outer-event
 * interruption.
 */
package com.dianping.titans.js.jshandler.record;

import android.net.Uri;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.dianping.titans.utils.JavaScriptComposer;
import com.dianping.titans.utils.LocalIdUtils;
import com.sankuai.meituan.android.knb.util.EnvUtil;
import com.sankuai.titans.result.IRequestPermissionCallback;
import com.sankuai.titans.result.TitansPermissionUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class StartRecordJsHandler extends BaseJsHandler implements KNBAudioManager.IRecordCallback {
    private String scenetoken;
    @Override
    public void exec() {
        // Reset on each call so that a pause from an earlier capture does not relabel this one.
        pause = false;
        scenetoken = getSceneToken();
        TitansPermissionUtil.checkSelfPermission(jsHost().getContext(), "Microphone",
                scenetoken, new IRequestPermissionCallback() {
                    @Override
                    public void onResult(boolean granted, int code) {
                        if(granted == false) {
                            jsCallbackError(code, "no microphone or storage permission，sceneToken:" + scenetoken);
                        } else {
                            // The current millisecond count plus .pcm names the file.
                            String fileName = System.currentTimeMillis() + ".pcm";
                            File file = new File(EnvUtil.self().getTitansTempDir(), fileName);
                            KNBAudioManager.getInstance().startRecord(StartRecordJsHandler.this, file,getSceneToken());
                        }
                    }
                });
    }

    @Override
    public void onStart() {
        // Called once the recorder has started, answering the original JS call.
        jsCallback();
    }

    @Override
    public void onCompleted(File file, int interruptCode, int duration) {
        JSONObject jsonObject = new JSONObject();
        try {
            LocalIdUtils.Builder builder =new LocalIdUtils.Builder(Uri.fromFile(file));
            jsonObject.put("fileName", builder.build());
            // A host pause overrides the manager's code with INTERCEPT_CODE_OUTER_EVENT, which is
            // 1.
            jsonObject.put("interruptCode", pause?KNBAudioManager.INTERCEPT_CODE_OUTER_EVENT:interruptCode);
            jsonObject.put("duration", duration);
        } catch (JSONException e) {
        }
        String data = jsonObject.toString();
        KNBAudioManager.log("onCompleted call js:%s", data);
        String script = JavaScriptComposer.makeCustomeEvent("KNB:recorderStop", data);
        jsHost().loadJs(script);
    }

    @Override
    public void onFail(String reason, int code) {
        jsCallbackError(code, reason);
    }

    boolean pause;
    @Override
    public void onPause() {
        // stopRecord is called with null, so the stop gets no JS reply. The capture's later
        // onCompleted still fires the event.
        pause = true;
        KNBAudioManager.getInstance().stopRecord(null);
        KNBAudioManager.log("onPause",null);
    }

    @Override
    public void onDestroy(){
        KNBAudioManager.log("onDestroy",null);
        onPause();
    }

}
