/*
 * Registers a listener for the "horn_refactor" config on the given client, passing the numeric
 * tail of the app version name as the "lIndex" parameter. It also gives the fixed location of a
 * stop file under the app's files directory. The constructor must run first, because it keeps the
 * context that refresh() reads and sets up HornProcessChecker with the client.
 */
package com.meituan.android.common.horn2;

import android.content.Context;

import androidx.annotation.NonNull;

import com.meituan.android.common.horn.HornProvider;

import java.io.File;
import java.util.HashMap;

/**
 * Horn V2 重构灰度入口类
 */
public final class HornRefactorStarter {

  public final HornProvider hornClient;
  public final Context context;

  public HornRefactorStarter(@NonNull HornProvider client, @NonNull Context context) {
    hornClient = client;
    // The application context is stored when there is one, and the given context is kept only when
    // that lookup returns null.
    Context appContext = context.getApplicationContext();
    if (appContext != null) {
      context = appContext;
    }
    this.context = context;
    HornProcessChecker.initialize(hornClient);
  }

  public final void refresh() {
    HornChangeListener listener = new HornChangeListener(this);
    HashMap<String, Object> params;
    try {
      params = new HashMap<>();
      String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
      // 取版本号最后一段作为 lIndex
      params.put("lIndex", Integer.parseInt(versionName.substring(versionName.lastIndexOf('.') + 1)));
    } catch (Throwable e) {
      e.printStackTrace();
      // A null or non-numeric version name ends up here, and the listener is still registered
      // below with null params.
      params = null;
    }
    ((HornDelegate) hornClient).registerCallbackWithParams("horn_refactor", listener, params);
  }

  @NonNull
  public static File getStopFile(@NonNull Context context) {
    // The child path is resolved under the files directory, which gives files/horn/stop.
    return new File(context.getFilesDir(), "/horn/stop");
  }
}
