/*
 * Acts as a transparent, full-screen loading activity that sits between a caller and the real
 * target page. onCreate either relaunches an embedded original intent, or finds a page key, looks
 * up an ActivityControl handler for it and lets that handler continue the navigation while a
 * spinner shows. Every path records its outcome with RouteEventReporter, and failures are also
 * sent to ArbiterHook. Any launch through startActivity, and any returned activity result,
 * finishes this activity, so it never stays on the back stack.
 */
package com.sankuai.meituan.router;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.meituan.android.mrn.utils.thread.ErrorCodeChecker;
import com.meituan.miscmonitor.MiscMonitor;
import com.sankuai.meituan.arbiter.hook.ArbiterHook;
import com.sankuai.meituan.router.event.LogEvent;
import com.sankuai.meituan.router.event.RouteEventReporter;

import java.util.Objects;

public class ArbiterLoadingActivity extends Activity {
    /**
     * Reports error code 4 but does not finish the activity; each caller calls finish() itself
     * right after.
     */
    public final void finishWithSecurityError(Intent intent, String pageKey) {
        reportRouteError(intent, pageKey, 4, "Security error illegal params:" + intent);
    }

    /**
     * The error key is "NORMAL-" plus the page key, or "NORMAL-default" when the key is empty. A
     * null message becomes "" so that the exception and the recorded result both get a non-null
     * text. The result is recorded with 0, where the success paths pass 1.
     */
    public final void reportRouteError(Intent originIntent, String pageKey, int errorCode, String errorMsg) {
        boolean isEmpty = TextUtils.isEmpty(pageKey);
        if (errorMsg == null) {
            errorMsg = "";
        }
        // reportError
        Bundle bundle = new Bundle();
        bundle.putParcelable("err_info_intent", originIntent);
        String pageFrom = ErrorCodeChecker.getPageFrom(originIntent);
        if (!TextUtils.isEmpty(pageFrom)) {
            bundle.putString("router_page_from", pageFrom);
        }
        ArbiterHook.reportError("NORMAL-" + (isEmpty ? "default" : pageKey), new RuntimeException(errorMsg), bundle);
        RouteEventReporter.getInstance().recordResult(originIntent, 0, errorCode, errorMsg);
    }

    public Intent targetIntent; // new Intent() or taken from the launching intent in onCreate
    /**
     * Once onCreate has passed the handler lookup, targetIntent is never null, because an empty
     * Intent is put in when none was found.
     */
    public ActivityControl pageRouter; // can be null

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // The window feature has to be requested before setContentView runs later in onCreate, or
        // Android throws.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Intent intent = getIntent();
        // Parcelable extras such as the embedded intents are unmarshalled with this class loader.
        intent.setExtrasClassLoader(LogEvent.class.getClassLoader());
        // In the relaunch path the intent is checked, then the "originIntent" extra is started.
        // The startActivity override finishes this activity, so no handler is looked up.
        if (intent.getBooleanExtra("componentChanged", false)) {
            if (!ErrorCodeChecker.isIntentValid(this, intent)) {
                finishWithSecurityError(intent, null);
                finish();
                return;
            }

            startActivity((Intent) intent.getParcelableExtra("originIntent"));

            RouteEventReporter.getInstance().recordResult(intent, 1, 0, null);
            return;
        }

        // navigation
        String pageKey = intent.getStringExtra(":k:i:r:");
        if (TextUtils.isEmpty(pageKey)) {
            // derive the key from the intent's data
            Uri uri = intent.getData();
            if (uri != null) {
                pageKey = uri.getScheme() + "://" + uri.getAuthority() + uri.getPath();
            }

            // In this branch, handlers are loaded before the lookup below, and the target is a
            // copy of the launching intent.
            RouteInstrumentation.loadRouteHandlers();
            targetIntent = new Intent(intent);
        } else {
            if (!ErrorCodeChecker.isIntentValid(this, intent)) {
                finishWithSecurityError(intent, pageKey);
                finish();
                return;
            }
            targetIntent = (Intent) intent.getParcelableExtra(":k:i:e:o:i:");
        }

        // get the router of the target page
        pageRouter = RouteInstrumentation.getRouteHandler(pageKey);
        if (pageRouter == null) {
            reportRouteError(intent, pageKey, 3, "No page router found:" + intent);
            finish();
            return;
        }

        Objects.requireNonNull(pageRouter);

        LinearLayout loadingContentView = new LinearLayout(this);
        LinearLayout.LayoutParams loadingContentViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        loadingContentViewParams.gravity = Gravity.CENTER;
        loadingContentView.setOrientation(LinearLayout.VERTICAL);
        loadingContentView.setLayoutParams(loadingContentViewParams);
        loadingContentView.setVerticalGravity(Gravity.CENTER);
        loadingContentView.setHorizontalGravity(Gravity.CENTER);
        loadingContentView.setBackgroundColor(Color.TRANSPARENT); // transparent background

        ProgressBar progressBar = new ProgressBar(this);
        int diameterDp = 26;
        // Both dimensions convert 26dp to pixels for the current screen; at density 3.0 that is 78
        // pixels.
        loadingContentView.addView(progressBar, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, diameterDp, getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, diameterDp, getResources().getDisplayMetrics()));

        setContentView(loadingContentView);


        if (targetIntent == null) {
            targetIntent = new Intent();
        }

        // Control passes to the handler, which is given this activity to work with. Success is
        // recorded right after the call returns.
        pageRouter.finish(this);
        RouteEventReporter.getInstance().recordResult(intent, 1, 0, null);
    }


    @Override
    public final void startActivity(Intent intent) {
        startActivity(intent, null);
    }

    @Override
    public final void startActivity(Intent intent, Bundle options) {
        // Each launch closes this loading screen right after handing off.
        super.startActivity(intent, options);
        finish();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        MiscMonitor.start();
        // The handler, when present, decides which result goes back to the caller; otherwise the
        // result code and data are passed through unchanged.
        if (pageRouter != null) {
            pageRouter.setResult(this, resultCode, data);
        } else {
            setResult(resultCode, data);
        }
        finish();
        MiscMonitor.end();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (pageRouter != null) {
            Objects.requireNonNull(pageRouter);
        }
    }
}
