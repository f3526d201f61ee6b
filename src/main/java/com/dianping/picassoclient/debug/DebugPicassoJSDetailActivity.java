/*
 * Shows the cached details of one Picasso JS file or one group. startFileDetail and
 * startGroupDetail put a "type" of "file" or "group" and a "name" into the intent, and onCreate
 * reads them back. onCreate then wires the update button and draws the entry through
 * displayFileInfo or displayGroupInfo, which fill infoView from PicassoCache and show the delete
 * button only when the entry exists. The update button refetches the entry through PicassoClient
 * on an io thread and redraws it on the view's thread. The delete button removes the entry, sends
 * a "delete_js" broadcast carrying the name and a type of "js" or "group" for the list page, and
 * then closes this page.
 */
package com.dianping.picassoclient.debug;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dianping.picassocache.JsCacheEntry;
import com.dianping.picassocache.PicassoCache;
import com.dianping.picassoclient.PicassoClient;
import com.dianping.picassoclient.R;
import com.dianping.picassoclient.model.GoodsBinder;
import com.dianping.picassoclient.model.PicassoFetchResult;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.Arrays;

import rx.functions.Action1;

public class DebugPicassoJSDetailActivity extends Activity {

    /**
     * Passed to the PatchProxy.isSupport checks in this activity's own methods. When isSupport
     * reports a replacement, the call goes to PatchProxy.accessDispatch instead of the body.
     */
    public static ChangeQuickRedirect patchRedirect;

    /**
     * The three views are looked up in onCreate only when a type extra is present, and the display
     * methods and listeners depend on them being set.
     */
    private TextView infoView;

    private Button deleteButton;

    private Button updateButton;

