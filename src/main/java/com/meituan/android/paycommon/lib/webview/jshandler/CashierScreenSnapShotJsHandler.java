package com.meituan.android.paycommon.lib.webview.jshandler;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.meituan.android.cashier.oneclick.fragment.ScreenActionRunnable;
import com.meituan.android.paybase.moduleinterface.FinanceJsHandler;
import com.meituan.android.paybase.webview.jshandler.PayBaseJSHandler;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;

/**
 * "pay.cashierSnapShot": takes a picture of the cashier page as it shows now and answers with the
 * path of the PNG file, in the page's cache folder.
 */
public class CashierScreenSnapShotJsHandler extends PayBaseJSHandler implements FinanceJsHandler {

    public static final String FILE_NAME = "cashier_snapshot.png";

    @Override
    public void exec() {
        super.exec();
        Activity activity = jsHost() == null ? null : jsHost().getActivity();
        if (activity == null || activity.isFinishing()) {
            jsCallbackError(502, "activity is null");
            return;
        }
        activity.runOnUiThread(new ScreenActionRunnable(this, activity, 1));
    }

    /** On the main thread: draws the page's window into the file and answers with its path. */
    public static void handleActivity(CashierScreenSnapShotJsHandler handler, Activity activity) {
        View decor = activity.getWindow().getDecorView();
        if (decor.getWidth() <= 0 || decor.getHeight() <= 0) {
            handler.jsCallbackError(502, "page not laid out");
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File(activity.getCacheDir(), FILE_NAME);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            JSONObject result = new JSONObject();
            result.put("path", file.getAbsolutePath());
            handler.jsCallback(result);
        } catch (Exception e) {
            handler.jsCallbackError(502, e.getMessage());
        } finally {
            bitmap.recycle();
        }
    }

    /**
     * A queued snapshot's turn came: the page is drawn while it is still alive; otherwise the call
     * fails as it does for a missing page.
     */
    public static void onSnapshotResult(CashierScreenSnapShotJsHandler handler, boolean alive) {
        Activity activity = handler.jsHost() == null ? null : handler.jsHost().getActivity();
        if (!alive || activity == null) {
            handler.jsCallbackError(502, "activity is null");
            return;
        }
        handleActivity(handler, activity);
    }

    @Override
    public String getMethodName() {
        return "pay.cashierSnapShot";
    }

    @Override
    public Class<?> getHandlerClass() {
        return getClass();
    }
}
