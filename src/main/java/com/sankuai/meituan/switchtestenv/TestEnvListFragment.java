/*
 * Lists the environment groups in EnvManager.groups and lets the user pick one. A leaf group is
 * selected with its row switch. A group with children expands or collapses on tap. Tapping a leaf
 * opens TestEnvUrlListActivity for that group. The fragment keeps its own row list, envList, which
 * is either a copy of EnvManager.groups or an EnvFilter result, and after each search edit,
 * selection change, refresh or EnvManager callback it rebuilds envList and calls
 * notifyDataSetChanged. The listeners are registered in onCreate, before the adapter exists, and
 * the options menu adds refresh, launching a scanner by URL and editing that saved scanner URL.
 */
package com.sankuai.meituan.switchtestenv;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.meituan.android.cipstorage.CIPStorageCenter;

import java.util.ArrayList;
import java.util.List;

public class TestEnvListFragment extends Fragment implements AdapterView.OnItemClickListener, EnvManager.EnvRefreshListener {

    ListView listView;
    /**
     * Rows the adapter shows: a copy of EnvManager.groups or a filtered result from EnvFilter;
     * while null, the adapter reports zero rows and clicks do nothing.
     */
    List<EnvManager.EnvGroup> envList = null;
    EditText editUrl;
    private BaseAdapter adapter;

