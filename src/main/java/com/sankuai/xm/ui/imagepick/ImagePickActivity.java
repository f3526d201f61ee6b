/*
 * Image-picker screen that shows a grid of images and a panel of image buckets (albums) the user
 * can switch between, then returns to its caller with either RESULT_OK and an Intent or
 * RESULT_CANCELED. On a fresh start it loads the bucket list into the panel and the default
 * bucket's grid into the content area. The title-bar right button, touches outside the panel, back
 * presses and bucket choices toggle or hide the panel and keep the title bar's collapsed or
 * expanded state in step. selectedBucketId is shared by selectBucket and showDefaultBucket to
 * avoid rebuilding the grid already shown.
 */
package com.sankuai.xm.ui.imagepick;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.xm.ui.R;
import com.sankuai.xm.ui.activity.BaseActivity;
import com.sankuai.xm.ui.titlebar.ImagePickTitleBar;

public class ImagePickActivity extends BaseActivity {

    /**
     * Robust patch hook; in each method that begins with PatchProxy.isSupport, a registered patch
     * receives the arguments through accessDispatch and the local body is skipped.
     */
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Sentinel id that showDefaultBucket stores in selectedBucketId, so the default grid is
     * recognized as already shown on a later call.
     */
    public static final String PERCENT_BUCKET_ID = "percent_image_bucket_id";

    /**
     * Bucket whose grid was last put into the content area; null until showDefaultBucket or
     * selectBucket sets it.
     */
    public String selectedBucketId;

    /**
     * Null until onCreate creates it; setTitle and setBucketPanelVisible check for null and do
     * nothing before then.
     */
    private ImagePickTitleBar titleBar;
    /**
     * Read from the launching Intent and handed to every grid fragment this activity creates.
     */
    private int selectLimit;
    public static final int DEFAULT_LIMIT = 30;

