/*
 * A generic host activity whose page is described entirely by launch extras: a layout id or layout
 * name, a fragment class name, and a page report id with values. IntentBuilder collects these
 * extras in a Bundle and starts the activity from a Context or a Fragment. onCreate reads them,
 * falling back to savedInstanceState when the intent has no extras. It sets the layout, then
 * reuses a fragment already in fragment_host or android.R.id.content, or creates one by class
 * name. Back presses go first to that fragment when it is a BackHandleFragment. The report id and
 * values serve the BaseActivity reporting hooks, and reporting is on only when the id is
 * non-empty.
 */
package com.meituan.retail.c.android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.meituan.retail.c.android.res.AppResources;
import com.meituan.retail.c.android.ui.base.BaseActivity;
import com.meituan.retail.c.android.ui.base.TitleBar;
import com.meituan.retail.client.android.utils.BundleUtils;
import com.meituan.retail.client.android.utils.StringUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.Serializable;
import java.util.HashMap;

public class ShellActivity extends BaseActivity {

    /**
     * Read by every PatchProxy check here; when it reports a replacement, that runs instead of the
     * normal branch.
     */
    public static ChangeQuickRedirect patchRedirect;

    /**
     * Set only when the hosted fragment implements BackHandleFragment; while it is null, back
     * presses get the default handling.
     */
    @Nullable
    private BackHandleFragment contentFragment;

    /**
     * Taken from "key_page_report_id", or "" when absent; an empty id switches reporting off in
     * shouldReport.
     */
    private String pageReportId;
    /**
     * Taken from "key_page_val_lab"; when absent, a new empty map is used.
     */
    private HashMap<String, Object> pageValues;

    public static class IntentBuilder {
        public static ChangeQuickRedirect patchRedirect;
        private Bundle args;

