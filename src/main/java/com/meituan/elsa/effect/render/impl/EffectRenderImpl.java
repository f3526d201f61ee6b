/*
 * Drives a native retouch engine through a long handle obtained in the constructor, and reports
 * timings and error codes to a statistics controller. init, setModel, addEffect and updateParam
 * configure the engine. Each frame then gets an input through setImageBuffer or setTexture,
 * followed by render. release frees the handle and sets it back to 0. Every JNI call is wrapped in
 * a catch of Throwable, so native failures show up only as error codes, unchanged defaults or the
 * input texture coming back. Native code also calls back into this object with faces and timing
 * logs; faces go to a listener, and timings go into counters that getAvgEffectTime averages.
 */
package com.meituan.elsa.effect.render.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.meituan.android.pay.base.utils.debug.DebugLogger2;
import com.meituan.elsa.bean.config.ElsaInitConfig;
import com.meituan.elsa.bean.effect.ElsaEffectInfo;
import com.meituan.elsa.bean.effect.ElsaImageBuffer;
import com.meituan.elsa.bean.effect.ElsaModel;
import com.meituan.elsa.bean.egl.EglTriple;
import com.meituan.elsa.constants.EffectType;
import com.meituan.elsa.effect.algorithm.FaceInfo;
import com.meituan.elsa.effect.common.EffectConfigListener;
import com.meituan.elsa.effect.constants.ElsaErrorCode;
import com.meituan.elsa.effect.jni.JNIRetouchAlgorithm;
import com.meituan.elsa.effect.render.EffectSoundPlayManager;
import com.meituan.elsa.effect.render.FrameRenderer;
import com.meituan.elsa.effect.render.IFaceDetectCallback;
import com.meituan.elsa.effect.render.ILogCallback;
import com.meituan.elsa.effect.render.ILuaConfigCallback;
import com.meituan.elsa.effect.render.RenderCallback;
import com.meituan.elsa.effect.render.RenderHelper;
import com.meituan.elsa.effect.resource.RenderStatistics;
import com.meituan.elsa.statistics.ElsaStatistics;
import com.meituan.elsa.statistics.StatisticsType;
import com.meituan.elsa.utils.NativeLogManager;

import java.io.File;
import java.util.HashMap;

@Keep
public class EffectRenderImpl implements FrameRenderer, IFaceDetectCallback, ILogCallback {

    private static final String TAG = "EffectRenderImpl";

    private Context mContext;

    public int mImageWidth;

    public int mImageHeight;

    /**
     * Reused as the return value of every render call, so callers get the same object each frame
     * and its fields are overwritten by the next render.
     */
    public EglTriple mGLTexture;

    public boolean needStop = true;

    public boolean isNeedStop = false;

    public RenderCallback mRenderCallback;

    public IFaceDetectCallback mIFaceDetectCallback;

    /**
     * Handle to the native engine object; 0 means none was created or it has been freed. Each JNI
     * call takes it as its first argument.
     */
    private long nativeHandler = 0L;

    private ElsaStatistics mEffectLogController;

    /**
     * Registered with native code in the constructor; onEffectConfig takes no arguments, so the
     * listener learns only that a config callback arrived.
     */
    private ILuaConfigCallback mILuaConfigCallback = new ILuaConfigCallback() {
        @Override
        public void onGetLuaConfig(String id) {
            if (mIEffectConfigListener != null) {
                int elsaEffectTypeEnum = mCurrentEffectType;
                mIEffectConfigListener.onEffectConfig();
            }
        }
    };

    private RenderStatistics mElsaReportManager;

