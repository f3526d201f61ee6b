/*
 * Shows the module URLs for one environment id. Each row holds the module's current URL and four
 * preset URLs: HTTP and HTTPS for the environment, and HTTP and HTTPS for production. Tapping a
 * preset copies it into the current URL, and tapping the current URL opens TestEnvEditUrlActivity,
 * whose result onActivityResult writes back. The id comes from the "envId" extra, loadUrls gets
 * this fragment as its listener, and onUrlsChanged rebuilds the shown list from
 * EnvManager.allUrls, applying the search text. Edits change the shared EnvUrl objects and are
 * saved by EnvManager.persist in onPause, except while the edit screen is open.
 */
package com.sankuai.meituan.switchtestenv;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

public class TestEnvUrlListFragment extends Fragment implements EnvManager.UrlListListener {

    ListView listView;
    /**
     * Starts as the very list EnvManager.allUrls, not a copy; filtering replaces it with
     * EnvFilter's result, and onUrlsChanged may point it back at allUrls.
     */
    List<EnvManager.EnvUrl> urls = EnvManager.allUrls;
    BaseAdapter adapter;
    /**
     * selectedUrl and activeTextView remember which row launched the edit screen, so
     * onActivityResult knows which EnvUrl and which text view to update.
     */
    EnvManager.EnvUrl selectedUrl;
    int envId;
    TextView activeTextView;
    /**
     * True except between launching the edit screen and getting its result, so the onPause caused
     * by opening the editor does not persist.
     */
    boolean pendingEdit = true;
    EditText editUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listView = (ListView) getView().findViewById(AppResources.id.list);
        editUrl = (EditText) getView().findViewById(AppResources.id.editurl);
        adapter = new BaseAdapter() {

            @Override
            public int getCount() {
                if (urls == null) {
                    return 0;
                }
                return urls.size();
            }

            @Override
            public Object getItem(int position) {
                return urlName(position);
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            public String urlName(int position) {
                if (urls == null) {
                    return "";
                }
                return urls.get(position).moduleName;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(AppResources.layout.listitem_devmode_testenvurl,
                            parent, false);
                }
                EnvManager.EnvUrl url = null;
                if (urls != null) {
                    url = urls.get(position);
                }
                // A null entry still gets every field blanked, because the row view may be
                // recycled and would otherwise show another module's text.
                if (url != null) {
                    ((TextView) convertView.findViewById(AppResources.id.modulename)).setText(url.moduleName + ":");
                    final TextView urlView = ((TextView) convertView.findViewById(AppResources.id.editurl));
                    urlView.setText(url.currentUrl);
                    // A final reference so the click listeners below capture this row's EnvUrl.
                    final EnvManager.EnvUrl current = url;
                    urlView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Set before starting the editor so the pause that follows skips
                            // persisting.
                            pendingEdit = false;
                            selectedUrl = current;
                            activeTextView = urlView;
                            Intent editIntent = new Intent();
                            editIntent.setClass(TestEnvUrlListFragment.this.getActivity(), TestEnvEditUrlActivity.class);
                            editIntent.putExtra("url", current.currentUrl);
                            // Request code 0 is the one onActivityResult checks for.
                            TestEnvUrlListFragment.this.startActivityForResult(editIntent, 0);
                        }
                    });

