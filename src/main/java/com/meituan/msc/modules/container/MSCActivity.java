package com.meituan.msc.modules.container;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.meituan.msc.common.lib.IContainerActivity;
import com.meituan.retail.v.android.R;

/**
 * The mini-program container activity: a root frame that holds the pages of one app, opened at
 * the intent's target path. Subclasses name the app (getAppId) and may change the target path.
 */
public class MSCActivity extends MSCBaseActivity implements IContainerActivity {

    /** Read by callers to see that the container class is present. */
    public static boolean enabled = true;

    ContainerController controller;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setId(R.id.msc_root);
        setContentView(root);
        controller = new ContainerController(this, getAppId());
        setupTransition(root);
        controller.start(root, getMPTargetPath());
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (controller != null) {
            controller.stopped = false;
            // The container in front starts the runtime's activities and gets their results.
            ContainerLauncher launcher = controller.engine != null ? controller.engine.getService(ContainerLauncher.class) : null;
            if (launcher != null) {
                launcher.onPageAttached(controller);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (controller != null) {
            new LaunchIntentTask(controller, requestCode, resultCode, data).run();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (controller != null) {
            controller.stopped = true;
        }
    }

    public ContainerController getContainerController() {
        return controller;
    }

    public ContainerController getController() {
        return controller;
    }

    /** The frame the pages are put in; null before onCreate. */
    public View getRootContainer() {
        return controller != null ? controller.getRootContainer() : null;
    }

    /** The app this container runs: the intent's app id. */
    public String getAppId() {
        return ContainerController.getAppId(getIntent());
    }

    /** The page the intent opens ("targetPath"); null opens the app's entry page. */
    public String getMPTargetPath() {
        return getIntent() != null ? getIntent().getStringExtra("targetPath") : null;
    }

    public String getPagePath() {
        return controller != null ? controller.getPagePath() : getMPTargetPath();
    }

    /** The container's page manager: the controller that keeps its page stack. */
    public ContainerController getPageManager() {
        return controller;
    }

    /** Closes the container's activity (after its exit animation). */
    public void finishActivity() {
        finish();
    }

    /** Whether the container is closing: the activity is finishing. */
    public boolean isClosing() {
        return isFinishing();
    }

    public boolean isContainerFinishing() {
        return isFinishing();
    }

    /** Lays out the error view shown when a page fails to load; the full-screen container keeps it as is. */
    public void customErrorViewLayout(View errorView) {
    }

    /** The frame the pages are put in; null before onCreate. */
    public View getContentView() {
        return getRootContainer();
    }

    /** The full-screen container has no loading settings of its own to read. */
    public void updateLoadingConfig() {
    }

    /** The full-screen container's loading view says that it loads. */
    public boolean shouldShowLoadingText() {
        return true;
    }

    /** The full-screen container leaves taps to the page. */
    public void onPageClicked() {
    }

    /** Plays the container's open animation; the full-screen container has none. */
    public void setupTransition(ViewGroup container) {
    }

    public int getTopMargin() {
        return 0;
    }

    public boolean isTranslucent() {
        return false;
    }

    public void disableTransitionAnimation() {
        overridePendingTransition(0, 0);
    }
}
