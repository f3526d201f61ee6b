/*
 * Lifts process-related fields of an event out of its val_lab object. The child-process marker and
 * the process name go into realInfo, the name under pn, and mreq_id goes up into eventInfo itself.
 * If val_lab gives no name, pn falls back to the current process name, and events from a non-main
 * process also get from_independent_sub_process = 1. Any exception ends the remaining steps
 * silently.
 */
package com.meituan.android.common.statistics.innerdatabuilder;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.common.statistics.entity.EventName;
import com.sankuai.common.utils.ProcessUtils;

import org.json.JSONObject;

public class ProcessInfoBuilder extends BaseBuilder {

    public static class SingletonHolder {
        private static final ProcessInfoBuilder INSTANCE = new ProcessInfoBuilder();

        private SingletonHolder() {
        }
    }

    public static ProcessInfoBuilder getInstance() {
        return ProcessInfoBuilder.SingletonHolder.INSTANCE;
    }

    @Override
    public boolean checkIfNeedReport() {
        return mNeedReport;
    }

    @Override
    public void onProcessData(Context context, JSONObject eventInfo, JSONObject realInfo, JSONObject lab, long refreshTime) {
        if (realInfo == null) {
            return;
        }

        try {

            // A null eventInfo throws here, and the catch then skips every later step, including
            // the pn fallback.
            JSONObject valLab = eventInfo.optJSONObject("val_lab");

            if (valLab != null) {
                // remove deletes the key whatever its type, so a marker that is not an Integer is
                // dropped rather than moved.
                Object fromProcess = valLab.remove("from_child_proc");
                // valLab中标识是否来自子进程的字段，移到fin层
                if (fromProcess instanceof Integer) {
                    realInfo.put("from_child_proc", fromProcess);
                }

                //将process name放在外面
                //非启动事件从valLab中移除process字段
                String processName = valLab.optString("process");
                if (!TextUtils.isEmpty(processName)) {
                    realInfo.put("pn", processName);
                    // Only application events keep process inside val_lab as well; all other
                    // events end up with the name in pn alone.
                    if (!EventName.isApplicationEvent(eventInfo.optString("nm"))) {
                        valLab.remove("process");
                    }
                }

                //mreq_id提到最外层
                Object mreqId = valLab.remove("mreq_id");
                // A non-String mreq_id is removed and discarded, the same as the child-process
                // marker.
                if (mreqId instanceof String) {
                    eventInfo.put("mreq_id", mreqId);
                }
            }

            //valLab里没有进程名时，从context里读取
            if (!realInfo.has("pn")) {
                realInfo.put("pn", ProcessUtils.getCurrentProcessName(context));
            }

            if (!ProcessUtils.isMainProcess(context)) {
                realInfo.put("from_independent_sub_process", 1);
            }
        } catch (Exception ignore) {
        }
    }
}
