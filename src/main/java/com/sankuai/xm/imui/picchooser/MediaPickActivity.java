/*
 * Runs a media picker screen. onCreate sets the layout, reads pick limits and size caps from the
 * launching Intent into a PickerConfig, and builds a toolbar. On a fresh start with read-storage
 * permission, it swaps a MediaFragment into the content container. Fragments use public getters
 * and setters for shared state (config, executor, output URI and size, and the image, preview and
 * bucket lists), and the show*Fragment methods to replace the content pane. A pick ends through
 * cancelPick (RESULT_CANCELED) or finishWithResult (RESULT_OK); both go through finish, which adds
 * a fade transition. Most methods first ask PatchProxy whether to dispatch elsewhere and run their
 * own body only when it says no.
 */
package com.sankuai.xm.imui.picchooser;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.xm.base.util.permission.PermissionUtils;
import com.sankuai.xm.imui.ResourceIds;
import com.sankuai.xm.imui.base.BaseActivity;
import com.sankuai.xm.imui.session.ChatBundle;
import com.sankuai.xm.imui.common.view.toolbar.ToolbarView;
import com.sankuai.xm.threadpool.ThreadPools;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

public class MediaPickActivity extends BaseActivity {
    /**
     * Passed to every PatchProxy check in this class, but the class never assigns it itself.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 配置
     */
    private PickerConfig config;
    protected ToolbarView toolbar;
    /**
     * This field and the two below are only stored and returned through the accessors further
     * down. Nothing in this class sets them, so they hold their default values until a caller
     * does.
     */
    private Uri outputUri;
    private int outputWidth;
    private int outputHeight;
    /**
     * These three lists are shared state that fragments set and read through the accessors. The
     * activity never fills them, so each getter returns null until its setter has been called.
     */
    private ArrayList<PickedMedia> imageItems;
    private ArrayList<PickedMedia> previewItems;

    private ArrayList<PickedMedia> bucketItems;

    /**
     * Created near the end of onCreate and shut down in onDestroy. It is null before onCreate
     * reaches its creation step.
     */
    public ExecutorService executor;