    public EffectRenderImpl(Context context) {
        // Keeps the application context rather than the given one, so the renderer and the sound
        // manager never hold on to a shorter-lived context.
        mContext = context.getApplicationContext();

        mEffectLogController = new ElsaStatistics(mContext);
        mElsaReportManager = new RenderStatistics();

        mElsaReportManager.setReporter(mEffectLogController);

        if (nativeHandler != 0L) {
            try {
                JNIRetouchAlgorithm.objFree(nativeHandler);
            } catch (Throwable throwable) {
                DebugLogger2.logException("ElsaLog_", "EffectRenderImpl", throwable);
            }
        }

        try {
            // If objInit throws, the handle stays 0 and init later returns INVALID_HANDLE. If only
            // a registration throws, the handle is set but that callback is missing.
            nativeHandler = JNIRetouchAlgorithm.objInit();

            JNIRetouchAlgorithm.registerLuaConfigCallback(nativeHandler, mILuaConfigCallback);
            JNIRetouchAlgorithm.registerSoundPlayer(nativeHandler,
                    EffectSoundPlayManager.getInstance(mContext).getPlayControlListener());
        } catch (Throwable throwable) {
            DebugLogger2.logException("ElsaLog_", "EffectRenderImpl", throwable);
        }

        mGLTexture = new EglTriple();

        DebugLogger2.logDebug("ElsaLog_", "EffectRenderImpl", "constructor exit nativeHandler" + nativeHandler);
    }

    /**
     * Makes the same native call as setImageWithName; the two differ only in what they log.
     */
    public void setTexImageWithName(String textName, ElsaImageBuffer imageWrapper) {
        DebugLogger2.logDebug("ElsaLog_", "EffectRenderImpl", "setTexImageWithName texName " + textName);
        try {
            JNIRetouchAlgorithm.setImageWithName(nativeHandler, textName, imageWrapper);
        } catch (Throwable throwable) {
            DebugLogger2.logException("ElsaLog_", "EffectRenderImpl", throwable);
        }
    }

    public void setImageWithName(String textName, ElsaImageBuffer imageWrapper) {
        DebugLogger2.logDebug("ElsaLog_", "EffectRenderImpl", "setImageWithName name " + imageWrapper);
        try {
            JNIRetouchAlgorithm.setImageWithName(nativeHandler, textName, imageWrapper);
        } catch (Throwable throwable) {
            DebugLogger2.logException("ElsaLog_", "EffectRenderImpl", throwable);
        }
    }

