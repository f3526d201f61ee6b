/*
 * Shows a list of points of interest fetched through PoiService for the location held by
 * PoiSelectionHolder, and opens a store-location screen when a row is tapped. onCreate builds the
 * adapter and starts the request before any view exists. The response callback fills the adapter
 * and switches the StatusFrameLayout between empty, content and retry-error states. onCreateView
 * replays that state if data has already arrived. One field holds the request handle, so a new
 * load or onDestroy cancels the earlier request. Most methods first ask PatchProxy.isSupport about
 * their class's patchRedirect; when it answers true, they hand their arguments to accessDispatch
 * and return its result instead of running their own body.
 */
package com.meituan.retail.c.android.newhome.components.shippingaddress;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.retail.android.network.request.RequestHandle;
import com.meituan.retail.c.android.image.mt.view.PaintView;
import com.meituan.retail.c.android.network.NetworkResponse;
import com.meituan.retail.c.android.network.callback.ResponseCallback;
import com.meituan.retail.c.android.newhome.NewHomeResources;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.poi.api.PoiService;
import com.meituan.retail.c.android.poi.model.CityLocation;
import com.meituan.retail.c.android.poi.model.PoiInfo;
import com.meituan.retail.c.android.poi.model.PoiInfoList;
import com.meituan.retail.c.android.poi.selection.PoiSelectionHolder;
import com.meituan.retail.c.android.ui.ShellActivity;
import com.meituan.retail.client.android.utils.CollectionUtils;
import com.meituan.retail.c.android.widget.PullToRefreshRecyclerView;
import com.meituan.retail.c.android.widget.ToastUtils2;
import com.meituan.retail.android.widget.statuslayout.StatusFrameLayout;
import com.meituan.retail.android.widget.statuslayout.StatusLayoutConfig;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class PoiListFragment extends Fragment {
    /**
     * Shared by the methods of this class as the target PatchProxy checks before each body runs.
     */
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Assigned in onCreateView and read by retryLoad and by both request callbacks to swap the
     * loading, empty, content and error layouts.
     */
    public StatusFrameLayout statusLayout;
    /**
     * Holds only the latest handle; loadPoiList cancels the previous one before replacing it.
     */
    private RequestHandle request;
    /**
     * Created in onCreate, so it survives a rebuilt view; onCreateView attaches this same instance
     * and its poiList to each new RecyclerView.
     */
    private PoiAdapter adapter;

    public PoiListFragment() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "5af0151b08c70234577ed1359c118be4", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "5af0151b08c70234577ed1359c118be4", new Class[0], Void.TYPE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, patchRedirect, false, "4e10332cc83d82b0b91b185f4b0074da", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, patchRedirect, false, "4e10332cc83d82b0b91b185f4b0074da", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        // The adapter must exist before loadPoiList, because the response callback writes straight
        // into it.
        adapter = new PoiAdapter();
        loadPoiList();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{inflater, container, savedInstanceState}, this, patchRedirect, false, "3226143c75d1d970f2782db77d8d20fc", 4611686018427387904L, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[]{inflater, container, savedInstanceState}, this, patchRedirect, false, "3226143c75d1d970f2782db77d8d20fc", new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        }
        final View rootView = inflater.inflate(NewHomeResources.layout.fragment_poi_list, container, false);
        statusLayout = rootView.findViewById(NewHomeResources.id.sfl_poi_list);
        // The retry button inside the error layout is wired to retryLoad, which is how the error
        // view from onError leads back to a new request.
        final StatusLayoutConfig config = StatusLayoutConfig.builder(getContext())
                .loadingLayout(NewHomeResources.layout.view_loading)
                .contentLayout(NewHomeResources.layout.view_goods_list_content)
                .emptyLayout(NewHomeResources.layout.mine_view_status_empty)
                .errorLayout(NewHomeResources.layout.include_net_request_failed)
                .retryViewId(NewHomeResources.id.btn_net_request_retry)
                .retryListener(this::retryLoad)
                .build();
        statusLayout.setStatusLayoutConfig(config);
        PullToRefreshRecyclerView ptrRecyclerView = rootView.findViewById(NewHomeResources.id.ptr_goods_list);
        RecyclerView recyclerView = (RecyclerView) ptrRecyclerView.getRefreshableView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // poiList stays null until the first response, so while loading this leaves the status
        // layout as it is. Once data exists, a rebuilt view matches it: for example, a zero-row
        // response shows the empty layout and three rows show the content.
        if (adapter.poiList != null && adapter.getItemCount() == 0) {
            statusLayout.showEmpty();
        } else if (adapter.poiList != null) {
            statusLayout.showContent();
        }
        return rootView;
    }

    private void retryLoad(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, "a3ebbca0cbb06ee4a82922a904bde4fc", 4611686018427387904L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, "a3ebbca0cbb06ee4a82922a904bde4fc", new Class[]{View.class}, Void.TYPE);
            return;
        }
        // Shows the loading view first, so the error view is replaced while the new request runs.
        statusLayout.showLoadingOnly();
        loadPoiList();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, patchRedirect, false, "816195dd70ff5e2a21959afa4824634d", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, patchRedirect, false, "816195dd70ff5e2a21959afa4824634d", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onActivityCreated(savedInstanceState);
        // getView() returns the view from onCreateView here; the title is set only when that
        // layout contains the toolbar TextView.
        TextView titleView = getView().findViewById(NewHomeResources.id.tv_title_toolbar);
        if (titleView != null) {
            titleView.setText(NewHomeResources.string.poi_list_title);
        }
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "aec2783ff381396abedf1636291ef018", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "aec2783ff381396abedf1636291ef018", new Class[0], Void.TYPE);
            return;
        }
        super.onDestroy();
        // Only the most recent handle needs cancelling, because loadPoiList already cancelled each
        // earlier one when replacing it.
        cancelRequest();
    }

    private void loadPoiList() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "52004693d90985f7f8e09f8038241def", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "52004693d90985f7f8e09f8038241def", new Class[0], Void.TYPE);
            return;
        }
        // The location is read at call time, so a retry uses whatever location is selected by
        // then.
        CityLocation cityLocation = PoiSelectionHolder.getInstance().getCityLocation();
        // Cancelled before the field is overwritten, so the earlier handle is not lost while it
        // may still be running.
        cancelRequest();
        // Without a selected location the list is requested without city and coordinates
        request = (cityLocation == null
                ? PoiManager.getInstance().getRetrofit().create(PoiService.class).getPoiList(1)
                : PoiManager.getInstance().getRetrofit().create(PoiService.class)
                        .getPoiList(cityLocation.getCityId(), 1, cityLocation.getLatitude(), cityLocation.getLongitude()))
                .withCallback(new ResponseCallback() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onResponse(@Nullable Object block) {
                // The body arrives untyped and is cast to PoiInfoList; a null body passes through
                // the cast unchanged.
                handlePoiList((PoiInfoList) block);
            }

            public void handlePoiList(@Nullable PoiInfoList poiList) {
                if (PatchProxy.isSupport(new Object[]{poiList}, this, patchRedirect, false, "d9dafa22ed400a9b5777aad169c17ab5", 4611686018427387904L, new Class[]{PoiInfoList.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{poiList}, this, patchRedirect, false, "d9dafa22ed400a9b5777aad169c17ab5", new Class[]{PoiInfoList.class}, Void.TYPE);
                    return;
                }
                // A null body reads as an empty list; an empty list shows the empty view.
                adapter.setPoiList(poiList == null ? new PoiInfoList() : poiList);
                // Makes the RecyclerView rebind its rows against the replaced list; getItemCount
                // then decides between the empty and content layouts.
                adapter.notifyDataSetChanged();
                if (adapter.getItemCount() == 0) {
                    statusLayout.showEmpty();
                } else {
                    statusLayout.showContent();
                }
            }

            @Override
            public void onError(@NonNull NetworkResponse response) {
                if (PatchProxy.isSupport(new Object[]{response}, this, patchRedirect, false, "0743be356be4d09bb103b8504aa6e26c", 4611686018427387904L, new Class[]{NetworkResponse.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{response}, this, patchRedirect, false, "0743be356be4d09bb103b8504aa6e26c", new Class[]{NetworkResponse.class}, Void.TYPE);
                    return;
                }
                // The retry-error layout carries the button configured in onCreateView, so the
                // user can restart loadPoiList through retryLoad.
                statusLayout.showRetryError();
                ToastUtils2.show(response.getMessage());
            }
        });
        // Started after the handle is stored in request, so cancelRequest can reach it from this
        // point on.
        request.start();
    }

    private void cancelRequest() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "874d9eb7d92a0cddacbb8944a8647334", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "874d9eb7d92a0cddacbb8944a8647334", new Class[0], Void.TYPE);
            return;
        }
        // request is null only before the first load.
        if (request != null) {
            request.cancel();
        }
    }

    /**
     * Static, so it holds no reference to the fragment; the fragment feeds it through setPoiList
     * followed by notifyDataSetChanged.
     */
    private static class PoiAdapter extends RecyclerView.Adapter {
        public static ChangeQuickRedirect patchRedirect;
        /**
         * Null means no response yet, which onCreateView tells apart from an empty list;
         * getItemCount reports 0 for both.
         */
        private PoiInfoList poiList;
        /**
         * Holds only the view inflated most recently by onCreateViewHolder.
         */
        private View currentView;

        public PoiAdapter() {
            if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "397d4779e8e4d039212c749575960017", 4611686018427387904L, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "397d4779e8e4d039212c749575960017", new Class[0], Void.TYPE);
            }
        }

        public void setPoiList(PoiInfoList poiList) {
            this.poiList = poiList;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (PatchProxy.isSupport(new Object[]{parent, new Integer(viewType)}, this, patchRedirect, false, "dcab8cf54f6e97b2120db86e7880d3cf", 4611686018427387904L, new Class[]{ViewGroup.class, Integer.TYPE}, RecyclerView.ViewHolder.class)) {
                return (RecyclerView.ViewHolder) PatchProxy.accessDispatch(new Object[]{parent, new Integer(viewType)}, this, patchRedirect, false, "dcab8cf54f6e97b2120db86e7880d3cf", new Class[]{ViewGroup.class, Integer.TYPE}, RecyclerView.ViewHolder.class);
            }
            currentView = LayoutInflater.from(parent.getContext()).inflate(NewHomeResources.layout.home_fragment_poi_info_layout, parent, false);
            return new PoiViewHolder(currentView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (PatchProxy.isSupport(new Object[]{holder, new Integer(position)}, this, patchRedirect, false, "a524cfc08da3b409d9f2a124ce68ae55", 4611686018427387904L, new Class[]{RecyclerView.ViewHolder.class, Integer.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{holder, new Integer(position)}, this, patchRedirect, false, "a524cfc08da3b409d9f2a124ce68ae55", new Class[]{RecyclerView.ViewHolder.class, Integer.TYPE}, Void.TYPE);
                return;
            }
            ((PoiViewHolder) holder).bind(poiList.getPoiInfoList().get(position));
        }

        @Override
        public int getItemCount() {
            // When no redirect applies, the count is the size of the inner list, and a null
            // poiList counts as zero rows.
            return PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "d0f146c3f7cff335ef1bc489c728cc34", 4611686018427387904L, new Class[0], Integer.TYPE) ? ((Integer) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "d0f146c3f7cff335ef1bc489c728cc34", new Class[0], Integer.TYPE)).intValue() : poiList == null ? 0 : poiList.getPoiInfoList().size();
        }

        /**
         * Inner class of PoiAdapter, which is why PoiAdapter.this is passed along with itemView to
         * PatchProxy.
         */
        class PoiViewHolder extends RecyclerView.ViewHolder {
            public static ChangeQuickRedirect patchRedirect;
            public View rootView;
            private PaintView picView;
            private TextView nameText;
            private TextView addressText;
            private TextView distanceText;

            public PoiViewHolder(View itemView) {
                super(itemView);
                if (PatchProxy.isSupport(new Object[]{PoiAdapter.this, itemView}, this, patchRedirect, false, "2af414264378b22ae2045dc7e2b5f566", 4611686018427387904L, new Class[]{PoiAdapter.class, View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{PoiAdapter.this, itemView}, this, patchRedirect, false, "2af414264378b22ae2045dc7e2b5f566", new Class[]{PoiAdapter.class, View.class}, Void.TYPE);
                    return;
                }
                // The child views are looked up once per holder and reused on every bind.
                rootView = itemView;
                picView = itemView.findViewById(NewHomeResources.id.sdv_poi_pic);
                nameText = itemView.findViewById(NewHomeResources.id.tv_poi_name);
                addressText = itemView.findViewById(NewHomeResources.id.tv_poi_address);
                distanceText = itemView.findViewById(NewHomeResources.id.tv_poi_distance);
            }

            public void bind(@NonNull final PoiInfo poiInfo) {
                if (PatchProxy.isSupport(new Object[]{poiInfo}, this, patchRedirect, false, "2d7e0a7f00811ef7da2de4531bc3c3b4", 4611686018427387904L, new Class[]{PoiInfo.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{poiInfo}, this, patchRedirect, false, "2d7e0a7f00811ef7da2de4531bc3c3b4", new Class[]{PoiInfo.class}, Void.TYPE);
                    return;
                }
                // The listener is replaced on each bind and captures this poiInfo, so a recycled
                // row opens the item it currently shows.
                rootView.setOnClickListener(new View.OnClickListener() {
                    public static ChangeQuickRedirect patchRedirect;

                    @Override
                    public void onClick(View v) {
                        if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, "b737033be66117dd21c8a24d66a7c716", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, "b737033be66117dd21c8a24d66a7c716", new Class[]{View.class}, Void.TYPE);
                            return;
                        }
                        // ShellActivity is given the content layout to host, and the POI id and
                        // the FROM marker travel as extras for that screen.
                        new ShellActivity.IntentBuilder()
                                .putExtra("key_content_view_id", NewHomeResources.layout.activity_store_location)
                                .putExtra("POI_ID", poiInfo.poiId)
                                .putExtra("FROM", "MINE")
                                .start(v.getContext());
                    }
                });
                // The URI is set on every bind, whether or not the list has entries, so a reused
                // row always gets a new value. That value is the first picture, or an empty string
                // when there is none.
                if (CollectionUtils.isEmpty(poiInfo.poiPicList)) {
                    picView.setImageURI("");
                } else {
                    picView.setImageURI(poiInfo.poiPicList.get(0));
                }
                nameText.setText(poiInfo.poiName);
                addressText.setText(poiInfo.address);
                // The distance picks the unit. Above 0 and up to 1000 it prints whole meters with
                // the fraction dropped, so 850 gives "850 m" and 1000 gives "1000 m". Above 1000
                // it is divided by 1000 and printed with two decimals, so 3000 gives "3.00 km".
                // Zero or a negative value leaves the string empty.
                String distanceStr = "";
                if (poiInfo.distance <= 1000 && poiInfo.distance > 0) {
                    distanceStr = (int) poiInfo.distance + " m";
                } else if (poiInfo.distance > 1000) {
                    double km = poiInfo.distance / 1000;
                    // String.format uses the default locale, so the decimal separator can be a
                    // comma.
                    distanceStr = String.format("%.2f", km) + " km";
                }
                // Visibility is set in both branches because holders are reused: a row without a
                // distance hides the view, and the next row with one must show it again.
                if (TextUtils.isEmpty(distanceStr)) {
                    distanceText.setVisibility(View.GONE);
                } else {
                    distanceText.setVisibility(View.VISIBLE);
                    distanceText.setText(distanceStr);
                }
            }
        }
    }
}
