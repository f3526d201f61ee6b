/*
 * Sends shares to WeChat, choosing between a text message, a webpage card, a mini-program card and
 * a plain image based on the fields of the share bean and the target scene. The constructor
 * creates and registers the WeChat API client, then registers a broadcast receiver for the
 * "weixinshare" action that reports the share outcome. share stores the bean and listener, and
 * doShare picks how the picture is obtained: a local file path, a template loader or a network
 * download. Every picture path, whether it loaded or failed, ends in sendToWeixin. sendToWeixin
 * either posts the bitmap as an image or passes it to buildMessage for a card. The receiver is
 * unregistered when a result broadcast arrives, when the bean is null, when no client is
 * installed, and on some loader outcomes.
 */
package com.sankuai.android.share.action;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.android.share.R;
import com.sankuai.android.share.ShareActivity;
import com.sankuai.android.share.ShareHelper;
import com.sankuai.android.share.bean.MiniProgramBaseBean;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.IShareBase;
import com.sankuai.android.share.interfaces.OnShareListener;
import com.sankuai.android.share.loader.DefaultImageLoader;
import com.sankuai.android.share.loader.LocalImageLoader;
import com.sankuai.android.share.loader.MiniProgramImageLoader;
import com.sankuai.android.share.loader.NetImageLoader;
import com.sankuai.android.share.loader.WxcpImageLoader;
import com.sankuai.android.share.common.util.ShareImageUtils;
import com.sankuai.meituan.oauth.OauthManager;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;

public class ShareByWeixin extends ShareAction {

  /**
   * When PatchProxy.isSupport returns true for a method, the call is handed to
   * PatchProxy.accessDispatch and the else branch is skipped; in the constructor that leaves every
   * field below unset.
   */
  public static ChangeQuickRedirect changeQuickRedirect;

  /**
   * The caller's own context, kept so toasts can show and so a hosting ShareActivity can be
   * finished; receivers and image loads use appContext instead.
   */
  private Context context;
  /**
   * Created and registered in the constructor; unregisterReceiver may run on it several times, and
   * later calls fail quietly.
   */
  private WeixinShareReceiver receiver;
  /**
   * Fallback thumbnail that buildMessage consults only when sendToWeixin is given a null bitmap.
   */
  private Bitmap cachedBitmap;
  // Keeps the loader (and the image target it holds) reachable while the picture loads.
  private MiniProgramImageLoader imageLoader;

