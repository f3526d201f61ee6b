/*
 * Bridge handler that loads a float layer message supplied by the web page. exec needs top-level
 * params and layout objects, converts params to a map and requires a message map, a position and a
 * non-empty taskId. Position 0 turns the message into a FloatlayerMessage and hands it to
 * addMessage. Any other position sends the raw map, the layout and a KnbCallback to loadMessage
 * along with the host activity. Every failure reports the same error, 1001.
 */
package com.meituan.android.floatlayer.bridge;

import android.content.Context;
import android.text.TextUtils;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.meituan.android.base.ui.DisplayUtils;
import com.meituan.android.common.statistics.utils.JsonUtil;
import com.meituan.android.floatlayer.bridge.callback.KnbCallback;
import com.meituan.android.floatlayer.core.FloatLayerManager;
import com.meituan.android.floatlayer.entity.FloatlayerMessage;
import com.meituan.android.floatlayer.entity.FloatLayerLayout;
import com.sankuai.common.utils.JsonUtils2;
import com.sankuai.common.utils.NumberUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * js作为meituanfloatlayer的一个扩展方法, 暴露给外界使用
 * 作用: 传入taskId和消息，加载浮层
 */
public class FloatLayerLoad extends BaseJsHandler {
    public static final String KEY = "floatlayer.loadMessage";

    /**
     * Failures always use code 1001 and the parameter message, so the caller cannot tell which
     * check failed.
     */
    private void doCallback(boolean isSuccess){
        try {
            if (isSuccess){
                JSONObject result= new JSONObject();
                result.put("statusCode",1);
                jsCallback(result);
            }else{
                jsCallbackError(1001,"参数校验不通过");
            }
        } catch (JSONException e) {

        }
    }

    @Override
    public void exec() {
        JSONObject paramsJson = jsBean().argsJson;
        Context context = jsHost().getContext();


        if(paramsJson == null || context == null) {
            doCallback(false);
            return;
        }
        //检查参数
        JSONObject entityParams = paramsJson.optJSONObject("params");
        if (entityParams == null){
            doCallback(false);

            return;
        }

        JSONObject layout = paramsJson.optJSONObject("layout");

        if (layout == null){
            doCallback(false);
            return;
        }

        // bottom is read as a string, parsed with 0 as the fallback and converted from dp to
        // pixels. The layout is built before the position branch, but only the non-zero branch
        // uses it.
        String bottom = layout.optString("bottom");
        int b = NumberUtils.parseInt(bottom, 0);
        FloatLayerLayout floatLayerLayout = new FloatLayerLayout(DisplayUtils.dp2px(context,b));

        try {
            Map<String, Object> params = JsonUtil.toMap(entityParams);
            // The message map is cast without a type check from the converted params; a missing
            // message or position ends with the error callback.
            Map<String, Object> floatlayerMessage = (Map<String, Object>) params.get("message");
            Object positionValue = params.get("position");
            if (floatlayerMessage == null || positionValue == null) {
                doCallback(false);
                return;
            }
            int position = (Integer) positionValue;
            // The position is copied into the message map before the branch, so both paths carry
            // it inside the message. For example, position 0 goes to addMessage, and position 2
            // goes to loadMessage.
            floatlayerMessage.put("position", position);
            String taskId = (String) params.get("taskId");

            if (TextUtils.isEmpty(taskId)){
                doCallback(false);
                return;
            }
            if (position == 0) {
                // Passing the map through JSON text lets JsonUtils2 build the typed message. Here
                // taskId is set on the object afterwards, while the other branch writes it into
                // the map.
                String json = JsonUtils2.toJson(floatlayerMessage);
                FloatlayerMessage floatlayerMsg = JsonUtils2.fromJson(json, FloatlayerMessage.class);
                floatlayerMsg.taskId = taskId;
                FloatLayerManager.getInstance().addMessage(floatlayerMsg);
            } else {
                floatlayerMessage.put("taskId", taskId);
                FloatLayerManager.getInstance().loadMessage(jsHost().getActivity(), floatlayerMessage, floatLayerLayout, new KnbCallback("knb"));
            }
        } catch (JSONException e) {
            // A JSONException from toMap is printed and reported as error 1001.
            e.printStackTrace();
            doCallback(false);
            return;
        }
        // A JSONException reports an error above, so only a completed call reaches here and
        // reports statusCode 1.
        doCallback(true);
    }

    @Override
    public String getSignature() {
        return "jwnbcrE6gH3JWKY1XPrvBNkmRIh/QQjxVwTqcwB40HX4ob4VANqcmrOmv/7fhg1fdvIsRkSy10xl7ycUGycJCg==";
    }
}