    public DebugPicassoJSDetailActivity() {
        if(PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "496ebfa804b4c0b963af30a437efeb99", 4611686018427387904L, new Class[0], void.class)){
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "496ebfa804b4c0b963af30a437efeb99", new Class[0], void.class);
        }
    }

    /**
     * Opens this page for one cached JS file. The "file" type makes onCreate call displayFileInfo
     * and makes an update fetch the file by name. c is expected to be an Activity context, as it
     * is from the list page's item click, since no new-task flag is added.
     */
    public static void startFileDetail(Context c, String fileName) {
        if(PatchProxy.isSupport(new Object[]{c,fileName}, null, patchRedirect, true, "857a717e1fa0fd34492f42e2af20d45e", 4611686018427387904L, new Class[]{Context.class,String.class}, void.class)){
            PatchProxy.accessDispatch(new Object[]{c,fileName}, null, patchRedirect, true, "857a717e1fa0fd34492f42e2af20d45e", new Class[]{Context.class,String.class}, void.class);
            return;
        }
        Intent intent = new Intent(c, DebugPicassoJSDetailActivity.class);
        intent.putExtra("type", "file");
        intent.putExtra("name", fileName);
        c.startActivity(intent);
    }

    /**
     * Same as startFileDetail but with type "group", so onCreate shows the group's file list and
     * an update fetches by group name.
     */
    public static void startGroupDetail(Context c, String groupName) {
        if(PatchProxy.isSupport(new Object[]{c,groupName}, null, patchRedirect, true, "1567653186120203237592e0e8ec5a40", 4611686018427387904L, new Class[]{Context.class,String.class}, void.class)){
            PatchProxy.accessDispatch(new Object[]{c,groupName}, null, patchRedirect, true, "1567653186120203237592e0e8ec5a40", new Class[]{Context.class,String.class}, void.class);
            return;
        }
        Intent intent = new Intent(c, DebugPicassoJSDetailActivity.class);
        intent.putExtra("type", "group");
        intent.putExtra("name", groupName);
        c.startActivity(intent);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        if(PatchProxy.isSupport(new Object[]{savedInstanceState}, this, patchRedirect, false, "852b24963f4d1fb3e8b4d22be59a3159", 4611686018427387904L, new Class[]{Bundle.class}, void.class)){
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, patchRedirect, false, "852b24963f4d1fb3e8b4d22be59a3159", new Class[]{Bundle.class}, void.class);
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picasso_cache_debug_js_info);

        String type = getIntent().getStringExtra("type");

        final String name = getIntent().getStringExtra("name");

        // Without a type the page keeps its empty layout, and no views are looked up and no
        // listener is set.
        if (TextUtils.isEmpty(type)) {
            return;
        }
        infoView = (TextView) findViewById(R.id.picassocache_js_info_tv);
        deleteButton = (Button) findViewById(R.id.picassocache_delete);
        updateButton = (Button) findViewById(R.id.picassocache_update);
        updateButton.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override public void onClick(final View view) {
                if(PatchProxy.isSupport(new Object[]{view}, this, patchRedirect, false, "865bf10c5779004720abb2c47c4ea0f6", 4611686018427387906L, new Class[]{View.class}, void.class)){
                    PatchProxy.accessDispatch(new Object[]{view}, this, patchRedirect, false, "865bf10c5779004720abb2c47c4ea0f6", new Class[]{View.class}, void.class);
                    return;
                }
                // The binder names exactly one target: a one-element fileNames list for a file, or
                // groupName for a group. Any other type leaves both unset.
                GoodsBinder binder = new GoodsBinder();
                if(TextUtils.equals(type, "file")){
                    binder.fileNames= Arrays.asList(new String[]{name});
                }else if (TextUtils.equals(type, "group")){
                    binder.groupName= name;
                }
                // subscribeOn moves the fetch onto an io thread; with no observeOn, the callbacks
                // may run there too, which is why both handlers post back to the view.
                PicassoClient.getInstance().fetchJs(Arrays.asList(new GoodsBinder[]{binder}), false)
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .subscribe(new Action1<PicassoFetchResult>() {
                            public static ChangeQuickRedirect patchRedirect;

                            @Override public void call(PicassoFetchResult result) {handleSuccess(result);
                            }

                            public void handleSuccess(PicassoFetchResult result) {
                                if(PatchProxy.isSupport(new Object[]{result}, this, patchRedirect, false, "022a60d271b963360b7f6bcc205b8211", 4611686018427387904L, new Class[]{PicassoFetchResult.class}, void.class)){
                                    PatchProxy.accessDispatch(new Object[]{result}, this, patchRedirect, false, "022a60d271b963360b7f6bcc205b8211", new Class[]{PicassoFetchResult.class}, void.class);
                                    return;
                                }
                                // view.post moves the toast and the redraw onto the thread that
                                // owns the button, because views must not be touched from the io
                                // thread. The result itself is not read; the page rereads the
                                // cache instead.
                                view.post(new Runnable() {
                                    public static ChangeQuickRedirect patchRedirect;

                                    @Override
                                    public void run() {
                                        if(PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "a897d516fd2a2b850aecfd56e350fa75", 4611686018427387904L, new Class[0], void.class)){
                                            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "a897d516fd2a2b850aecfd56e350fa75", new Class[0], void.class);
                                            return;
                                        }
                                        Toast.makeText(view.getContext(),"更新成功",Toast.LENGTH_LONG).show();
                                        // Redrawing rereads PicassoCache, so the new version or
                                        // file list appears and the delete listener is rebuilt
                                        // around the refreshed entry.
                                        if(TextUtils.equals(type, "file")){
                                            displayFileInfo(name);
                                        }else if (TextUtils.equals(type, "group")){
                                            displayGroupInfo(name);
                                        }
                                    }
                                });
                            }
                        }, new Action1<Throwable>() {
                            public static ChangeQuickRedirect patchRedirect;

                            @Override public void call(Throwable throwable) {handleError(throwable);
                            }

                            public void handleError(final Throwable throwable) {
                                if(PatchProxy.isSupport(new Object[]{throwable}, this, patchRedirect, false, "3c995a0ae1674a95ff1abebfbff312f9", 4611686018427387904L, new Class[]{Throwable.class}, void.class)){
                                    PatchProxy.accessDispatch(new Object[]{throwable}, this, patchRedirect, false, "3c995a0ae1674a95ff1abebfbff312f9", new Class[]{Throwable.class}, void.class);
                                    return;
                                }
                                // Failures also go back through the view before the toast is
                                // shown, and the displayed info is left as it was.
                                view.post(new Runnable() {
                                    public static ChangeQuickRedirect patchRedirect;

                                    @Override
                                    public void run() {
                                        if(PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "562341d5a26ffd8a872440902e10c4d9", 4611686018427387904L, new Class[0], void.class)){
                                            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "562341d5a26ffd8a872440902e10c4d9", new Class[0], void.class);
                                            return;
                                        }
                                        Toast.makeText(view.getContext(),"更新失败",Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        });
            }
        });

        // First draw, using the same type check as the update callback.
        if(TextUtils.equals(type, "file")){
            displayFileInfo(name);
        }else if (TextUtils.equals(type, "group")){
            displayGroupInfo(name);
        }
    }

    /**
     * Builds the info text as a name line followed by either a not-cached message or a Version
     * line and a Content line, then sets it on infoView in both cases.
     */
    private void displayFileInfo(final String name) {
        if(PatchProxy.isSupport(new Object[]{name}, this, patchRedirect, false, "b4b5593bdda1106fad59cc6e373ea1ee", 4611686018427387904L, new Class[]{String.class}, void.class)){
            PatchProxy.accessDispatch(new Object[]{name}, this, patchRedirect, false, "b4b5593bdda1106fad59cc6e373ea1ee", new Class[]{String.class}, void.class);
            return;
        }
        StringBuilder builder = new StringBuilder();
        builder.append("Js Name:").append(name).append("\n");

        final JsCacheEntry info = PicassoCache.instance.getJs(name);

        // A missing entry hides the delete button, so a listener left from an earlier draw cannot
        // be clicked.
        if (info == null) {
            builder.append("不存在该js的缓存");
            deleteButton.setVisibility(View.GONE);
        } else {
            builder.append("Version:").append(info.version)
                   .append("\n");

            builder.append("Content:").append(info.content);

            deleteButton.setVisibility(View.VISIBLE);
            // The listener is replaced on each draw and captures this call's entry, so after an
            // update it deletes the refreshed version.
            deleteButton.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect patchRedirect;

                @Override public void onClick(View v) {
                    if(PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, "eb1bec1208fd51132b4a26d330ca4c71", 4611686018427387906L, new Class[]{View.class}, void.class)){
                        PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, "eb1bec1208fd51132b4a26d330ca4c71", new Class[]{View.class}, void.class);
                        return;
                    }
                    // Deletes by the entry's own name and version, then broadcasts "delete_js"
                    // with type "js" so the list page's receiver drops the name from its JS
                    // section. The broadcast reaches the list page only while its receiver is
                    // registered.
                    PicassoCache.instance.deleteJs(info.name, info.version);
                    Intent notify = new Intent();
                    notify.setAction("delete_js");
                    notify.putExtra("name", info.name);
                    notify.putExtra("type", "js");
                    sendBroadcast(notify);
                    Context c = v.getContext();
                    // The page finishes only when the clicked view's context is an Activity.
                    if (c instanceof Activity) {
                        ((Activity) c).finish();
                    }
                }
            });
        }
        infoView.setText(builder.toString());
    }

    /**
     * Works like displayFileInfo but for a group. A null array from getGroupFiles means the group
     * is not cached; otherwise the names are printed by Arrays.toString, so files a.js and b.js
     * show as [a.js, b.js].
     */
    private void displayGroupInfo(final String name) {
        if(PatchProxy.isSupport(new Object[]{name}, this, patchRedirect, false, "6a4751148b96fa3c2f96fabb9a3497f4", 4611686018427387904L, new Class[]{String.class}, void.class)){
            PatchProxy.accessDispatch(new Object[]{name}, this, patchRedirect, false, "6a4751148b96fa3c2f96fabb9a3497f4", new Class[]{String.class}, void.class);
            return;
        }
        StringBuilder builder = new StringBuilder();
        builder.append("Group Name:").append(name).append("\n");

        final String[] files = PicassoCache.instance.getGroupFiles(name);
        if (files == null) {
            builder.append("不存在该group的缓存");
            deleteButton.setVisibility(View.GONE);
        } else {
            builder.append("Files:").append(Arrays.toString(files));
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect patchRedirect;

                @Override public void onClick(View v) {
                    if(PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, "031ff43b6412fa0fa1bdaff2e54fc7f0", 4611686018427387906L, new Class[]{View.class}, void.class)){
                        PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, "031ff43b6412fa0fa1bdaff2e54fc7f0", new Class[]{View.class}, void.class);
                        return;
                    }
                    // Deletes the whole group by name and reports it with type "group"; the list
                    // page treats every type other than "js" as a group.
                    PicassoCache.instance.deleteGroup(name);
                    Intent notify = new Intent();
                    notify.setAction("delete_js");
                    notify.putExtra("name", name);
                    notify.putExtra("type", "group");
                    sendBroadcast(notify);
                    Context c = v.getContext();
                    if (c instanceof Activity) {
                        ((Activity) c).finish();
                    }
                }
            });
        }
        // Setting the text in both branches lets a redraw after an update replace the earlier
        // text.
        infoView.setText(builder.toString());
    }
}