  public ShareByWeixin(Context context, IShareBase.ShareType shareType) {
    super(context);
    if (PatchProxy.isSupport(new Object[] { context, shareType }, this, changeQuickRedirect, false, "554560f6f9fef93feed7c1cf99af18a4", 4611686018427387904L,
            new Class[] { Context.class, IShareBase.ShareType.class }, void.class)) {
      PatchProxy.accessDispatch(new Object[] { context, shareType }, this, changeQuickRedirect, false, "554560f6f9fef93feed7c1cf99af18a4",
              new Class[] { Context.class, IShareBase.ShareType.class }, void.class);
    } else {
      // Picasso delivers the network image here, and both outcomes continue in sendToWeixin; on
      // failure the bitmap is null, so the message falls back to text or a logo thumbnail.
      imageTarget = new Target() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
          if (PatchProxy.isSupport(new Object[]{ bitmap, from }, this, changeQuickRedirect, false, "1d41373ffac627ca306f6d433eaf5377",
                  4611686018427387904L, new Class[]{ Bitmap.class, Picasso.LoadedFrom.class }, void.class)) {
            PatchProxy.accessDispatch(new Object[]{bitmap, from}, this, changeQuickRedirect, false, "1d41373ffac627ca306f6d433eaf5377",
                    new Class[]{ Bitmap.class, Picasso.LoadedFrom.class }, void.class);
          } else {
            shareBitmap(ShareByWeixin.this, bitmap);
          }
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
          if (PatchProxy.isSupport(new Object[]{ errorDrawable }, this, changeQuickRedirect, false, "b63598033acccf5e269a948a5ac9e64e",
                  4611686018427387904L, new Class[]{ Drawable.class }, void.class)) {
            PatchProxy.accessDispatch(new Object[]{errorDrawable}, this, changeQuickRedirect, false, "b63598033acccf5e269a948a5ac9e64e",
                    new Class[]{ Drawable.class }, void.class);
          } else {
            shareBitmap(ShareByWeixin.this, null);
          }
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
      };
      // appContext must be assigned before registerReceiver below, because the receiver is
      // registered on it.
      this.appContext = context.getApplicationContext();
      this.context = context;
      this.shareType = shareType;
      OauthManager oauthManager = OauthManager.getInstance(context.getApplicationContext());
      // The app id comes from the OauthManager entry keyed "weixin", and the same id is registered
      // with the client right after creation.
      wxApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), oauthManager.getOauth("weixin").getAppId(), true);
      wxApi.registerApp(oauthManager.getOauth("weixin").getAppId());
      try {
        // A failed registration is swallowed, so the instance can still send but will never see a
        // result broadcast.
        registerReceiver();
      } catch (Exception ignore) {
      }
    }
  }

  @Override
  public void share(ShareBaseBean shareBean, OnShareListener listener) {
    if (PatchProxy.isSupport(new Object[] { shareBean, listener }, this, changeQuickRedirect, false, "eadd2097aee53b3cb5c098f295e72abf", 4611686018427387904L,
            new Class[] { ShareBaseBean.class, OnShareListener.class }, void.class)) {
      PatchProxy.accessDispatch(new Object[] { shareBean, listener }, this, changeQuickRedirect, false, "eadd2097aee53b3cb5c098f295e72abf",
              new Class[] { ShareBaseBean.class, OnShareListener.class }, void.class);
    } else {
      this.shareBean = shareBean;
      this.listener = listener;
      // A null bean sends nothing and does not call the listener; it only drops the result
      // receiver.
      if (shareBean != null) {
        doShare();
      } else {
        unregisterReceiver();
      }
    }
  }

  /**
   * Checks the cases in a fixed order. First is a local image file (imgUrl set and isLocalImage).
   * Next is a mini-program template (mini-program bean present, templateType >= 0 and its imageUrl
   * set). Then comes a network image when only imgUrl is set. Otherwise nothing is loaded. With no
   * WeChat client installed, the user sees a toast and no share result is reported.
   */
  private void doShare() {
    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "b1212d0e6846f1849a71acf3c248c1d5", 4611686018427387904L,
            new Class[0], void.class)) {
      PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "b1212d0e6846f1849a71acf3c248c1d5",
              new Class[0], void.class);
    } else if (wxApi.isWXAppInstalled()) {
      if (!TextUtils.isEmpty(shareBean.getImgUrl()) && shareBean.isLocalImage()) {
        shareLocalImage(listener);
      } else if (shareBean.getMiniProgramBean() != null && shareBean.getTemplateType() >= 0 && !TextUtils.isEmpty(shareBean.getMiniProgramBean().imageUrl)) {
        shareByType(shareBean);
      } else if (!TextUtils.isEmpty(shareBean.getImgUrl())) {
        // The network image result arrives through imageTarget, which forwards to sendToWeixin.
        Picasso.with(appContext)
                .load(ShareImageUtils.fixImageUrl(shareBean.getImgUrl()))
                .into(imageTarget);
      } else {
        // With no picture at all, buildMessage yields a text message or a webpage card with the
        // bundled logo as thumbnail.
        sendToWeixin((Bitmap) null);
      }
    } else {
      ShareHelper.showToast(context, R.string.share_no_weixin_client);
      unregisterReceiver();
    }
  }

  private void sendToWeixin(Bitmap bitmap) {
    if (PatchProxy.isSupport(new Object[]{bitmap}, this, changeQuickRedirect, false, "72d236f0a698b5a7cd8402642a88b104",
            4611686018427387904L, new Class[]{ Bitmap.class }, void.class)) {
      PatchProxy.accessDispatch(new Object[]{bitmap}, this, changeQuickRedirect, false, "72d236f0a698b5a7cd8402642a88b104",
              new Class[]{ Bitmap.class }, void.class);
    } else if (bitmap != null && TextUtils.isEmpty(shareBean.getPasswordDescriptionOf(shareType)) && TextUtils.isEmpty(shareBean.getContent()) &&
            TextUtils.isEmpty(shareBean.getUrl())) {
      // A bitmap with no title, content or URL has nothing to show as a card, so it goes out as a
      // bare image with its own thumbnail.
      shareBitmapImage(bitmap, listener);
    } else {
      SendMessageToWX.Req req = new SendMessageToWX.Req();
      // The current time in milliseconds serves as the transaction id, so two requests in the same
      // millisecond share one id.
      req.transaction = String.valueOf(System.currentTimeMillis());
      req.message = buildMessage(bitmap);
      // Only the friend and circle types map to a scene; any other share type leaves scene as the
      // request was created.
      if (IShareBase.ShareType.WEIXIN_FRIEDN == shareType) {
        req.scene = SendMessageToWX.Req.WXSceneSession;
      } else if (IShareBase.ShareType.WEIXIN_CIRCLE == shareType) {
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
      }
      wxApi.sendReq(req);
    }
  }

  /**
   * The title comes from the bean's password description for this share type and the description
   * from its content. The media object is picked in a fixed order: a mini-program card when
   * isMiniProgramShare holds and a bitmap is at hand, else a text object when there is no URL,
   * else a webpage object whose thumbnail is the given bitmap, the cached one or the bundled logo,
   * in that order.
   */
  private WXMediaMessage buildMessage(Bitmap bitmap) {
    if (PatchProxy.isSupport(new Object[]{bitmap}, this, changeQuickRedirect, false, "2a2bb3cd1b6a226739e5f2f316fee277",
            4611686018427387904L, new Class[]{ Bitmap.class }, WXMediaMessage.class)) {
      return (WXMediaMessage) PatchProxy.accessDispatch(new Object[]{bitmap}, this, changeQuickRedirect, false, "2a2bb3cd1b6a226739e5f2f316fee277",
              new Class[]{ Bitmap.class }, WXMediaMessage.class);
    } else {
      WXMediaMessage msg = new WXMediaMessage();
      msg.title = shareBean.getPasswordDescriptionOf(shareType);
      msg.description = shareBean.getContent();
      // attachMiniProgram re-checks the same conditions, which always hold on this branch, so its
      // boolean result is not needed here.
      if (isMiniProgramShare() && (bitmap != null || cachedBitmap != null)) {
        if (bitmap != null) {
          attachMiniProgram(msg, bitmap);
        } else {
          attachMiniProgram(msg, cachedBitmap);
        }
      } else {
        // Without a URL there is no webpage to point to, so the content alone is sent as text and
        // any bitmap is dropped.
        if (TextUtils.isEmpty(shareBean.getUrl())) {
          msg.mediaObject = new WXTextObject(shareBean.getContent());
        } else {
          if (bitmap != null) {
            msg.setThumbImage(scaleThumbnail(bitmap));
          } else if (cachedBitmap != null) {
            msg.setThumbImage(scaleThumbnail(cachedBitmap));
          } else {
            // If the logo resource cannot be decoded, the webpage card is sent without a
            // thumbnail.
            Bitmap logo = BitmapFactory.decodeResource(appContext.getResources(),
                    R.drawable.ic_share_meituan_logo);
            if (logo != null) {
              msg.setThumbImage(scaleThumbnail(logo));
            }
          }
          msg.mediaObject = new WXWebpageObject(shareBean.getUrl());
        }
      }
      return msg;
    }
  }

  /**
   * True only for the friend scene with both a mini-program path and id; a circle share never
   * becomes a mini-program card, whatever the bean holds.
   */
  private boolean isMiniProgramShare() {
    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "ec42b382ac2887372e7cc4172325ed8b",
            4611686018427387904L, new Class[0], boolean.class)) {
      return (Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "ec42b382ac2887372e7cc4172325ed8b",
              new Class[0], boolean.class);
    } else {
      boolean isFriendScene = shareType == IShareBase.ShareType.WEIXIN_FRIEDN;
      boolean hasMiniProgramInfo = !TextUtils.isEmpty(shareBean.getMiniProgramPath()) && !TextUtils.isEmpty(shareBean.getMiniProgramId());
      return isFriendScene && hasMiniProgramInfo;
    }
  }

  /**
   * Returns false and leaves the message untouched if any input is missing or the scene is not the
   * friend scene. Otherwise it sets the mini-program object, with the bean's URL as its webpage
   * fallback, and then encodes the bitmap as JPEG thumbnail data.
   */
  private boolean attachMiniProgram(WXMediaMessage message, Bitmap bitmap) {
    if (PatchProxy.isSupport(new Object[]{ message, bitmap }, this, changeQuickRedirect, false, "242595d49fd6ad08e2d705f525b3c62e",
            4611686018427387904L, new Class[]{ WXMediaMessage.class, Bitmap.class }, boolean.class)) {
      return (Boolean) PatchProxy.accessDispatch(new Object[]{message, bitmap}, this, changeQuickRedirect, false, "242595d49fd6ad08e2d705f525b3c62e",
              new Class[]{ WXMediaMessage.class, Bitmap.class }, boolean.class);
    } else {
      if (message == null || bitmap == null || TextUtils.isEmpty(shareBean.getMiniProgramPath()) || TextUtils.isEmpty
              (shareBean.getMiniProgramId()) || shareType != IShareBase.ShareType.WEIXIN_FRIEDN) {
        return false;
      } else {
        WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();
        miniProgramObject.path = shareBean.getMiniProgramPath();
        miniProgramObject.userName = shareBean.getMiniProgramId();
        miniProgramObject.webpageUrl = shareBean.getUrl();
        miniProgramObject.miniprogramType = shareBean.getMiniProgramType();
        message.mediaObject = miniProgramObject;
        // Any exception while compressing is swallowed and true is still returned, with
        // mediaObject already set and thumbData as last assigned, or never assigned if the first
        // compress threw.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
          bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
          message.thumbData = byteArrayOutputStream.toByteArray();
          // 缩略图超过 128KB 时按比例降低质量重新压缩
          int quality = 100;
          while (message.thumbData.length > 131072 && quality > 0) {
            // Integer scaling of the quality by the size overshoot, e.g. 262144 bytes gives 100 *
            // 131072 / 262144 = 50, and 200000 bytes gives 65 (65.5 truncated). The product
            // 13107200 fits in an int. Each pass lowers the quality again until the result is at
            // most 131072 bytes or the quality reaches 0.
            quality = quality * 131072 / message.thumbData.length;
            byteArrayOutputStream.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);
            message.thumbData = byteArrayOutputStream.toByteArray();
          }
        } catch (Exception ignored) {

        } finally {
          closeQuietly(byteArrayOutputStream);
        }
        return true;
      }
    }
  }

  /**
   * Close failures are ignored; a null argument is a no-op.
   */
  private void closeQuietly(Closeable closeable) {
    if (PatchProxy.isSupport(new Object[]{ closeable }, this, changeQuickRedirect, false, "84b7295179ba49e95be6a15f3d4ad991",
            4611686018427387904L, new Class[]{ Closeable.class }, void.class)) {
      PatchProxy.accessDispatch(new Object[]{closeable}, this, changeQuickRedirect, false, "84b7295179ba49e95be6a15f3d4ad991",
              new Class[]{ Closeable.class }, void.class);
    } else if (null != closeable) {
      try {
        closeable.close();
      } catch (IOException ignored) {
      }
    }
  }

  /**
   * Template types 0 to 3 each pick a loader. Any other value, which doShare lets through when it
   * is above 3, only unregisters the receiver and sends nothing. The loader is stored in
   * imageLoader before load is called, so it stays referenced until its callback runs.
   */
  private void shareByType(ShareBaseBean shareBean) {
    if (PatchProxy.isSupport(new Object[]{ shareBean }, this, changeQuickRedirect, false, "06569372eba5560b3f36d7af2448a74e",
            4611686018427387904L, new Class[]{ ShareBaseBean.class }, void.class)) {
      PatchProxy.accessDispatch(new Object[]{shareBean}, this, changeQuickRedirect, false, "06569372eba5560b3f36d7af2448a74e",
              new Class[]{ ShareBaseBean.class }, void.class);
    } else {
      MiniProgramBaseBean miniProgramBean = shareBean.getMiniProgramBean();
      MiniProgramImageLoader loader = null;
      switch (shareBean.getTemplateType()) {
        case 0:
          loader = new DefaultImageLoader(context);
          break;
        case 1:
          loader = new LocalImageLoader(context);
          break;
        case 2:
          loader = new NetImageLoader(context);
          break;
        case 3:
          loader = new WxcpImageLoader(context);
          break;
        default:
          unregisterReceiver();
          break;
      }
      if (loader != null) {
        imageLoader = loader;
        loader.load(miniProgramBean, new MiniProgramImageLoader.Callback() {
          public static ChangeQuickRedirect changeQuickRedirect;

          @Override
          public void onLoaded(final Bitmap bitmap) {
            if (PatchProxy.isSupport(new Object[]{ bitmap }, this, changeQuickRedirect, false, "9fab13579d13641821896071244cb970",
                    4611686018427387904L, new Class[]{ Bitmap.class }, void.class)) {
              PatchProxy.accessDispatch(new Object[]{bitmap}, this, changeQuickRedirect, false, "9fab13579d13641821896071244cb970",
                      new Class[]{ Bitmap.class }, void.class);
            } else if (bitmap != null) {
              shareBitmap(ShareByWeixin.this, bitmap);
            } else {
              // A null bitmap from the loader ends the share without sending anything and without
              // notifying the listener.
              unregister(ShareByWeixin.this);
            }
          }

          @Override
          public void onFailed() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "d30e37a4dd508424044e001a9df96ff4",
                    4611686018427387904L, new Class[0], void.class)) {
              PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "d30e37a4dd508424044e001a9df96ff4",
                      new Class[0], void.class);
            } else {
              // On failure the share still goes out without a picture, so it becomes a text or
              // webpage message rather than a mini-program card.
              shareBitmap(ShareByWeixin.this, null);
            }
          }
        });
      }
    }
  }

  public Bitmap scaleThumbnail(Bitmap source) {
    if (PatchProxy.isSupport(new Object[]{ source }, this, changeQuickRedirect, false, "1bc7238cf2bdbf3a8da57206a8269e24",
            4611686018427387904L, new Class[]{ Bitmap.class }, Bitmap.class)) {
      return (Bitmap) PatchProxy.accessDispatch(new Object[]{source}, this, changeQuickRedirect, false, "1bc7238cf2bdbf3a8da57206a8269e24",
              new Class[]{ Bitmap.class }, Bitmap.class);
    } else {
      // Fits the image inside a 150 by 150 box while keeping its aspect ratio, and enlarges small
      // images too. For example, 600x300 gives scale min(0.25, 0.5) = 0.25, so 150x75; 100x50
      // gives min(1.5, 3) = 1.5, so also 150x75.
      float scale = Math.min((float) 150 / source.getWidth(), (float) 150 / source.getHeight());
      return Bitmap.createScaledBitmap(source, (int) (source.getWidth() * scale),
              (int) (source.getHeight() * scale), false);
    }
  }

  /** The WeChat channel's share (WeixinShareCallback) goes on here once its image is had. */
  @Override
  public void shareImage(Bitmap bitmap) {
    sendToWeixin(bitmap);
  }

  /**
   * Listens only for the "weixinshare" action, which WeixinShareReceiver turns into a listener
   * callback.
   */
  private void registerReceiver() {
    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "8d76554d22c6b8d5d49e56a963881fc9",
            4611686018427387904L, new Class[0], void.class)) {
      PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "8d76554d22c6b8d5d49e56a963881fc9",
              new Class[0], void.class);
    } else {
      receiver = new WeixinShareReceiver();
      IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction("weixinshare");
      // From API 33, registration states RECEIVER_NOT_EXPORTED, so broadcasts from other apps do
      // not reach this receiver; older releases use the two-argument form.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        appContext.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
      } else {
        appContext.registerReceiver(receiver, intentFilter);
      }
    }
  }

  private void unregisterReceiver() {
    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "a8b80c2a6504a9d2ae8468c9fe73e50c",
            4611686018427387904L, new Class[0], void.class)) {
      PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "a8b80c2a6504a9d2ae8468c9fe73e50c",
              new Class[0], void.class);
    } else {
      try {
        // Exceptions are swallowed so repeated calls are harmless; Android throws
        // IllegalArgumentException when a receiver is not registered.
        if (appContext != null && receiver != null) {
          appContext.unregisterReceiver(receiver);
        }
      } catch (Exception ignore) {
      }
    }
  }

  /**
   * 分享本地图片，需要传入图片绝对路径。
   *
   * @param listener 结果回调
   */
  public void shareLocalImage(OnShareListener listener) {
    if (PatchProxy.isSupport(new Object[]{ listener }, this, changeQuickRedirect, false, "8585a456bd9576d30b5f4d70e0e890c2",
            4611686018427387904L, new Class[]{ OnShareListener.class }, void.class)) {
      PatchProxy.accessDispatch(new Object[]{listener}, this, changeQuickRedirect, false, "8585a456bd9576d30b5f4d70e0e890c2",
              new Class[]{ OnShareListener.class }, void.class);
    } else {
      this.listener = listener;

      // Unlike doShare, a missing client here shows the toast but leaves the receiver registered.
      if (!wxApi.isWXAppInstalled()) {
        ShareHelper.showToast(context, R.string.share_no_weixin_client);
        return;
      }

      WXMediaMessage msg = new WXMediaMessage();

      WXImageObject imgObj = new WXImageObject();
      // WeChat reads the picture from this path itself; no thumbnail is attached.
      imgObj.setImagePath(shareBean.getImgUrl());
      msg.mediaObject = imgObj;

      SendMessageToWX.Req req = new SendMessageToWX.Req();
      req.transaction = String.valueOf(System.currentTimeMillis());
      req.message = msg;

      if (IShareBase.ShareType.WEIXIN_FRIEDN == shareType) {
        req.scene = SendMessageToWX.Req.WXSceneSession;
      } else if (IShareBase.ShareType.WEIXIN_CIRCLE == shareType) {
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
      }
      wxApi.sendReq(req);
    }
  }

  /**
   * 分享本地图片，需要传入bitmap。
   *
   * @param bmp 要分享的图片
   * @param listener 结果回调
   */
  public void shareBitmapImage(Bitmap bmp, OnShareListener listener) {
    if (PatchProxy.isSupport(new Object[]{ bmp, listener }, this, changeQuickRedirect, false, "e8d127c48cac4f4503882df9156ffc38",
            4611686018427387904L, new Class[]{ Bitmap.class, OnShareListener.class }, void.class)) {
      PatchProxy.accessDispatch(new Object[]{bmp, listener}, this, changeQuickRedirect, false, "e8d127c48cac4f4503882df9156ffc38",
              new Class[]{ Bitmap.class, OnShareListener.class }, void.class);
    } else {
      this.listener = listener;

      // A null bitmap returns silently, with no toast, no callback and no unregistering.
      if (bmp == null) {
        return;
      }

      if (!wxApi.isWXAppInstalled()) {
        ShareHelper.showToast(context, R.string.share_no_weixin_client);
        return;
      }

      WXMediaMessage msg = new WXMediaMessage();
      WXImageObject imgObj = new WXImageObject(bmp);

      msg.mediaObject = imgObj;

      // 设置缩略图
      int width = bmp.getWidth();
      int height = bmp.getHeight();
      int MAX_SIZE = 250 * 250;
      // Halves both sides until the area fits in 62500 pixels. For example, 1000x800 (800000)
      // becomes 500x400 (200000), then 250x200 (50000), and stops there.
      while (width * height > MAX_SIZE) {
        width = width / 2;
        height = height / 2;
      }
      Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, width, height, true);

      ByteArrayOutputStream output = new ByteArrayOutputStream();
      try {
        // The thumbnail is JPEG at quality 85. If compression throws, the image is still sent
        // without thumbData.
        thumbBmp.compress(Bitmap.CompressFormat.JPEG, 85, output);
        msg.thumbData = output.toByteArray();
        output.close();
      } catch (Exception ignored) {
      } finally {
        closeQuietly(output);
      }

      SendMessageToWX.Req req = new SendMessageToWX.Req();
      req.transaction = String.valueOf(System.currentTimeMillis());
      req.message = msg;
      if (IShareBase.ShareType.WEIXIN_FRIEDN == shareType) {
        req.scene = SendMessageToWX.Req.WXSceneSession;
      } else if (IShareBase.ShareType.WEIXIN_CIRCLE == shareType) {
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
      }
      wxApi.sendReq(req);
    }
  }

  /**
   * Bound to the enclosing share; the first broadcast it receives unregisters it, so it reports at
   * most one outcome.
   */
  private class WeixinShareReceiver extends BroadcastReceiver {
    public static ChangeQuickRedirect changeQuickRedirect;

    public WeixinShareReceiver() {
      if (PatchProxy.isSupport(new Object[]{ ShareByWeixin.this }, this, changeQuickRedirect, false, "a662979ff2906be63aa7cac4c12c6b8f",
              4611686018427387904L, new Class[]{ ShareByWeixin.class }, void.class)) {
        PatchProxy.accessDispatch(new Object[]{ShareByWeixin.this}, this, changeQuickRedirect, false, "a662979ff2906be63aa7cac4c12c6b8f",
                new Class[]{ ShareByWeixin.class }, void.class);
      }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
      if (PatchProxy.isSupport(new Object[]{ context, intent }, this, changeQuickRedirect, false, "9cef4d60fbb1eb8e4ca064b7793f4665",
              4611686018427387904L, new Class[]{ Context.class, Intent.class }, void.class)) {
        PatchProxy.accessDispatch(new Object[]{context, intent}, this, changeQuickRedirect, false, "9cef4d60fbb1eb8e4ca064b7793f4665",
                new Class[]{ Context.class, Intent.class }, void.class);
      } else {
        // Unregistering comes first, so a broadcast without a "result" extra still ends listening
        // without notifying the listener.
        unregister(ShareByWeixin.this);
        if (intent.hasExtra("result")) {
          int result = intent.getIntExtra("result",
                  -2);
          // Maps the raw value so that only 0 counts as success: 0 becomes -1 (COMPLETE), and any
          // other value, such as -2 or 1, becomes 0 (FAILED).
          result = (result == 0 ? -1 : 0);
          if (result == -1) {
            if (getListener(ShareByWeixin.this) != null) {
              getListener(ShareByWeixin.this).onShareResult(getShareType(ShareByWeixin.this),
                      OnShareListener.ShareStatus.COMPLETE);
            }
          } else {
            if (getListener(ShareByWeixin.this) != null) {
              getListener(ShareByWeixin.this).onShareResult(getShareType(ShareByWeixin.this),
                      OnShareListener.ShareStatus.FAILED);
            }
          }
          // When the share was started from ShareActivity, that screen closes once the result is
          // known, whether the share succeeded or failed.
          if (getContext(ShareByWeixin.this) instanceof ShareActivity) {
            ((Activity) getContext(ShareByWeixin.this)).finish();
          }
        }
      }
    }
  }

  /**
   * Static bridges used by the anonymous callbacks and the receiver to reach this instance's
   * private members and fields.
   */
  public static void unregister(ShareByWeixin shareByWeixin) {
    shareByWeixin.unregisterReceiver();
  }

  public static void shareBitmap(ShareByWeixin shareByWeixin, Bitmap bitmap) {
    shareByWeixin.sendToWeixin(bitmap);
  }

  public static OnShareListener getListener(ShareByWeixin shareByWeixin) {
    return shareByWeixin.listener;
  }

  public static IShareBase.ShareType getShareType(ShareByWeixin shareByWeixin) {
    return shareByWeixin.shareType;
  }

  public static Context getContext(ShareByWeixin shareByWeixin) {
    return shareByWeixin.context;
  }
}