    /**
     * 渲染引擎初始化
     */
    @Override
    public int init(ElsaInitConfig config) {
        DebugLogger2.logInfo("ElsaLog_", "EffectRenderImpl", "init effect render");

        // The handle is checked first, then the config; both failures return before statistics are
        // initialised or anything is reported.
        if (nativeHandler == 0L) {
            return ElsaErrorCode.ELSA_ERROR_INVALID_HANDLE.getCode();
        }

        if (config == null) {
            return ElsaErrorCode.ELSA_ERROR_INVALID_ARGUMENT.getCode();
        }

        int retCode = ElsaErrorCode.ELSA_ERROR_SUCCESS.getCode();
        try {
            // A native failure is logged, and init returns and reports an error code.
            JNIRetouchAlgorithm.init(nativeHandler, config);
        } catch (Throwable throwable) {
            retCode = ElsaErrorCode.ELSA_ERROR_FAILURE.getCode();
            DebugLogger2.logException("ElsaLog_", "EffectRenderImpl", throwable);
        }

        // The statistics are initialised and an init event is reported even when the native init
        // failed; in that case ERROR_CODE carries the failure code.
        if (mEffectLogController != null) {
            mEffectLogController.init(config);
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("ERROR_CODE", String.valueOf(retCode));
        if (mEffectLogController != null) {
            mEffectLogController.reportCostWithExtras("elsa_effect_render_init", 1.0F, params);
        }

        // Cleared so that the first render after this init calls startRender on the controller
        // again.
        hasStartRender = false;

        // config.isDebug drives both Java debug logging and the native log's offline flag, so the
        // two stay in step.
        DebugLogger2.setDebugMode(config.isDebug());
        // 初始化Native日志
        NativeLogManager.initLog();
        // 设置Native日志离线
        NativeLogManager.setIsOffline(config.isDebug());
        // 设置Native日志级别
        NativeLogManager.setLogLevel(config.getLogLevel());

        return retCode;
    }

    /**
     * 绑定人脸回调
     */
    public int configFaceCallback() {
        if (nativeHandler == 0L) {
            return ElsaErrorCode.ELSA_ERROR_INVALID_HANDLE.getCode();
        }
        try {
            // Registers this object, so native face results arrive in onFaceDetection and are
            // forwarded to whatever setFaceCallback stored. Returns 0 even when the registration
            // throws.
            JNIRetouchAlgorithm.registerFaceCallback(nativeHandler, this);
        } catch (Throwable throwable) {
            DebugLogger2.logException("ElsaLog_", "EffectRenderImpl", throwable);
        }
        return 0;
    }

    /**
     * 绑定日志回调
     */
    public int configLogCallback() {
        if (nativeHandler == 0L) {
            return ElsaErrorCode.ELSA_ERROR_INVALID_HANDLE.getCode();
        }
        try {
            JNIRetouchAlgorithm.registerLogCallback(nativeHandler, this);
        } catch (Throwable throwable) {
            DebugLogger2.logException("ElsaLog_", "EffectRenderImpl", throwable);
        }
        return 0;
    }

    /**
     * 加载模型
     */
    @Override
    public int setModel(ElsaModel model) {
        // Wall-clock cost of the native load: a start of 1000 and a finish of 1250 give a reported
        // cost of 250 ms, tagged with the return code and the model type.
        long startTime = System.currentTimeMillis();
        int retCode = ElsaErrorCode.ELSA_ERROR_SUCCESS.getCode();
        try {
            // The result is an error code if the native call throws. model must be non-null, because
            // its fields are read for the report.
            retCode = JNIRetouchAlgorithm.setModel(nativeHandler, model);
        } catch (Throwable throwable) {
            retCode = ElsaErrorCode.ELSA_ERROR_FAILURE.getCode();
            DebugLogger2.logException("ElsaLog_", "EffectRenderImpl", throwable);
        }

        long finishTime = System.currentTimeMillis();
        long initCost = finishTime - startTime;

        HashMap<String, String> params = new HashMap<>();
        params.put("ERROR_CODE", String.valueOf(retCode));
        params.put("MODEL_TYPE", String.valueOf(model.modelType));
        if (mEffectLogController != null) {
            mEffectLogController.reportCostWithExtras("elsa_effect_load_model_cost_time", initCost, params);
        }
        DebugLogger2.logInfo("ElsaLog_", "EffectRenderImpl", "setModel path: " + model.modelPath);
        return retCode;
    }

    /**
     * 添加特效
     */
    @Override
    public int addEffect(ElsaEffectInfo filter) {
        DebugLogger2.logInfo("ElsaLog_", "EffectRenderImpl", "addEffect type: "
                + " path:" + filter.resourcePath);

        // Always the beauty effect type; it later tags filter render times in onLogCallback.
        mCurrentEffectType = EffectType.BeautyEffect.getCode();

        // A null or empty path skips the existence check and still goes to native code. A
        // non-empty path to a missing file returns INVALID_ARGUMENT before any timing or report.
        if (!TextUtils.isEmpty(filter.resourcePath) && !new File(filter.resourcePath).exists()) {
            DebugLogger2.logWarn("ElsaLog_", "EffectRenderImpl", "addEffect file file not exist.");
            return ElsaErrorCode.ELSA_ERROR_INVALID_ARGUMENT.getCode();
        }

        // Once the path check passes, the result is SUCCESS unless addFilter throws.
        int errorCode = ElsaErrorCode.ELSA_ERROR_SUCCESS.getCode();

        long startTime = System.currentTimeMillis();

        needStop = true;

        try {
            JNIRetouchAlgorithm.addFilter(nativeHandler, EffectType.BeautyEffect.getCode(), filter.resourcePath);
        } catch (Throwable throwable) {
            errorCode = ElsaErrorCode.ELSA_ERROR_FAILURE.getCode();
            DebugLogger2.logException("ElsaLog_", "EffectRenderImpl", throwable);
        }

        long endTime = System.currentTimeMillis();
        long initCost = endTime - startTime;

        HashMap<String, String> params = new HashMap<>();
        params.put("ERROR_CODE", String.valueOf(errorCode));
        if (mEffectLogController != null) {
            mEffectLogController.reportCostWithExtras("elsa_effect_render_add_effect_cost_time", initCost, params);
        }

        return errorCode;
    }

    /**
     * 删除指定滤镜
     */
    public void deleteFilter(ElsaEffectInfo filter) {
        DebugLogger2.logInfo("ElsaLog_", "EffectRenderImpl", "deleteFilter: shaderId:" + filter.shaderId);

        // Unlike addEffect, returns silently when there is no native handle.
        if (nativeHandler == 0L) {
            return;
        }

        try {
            JNIRetouchAlgorithm.deleteFilter(nativeHandler, EffectType.BeautyEffect.getCode(), filter.shaderId);
        } catch (Throwable throwable) {
            DebugLogger2.logException("ElsaLog_", "EffectRenderImpl", throwable);
        }
    }

    /**
     * Written by addEffect and read when renderTime log reports arrive.
     */
    public int mCurrentEffectType;

    private EffectConfigListener mIEffectConfigListener;

    public void setEffectConfigListener(EffectConfigListener mIEffectConfigListener) {

        // A null listener is ignored, so once a listener is set this method cannot clear it.
        if (mIEffectConfigListener == null) {
            return;
        }

        this.mIEffectConfigListener = mIEffectConfigListener;
    }

    /**
     * 调整参数
     */
    public int updateParam(ElsaEffectInfo filter) {

        // Stays 0 when the native call throws, so in that case nothing is reported and 0 is
        // returned.
        int ret = 0;

        try {
            ret = JNIRetouchAlgorithm.setReshapeForFilter(nativeHandler, filter.shaderId, filter.paramName,
                    filter.paramValue);
        } catch (Throwable throwable) {
            DebugLogger2.logException("ElsaLog_", "EffectRenderImpl", throwable);
        }

        // Any non-zero native result reports an error event under a default cost.
        if (ret != ElsaErrorCode.ELSA_ERROR_SUCCESS.getCode()) {
            HashMap<String, String> params = new HashMap<>();
            params.put("ERROR_CODE", String.valueOf(ret));
            if (mEffectLogController != null) {
                mEffectLogController.reportDefaultCost("elsa_effect_render_update_param_error");
            }
        }

        DebugLogger2.logInfo("ElsaLog_", "EffectRenderImpl", "updateParam ret code: "
                + ret + " shaderId: " + filter.shaderId + " paramName: " + filter.paramName);

        return ret;
    }

    /**
     * 不做任何处理，始终返回0
     */
    public int setRenderConfig(RenderHelper config) {
        return 0;
    }

    /**
     * 设置输入图片
     */
    @Override
    public void setImageBuffer(ElsaImageBuffer imageWrapper) {

        // Successful uploads add to the count and total time behind the set-image average. A throw
        // resets both to 0, which discards the running average.
        long setItamType = System.currentTimeMillis();

        try {
            JNIRetouchAlgorithm.setImageWrapper(nativeHandler, imageWrapper);
            setImageCount++;
            setImageTime += System.currentTimeMillis() - setItamType;
        } catch (Throwable throwable) {
            setImageCount = 0;
            setImageTime = 0;
            DebugLogger2.logException("ElsaLog_", "EffectRenderImpl", throwable);
        }

        // Recorded whether or not the upload succeeded.
        mElsaReportManager.recordSetRenderTime(System.currentTimeMillis() - setItamType);
        // The native side is resized to each incoming buffer, and the size is kept so that render
        // can stamp it on its output. A null imageWrapper fails here, because its fields are read
        // outside the try.
        resize(imageWrapper.width, imageWrapper.height);
        mImageWidth = imageWrapper.width;
        mImageHeight = imageWrapper.height;
    }

    @Override
    public void setTexture(EglTriple eglTriple) {
        try {
            // Only third, the texture id, goes to native code, under the name inputTexture. first
            // and second are stored as the width and height that render puts on its output.
            JNIRetouchAlgorithm.setTextureId(nativeHandler, "inputTexture", eglTriple.third);
        } catch (Throwable throwable) {
            DebugLogger2.logException("ElsaLog_", "EffectRenderImpl", throwable);
        }

        mImageWidth = eglTriple.first;
        mImageHeight = eglTriple.second;
    }

    @Override
    public EglTriple render(int imageTexture) {
        long startTime = System.currentTimeMillis();

        // If the native render throws, this stays the input texture, so the caller gets the input
        // texture id back.
        int renderTexture = imageTexture;

        try {
            renderTexture = JNIRetouchAlgorithm.renderWithParam(nativeHandler, imageTexture);
            // Successful frames add to the render average; a throw resets both render counters to
            // 0.
            renderCount++;
            renderTime += System.currentTimeMillis() - startTime;
        } catch (Throwable throwable) {
            renderCount = 0;
            renderTime = 0;
            DebugLogger2.logException("ElsaLog_", "EffectRenderImpl", throwable);
        }

        mGLTexture.third = renderTexture;
        mGLTexture.first = mImageWidth;
        mGLTexture.second = mImageHeight;

        if (mEffectLogController != null)
            mEffectLogController.incrementRenderCount();

        // startRender is called once per cycle, on the first frame, because init and release both
        // clear the flag.
        if (!hasStartRender) {
            if (mEffectLogController != null) {
                mEffectLogController.startRender();
            }

            hasStartRender = true;
        }

        return mGLTexture;
    }

    @Override
    public int resize(int width, int height) {
        try {
            JNIRetouchAlgorithm.resize(nativeHandler, width, height);
        } catch (Throwable throwable) {
            DebugLogger2.logException("ElsaLog_", "EffectRenderImpl", throwable);
        }


        // Returns 0 whether or not the native resize succeeded.
        return 0;
    }

    /**
     * 空实现
     */
    public void reset() {

    }

    @Override
    public void setFaceCallback(IFaceDetectCallback faceDetectCallback) {
        mIFaceDetectCallback = faceDetectCallback;
    }

    /**
     * 设置回调函数
     */
    public void setRenderCallback(RenderCallback callback) {
        mRenderCallback = callback;
    }

    /**
     * 以纹理0渲染
     */
    public EglTriple render() {
        return render(0);
    }

    /**
     * 空实现
     */
    public void setImage(Bitmap bitmap) {
    }

    /**
     * 设置附加参数
     */
    public int setUserConfig(String config) {
        if (config == null || config.isEmpty()) {
            return ElsaErrorCode.ELSA_ERROR_INVALID_ARGUMENT.getCode();
        }

        // Returns SUCCESS even when the handle is 0 and nothing is sent, or when the native call
        // throws; only a null or empty config returns an error.
        int ret = ElsaErrorCode.ELSA_ERROR_SUCCESS.getCode();

        try {
            if (nativeHandler != 0L) {
                JNIRetouchAlgorithm.setUserConfig(nativeHandler, config);
            }
        } catch (Throwable throwable) {
            DebugLogger2.logException("ElsaLog_", "EffectRenderImpl", throwable);
        }

        return ret;
    }

    /**
     * 当前渲染帧人脸数目
     */
    public int getFaceCount() {
        int ret = 0;

        try {
            ret = JNIRetouchAlgorithm.getFaceCount(nativeHandler);
        } catch (Throwable throwable) {
            DebugLogger2.logException("ElsaLog_", "EffectRenderImpl", throwable);
        }

        return ret;
    }

    private boolean hasStartRender = false;

    @Override
    public void release() {
        // The gathered render statistics are reported before any teardown.
        mElsaReportManager.reportStatistics();
        DebugLogger2.logInfo("ElsaLog_", "EffectRenderImpl", "release called nativeHandler " + nativeHandler);

        if (nativeHandler != 0L) {
            try {

                // Runs in this order: unregister the sound player, release GL resources, then free
                // the object. If a step throws, the later steps are skipped, but the handle is
                // still set to 0 below.
                JNIRetouchAlgorithm.unRegisterSoundPlayer(nativeHandler,
                        EffectSoundPlayManager.getInstance(mContext).getPlayControlListener());

                JNIRetouchAlgorithm.releaseGL(nativeHandler);

                JNIRetouchAlgorithm.objFree(nativeHandler);

            } catch (Throwable throwable) {
                DebugLogger2.logException("ElsaLog_", "EffectRenderImpl", throwable);
            }

            nativeHandler = 0L;
        }

        if (mEffectLogController != null) {
            mEffectLogController.endRender();
            // Once the controller is null, later reports from init, setModel, addEffect,
            // updateParam and render are skipped, because each of them checks for null.
            mEffectLogController = null;
        }

        hasStartRender = false;

        DebugLogger2.logInfo("ElsaLog_", "EffectRenderImpl", "release called");

        // Releases the sound manager whose listener the constructor registered with native code.
        EffectSoundPlayManager.getInstance(mContext).release();


        // Reset so that getAvgEffectTime returns 0 for every type until new samples arrive.
        setImageCount = 0;
        detectCount = 0;
        renderCount = 0;
        setImageTime = 0L;
        detectTime = 0L;
        renderTime = 0L;
    }

    private int setImageCount = 0;
    private int detectCount = 0;
    private int renderCount = 0;
    private long setImageTime = 0L;
    private long detectTime = 0L;
    private long renderTime = 0L;

    /**
     * Integer average of the recorded durations. For example, 3 renders totalling 50 give 16. With
     * subTime true, the chosen type's counters are cleared after reading, so the next call
     * averages only newer samples. A null type, an unmatched ordinal or a zero count gives 0.
     */
    public long getAvgEffectTime(StatisticsType timeType, boolean subTime) {
        long avgTime = 0L;
        if (timeType != null) {
            // 按枚举序号区分：0 设置图像，1 人脸检测，2 渲染
            switch (timeType.ordinal()) {
                case 0:
                    if (setImageCount > 0) {
                        avgTime = setImageTime / setImageCount;
                        if (subTime) {
                            setImageCount = 0;
                            setImageTime = 0L;
                        }
                    }
                    break;
                case 1:
                    if (detectCount > 0) {
                        avgTime = detectTime / detectCount;
                        if (subTime) {
                            detectCount = 0;
                            detectTime = 0L;

                        }
                    }
                    break;
                case 2:
                    if (renderCount > 0) {
                        avgTime = renderTime / renderCount;
                        if (subTime) {
                            renderCount = 0;
                            renderTime = 0L;
                        }
                    }
                    break;
            }
        }
        return avgTime;
    }

    /**
     * 将人脸检测结果转发给已注册的回调
     */
    @Override
    public void onFaceDetection(FaceInfo[] points) {
        // Only the first face is logged. A null or empty array is still forwarded to the callback.
        if (points != null && points.length > 0) {
            DebugLogger2.logInfo("ElsaLog_", "EffectRenderImpl", "onFaceDetection point size: "
                    + points[0].pointSize + " left: " + points[0].left + " top: " + points[0].top);
        }

        if (mIFaceDetectCallback != null) {
            mIFaceDetectCallback.onFaceDetection(points);
        }
    }

    @Override
    public void onLogCallback(String log, float value, String modelNameValue) {

        // log must be non-null. distributeDataTime entries go to the report manager for every
        // model, and those for the face model also feed the detection average; this branch needs a
        // non-null modelNameValue. renderTime entries are attributed to the current effect type.
        if (log.equalsIgnoreCase("distributeDataTime")) {
            if (modelNameValue.equalsIgnoreCase("face")) {
                try {
                    detectCount++;
                    // The float sum is narrowed back to long, so a total of 10 plus a value of 2.7
                    // stores 12.
                    detectTime += value;
                } catch (Throwable throwable) {
                    detectCount = 0;
                    detectTime = 0L;
                }
            }

            mElsaReportManager.recordModelTime(modelNameValue, value);
        } else if (log.equalsIgnoreCase("renderTime")) {
            mElsaReportManager.recordFilterTime(mCurrentEffectType, value);
        }
    }
}