    public MediaPickActivity() {
        // When PatchProxy.isSupport returns true, the call goes to accessDispatch and the local
        // body is skipped; the same pattern opens most methods below.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false,
                "32b12bd3a80af76e169bca1979433f26", 4611686018427387904L,
                new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect,
                    false, "32b12bd3a80af76e169bca1979433f26", new Class[0],
                    Void.TYPE);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState},
                this, changeQuickRedirect, false, "023ca577a8ff9305cbb72f565b9e7d06",
                4611686018427387904L, new Class[]{Bundle.class},
                Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState},
                    this, changeQuickRedirect, false,
                    "023ca577a8ff9305cbb72f565b9e7d06",
                    new Class[]{Bundle.class},
                    Void.TYPE);
        } else {
            super.onCreate(savedInstanceState);
            // The layout must be set before the findViewById calls below, or they would find
            // nothing.
            setContentView(ResourceIds.layout.xm_sdk_chooser_activity_fragment_frame);
            // Config is read before any fragment is added, so a later getConfig call sees the
            // Intent values rather than a lazily made default.
            readIntentConfig();
            // The toolbar is inflated into the fragment_toolbar container from the layout set
            // above, so bindActivity and initView must run before any setter on it.
            ViewGroup rootView = (ViewGroup) findViewById(ResourceIds.id.fragment_toolbar);
            toolbar = new ToolbarView();
            toolbar.bindActivity(this);
            toolbar.initView(this, rootView);
            toolbar.setTitle(ResourceIds.string.xm_sdk_title_image);
            // Tapping the title swaps the content for the bucket list.
            toolbar.setTitleClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void onClick(View view) {
                    if (PatchProxy.isSupport(new Object[]{view},
                            this, changeQuickRedirect, false, "b13f44462499c86616c9d8a951d4af76",
                            4611686018427387906L, new Class[]{View.class},
                            Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{view},
                                this, changeQuickRedirect, false, "b13f44462499c86616c9d8a951d4af76",
                                new Class[]{View.class},
                                Void.TYPE);
                    } else {
                        // The "imageBucket" tag is the one onBackPressed looks up, so both places
                        // must use the same string.
                        MediaPickActivity.this.getSupportFragmentManager().beginTransaction()
                                .replace(ResourceIds.id.content, new ImageBucketFragment(),
                                        "imageBucket").commit();
                    }
                }
            });
            toolbar.setTitleClickable(true);
            // The right-hand toolbar text acts as the cancel control; its listener below ends the
            // pick with RESULT_CANCELED.
            toolbar.setRightText(ResourceIds.string.xm_sdk_media_cancel_pick_image);

            toolbar.showRightView();
            toolbar.setRightClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void onClick(View v) {
                    if (PatchProxy.isSupport(new Object[]{v}, this,
                            changeQuickRedirect, false, "4261519c9405949916a8a63d8eb7a20b",
                            4611686018427387906L, new Class[]{View.class},
                            Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{v}, this,
                                changeQuickRedirect, false, "4261519c9405949916a8a63d8eb7a20b",
                                new Class[]{View.class},
                                Void.TYPE);
                    } else {
                        MediaPickActivity.this.cancelPick();
                    }
                }
            });
            // Fragments are only added on a fresh start. After a restore, the fragment manager
            // brings back the earlier content itself, and adding again would stack a second
            // fragment.
            if (savedInstanceState == null) {
                if (hasStoragePermission()) {
                    initMediaView();
                } else {
                    // Without permission, no fragment is added and the content area stays empty;
                    // the user only sees this toast.
                    Toast.makeText(this, ResourceIds.string.xm_sdk_media_unavailable_because_storage_permission_denied, Toast.LENGTH_LONG).show();
                }
            }
            // The executor is created on every onCreate, including restores and the no-permission
            // case, so onDestroy always has one to shut down.
            executor = ThreadPools.newExecutor("picker", null);
            registerChatListeners();
        }
    }

    private void readIntentConfig() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect,
                false, "7d40d0040d7b94cbb4b7460258d06fbe", 4611686018427387904L,
                new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect,
                    false, "7d40d0040d7b94cbb4b7460258d06fbe", new Class[0],
                    Void.TYPE);
        } else {
            Intent intent = getIntent();
            config = new PickerConfig(this);
            // Defaults to 9 when the Intent carries no "limit" extra.
            config.limit = intent.getIntExtra("limit", 9);
            // mimeType and supportMediaType keep the PickerConfig defaults unless the Intent
            // supplies a non-null value.
            if (intent.getType() != null) {
                config.mimeType = intent.getType();
            }
            if (intent.getStringExtra("support_media_type") != null) {
                config.supportMediaType = intent.getStringExtra("support_media_type");
            }
            // Each size cap falls back to 0 when its extra is missing.
            config.maxSizeNormalImage = intent.getLongExtra("max_size_normal_image", 0L);
            config.maxSizeGif = intent.getLongExtra("max_size_gif", 0L);
            config.maxSizeVideo = intent.getLongExtra("max_size_video", 0L);
        }
    }

    public PickerConfig getConfig() {
        if (PatchProxy.isSupport(new Object[0],
                this, changeQuickRedirect, false, "b7d1c76b4ec43cb9603a41e1088be74a",
                4611686018427387904L, new Class[0], PickerConfig.class)) {
            return (PickerConfig) PatchProxy.accessDispatch(new Object[0],
                    this, changeQuickRedirect, false, "b7d1c76b4ec43cb9603a41e1088be74a",
                    new Class[0], PickerConfig.class);
        } else {
            // A config made here has only default values. readIntentConfig later replaces the
            // field with a fresh object, so a reference obtained before onCreate would not see the
            // Intent values.
            if (config == null) {
                config = new PickerConfig(this);
            }
            return config;
        }
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public Uri getOutputUri() {
        return this.outputUri;
    }

    public void setOutputUri(Uri uri) {
        this.outputUri = uri;
    }

    public int getOutputWidth() {
        return this.outputWidth;
    }

    public void setOutputWidth(int width) {
        this.outputWidth = width;
    }

    public int getOutputHeight() {
        return this.outputHeight;
    }

    public void setOutputHeight(int height) {
        this.outputHeight = height;
    }

    public ArrayList<PickedMedia> getImageItems() {
        return this.imageItems;
    }

    public void setImageItems(ArrayList<PickedMedia> imageItems) {
        this.imageItems = imageItems;
    }

    public ArrayList<PickedMedia> getPreviewItems() {
        return previewItems;
    }

    public void setPreviewItems(ArrayList<PickedMedia> previewItems) {
        this.previewItems = previewItems;
    }

    public ArrayList<PickedMedia> getBucketItems() {
        return bucketItems;
    }

    public void setBucketItems(ArrayList<PickedMedia> bucketItems) {
        this.bucketItems = bucketItems;
    }

    private boolean hasStoragePermission() {
        if (PatchProxy.isSupport(new Object[0], this,
                changeQuickRedirect, false, "7fc47d9df1dd7d1f3c26f23783af9ea0",
                4611686018427387904L, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0],
                    this, changeQuickRedirect, false,
                    "7fc47d9df1dd7d1f3c26f23783af9ea0", new Class[0],
                    Boolean.TYPE)).booleanValue();
        } else {
            // The permission check itself is delegated entirely to PermissionUtils.
            return PermissionUtils.hasReadExternalStoragePermission(this);
        }
    }

    public void setLoading(boolean isLoading) {
        // The boolean is passed to PatchProxy boxed as a Byte of 1 or 0.
        if (PatchProxy.isSupport(new Object[]{new Byte(isLoading ? (byte) 1 : (byte) 0)},
                this, changeQuickRedirect, false, "d4b4afcd378bd761409f64b6f1e9f07c",
                4611686018427387904L, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(isLoading ? (byte) 1 : (byte) 0)},
                    this, changeQuickRedirect, false, "d4b4afcd378bd761409f64b6f1e9f07c",
                    new Class[]{Boolean.TYPE}, Void.TYPE);
        } else if (toolbar != null) {
            if (isLoading) {
                toolbar.showLoading();
            } else {
                toolbar.hideLoading();
            }
        }
    }

    /**
     * Overrides the Activity title setter so the text goes to the custom toolbar rather than the
     * window title.
     */
    public void setTitle(int resId) {
        if (PatchProxy.isSupport(new Object[]{new Integer(resId)},
                this, changeQuickRedirect, false, "f988d3a8f3352bf8c6f30020e2ebccdf",
                4611686018427387904L, new Class[]{Integer.TYPE},
                Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(resId)},
                    this, changeQuickRedirect, false,
                    "f988d3a8f3352bf8c6f30020e2ebccdf",
                    new Class[]{Integer.TYPE},
                    Void.TYPE);
        } else if (toolbar != null) {
            toolbar.setTitle(resId);
        }
    }

    /**
     * Same routing as the resource-id version, for a literal title.
     */
    public void setTitle(CharSequence title) {
        if (PatchProxy.isSupport(new Object[]{title}, this, changeQuickRedirect,
                false, "591a808c770eb2938308a3fc4cceb36b", 4611686018427387904L,
                new Class[]{CharSequence.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{title}, this, changeQuickRedirect,
                    false,
                    "591a808c770eb2938308a3fc4cceb36b", new Class[]{CharSequence.class},
                    Void.TYPE);
        } else if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    public void showImageFragment(Bundle extras) {
        if (PatchProxy.isSupport(new Object[]{extras}, this, changeQuickRedirect,
                false,
                "a205e00233841d33cb467285df1319e4", 4611686018427387904L,
                new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{extras}, this, changeQuickRedirect,
                    false,
                    "a205e00233841d33cb467285df1319e4", new Class[]{Bundle.class},
                    Void.TYPE);
        } else {
            MediaFragment imageFragment = new MediaFragment();
            // This writes into the caller's Bundle, replacing any "limit" it already held. A null
            // extras would throw here.
            extras.putInt("limit", getConfig().limit);
            imageFragment.setArguments(extras);
            imageFragment.setType(-1);
            // replace is used without addToBackStack, so the back key does not return to earlier
            // content; onBackPressed handles navigation instead.
            getSupportFragmentManager().beginTransaction().replace(ResourceIds.id.content, imageFragment).commit();
        }
    }

    public void showVideoFragment(Bundle extras) {
        if (PatchProxy.isSupport(new Object[]{extras}, this,
                changeQuickRedirect, false, "a02da5401c6d3476da888f5caa805010",
                4611686018427387904L, new Class[]{Bundle.class},
                Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{extras},
                    this, changeQuickRedirect, false,
                    "a02da5401c6d3476da888f5caa805010", new Class[]{Bundle.class},
                    Void.TYPE);
        } else {
            MediaFragment videoFragment = new MediaFragment();
            extras.putInt("limit", getConfig().limit);
            // Same as showImageFragment apart from the type code passed to MediaFragment; the
            // limit again comes from the current config.
            videoFragment.setType(5);
            videoFragment.setArguments(extras);
            getSupportFragmentManager().beginTransaction().replace(ResourceIds.id.content, videoFragment).commit();
        }
    }

    /**
     * 显示所有图片列表
     */
    public void showAllMediaFragment() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false,
                "1fe7f0676661999b0f4442e78335358f", 4611686018427387904L,
                new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false,
                    "1fe7f0676661999b0f4442e78335358f", new Class[0],
                    Void.TYPE);
        } else {
            MediaFragment mediaFragment = new MediaFragment();
            // Unlike the other show methods, no arguments Bundle is set, so this fragment gets no
            // "limit" extra from here.
            mediaFragment.setType(-2);
            getSupportFragmentManager().beginTransaction().replace(ResourceIds.id.content, mediaFragment).commit();
        }
    }

    public void showAlbumFragment(Bundle extras) {
        if (PatchProxy.isSupport(new Object[]{extras}, this,
                changeQuickRedirect, false, "e21dd542c7b03914cde8b74da9566ff9",
                4611686018427387904L, new Class[]{Bundle.class},
                Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{extras},
                    this, changeQuickRedirect, false,
                    "e21dd542c7b03914cde8b74da9566ff9", new Class[]{Bundle.class},
                    Void.TYPE);
        } else {
            MediaFragment mediaFragment = new MediaFragment();
            // The caller's extras are passed through unchanged; no limit is added, unlike the
            // image and video variants.
            mediaFragment.setType(4);
            mediaFragment.setArguments(extras);
            getSupportFragmentManager().beginTransaction().replace(ResourceIds.id.content, mediaFragment).commit();
        }
    }

    /**
     * 显示图片列表
     */
    private void initMediaView() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect,
                false, "9d7f9b694b8a27952d48de78450ccada", 4611686018427387904L,
                new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect,
                    false,
                    "9d7f9b694b8a27952d48de78450ccada", new Class[0],
                    Void.TYPE);
        } else {
            // The initial screen is always the all-media list, not the bucket list.
            showAllMediaFragment();
        }
    }

    /**
     * 取消选择媒体
     */
    public void cancelPick() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect,
                false, "c8a1cb02e9cec0985d238a9a7d6b4443", 4611686018427387904L,
                new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect,
                    false, "c8a1cb02e9cec0985d238a9a7d6b4443", new Class[0],
                    Void.TYPE);
        } else {
            // The result carries no data Intent; the caller only sees the cancel code.
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    public void finishWithResult(Intent intent) {
        if (PatchProxy.isSupport(new Object[]{intent},
                this, changeQuickRedirect, false, "7c0fde352d136764d6eb69d102ccdcae",
                4611686018427387904L, new Class[]{Intent.class},
                Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{intent}, this, changeQuickRedirect,
                    false,
                    "7c0fde352d136764d6eb69d102ccdcae", new Class[]{Intent.class},
                    Void.TYPE);
        } else {
            // The given Intent is handed back to the launching screen unchanged, along with
            // RESULT_OK.
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    public void finish() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect,
                false, "4cb166280172e563feb0d44f6a5edbda", 4611686018427387904L,
                new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect,
                    false, "4cb166280172e563feb0d44f6a5edbda", new Class[0],
                    Void.TYPE);
        } else {
            // overridePendingTransition is called right after super.finish so the fade replaces
            // the default exit animation. Both cancelPick and finishWithResult reach this path.
            super.finish();
            overridePendingTransition(ResourceIds.anim.xm_sdk_anim_alpha_in,
                    ResourceIds.anim.xm_sdk_anim_alpha_out);
        }
    }

    public void onBackPressed() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect,
                false, "56743ae0eba4123ec292dab23cbc9eea", 4611686018427387904L,
                new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect,
                    false, "56743ae0eba4123ec292dab23cbc9eea", new Class[0],
                    Void.TYPE);
        } else if (getSupportFragmentManager().findFragmentByTag("imageBucket") == null) {
            getSupportFragmentManager().beginTransaction().replace(ResourceIds.id.content, new ImageBucketFragment(), "imageBucket").commit();
        } else {
            cancelPick();
        }
    }

    public void onStop() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect,
                false, "7acb8aeb33a205e58cce2d564b1cd585", 4611686018427387904L,
                new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect,
                    false, "7acb8aeb33a205e58cce2d564b1cd585", new Class[0],
                    Void.TYPE);
        } else {
            // Only delegates to the superclass; this activity keeps no state that must be released
            // at stop.
            super.onStop();
        }
    }

    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect,
                false, "7729cead6d09181401838d30cb937b09", 4611686018427387904L,
                new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect,
                    false, "7729cead6d09181401838d30cb937b09", new Class[0],
                    Void.TYPE);
            // The early return keeps the executor shutdown below from running when the call was
            // dispatched to PatchProxy.
            return;
        }
        super.onDestroy();
        // The null check covers an activity destroyed before onCreate reached the executor
        // creation.
        if (executor != null) {
            // shutdown stops new tasks from being accepted but does not cancel tasks that are
            // already queued or running.
            executor.shutdown();
        }
    }

    @Override
    public void applyChatBundle(ChatBundle chatBundle) {
        if (PatchProxy.isSupport(new Object[]{chatBundle}, this,
                changeQuickRedirect, false, "9a7869ff4a43ab1798168ab057b4e218",
                4611686018427387904L, new Class[]{ChatBundle.class},
                Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{chatBundle}, this,
                    changeQuickRedirect, false,
                    "9a7869ff4a43ab1798168ab057b4e218", new Class[]{ChatBundle.class},
                    Void.TYPE);
        } else {
            // toolbar is used without a null check, so this must only be called after onCreate has
            // built the toolbar.
            this.toolbar.applyChatBundle(chatBundle);
        }
    }
}