    /**
     * Ignores the forceRefresh flag and does nothing until onActivityCreated has built the
     * adapter, since onCreate already took the first copy of the groups.
     */
    private EnvListener envListener = new EnvListener() {
        @Override
        public void onEnvChanged(boolean forceRefresh) {
            if (adapter != null) {
                envList = new ArrayList<>(EnvManager.groups);
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        EnvManager.addRefreshListener(this);
        // A shallow copy: rows share the group objects, so flags such as expanded are shared, but
        // groups added to or removed from EnvManager.groups appear only after the next copy.
        envList = new ArrayList<>(EnvManager.groups);
        EnvManager.addEnvListener(envListener);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() is non-null here because onCreateView inflated devmode_testenvurl, which holds
        // both the list and the search box.
        listView = (ListView) getView().findViewById(AppResources.id.list);
        editUrl = (EditText) getView().findViewById(AppResources.id.editurl);
        adapter = new BaseAdapter() {

            @Override
            public int getCount() {
                if (envList == null) {
                    return 0;
                }
                // The row count comes from EnvManager.countGroups instead of envList.size(), and
                // each position is mapped back by EnvManager.findGroup, so the two must agree on
                // the same row order.
                return EnvManager.countGroups(envList);
            }

            @Override
            public Object getItem(int position) {
                return groupName(position);
            }

            @Override
            public long getItemId(int position) {
                // Every row reports id 0; rows are identified only by position through findGroup.
                return 0;
            }

            public String groupName(int position) {
                if (envList == null) {
                    return "";
                }
                EnvManager.EnvGroup grp = EnvManager.findGroup(position, envList);
                if (grp != null) {
                    return grp.name;
                } else {
                    return "";
                }

            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycles an existing row view when the list offers one, so every field set below
                // must be set on every path.
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(AppResources.layout.listitem_devmode_testenv, parent,
                            false);
                }
                if (envList == null) {
                    return convertView;
                }
                EnvManager.EnvGroup envGroup = EnvManager.findGroup(position, envList);
                if (envGroup != null) {
                    ((TextView) convertView.findViewById(AppResources.id.name)).setText(envGroup.name);
                } else {
                    ((TextView) convertView.findViewById(AppResources.id.name)).setText("");
                }
                // A null group and a group with children both get an invisible switch and return
                // early, so only leaf rows can change the selection.
                Switch switchUrl = (Switch) convertView.findViewById(AppResources.id.envswitch);
                // groups with children expand instead of being selectable
                if (envGroup == null || envGroup.children.size() > 0) {
                    switchUrl.setVisibility(View.INVISIBLE);
                    return convertView;
                } else {
                    switchUrl.setVisibility(View.VISIBLE);
                    // The old listener is removed before setChecked because a recycled view still
                    // carries the previous row's listener, which would otherwise fire and change
                    // the selection for the wrong group.
                    switchUrl.setOnCheckedChangeListener(null);
                }
                // Identity comparison: a row is checked only when its object is the very group
                // held in EnvManager.selectedGroup, which works because envList shares objects
                // with EnvManager.groups.
                if (envGroup == EnvManager.selectedGroup) {
                    switchUrl.setChecked(true);
                } else {
                    switchUrl.setChecked(false);
                }
                switchUrl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Checking makes this group the selection and applies it, and unchecking
                        // clears the selection; either way the list is recopied and redrawn so the
                        // other switches show the new state.
                        if (isChecked) {
                            EnvManager.selectedGroup = envGroup;
                            EnvManager.applySelection(false);
                        } else {
                            EnvManager.clearSelection();
                        }
                        envList = new ArrayList<>(EnvManager.groups);
                        adapter.notifyDataSetChanged();
                    }
                });
                return convertView;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        editUrl.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit refilters from the full EnvManager.groups, not from the current
                // envList, so deleting characters widens the result again.
                envList = EnvFilter.filterGroups(s, EnvManager.groups);
                adapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (envList == null) {
            return;
        }
        EnvManager.EnvGroup g = EnvManager.findGroup(position, envList);
        if (g == null) {
            return;
        }
        if (g.children.size() > 0) {
            // expanded is flipped on the shared group object, so the refiltered list below reflects it.
            g.expanded = !g.expanded;
            envList = EnvFilter.filterGroups(editUrl.getText(), EnvManager.groups);
            adapter.notifyDataSetChanged();
        } else {
            // Leaf groups open the URL screen; TestEnvUrlListFragment reads "envId" back with
            // getInt.
            Intent urllistIntent = new Intent();
            urllistIntent.setClass(this.getActivity(), TestEnvUrlListActivity.class);
            urllistIntent.putExtra("envId", g.id);
            startActivity(urllistIntent);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Same layout as TestEnvUrlListFragment uses; onActivityCreated looks up its list and
        // editurl views.
        return inflater.inflate(AppResources.layout.devmode_testenvurl, container, false);
    }

    /**
     * 菜单相关
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(AppResources.menu.devmode_testenv_refresh, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == AppResources.id.refresh) {
            // Starts a refresh with this fragment as the refresh listener and redraws at once from
            // the current groups; onEnvsChanged redraws again whenever EnvManager calls it.
            EnvManager.refresh(this);
            envList = new ArrayList<>(EnvManager.groups);
            adapter.notifyDataSetChanged();
            return true;
        } else if (item.getItemId() == AppResources.id.scan) {
            CIPStorageCenter storage = CIPStorageCenter.instance(this.getActivity(), "mtplatform_oneclick", 2);
            Uri scanUrl;
            // A scanner URL saved through the custom menu item takes priority over the built-in
            // default URI.
            if (storage.isExist("custom_url")) {
                scanUrl = Uri.parse(storage.getString("custom_url", ""));
            } else {
                scanUrl = Uri.parse("exampleapp://www.shop.example/scanQRCodeForResult/");
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, scanUrl);
            // Restricting the intent to this app's package means only a handler inside the app can
            // open it; if none resolves, a snackbar is shown instead of starting an activity.
            intent.setPackage(getActivity().getPackageName());
            if (intent.resolveActivity(getActivity().getPackageManager()) == null) {
                new com.sankuai.meituan.android.ui.widget.SnackbarBuilder(getActivity(), "没找到对应的扫码器，请设置扫码器", -1).show();
            } else {
                startActivity(intent);
            }
        } else if (item.getItemId() == AppResources.id.custom) {
            final CIPStorageCenter storage = CIPStorageCenter.instance(this.getActivity(), "mtplatform_oneclick", 2);
            final EditText input = new EditText(this.getActivity());
            // Prefills the dialog with the saved URL so it can be edited rather than retyped.
            if (storage.isExist("custom_url")) {
                input.setText(storage.getString("custom_url", ""));
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("输入扫码器url").setView(input).setNegativeButton("Cancel", null);
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String temp = input.getText().toString();
                    // Only non-empty input is stored; empty input leaves any saved URL in place
                    // and shows a snackbar instead.
                    if (!TextUtils.isEmpty(temp)) {
                        storage.remove("custom_url");
                        storage.setString("custom_url", temp);
                        new com.sankuai.meituan.android.ui.widget.SnackbarBuilder(getActivity(), "已成功保存输入内容", -1).show();
                    } else {
                        new com.sankuai.meituan.android.ui.widget.SnackbarBuilder(getActivity(), "输入为空", -1).show();
                    }
                }
            });
            builder.show();
        }

        // The scan and custom branches end here and return the superclass result; only refresh
        // returns true directly.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onEnvsChanged() {
        // Refresh callback: recopies the groups and redraws.
        envList = new ArrayList<>(EnvManager.groups);
        adapter.notifyDataSetChanged();
    }
}