                    // tapping one of the preset urls makes it the current url
                    View.OnClickListener listener = new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (v instanceof TextView) {
                                TextView tv = (TextView) v;
                                // Changes the shared EnvUrl in place; nothing is stored until
                                // onPause calls EnvManager.persist.
                                current.currentUrl = String.valueOf(tv.getText());
                                urlView.setText(current.currentUrl);
                            }
                        }
                    };

                    ((TextView) convertView.findViewById(AppResources.id.env_http_name)).setText(url.envName + ":");
                    TextView textHttp = ((TextView) convertView.findViewById(AppResources.id.env_http_url));
                    textHttp.setOnClickListener(listener);
                    textHttp.setText(url.envHttpUrl);

                    ((TextView) convertView.findViewById(AppResources.id.env_https_name)).setText(url.envName + ":");
                    TextView textHttps = ((TextView) convertView.findViewById(AppResources.id.env_https_url));
                    textHttps.setOnClickListener(listener);
                    textHttps.setText(url.envHttpsUrl);

                    ((TextView) convertView.findViewById(AppResources.id.prod_http_name)).setText(url.prodName + ":");
                    TextView productHttpTextView = ((TextView) convertView.findViewById(AppResources.id.prod_http_url));
                    productHttpTextView.setOnClickListener(listener);
                    productHttpTextView.setText(url.prodHttpUrl);

                    ((TextView) convertView.findViewById(AppResources.id.prod_https_name)).setText(url.prodName + ":");
                    TextView prodHttpsTextView = ((TextView) convertView.findViewById(AppResources.id.prod_https_url));
                    prodHttpsTextView.setOnClickListener(listener);
                    prodHttpsTextView.setText(url.prodHttpsUrl);
                } else {
                    ((TextView) convertView.findViewById(AppResources.id.modulename)).setText("");
                    ((TextView) convertView.findViewById(AppResources.id.editurl)).setText("");
                    ((TextView) convertView.findViewById(AppResources.id.env_http_name)).setText("");
                    ((TextView) convertView.findViewById(AppResources.id.env_http_url)).setText("");
                    ((TextView) convertView.findViewById(AppResources.id.env_https_name)).setText("");
                    ((TextView) convertView.findViewById(AppResources.id.env_https_url)).setText("");
                    ((TextView) convertView.findViewById(AppResources.id.prod_http_name)).setText("");
                    ((TextView) convertView.findViewById(AppResources.id.prod_http_url)).setText("");
                    ((TextView) convertView.findViewById(AppResources.id.prod_https_name)).setText("");
                    ((TextView) convertView.findViewById(AppResources.id.prod_https_url)).setText("");
                }
                return convertView;
            }
        };
        listView.setAdapter(adapter);
        editUrl.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs in onTextChanged and always filters the full EnvManager.allUrls: typing "a"
                // and then "ab" filters allUrls twice rather than narrowing the first result.
                urls = EnvFilter.filterUrls(s, EnvManager.allUrls);
                adapter.notifyDataSetChanged();
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // envId keeps its default 0 when the intent has no extras, and getInt also yields 0 when
        // "envId" is absent.
        Intent i = getActivity().getIntent();
        if (i != null && i.getExtras() != null) {
            envId = i.getExtras().getInt("envId");
        }

        // Loads with false as the third argument; refresh passes true for the same envId.
        EnvManager.loadUrls(envId, this, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(AppResources.layout.devmode_testenvurl, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves edits whenever the screen pauses, unless the edit screen was just launched.
        if (pendingEdit) {
            EnvManager.persist();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Start and end calls bracket the whole handler; the early return below calls end itself
        // so each start is matched.
        com.meituan.android.privacy.impl.ActivityResultTracker.onActivityResultStart();
        super.onActivityResult(requestCode, resultCode, data);
        // Reset before any check, so even a cancelled or empty result lets the next onPause
        // persist again.
        pendingEdit = true;
        // Only request 0 with result code 0 and an intent carrying "newurl" updates anything; a
        // null "newurl" leaves the row unchanged.
        if (requestCode == 0 && resultCode == 0 && data != null) {
            String newurl = data.getStringExtra("newurl");
            if (newurl == null) {
                com.meituan.android.privacy.impl.ActivityResultTracker.onActivityResultEnd();
                return;
            }
            if (selectedUrl != null) {
                selectedUrl.currentUrl = newurl;
                if (activeTextView != null) {
                    activeTextView.setText(selectedUrl.currentUrl);
                }
            }
        }
        com.meituan.android.privacy.impl.ActivityResultTracker.onActivityResultEnd();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(AppResources.menu.devmode_testenv_refresh, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == AppResources.id.refresh) {
            EnvManager.loadUrls(envId, this, true);
            // Redraws immediately from whatever urls holds; onUrlsChanged redraws again when the
            // reload calls it.
            adapter.notifyDataSetChanged();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onUrlsChanged() {
        // Reapplies the current search text so a reload keeps the filter; with empty text the list
        // is allUrls itself, not a copy.
        String text = editUrl.getText().toString();
        if (TextUtils.isEmpty(text)) {
            urls = EnvManager.allUrls;
        } else {
            urls = EnvFilter.filterUrls(text, EnvManager.allUrls);
        }
        adapter.notifyDataSetChanged();
    }
}
