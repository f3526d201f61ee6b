/*
 * Hosts a PickRosterFragment set up from Intent extras: a pick limit, a message uuid and an
 * optional title bar image resource. onCreate reads the extras, builds the title bar, and creates
 * and initializes the fragment only when the fragment manager has none at pick_roster. When an
 * image resource is given, tapping it looks up a LevelBinder in LevelBinderManager by pickFlag and
 * passes it this activity and TAG.
 */
package com.sankuai.xm.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.xm.ui.AppResources;
import com.sankuai.xm.ui.adapter.binder.LevelBinder;
import com.sankuai.xm.ui.fragment.PickRosterFragment;
import com.sankuai.xm.ui.manager.LevelBinderManager;
import com.sankuai.xm.ui.widget.ImagePickTitleBar;

public class PickRecentChatActivity extends BaseActivity {
    /**
     * Intent extra keys read in onCreate; EXTRA_MSG_UUID has the same value as the literal used
     * there.
     */
    public static final String EXTRA_LIMIT = "limit";
    public static final String EXTRA_MSG_UUID = "msgUuid";
    public static final String EXTRA_RIGHT_IMG_RES = "right_img_res";
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final String TAG = "PickRecentChatActivity";
    private int limit;
    private String msgUuid;
    /**
     * Lookup key for LevelBinderManager; this file sets it only in the constructor.
     */
    private short pickFlag;
    private PickRosterFragment pickRosterFragment;
    private int rightImgRes;
    private CharSequence title;
    private ImagePickTitleBar titleBar;

    public PickRecentChatActivity() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "133d3f24334d9000954ff84d40fc6f62", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "133d3f24334d9000954ff84d40fc6f62", new Class[0], Void.TYPE);
            return;
        }
        // Defaults apply when there is no Intent; with an Intent, rightImgRes falls back to 0
        // instead of -1.
        this.title = "选择最近联系人";
        this.rightImgRes = -1;
        this.limit = 1;
        this.pickFlag = 0;
    }

    /**
     * Static accessor the image click listener uses to read pickFlag.
     */
    public static short getPickFlag(PickRecentChatActivity pickRecentChatActivity) {
        return pickRecentChatActivity.pickFlag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "8dc36be567d6014ecde0f50fe7377e3d", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "8dc36be567d6014ecde0f50fe7377e3d", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.pick_roster_activity_layout);
        ViewGroup vToolbar = (ViewGroup) findViewById(AppResources.id.fragment_toolbar);
        this.titleBar = new ImagePickTitleBar(this, vToolbar);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra gives 0, so no image is shown; limit falls back to 1.
            this.rightImgRes = intent.getIntExtra(EXTRA_RIGHT_IMG_RES, 0);
            this.limit = intent.getIntExtra(EXTRA_LIMIT, 1);
            this.msgUuid = intent.getStringExtra("msgUuid");
        }
        setupToolbar();
        // After recreation the fragment manager already holds the fragment, so it is not
        // initialized or added a second time.
        this.pickRosterFragment = (PickRosterFragment) getSupportFragmentManager().findFragmentById(AppResources.id.pick_roster);
        if (this.pickRosterFragment == null) {
            this.pickRosterFragment = new PickRosterFragment();
            // init runs before the fragment is added, so limit and msgUuid are in place before it
            // attaches.
            this.pickRosterFragment.init(this.limit, this.msgUuid);
            getSupportFragmentManager().beginTransaction().add(AppResources.id.pick_roster, this.pickRosterFragment).commit();
        }
    }

    private void setupToolbar() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "1f89806f3f545dff5141af7d35113316", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "1f89806f3f545dff5141af7d35113316", new Class[0], Void.TYPE);
            return;
        }
        // Only a positive resource id shows the image; both defaults, -1 and 0, skip it.
        if (this.rightImgRes > 0) {
            this.titleBar.showRightImage();
            this.titleBar.setRightImage(this.rightImgRes);
            this.titleBar.setRightImageClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, "4f86300f55d1cb6cacff385ffa5a2ed6", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, "4f86300f55d1cb6cacff385ffa5a2ed6", new Class[]{View.class}, Void.TYPE);
                        return;
                    }
                    // When no binder is registered for the flag, the tap does nothing.
                    LevelBinder binder = LevelBinderManager.getInstance().getBinder(PickRecentChatActivity.getPickFlag(PickRecentChatActivity.this));
                    if (binder != null) {
                        binder.onClick(PickRecentChatActivity.this, PickRecentChatActivity.TAG);
                    }
                }
            });
        }
        // The title is set whether or not an image was configured.
        this.titleBar.setTitle(this.title);
    }

    @Override
    public void onStart() {
        // Only delegates to the superclass, apart from the PatchProxy check.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "d5819e2332464ec8617ff334634cb3bf", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "d5819e2332464ec8617ff334634cb3bf", new Class[0], Void.TYPE);
        } else {
            super.onStart();
        }
    }

    @Override
    public void onStop() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "955af2f0d7e12c94453c40a876e07371", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "955af2f0d7e12c94453c40a876e07371", new Class[0], Void.TYPE);
        } else {
            super.onStop();
        }
    }

    @Override
    public void setTitle(CharSequence title2) {
        if (PatchProxy.isSupport(new Object[]{title2}, this, changeQuickRedirect, false, "f6ed16e9774340ff8064b27e86f24f3a", 4611686018427387904L, new Class[]{CharSequence.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{title2}, this, changeQuickRedirect, false, "f6ed16e9774340ff8064b27e86f24f3a", new Class[]{CharSequence.class}, Void.TYPE);
            return;
        }
        // Stores the title and updates the bar; titleBar is created in onCreate, so this needs
        // onCreate to have run first.
        this.title = title2;
        this.titleBar.setTitle(title2);
    }
}
