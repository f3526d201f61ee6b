/*
 * Lists the names of cached Picasso JS files and groups in one sectioned ListView. Typing in the
 * search box narrows both sections by substring, tapping a name opens its detail page, and the
 * clear button empties the whole cache after a confirm dialog. jsFiles and groupFiles hold the
 * full name lists loaded in onCreate, while the two ArrayAdapter sections hold copies that the
 * search watcher, the delete receiver and the clear dialog refill. Deletions made on the detail
 * page come back as "delete_js" broadcasts, which the receiver registered in onCreate and
 * unregistered in onDestroy turns into list updates. Every handler reads the sections back through
 * listView.getAdapter(), so the adapter must be set before any of them can run.
 */
package com.dianping.picassoclient.debug;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.dianping.picassocache.PicassoCache;
import com.dianping.picassoclient.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;

public class DebugPicassoCacheActivity extends Activity implements View.OnClickListener {

    /**
     * Passed to the PatchProxy.isSupport check at the top of each method declared directly on this
     * activity. When isSupport reports a replacement, the method hands its arguments to
     * PatchProxy.accessDispatch and returns without running its own body.
     */
    public static ChangeQuickRedirect patchRedirect;

    /**
     * Full list of cached JS names read from PicassoCache in onCreate. Searches filter from it,
     * the delete receiver and the clear dialog shrink it in place, and onItemClick uses membership
     * in it to tell a file name from a group name.
     */
    public ArrayList<String> jsFiles;

    /**
     * Full list of cached group names, kept in step with the group section the same way jsFiles is
     * kept in step with the JS section.
     */
    public ArrayList<String> groupFiles;

    /**
     * Created and registered in onCreate and unregistered in onDestroy; both calls must use this
     * same instance.
     */
    private BroadcastReceiver deleteReceiver;

    public ListView listView;

    public EditText searchEdit;

    /**
     * Section keys: the same constants are passed to addSection and to sections.get, so changing
     * one without the other makes the handlers look up a section that was never added.
     */
    private static final String jsKey = "JS";

    private static final String groupKey = "Group";

