package com.dianping.base.push.pushservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.sdk.m.b.b_2;
import com.dianping.base.push.pushservice.util.PushExecutors;
import com.dianping.base.push.pushservice.xiaomi.TransitJumpHandler;
import com.dianping.xiaomipush.XiaomiMessageRedirectImpl;

import org.json.JSONObject;

public class HWPushDetailActivity extends Activity {

  /**
   * Static, so it is shared by every launch; the redirect path hands off only when it is non-null.
   */
  public static XiaomiMessageRedirectImpl xiaomiRedirect;

  public final void logExtras(Bundle extras) {
    if (extras == null) {
      return;
    }
    for (String key : extras.keySet()) {
      Object item = extras.get(key);
      String.format("%s %s (%s)", key, String.valueOf(item), item == null ? null : item.getClass().getName());
    }
  }

  /**
   * Reports state code 201 with groupid, pushmsgid and the channel (default 1) copied from the
   * JSON payload. If parsing fails, the report still goes out with whatever fields were put before
   * the failure.
   */
  public final void reportClick(Context context, String oppoPayload) {
    JSONObject pushInfo = new JSONObject();
    try {
      JSONObject object = new JSONObject(oppoPayload);
      pushInfo.put("groupid", object.optString("groupid", ""));
      pushInfo.put("pushmsgid", object.optString("pushmsgid", ""));
      pushInfo.put("type", object.optInt("pushchannel", 1));
    } catch (Exception e) {
      e.toString();
    }
    String pushState = LoginHelper.buildPushState(context.getApplicationContext(), 201, pushInfo);
    PushDispatcher.getInstance(context.getApplicationContext()).reportState(pushState);
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Uri uri;
    Intent intent = null;
    try {
      final Intent launchIntent = getIntent();
      final String action = launchIntent.getAction();
      // A null action throws here; the outer catch handles it and the activity simply finishes.
      if (action.equals("dpmtpush.action.oppopush")) {
        final Bundle extras = launchIntent.getExtras();
        
        this.logExtras(extras);
        final String oppoPayload = extras.get("detail").toString();
        // The decoded payload is wrapped as a "detail" query parameter, so the shared code below
        // reads it just as it reads a data URI.
        uri = new Uri.Builder().scheme("dpmtpush").appendPath("push").appendQueryParameter("detail", Uri.decode(oppoPayload)).build();
        PushDispatcher.getInstance(getApplicationContext()).reportEvent("b_group_vk6crmzi_mv", uri.toString());
      }
      else if ("dpmtpush.action.xiaomipush".equals(action)) {
        try {
          if (xiaomiRedirect == null) {
            // reading a static field makes sure XiaomiMessageRedirectImpl is loaded
            int initFlag = XiaomiMessageRedirectImpl.initFlag;
          }
          TransitJumpHandler handler = xiaomiRedirect;
          if (handler != null) {
            handler.handleTransitJump(this, launchIntent);
          }
        }
        catch (Throwable t) {
          t.toString();
        }
        // Finishing and returning here skips the shared URI handling below.
        finish();
        return;
      }
      else if (action.equals("com.dianping.dpmtpush.CLICK_NOTIFICATION")) {
        final Intent viewIntent = new Intent("android.intent.action.VIEW");
        final String url = launchIntent.getStringExtra("url");
        // With no URL there is nothing to open, so the activity finishes without reporting.
        if (TextUtils.isEmpty(url)) {
          this.finish();
          return;
        }
        viewIntent.setData(Uri.parse(url));
        if (b_2.p(this, viewIntent)) {
          try {
            this.reportClick(this, launchIntent.getStringExtra("jsonMsg"));
            // Limiting the VIEW intent to this package keeps the link inside the app; the
            // fromPushMsg extra marks where the launch came from.
            viewIntent.setPackage(this.getPackageName());
            viewIntent.putExtra("fromPushMsg", true);
            this.startActivity(viewIntent);
          }
          catch (Throwable t2) {
            t2.toString();
          }
        }
        this.finish();
        return;
      }
      else {
        // getData() may be null; the toString() call below then throws, and the activity finishes
        // without launching anything.
        uri = launchIntent.getData();
        PushDispatcher.getInstance(getApplicationContext()).reportEvent("b_group_vk6crmzi_mv", uri.toString());
      }
      uri.toString();
      final String queryParameter = uri.getQueryParameter("detail");
      if (!TextUtils.isEmpty(queryParameter)) {
        final JSONObject pushInfo = new JSONObject();
        Intent targetIntent = null;
        try {
          JSONObject jsonObject = new JSONObject(queryParameter);
          // Unwraps one level if the fields sit under "detail", e.g. {"detail":{"url":"u"}} gives
          // url "u".
          if (jsonObject.has("detail")) {
            jsonObject = jsonObject.getJSONObject("detail");
          }
          String s = jsonObject.optString("url");
          if (TextUtils.isEmpty(s)) {
            // An empty or missing url falls back to the configured default URL.
            s = PushEntry.appConfig.getDefaultUrl();
          }
          targetIntent = new Intent("android.intent.action.VIEW", Uri.parse(s));
          targetIntent.setPackage(this.getPackageName());
          pushInfo.put("groupid", jsonObject.optString("groupid", ""));
          pushInfo.put("pushmsgid", jsonObject.optString("pushmsgid", ""));
          // The channel defaults to 4 on this path, unlike the default of 1 in reportClick.
          pushInfo.put("type", jsonObject.optInt("pushchannel", 4));
        }
        catch (Exception ex) {
          ex.toString();
        }
        // Reporting runs on an executor, off the main thread. It runs even if parsing failed,
        // sending the partly filled pushInfo.
        PushExecutors.getExecutor().execute(new ReportTask(getApplicationContext(), pushInfo, uri.toString()));
        // targetIntent is still null if parsing failed before it was built, and then nothing is
        // launched.
        intent = targetIntent;
      }
      else {
        // No detail payload: a separate event is reported and no target is opened.
        PushDispatcher.getInstance(getApplicationContext()).reportEvent("b_group_877diobi_mv", "");
      }
    }
    catch (Throwable t3) {
      t3.toString();
    }
    // Launching comes after the main try, so a failure anywhere above leaves intent null, and
    // finish() below always runs.
    if (intent != null && b_2.p(this, intent)) {
      try {
        this.startActivity(intent);
      }
      catch (Throwable t4) {
        t4.toString();
      }
    }
    this.finish();
  }
}
