/*
 * Handles a web page's request to share an image to WeChat. exec first checks the bean, host and
 * activity, then reads the "image" argument. A value with the base64 PNG data prefix is written to
 * a file first, through an Rx chain that asks for storage permission, drops denials on the main
 * thread, saves on an IO thread and comes back to the main thread. Any other value is used
 * directly as the image path or URL. Both paths end in shareImage, which picks the share type from
 * the "channel" argument and reports the result to the page through jsCallback or jsCallbackError.
 */
package com.meituan.retail.c.android.newhome.newmain.jshandler;

import android.Manifest;
import android.app.Activity;

import com.dianping.titans.js.JsBean;
import com.dianping.titans.js.JsHost;
import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.meituan.retail.android.common.log.LogComponent;
import com.meituan.retail.c.android.newhome.R;
import com.meituan.retail.c.android.permissions.PermissionRequest;
import com.meituan.retail.c.android.permissions.PermissionResult;
import com.meituan.retail.c.android.utils.AccountEventLogger;
import com.meituan.retail.c.android.utils.StringUtils;
import com.meituan.retail.c.android.widget.ToastUtils;
import com.meituan.retail.c.android.widget.ToastUtils2;
import com.meituan.retail.common.android.utils.ImageFileUtils;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.retail.elephant.web.BaseShareListener;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.IShareBase;
import com.sankuai.android.share.util.AppInstallChecker;
import com.sankuai.android.share.util.ShareUtils;

import java.io.File;

import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@LogComponent(clazz = "ShareImageJsHandler", module = "web")
public class ShareImageJsHandler extends BaseJsHandler {

    public static final String JS_METHOD_NAME = "zhangyu.shareImage";
    public static final String JS_METHOD_SIGN = "rKzorqML8tOZo98Wwf4UbA8Yaz4mFPglKPDG0Reaq3glrslMuwHPspkTUiNwjBIs+De6W6vzO0Tkb9peohj0mQ==";

    /**
     * Only images starting with this exact prefix are decoded as inline data, so a
     * "data:image/jpeg;base64," value takes the path branch instead.
     */
    public static final String BASE64_PREFIX = "data:image/png;base64,";

    /**
     * Values of the "channel" argument: 0 selects a friend share and 1 a timeline share, compared
     * in shareImage.
     */
    public static final int CHANEL_WE_CHAT_TIME_LINE = 1;
    public static final int CHANNEL_WE_CHAT_FRIENDS = 0;

    @Override
    public void exec() {
        JsBean bean = jsBean();
        // Missing input is reported with -400, and exceptions raised later in exec map to -500.
        if (bean == null || bean.argsJson == null) {
            jsCallbackError(-400, "miss args");
            return;
        }

        final JsHost host = jsHost();
        if (host == null) {
            jsCallbackError(-400, "miss host");
            return;
        }

        final Activity activity = host.getActivity();
        if (activity == null) {
            jsCallbackError(-400, "miss activity");
            return;
        }

        try {
            // getString throws a JSONException when "image" is absent, and the catch below turns
            // it into a -500 callback carrying the exception message.
            final String image = bean.argsJson.getString("image");
            final ShareBaseBean shareBean = new ShareBaseBean("", "");
            if (StringUtils.isEmpty(image)) {
                jsCallbackError(-400, "miss image");
                return;
            }
            if (image.startsWith(BASE64_PREFIX)) {
                shareBase64(bean, image, shareBean, activity);
            } else {
                shareImage(shareBean, image, bean.argsJson, activity);
            }

        } catch (Exception e) {
            jsCallbackError(-500, e.getMessage());
        }
    }