        public IntentBuilder() {
            if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false,
                    "32440cda3a90c1d0366b49607362f9cc",
                    4611686018427387904L, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false,
                        "32440cda3a90c1d0366b49607362f9cc", new Class[0], Void.TYPE);
            } else {
                // Each builder starts with an empty Bundle. Putting the same key twice keeps the
                // last value, following Bundle semantics.
                args = new Bundle();
            }
        }

        public IntentBuilder withInt(String key, int value) {
            if (PatchProxy.isSupport(new Object[]{key, new Integer(value)}, this, patchRedirect,
                    false, "5aba26246af1701f420f19f929d3db5f",
                    4611686018427387904L, new Class[]{String.class, Integer.TYPE},
                    IntentBuilder.class)) {
                return (IntentBuilder) PatchProxy.accessDispatch(new Object[]{key, new Integer(value)}, this, patchRedirect,
                        false, "5aba26246af1701f420f19f929d3db5f", new Class[]{String.class, Integer.TYPE},
                        IntentBuilder.class);
            } else {
                args.putInt(key, value);
                return this;
            }
        }

        public IntentBuilder withLong(String key, long value) {
            if (PatchProxy.isSupport(new Object[]{key, new Long(value)}, this, patchRedirect,
                    false, "bbbf4e67d8b605172ea2a809b0d31054",
                    4611686018427387904L,
                    new Class[]{String.class, Long.TYPE}, IntentBuilder.class)) {
                return (IntentBuilder) PatchProxy.accessDispatch(new Object[]{key, new Long(value)}, this,
                        patchRedirect, false, "bbbf4e67d8b605172ea2a809b0d31054",
                        new Class[]{String.class, Long.TYPE}, IntentBuilder.class);
            } else {
                args.putLong(key, value);
                return this;
            }
        }

        public IntentBuilder withString(String key, String value) {
            if (PatchProxy.isSupport(new Object[]{key, value}, this, patchRedirect, false,
                    "cbab9c5e36f644c63b5e9b8b1a5d8b7d",
                    4611686018427387904L, new Class[]{String.class, String.class},
                    IntentBuilder.class)) {
                return (IntentBuilder) PatchProxy.accessDispatch(new Object[]{key, value}, this, patchRedirect, false,
                        "cbab9c5e36f644c63b5e9b8b1a5d8b7d", new Class[]{String.class, String.class},
                        IntentBuilder.class);
            } else {
                args.putString(key, value);
                return this;
            }
        }

        public IntentBuilder withSerializable(String key, Serializable value) {
            if (PatchProxy.isSupport(new Object[]{key, value}, this, patchRedirect, false,
                    "1e24d096923216f21b1700de82a79fcd",
                    4611686018427387904L, new Class[]{String.class, Serializable.class},
                    IntentBuilder.class)) {
                return (IntentBuilder) PatchProxy.accessDispatch(new Object[]{key, value}, this, patchRedirect, false,
                        "1e24d096923216f21b1700de82a79fcd",
                        new Class[]{String.class, Serializable.class}, IntentBuilder.class);
            } else {
                args.putSerializable(key, value);
                return this;
            }
        }

        /**
         * These overloads delegate to the with* methods; Serializable values go only through
         * withSerializable.
         */
        public IntentBuilder putExtra(String key, int value) {
            return withInt(key, value);
        }

        public IntentBuilder putExtra(String key, long value) {
            return withLong(key, value);
        }

        public IntentBuilder putExtra(String key, String value) {
            return withString(key, value);
        }

        public IntentBuilder withBundle(Bundle bundle) {
            if (PatchProxy.isSupport(new Object[]{bundle}, this, patchRedirect, false,
                    "81d13dd425376c68ce512640f82e9c8e",
                    4611686018427387904L, new Class[]{Bundle.class},
                    IntentBuilder.class)) {
                return (IntentBuilder) PatchProxy.accessDispatch(new Object[]{bundle}, this, patchRedirect, false,
                        "81d13dd425376c68ce512640f82e9c8e",
                        new Class[]{Bundle.class}, IntentBuilder.class);
            } else {
                // Every entry of the given bundle is added, replacing keys already set; with*
                // calls made afterwards replace these in turn.
                args.putAll(bundle);
                return this;
            }
        }

        public void start(Context context) {
            if (PatchProxy.isSupport(new Object[]{context}, this, patchRedirect, false,
                    "f48fa98c782dbd52911ae02d52477601",
                    4611686018427387904L, new Class[]{Context.class},
                    void.class)) {
                PatchProxy.accessDispatch(new Object[]{context}, this, patchRedirect, false,
                        "f48fa98c782dbd52911ae02d52477601", new Class[]{Context.class}, void.class);
            } else {
                // A requestCode of -1 means an Activity starts the page without expecting a result
                // back.
                startForResult(context, -1);
            }
        }

        public void startForResult(Context context, int requestCode) {
            if (PatchProxy.isSupport(new Object[]{context, new Integer(requestCode)}, this,
                    patchRedirect, false, "e53bff2d54862d2bd6e9eec228d8bfa0",
                    4611686018427387904L, new Class[]{Context.class, Integer.TYPE},
                    void.class)) {
                PatchProxy.accessDispatch(new Object[]{context, new Integer(requestCode)}, this, patchRedirect, false,
                        "e53bff2d54862d2bd6e9eec228d8bfa0", new Class[]{Context.class, Integer.TYPE},
                        void.class);
            } else {
                Intent intent = new Intent(context, ShellActivity.class);
                fillIntent(context, intent);
                // The request code matters only when the context is an Activity; for any other
                // context it is ignored.
                if (context instanceof Activity) {
                    ((Activity) context).startActivityForResult(intent, requestCode);
                } else {
                    context.startActivity(intent);
                }
            }
        }

        /**
         * Does nothing when the fragment is null or not attached to an activity. The result is
         * delivered to the fragment's own onActivityResult.
         */
        public void startForResult(Fragment fragment, int requestCode){
            if(PatchProxy.isSupport(new Object[]{fragment, new Integer(requestCode)}, this, patchRedirect, false,
                    "56b2d971eef8b297782c9681d44d7282", 4611686018427387904L, new Class[]{Fragment.class, Integer.TYPE},void.class)){
                PatchProxy.accessDispatch(new Object[]{fragment, new Integer(requestCode)}, this, patchRedirect, false,
                        "56b2d971eef8b297782c9681d44d7282", new Class[]{Fragment.class, Integer.TYPE},void.class);
            } else if(fragment != null && fragment.getActivity() != null){
                Intent intent = new Intent(fragment.getActivity(), ShellActivity.class);
                fillIntent(fragment.getContext(), intent);
                fragment.startActivityForResult(intent, requestCode);
            }
        }

        /**
         * Public so a caller can put these extras on an Intent it builds itself.
         */
        public void fillIntent(Context context, Intent intent) {
            if (PatchProxy.isSupport(new Object[]{context, intent}, this, patchRedirect,
                    false, "265c45b5485c273ba1826350dc23a82f",
                    4611686018427387904L, new Class[]{Context.class, Intent.class},
                    void.class)) {
                PatchProxy.accessDispatch(new Object[]{context, intent}, this, patchRedirect, false,
                        "265c45b5485c273ba1826350dc23a82f",
                        new Class[]{Context.class, Intent.class}, void.class);
            } else {
                intent.putExtras(args);
            }
        }
    }

    /**
     * Apart from the patch hook, nothing is set up here; all state is filled in onCreate.
     */
    public ShellActivity() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false,
                "eb7425bb6a90939d5681e83bf128b0af",
                4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false,
                    "eb7425bb6a90939d5681e83bf128b0af", new Class[0], Void.TYPE);
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, patchRedirect, false,
                "fb79b27ec7b28f25af94e5db33007725",
                4611686018427387904L, new Class[]{Bundle.class},
                void.class)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, patchRedirect, false,
                    "fb79b27ec7b28f25af94e5db33007725", new Class[]{Bundle.class}, void.class);
        } else {
            super.onCreate(savedInstanceState);

            final Intent intent = getIntent();
            Bundle args = intent.getExtras();
            // Intent extras win. savedInstanceState is used only when the intent has no extras at
            // all, so a relaunch that carries extras ignores the saved state.
            Bundle params = args == null ? savedInstanceState : args;

            // 获得页面的 ContentView 的资源 id，优先取 res id，当 res id 获取不到时再用 res name反射获取 id
            int contentViewId = BundleUtils.getInt(params, "key_content_view_id");
            if (contentViewId == 0) {
                // The current value (0) is passed as the fallback, so a failed name lookup also
                // leaves 0 and no layout is set below.
                contentViewId = getResourceId(BundleUtils.getString(params, "key_content_view_res_name", ""), "layout", contentViewId);
            }

            pageReportId = BundleUtils.getString(params, "key_page_report_id", "");
            pageValues = BundleUtils.getSerializable(params, "key_page_val_lab", new HashMap<String, Object>());

            // tips: setContentView 应放在 onCreate() 方法中调用
            if (contentViewId != 0) {
                setContentView(contentViewId);
            }

            // The fragment is looked up in the layout's fragment_host first, then in
            // android.R.id.content, where createHostFragment puts it. A fragment restored after
            // recreation is reused instead of adding a second copy.
            Fragment fragment = getSupportFragmentManager().findFragmentById(AppResources.HostResourceIds.fragment_host);
            if (fragment == null) {
                fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
            }
            // If creation fails, for example because of a bad class name, the exception is
            // swallowed: the page shows only its layout and contentFragment stays null.
            if (fragment == null) {
                try {
                    fragment = createHostFragment(params);
                } catch (Exception e) {
                    // a host fragment that cannot be created is ignored
                }
            }
            if (fragment instanceof BackHandleFragment) {
                contentFragment = (BackHandleFragment) fragment;
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false,
                "4f9bb5e9d6078d0f4ff608014f916dc2",
                4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false,
                    "4f9bb5e9d6078d0f4ff608014f916dc2", new Class[0], Void.TYPE);
        } else {
            // The fragment gets the first chance; returning true consumes the back press.
            if (contentFragment != null && contentFragment.onBackPressed()) {
                return;
            }
            super.onBackPressed();
        }
    }

    @NonNull
    @Override
    public String getPageReportId() {
        // Never null here: onCreate stores "" when the key is missing. Before onCreate runs,
        // though, the field is still null.
        return pageReportId;
    }

    @Nullable
    @Override
    public HashMap<String, Object> getPageValues() {
        return pageValues;
    }

    @Override
    public boolean shouldReport() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false,
                "012761c8d77a9e68ca60d2b91bf5c4dd",
                4611686018427387904L, new Class[0], boolean.class)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect,
                    false, "012761c8d77a9e68ca60d2b91bf5c4dd",
                    new Class[0], boolean.class)).booleanValue();
        } else {
            // A report id of "" (absent from the extras) turns page reporting off.
            return StringUtils.isNotEmpty(getPageReportId());
        }
    }

    @Override
    public void markPageReady(TitleBar titleBar) {
        if (PatchProxy.isSupport(new Object[]{titleBar}, this, patchRedirect, false,
                "fd323dc271a4adb88d0e2c0f41417e0c",
                4611686018427387904L, new Class[]{TitleBar.class},
                void.class)) {
            PatchProxy.accessDispatch(new Object[]{titleBar}, this, patchRedirect, false,
                    "fd323dc271a4adb88d0e2c0f41417e0c", new Class[]{TitleBar.class}, void.class);
        } else {
            super.markPageReady(titleBar);
            // Runs after the base handling, so the flag is set once that has finished.
            titleBar.ready = true;
        }
    }


    //use only in onCreate
    private Fragment createHostFragment(Bundle args) {
        if (PatchProxy.isSupport(new Object[]{args}, this, patchRedirect, false,
                "f154a5eb9e7ae70978d01dd47736e9ea",
                4611686018427387904L, new Class[]{Bundle.class},
                Fragment.class)) {
            return (Fragment) PatchProxy.accessDispatch(new Object[]{args}, this, patchRedirect, false,
                    "f154a5eb9e7ae70978d01dd47736e9ea", new Class[]{Bundle.class},
                    Fragment.class);
        } else {
            // The fragment receives the full launch Bundle as its arguments. commit() only
            // schedules the add, so the returned fragment is not yet attached when onCreate keeps
            // a reference to it.
            String className = BundleUtils.getString(args, "key_host_fragment_name", "");
            Fragment fragment = Fragment.instantiate(this, className, args);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
            return fragment;
        }
    }

    private int getResourceId(String name, String type, int defaultId) {
        if (PatchProxy.isSupport(new Object[]{name, type, new Integer(defaultId)}, this,
                patchRedirect, false, "56a03304cb196988e5647736e97f17c2",
                4611686018427387904L, new Class[]{String.class, String.class, Integer.TYPE},
                Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[]{name, type, new Integer(defaultId)}, this,
                    patchRedirect, false, "56a03304cb196988e5647736e97f17c2",
                    new Class[]{String.class, String.class, Integer.TYPE}, Integer.TYPE)).intValue();
        } else {
            try {
                // getIdentifier returns 0 for an unknown name instead of throwing, so defaultId is
                // returned only when the lookup itself throws.
                return getResources().getIdentifier(name, type, getPackageName());
            } catch (Exception e) {
                return defaultId;
            }
        }
    }
}