    /**
     * Builds the search watcher in the constructor, so it already exists when onCreate attaches it
     * to searchEdit.
     */
    public DebugPicassoCacheActivity() {
        if(PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "cb4c25c480ad823d63b2384297c69830", 4611686018427387904L, new Class[0], void.class)){
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "cb4c25c480ad823d63b2384297c69830", new Class[0], void.class);
            return;
        }
        searchWatcher = new TextWatcher() {
            public static ChangeQuickRedirect patchRedirect;

            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(PatchProxy.isSupport(new Object[]{s, new Integer(start), new Integer(before), new Integer(count)}, this, patchRedirect, false, "574098c2537ec3b21b26f385334338d4", 4611686018427387904L, new Class[]{CharSequence.class, int.class, int.class, int.class}, void.class)){
                    PatchProxy.accessDispatch(new Object[]{s, new Integer(start), new Integer(before), new Integer(count)}, this, patchRedirect, false, "574098c2537ec3b21b26f385334338d4", new Class[]{CharSequence.class, int.class, int.class, int.class}, void.class);
                    return;
                }
                // The argument s is not used; the query is read back from searchEdit.
                String name = searchEdit.getText().toString();

                CacheListAdapter adapter = (CacheListAdapter) listView.getAdapter();

                // Both sections are rebuilt from the full lists on every edit, so deleting
                // characters widens the result again; filtering the adapters' current contents
                // could only ever narrow it.
                ArrayAdapter<String> jsAdapter = (ArrayAdapter<String>) adapter.sections.get(jsKey);
                ArrayAdapter<String> groupAdapter = (ArrayAdapter<String>) adapter.sections.get(groupKey);

                // Runs the JS filter a second time only to log it; it has no effect on the lists.
                Log.i("textChange", "onTextChanged: " + filterNames(jsFiles, name));

                // clear and addAll act on the adapter's own copy made in onCreate, so jsFiles is
                // untouched. Example: with jsFiles [home.js, list.js] and query "li", the JS
                // section becomes [list.js]; an empty query keeps both, since every string
                // contains the empty string.
                jsAdapter.clear();
                jsAdapter.addAll(filterNames(jsFiles, name));

                groupAdapter.clear();
                groupAdapter.addAll(filterNames(groupFiles, name));

                // One notify on the outer adapter refreshes the ListView after both sections have
                // changed.
                adapter.notifyDataSetChanged();
            }

            @Override public void afterTextChanged(Editable s) {

            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if(PatchProxy.isSupport(new Object[]{savedInstanceState}, this, patchRedirect, false, "82b506efb9bbf9fff2e750736b44d63f", 4611686018427387904L, new Class[]{Bundle.class}, void.class)){
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, patchRedirect, false, "82b506efb9bbf9fff2e750736b44d63f", new Class[]{Bundle.class}, void.class);
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picasso_cache_debug);
        // The cache is read only here; the handlers below only remove names, so entries cached
        // later do not appear until this activity is created again.
        jsFiles = PicassoCache.instance.getJsNames();
        groupFiles = PicassoCache.instance.getGroupNames();
        CacheListAdapter adapter = new CacheListAdapter(this);
        // Each section gets a new copy of its list because ArrayAdapter.clear() empties the list
        // it was built on; passing jsFiles or groupFiles directly would let the first search wipe
        // the full lists.
        adapter.addSection(jsKey, new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList(jsFiles)));
        adapter.addSection(groupKey, new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList(groupFiles)));
        searchEdit = (EditText) findViewById(R.id.picassocache_js_file_et);
        searchEdit.addTextChangedListener(searchWatcher);
        listView = (ListView) findViewById(R.id.picassocache_js_list_view);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(PatchProxy.isSupport(new Object[]{parent, view, new Integer(position), new Long(id)}, this, patchRedirect, false, "4740cb82dc5577296d64ad3ee9f629bf", 4611686018427387904L, new Class[]{AdapterView.class, View.class, int.class, long.class}, void.class)){
                    PatchProxy.accessDispatch(new Object[]{parent, view, new Integer(position), new Long(id)}, this, patchRedirect, false, "4740cb82dc5577296d64ad3ee9f629bf", new Class[]{AdapterView.class, View.class, int.class, long.class}, void.class);
                    return;
                }
                // The tapped item comes from CacheListAdapter as a String. A name found in jsFiles
                // opens the file detail page and any other name opens the group detail page, so a
                // name present in both lists opens as a file.
                String item = (String) ((CacheListAdapter) listView.getAdapter()).getItem(position);
                if (jsFiles.contains(item)) {
                    DebugPicassoJSDetailActivity.startFileDetail(parent.getContext(), item);
                } else {
                    DebugPicassoJSDetailActivity.startGroupDetail(parent.getContext(), item);
                }
            }
        });

        // The clear button is routed to this activity's onClick, which checks the view id.
        findViewById(R.id.picassocache_clear_bt).setOnClickListener(this);
        // Refreshes the lists when the detail page deletes a cached entry
        deleteReceiver = new BroadcastReceiver() {
            public static ChangeQuickRedirect patchRedirect;

            @Override public void onReceive(Context context, Intent intent) {
                if(PatchProxy.isSupport(new Object[]{context, intent}, this, patchRedirect, false, "c232504edc57f05d98701ab960c82405", 4611686018427387904L, new Class[]{Context.class, Intent.class}, void.class)){
                    PatchProxy.accessDispatch(new Object[]{context, intent}, this, patchRedirect, false, "c232504edc57f05d98701ab960c82405", new Class[]{Context.class, Intent.class}, void.class);
                    return;
                }
                Log.i("notify", "onReceive: " + intent.getStringExtra("name"));
                String name = intent.getStringExtra("name");
                String type = intent.getStringExtra("type");

                CacheListAdapter adapter = (CacheListAdapter) listView.getAdapter();

                // Only the type "js" is handled as a file, and every other value as a group. The
                // detail page is opened with type "file" but reports file deletions with type
                // "js", so both sides must keep these strings in step.
                if (type.equals("js")) {
                    ArrayAdapter<String> jsAdapter = (ArrayAdapter<String>) adapter.sections.get(jsKey);
                    // The name is dropped from the full list before the section is refilled, so
                    // later searches cannot bring it back.
                    jsFiles.remove(name);

                    jsAdapter.clear();
                    jsAdapter.addAll(new ArrayList<>(jsFiles));
                } else {
                    ArrayAdapter<String> groupAdapter = (ArrayAdapter<String>) adapter.sections.get(groupKey);
                    groupFiles.remove(name);
                    groupAdapter.clear();
                    groupAdapter.addAll(new ArrayList<>(groupFiles));
                }

                adapter.notifyDataSetChanged();
            }
        };

        // Only the "delete_js" action is received; file and group deletes both send it and are
        // told apart by the "type" extra.
        IntentFilter filter = new IntentFilter();
        filter.addAction("delete_js");
        registerReceiver(deleteReceiver, filter);
    }

    /**
     * Assigned in the constructor and attached to searchEdit in onCreate.
     */
    private TextWatcher searchWatcher;

    /**
     * Returns a new list of the entries of all that contain query as a case-sensitive substring,
     * in their original order, and an empty list when either argument is null. Example: all [a.js,
     * ab.js, b.js] with query "a" gives [a.js, ab.js].
     */
    private ArrayList<String> filterNames(ArrayList<String> all, String query) {
        if(PatchProxy.isSupport(new Object[]{all,query}, this, patchRedirect, false, "ed05b668b33fb0c273902d8fe1487083", 4611686018427387904L, new Class[]{ArrayList.class,String.class}, ArrayList.class)){
           return (ArrayList<String>) PatchProxy.accessDispatch(new Object[]{all,query}, this, patchRedirect, false, "ed05b668b33fb0c273902d8fe1487083", new Class[]{ArrayList.class,String.class}, ArrayList.class);
       }
        ArrayList<String> filterResult = new ArrayList<>();

        if (all == null || query == null) {
            return filterResult;
        }

        for (String name : all) {
            if (name.contains(query)) {
                filterResult.add(name);
            }
        }

        return filterResult;
    }

    @Override public void onClick(View v) {
        if(PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, "9e289e72ae6bc2db8ac003d06272b22e", 4611686018427387906L, new Class[]{View.class}, void.class)){
            PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, "9e289e72ae6bc2db8ac003d06272b22e", new Class[]{View.class}, void.class);
            return;
        }
        // Only the clear button is handled here; it opens a confirm dialog, and nothing is removed
        // unless the positive button is pressed.
        if (v.getId() == R.id.picassocache_clear_bt) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("清空？");
            builder.setMessage("清空所有 Picasso Cache");
            builder.setPositiveButton("清空", new DialogInterface.OnClickListener() {
                public static ChangeQuickRedirect patchRedirect;

                @Override public void onClick(DialogInterface dialog, int which) {
                    if(PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, patchRedirect, false, "83ba9bf840c73ac5aaedec21d9ba14d1", 4611686018427387904L, new Class[]{DialogInterface.class, int.class}, void.class)){
                        PatchProxy.accessDispatch(new Object[]{dialog, new Integer(which)}, this, patchRedirect, false, "83ba9bf840c73ac5aaedec21d9ba14d1", new Class[]{DialogInterface.class, int.class}, void.class);
                        return;
                    }
                    // The cache is cleared first, then the full lists and both sections, so the
                    // screen, later searches and onItemClick all agree that nothing is left.
                    PicassoCache.instance.clearAll();

                    Toast.makeText(builder.getContext(),"清除成功",Toast.LENGTH_SHORT).show();
                    jsFiles.clear();
                    groupFiles.clear();

                    CacheListAdapter adapter = (CacheListAdapter) listView.getAdapter();

                    ArrayAdapter<String> jsAdapter = (ArrayAdapter<String>) adapter.sections.get(jsKey);
                    ArrayAdapter<String> groupAdapter = (ArrayAdapter<String>) adapter.sections.get(groupKey);

                    jsAdapter.clear();
                    groupAdapter.clear();

                    adapter.notifyDataSetChanged();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public static ChangeQuickRedirect patchRedirect;

                @Override public void onClick(DialogInterface dialog, int which) {
                    if(PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, patchRedirect, false, "f0221fff52d8f00ae2cc9b336dbaa0e2", 4611686018427387904L, new Class[]{DialogInterface.class, int.class}, void.class)){
                        PatchProxy.accessDispatch(new Object[]{dialog, new Integer(which)}, this, patchRedirect, false, "f0221fff52d8f00ae2cc9b336dbaa0e2", new Class[]{DialogInterface.class, int.class}, void.class);
                        return;
                    }
                    // Cancel only logs; the dialog closes on its own after a button press.
                    Log.i("dialog", "onClick: cancel");
                }
            });
            builder.show();
        }
    }

    @Override public void onDestroy() {
        if(PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "b1b576bbd01fa89a4e8b3861772f960c", 4611686018427387904L, new Class[0], void.class)){
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "b1b576bbd01fa89a4e8b3861772f960c", new Class[0], void.class);
            return;
        }
        super.onDestroy();
        // Pairs with registerReceiver in onCreate so that the receiver does not stay registered
        // after the activity is gone.
        unregisterReceiver(deleteReceiver);
    }
}