    public ImagePickActivity() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "f34d0c960a759469138c52761ad59167", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "f34d0c960a759469138c52761ad59167", new Class[0], Void.TYPE);
            return;
        }
        selectedBucketId = null;
    }

    /**
     * Static bridge the right-button listener uses to reach the private toggle; it keeps no state
     * and needs a non-null activity.
     */
    public static void toggleBucketPanel(ImagePickActivity activity) {
        activity.toggleBucketVisibility();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, patchRedirect, false, "c3cd704d0cb47606319b2ad0660c5192", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, patchRedirect, false, "c3cd704d0cb47606319b2ad0660c5192", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity_fragment_frame);
        ViewGroup group = (ViewGroup) findViewById(R.id.fragment_toolbar);
        // The title bar must exist before initTitleBar runs, because its setTitle call goes
        // through the null-guarded override and would otherwise be dropped.
        titleBar = new ImagePickTitleBar(this, group);
        initTitleBar();
        // Must be read before showDefaultBucket below copies it into the first grid; an Intent
        // without "limit" allows one image.
        selectLimit = getIntent().getIntExtra("limit", 1);
        // On recreation the fragment manager restores the bucket list, so replacing it here would
        // swap the restored fragment for a new one.
        if(savedInstanceState == null){
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.rl_img_bucket, new ImageBucketListFragment())
                    .commit();
        }
        // Only on a fresh start, so that after recreation the restored grid is kept.
        if(savedInstanceState == null){
            showDefaultBucket();
        }
    }

    private void initTitleBar() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "01da0ca4d5a8eb638449850a5c47ac51", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "01da0ca4d5a8eb638449850a5c47ac51", new Class[0], Void.TYPE);
            return;
        }
        titleBar.initialize();
        titleBar.setRightText(R.string.pick_image_galleries);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, "ab95c0c03a5985689b91373c3c355e45", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, "ab95c0c03a5985689b91373c3c355e45", new Class[]{View.class}, Void.TYPE);
                } else {
                    // Closing from the left button reports RESULT_CANCELED to the caller.
                    cancel();
                }
            }
        });
        titleBar.setRightClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, "208bbdf54ba71c2251c85a2a63a5ee6c", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, "208bbdf54ba71c2251c85a2a63a5ee6c", new Class[]{View.class}, Void.TYPE);
                } else {
                    // Opens the panel if it is hidden or invisible, and closes it if it is
                    // showing.
                    toggleBucketPanel(ImagePickActivity.this);
                }
            }
        });
        // Initial title for the default grid; it goes to the title bar through the setTitle
        // override.
        setTitle(R.string.pick_image_recent_images);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (PatchProxy.isSupport(new Object[]{ev}, this, patchRedirect, false, "9ecb3331b08745903d9c4cdad67954fd", 4611686018427387904L, new Class[]{MotionEvent.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{ev}, this, patchRedirect, false, "9ecb3331b08745903d9c4cdad67954fd", new Class[]{MotionEvent.class}, Boolean.TYPE)).booleanValue();
        }
        View bucketlayout = findViewById(R.id.rl_img_bucket);
        View container = findViewById(R.id.content);
        // Despite the name, this is the full height of the default display, not the status bar's
        // height.
        int statusHeight = ((WindowManager)this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
        Rect rect = new Rect(bucketlayout.getLeft(), bucketlayout.getTop(), bucketlayout.getRight(), bucketlayout.getBottom());
        // 点击相册框以外区域时收起相册框
        if (!rect.contains((int) ev.getRawX(), (int) (ev.getRawY()) - (statusHeight - container.getHeight())) && findViewById(R.id.rl_img_bucket).getVisibility() == View.VISIBLE) {
            findViewById(R.id.rl_img_bucket).setVisibility(View.GONE);
            setBucketPanelVisible(true);
            // Returning false without calling super means the closing touch reaches no child view.
            return false;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "1de1f95b072fe25643c6e04d30420c01", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "1de1f95b072fe25643c6e04d30420c01", new Class[0], Void.TYPE);
        } else if (findViewById(R.id.rl_img_bucket).getVisibility() == View.VISIBLE) {
            findViewById(R.id.rl_img_bucket).setVisibility(View.GONE);
            setBucketPanelVisible(true);
        } else {
            cancel();
        }
    }

    /**
     * 切换相册框可见性
     */
    private void toggleBucketVisibility() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "1629ebcbc47229641abe27ec6135e6ee", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "1629ebcbc47229641abe27ec6135e6ee", new Class[0], Void.TYPE);
            return;
        }
        // Only VISIBLE counts as open; the INVISIBLE state set by selectBucket and
        // showDefaultBucket counts as closed, so the next toggle shows the panel.
        if (findViewById(R.id.rl_img_bucket).getVisibility() == View.VISIBLE) {
            findViewById(R.id.rl_img_bucket).setVisibility(View.GONE);
            setBucketPanelVisible(true);
        } else {
            findViewById(R.id.rl_img_bucket).setVisibility(View.VISIBLE);
            setBucketPanelVisible(false);
        }

    }

    /**
     * 更新标题栏上的相册框状态
     */
    public void setBucketPanelVisible(boolean visible) {
        // The boolean is boxed as a Byte for the patch dispatch.
        if (PatchProxy.isSupport(new Object[]{new Byte(visible ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, "f452042f9ba9baa30a76f7c2c1116716", 4611686018427387904L, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(visible ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, "f452042f9ba9baa30a76f7c2c1116716", new Class[]{Boolean.TYPE}, Void.TYPE);
        } else if (titleBar != null) {
            // Callers pass true when the panel has just been hidden, which shows the collapsed
            // title bar, and false when the panel is shown, which shows the expanded one.
            if (visible) {
                titleBar.showCollapsed();
            } else {
                titleBar.showExpanded();
            }
        }
    }

    @Override
    public void setTitle(int resId) {
        // Both setTitle overrides send the title only to the custom title bar and skip super, so
        // the Activity's own title stays unchanged.
        if (PatchProxy.isSupport(new Object[]{new Integer(resId)}, this, patchRedirect, false, "124e4a03ac157b5f511c6ae188c8b504", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(resId)}, this, patchRedirect, false, "124e4a03ac157b5f511c6ae188c8b504", new Class[]{Integer.TYPE}, Void.TYPE);
        } else if (titleBar != null) {
            titleBar.setTitle(resId);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        if (PatchProxy.isSupport(new Object[]{title}, this, patchRedirect, false, "8205346079f22a4d6b02ad3ef8673efc", 4611686018427387904L, new Class[]{CharSequence.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{title}, this, patchRedirect, false, "8205346079f22a4d6b02ad3ef8673efc", new Class[]{CharSequence.class}, Void.TYPE);
        } else if (titleBar != null) {
            titleBar.setTitle(title);
        }
    }

    public void selectBucket(Bundle bundle) {
        if (PatchProxy.isSupport(new Object[]{bundle}, this, patchRedirect, false, "66b0f48b2a0a00a87c8a5fb88a3f11c4", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{bundle}, this, patchRedirect, false, "66b0f48b2a0a00a87c8a5fb88a3f11c4", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        // The bundle must be non-null. A missing "bucketId" gives null, which never matches the
        // stored id, so a new grid is built.
        String bucketId = bundle.getString("bucketId");
        // Choosing the bucket already shown only hides the panel, so the grid and its back stack
        // are not rebuilt.
        if (selectedBucketId != null && selectedBucketId.equals(bucketId)) {
            findViewById(R.id.rl_img_bucket).setVisibility(View.INVISIBLE);
            setBucketPanelVisible(true);
        } else {
            selectedBucketId = bucketId;
            findViewById(R.id.rl_img_bucket).setVisibility(View.INVISIBLE);
            ImageGridFragment fragment = new ImageGridFragment();
            // The grid receives the whole bundle as its arguments, including "bucketId".
            fragment.setArguments(bundle);
            fragment.setSelectLimit(selectLimit);
            // Each new grid replaces the content area and is added to the back stack.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content, fragment)
                    .addToBackStack((String) null)
                    .commit();
        }
    }

    public void showDefaultBucket() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "eed2a3245a5bad2f8bae601cd0b5b24b", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "eed2a3245a5bad2f8bae601cd0b5b24b", new Class[0], Void.TYPE);
        } else if (selectedBucketId != null && selectedBucketId.equals(PERCENT_BUCKET_ID)) {
            findViewById(R.id.rl_img_bucket).setVisibility(View.INVISIBLE);
            setBucketPanelVisible(true);
        } else {
            selectedBucketId = PERCENT_BUCKET_ID;
            findViewById(R.id.rl_img_bucket).setVisibility(View.INVISIBLE);
            // No arguments are set here, unlike selectBucket, so this grid receives no "bucketId".
            ImageGridFragment fragment = new ImageGridFragment();
            fragment.setSelectLimit(selectLimit);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content, fragment)
                    .addToBackStack((String) null)
                    .commit();
        }
    }

    public void cancel() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "bfb2bc014f27609b7622e40894b550c6", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "bfb2bc014f27609b7622e40894b550c6", new Class[0], Void.TYPE);
            return;
        }
        // Finishing with RESULT_CANCELED and no data Intent.
        setResult(RESULT_CANCELED);
        finish();
    }

    public void finishWithResult(Intent intent) {
        if (PatchProxy.isSupport(new Object[]{intent}, this, patchRedirect, false, "ad6f327df75e92535a76c8d42e2af336", 4611686018427387904L, new Class[]{Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{intent}, this, patchRedirect, false, "ad6f327df75e92535a76c8d42e2af336", new Class[]{Intent.class}, Void.TYPE);
            return;
        }
        // The caller receives RESULT_OK with the given Intent as its data; finish ends the picker.
        setResult(RESULT_OK, intent);
        finish();
    }
}
