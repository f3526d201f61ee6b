/*
 * Turns a router URI into a share screen launch. The "data" query parameter holds JSON that Gson
 * reads into a ShareResponse, and the nested deserializer picks the subclass of each polymorphic
 * ShareContent by its "type" field. open then maps each model to a ShareBaseBean keyed by a
 * channel code in a SparseArray and copies any shared extra fields onto one bean. It then starts
 * an activity in this app's package, carrying that array in a Bundle.
 */
package com.meituan.retail.elephant.initimpl.router.action.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.webkit.URLUtil;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.meituan.retail.elephant.initimpl.router.action.RouterAction;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.util.ShareBeanUtil;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("all")
public class ShareAction extends RouterAction {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Registered for ShareContent only, so Gson calls it once for each content object nested
     * inside the response.
     */
    static class ShareContentDeserializer implements JsonDeserializer<ShareContent> {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public ShareContent deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            return parseContent(json, typeOfT, context);
        }

        /**
         * Reads the "type" string with org.json, then parses the same JSON text again into the
         * matching subclass with a plain Gson, so {"type":"URL",...} yields a UrlContent. A
         * missing "type" is logged and leaves the type empty. An empty or unknown type returns
         * null instead of throwing.
         */
        public ShareContent parseContent(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // When a patch is installed for this method, its result is returned in place of the
            // code below.
            if (PatchProxy.isSupport(new Object[]{json, typeOfT, context}, this, changeQuickRedirect, false, "d3ec2c96929b2a7f8c96db93765f2ef2", 4611686018427387904L)) {
                return (ShareContent) PatchProxy.accessDispatch(new Object[]{json, typeOfT, context}, this, changeQuickRedirect, false, "d3ec2c96929b2a7f8c96db93765f2ef2");
            }
            ShareContent shareContent = null;
            Gson g = new Gson();
            String jsonStr = json.toString();
            // The empty default keeps the switch below from running on null when the "type" lookup
            // throws.
            String type = "";
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                type = jsonObject.getString("type");
            } catch (JSONException e) {
                Log.e("ShareAction", "json parse fail: ", e);
            }
            switch (type) {
                case "IMAGE":
                    shareContent = g.fromJson(jsonStr, ImageContent.class);
                    break;
                case "URL":
                    shareContent = g.fromJson(jsonStr, UrlContent.class);
                    break;
                case "MINI_PROGRAM":
                    shareContent = g.fromJson(jsonStr, MiniProgramContent.class);
                    break;
            }
            return shareContent;
        }
    }

    @Override
    public void open(Context context, Uri uri) {
        if (PatchProxy.isSupport(new Object[]{context, uri}, this, changeQuickRedirect, false, "20b4daf626c67868c2ab25960026b047", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{context, uri}, this, changeQuickRedirect, false, "20b4daf626c67868c2ab25960026b047");
            return;
        }
        // A missing parameter ends the action with nothing started.
        String data = uri.getQueryParameter("data");
        if (data == null) {
            return;
        }
        // Decodes the value once more, on top of the decoding that getQueryParameter already
        // applies.
        data = Uri.decode(data);
        final GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(ShareContent.class, new ShareContentDeserializer());
        final Gson gson = gsonBuilder.create();
        final ShareResponse response;
        try {
            response = gson.fromJson(data, ShareResponse.class);
        } catch (JsonParseException e) {
            Log.e("ShareAction", "json parse fail: ", e);
            return;
        }
        // A null response or null models list means there is nothing to share, so no activity
        // starts.
        if (response == null || response.models == null) {
            return;
        }
        SparseArray<ShareBaseBean> shareDataArray = new SparseArray<>();
        ShareBaseBean shareBaseData;
        Integer shareType = 0;
        // Each model's channel becomes its array key, so a later model with the same channel
        // overwrites an earlier one. Any other channel string ends the whole action before an
        // activity starts, even when earlier models were valid.
        for (ShareModel model : response.models) {
            switch (model.type) {
                case "WE_CHAT_FRIENDS":
                    shareType = 128;
                    break;
                case "WE_CHAT_MOMENTS":
                    shareType = 256;
                    break;
                default:
                    /* invalid share type */
                    return;
            }
            final ShareContent content = model.shareContent;
            // A null content is treated like an unknown type, so its bean still goes into the
            // array with no fields set.
            String contentType = content == null ? "" : content.type;
            final ShareBaseBean bean = new ShareBaseBean(null, null);
            switch (contentType) {
                case "URL":
                    UrlContent urlContent = (UrlContent) content;
                    bean.setTitle(urlContent.title);
                    bean.setContent(urlContent.description);
                    bean.setImgUrl(urlContent.imageUrl);
                    bean.setUrl(urlContent.jumpUrl);
                    // The flag is true whenever URLUtil rejects jumpUrl, for example when it is
                    // null or a bare path.
                    bean.setLocalImage(!URLUtil.isValidUrl(urlContent.jumpUrl));
                    break;
                case "IMAGE":
                    ImageContent imageContent = (ImageContent) content;
                    bean.setUrl(imageContent.imageUrl);
                    break;
                case "MINI_PROGRAM":
                    MiniProgramContent miniProgramContent = (MiniProgramContent) content;
                    bean.setTitle(miniProgramContent.title);
                    bean.setContent(miniProgramContent.description);
                    bean.setMiniImageUrl(miniProgramContent.imageUrl);
                    // For mini programs, userName fills the url slot and also decides the
                    // local-image flag.
                    bean.setUrl(miniProgramContent.userName);
                    bean.setLocalImage(!URLUtil.isValidUrl(miniProgramContent.userName));
                    break;
            }
            shareDataArray.put(shareType, bean);
        }
        /* fill in share extra data */
        if (response.extra != null && shareDataArray.size() > 0) {
            final ShareExtra extra = response.extra;
            shareBaseData = shareDataArray.get(shareDataArray.keyAt(0));
            shareBaseData.setMiniProgramPath(extra.startPage);
            shareBaseData.setBu(extra.shareBusiness);
            shareBaseData.setSource(extra.utmSource);
            shareBaseData.setActivityEnv(extra.activityEnv);
            shareBaseData.setPlatformType(extra.platformType);
        }

        Uri shareUri = Uri.parse("imeituan://www.meituan.com/shareActivity");
        final Intent intent = ShareBeanUtil.createIntent(shareUri);
        // setPackage limits resolution of this intent to activities in this app's own package.
        intent.setPackage(context.getPackageName());

        final Bundle shareBundle = new Bundle();
        // The same key names the array inside the Bundle and the Bundle inside the intent, so the
        // receiver has to read it at both levels.
        shareBundle.putSparseParcelableArray("extra_share_data", shareDataArray);
        intent.putExtra("extra_share_data", shareBundle);

        context.startActivity(intent);
    }
}