    private void shareBase64(final JsBean bean, final String image, final ShareBaseBean shareBean, final Activity activity) {
        // Permission results are checked on the main thread because a denial shows a toast. The
        // base64 write runs on Schedulers.io() to keep disk work off the UI thread, and results
        // return to the main thread for sharing and callbacks.
        new PermissionRequest(activity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(permission -> checkWritePermission(activity, permission))
                .observeOn(Schedulers.io())
                .map(permission -> saveBase64Image(image, permission))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    // Set by onNext; if the stream completes with no item because every permission
                    // result was filtered out, onCompleted reports a permission error instead.
                    private boolean received;

                    @Override
                    public void onCompleted() {
                        if (!received) {
                            jsCallbackError(-500, "write permission denied");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // Any exception in the chain, including one thrown while writing the file,
                        // ends here as -500.
                        jsCallbackError(-500, "failed to save base64 image");
                    }

                    @Override
                    public void onNext(Object o) {
                        received = true;
                        shareFile((File) o);
                    }

                    private void shareFile(final File file) {
                        //返回file表示保存成功
                        if (file.exists()) {
                            // Flags the bean as holding a local image, since shareImage sets its
                            // URL to the saved file's absolute path.
                            shareBean.setLocalImage(true);
                            try {
                                // The size is logged in whole kilobytes by integer division, e.g.
                                // 2560 bytes is logged as 2kb.
                                AccountEventLogger.log("shareImage", "share image size is " + (file.length() / 1024) + "kb");
                                // shareImage can throw here, for example on a missing "channel".
                                // This runs inside the subscriber, outside exec's try block, so it
                                // needs its own catch.
                                shareImage(shareBean, file.getAbsolutePath(), bean.argsJson, activity);
                            } catch (Exception e) {
                                //出错
                                jsCallbackError(-500, "failed to share image");
                            }

                        } else {
                            jsCallbackError(-500, "failed to save base64 image");
                        }
                    }
                });
    }

    /**
     * Returns the granted flag for the Rx filter; on denial it also shows a toast naming the app,
     * and the item is dropped.
     */
    private static Boolean checkWritePermission(Activity activity, PermissionResult permissionResult) {
        if (!permissionResult.granted) {
            ToastUtils.show(activity, activity.getString(R.string.maicai_platform_write_permission_denied_msg,
                    AppInitManager.getInstance().getAppName()));
            return permissionResult.granted;
        }
        return permissionResult.granted;
    }

    private static File saveBase64Image(final String image, PermissionResult permissionResult) {

        // shareFile checks that the returned File exists before sharing it.
        return ImageFileUtils.writeBase64ToFile(image);
    }

    /**
     * @param shareBean 图片分享的基础
     * @param image     图片路径
     * @param argsJson  图片分享信息
     * @param activity  activity
     * @throws Exception e
     */
    private void shareImage(ShareBaseBean shareBean, String image, JSONObject argsJson, Activity activity) throws Exception {
        // The same setter takes either a remote URL or the absolute path of the saved file.
        shareBean.setImgUrl(image);
        BaseShareListener callback = new BaseShareListener() {
            @Override
            public void onShareComplete(int channel) {
                // Success sends only the channel back to the page, while failure sends the code
                // and message; both are serialized by ShareResult.writeToJSON.
                com.dianping.titansmodel.ShareResult result = new com.dianping.titansmodel.ShareResult();
                result.channel = channel;
                AccountEventLogger.log("shareImage", "onSucceed_channel: " + channel);
                jsCallback(result.writeToJSON());
            }

            @Override
            public void onShareError(int errorCode, String errorMsg) {
                com.dianping.titansmodel.ShareResult result = new com.dianping.titansmodel.ShareResult();
                result.errorCode = errorCode;
                result.errorMsg = errorMsg;
                AccountEventLogger.log("shareImage", "onFailed: " + errorCode);
                jsCallback(result.writeToJSON());
            }
        };

        if (AppInstallChecker.isWeChatInstalled(activity)) {
            // getInt throws if "channel" is missing or not numeric. That exception is caught by
            // exec for the path branch or by shareFile for the base64 branch.
            int channel = argsJson.getInt("channel");
            if (channel == CHANNEL_WE_CHAT_FRIENDS) {
                //微信好友
                ShareUtils.share(activity,
                        IShareBase.ShareType.WEIXIN_FRIEDN, shareBean, callback);
            } else if (CHANEL_WE_CHAT_TIME_LINE == channel) {
                //微信朋友圈
                ShareUtils.share(activity,
                        IShareBase.ShareType.WEIXIN_CIRCLE, shareBean, callback);
            }
        } else {
            ToastUtils2.show(R.string.maicai_platform_share_error_wechat_not_installed);
        }
    }

}
