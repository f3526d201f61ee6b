/*
 * Runs one search panel in two modes that share a single city name. In address mode each edit of
 * the keyword box calls refresh. refresh cancels any running search, asks AddressService for
 * places in cityName that match the trimmed words, and copies the reply into results, the list the
 * result adapter reads; a tap sends that row's Address to every pick listener. In city mode
 * showCityList stores the located city and loadCities fetches the served cities, putting the
 * located one first; a tap stores the city's name in cityName and tells the search and
 * city-changed listeners. The close button calls hideSearch on each close listener, and
 * onDestroyView cancels both requests.
 */
package com.meituan.retail.c.android.newhome.components.shippingaddress;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.meituan.retail.android.network.request.RequestHandle;
import com.meituan.retail.c.android.model.base.ApiError;
import com.meituan.retail.c.android.model.base.ApiResponse;
import com.meituan.retail.c.android.model.base.ResponseError;
import com.meituan.retail.c.android.network.NetworkCallback;
import com.meituan.retail.c.android.network.NetworkResponse;
import com.meituan.retail.c.android.network.callback.ResponseCallback;
import com.meituan.retail.c.android.newhome.R;
import com.meituan.retail.c.android.newhome.model.shippingaddress.AddressList;
import com.meituan.retail.c.android.newhome.model.shippingaddress.CityItem;
import com.meituan.retail.c.android.newhome.model.shippingaddress.CityList;
import com.meituan.retail.c.android.newhome.service.ServiceManager;
import com.meituan.retail.c.android.newhome.service.api.AddressService;
import com.meituan.retail.c.android.poi.model.Address;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The address pickers' search panel: in address mode it finds the places of the chosen city that
 * match the typed words and hands on the one picked; in city mode it lists the cities served (the
 * located one first, when there is one) and hands on the city chosen. Closing it asks the page to
 * hide it.
 */
public class AddressSearchPresenter extends Fragment {

    public interface OnAddressPickedListener {
        void onAddressPicked(Address address);
    }

    /**
     * Adds nothing to OnAddressPickedListener; setPickListener and setOnAddressPickedListener both
     * append to pickListeners, so a listener given to both, or given twice, is called that many
     * times for each pick.
     */
    public interface PickListener extends OnAddressPickedListener {
    }

    public interface OnSearchCloseListener {
        void hideSearch();
    }

    /**
     * Adds nothing to OnSearchCloseListener; setStateListener and setOnSearchCloseListener append
     * to the same closeListeners list.
     */
    public interface StateListener extends OnSearchCloseListener {
    }

    /**
     * Only one of these and one OnCityChangedListener is kept, and a later setter call replaces
     * it; chooseCity calls both with the same name.
     */
    public interface SearchListener {
        void onCityNameChanged(String cityName);
    }

    public interface OnCityChangedListener {
        void onCityChanged(String cityName);
    }

    /**
     * Owned here but read directly by the result adapter built in onCreateView: showResults
     * changes it in place and then notifies, so it must not be swapped for another list.
     */
    private final List<Address> results = new ArrayList<>();
    private final List<OnAddressPickedListener> pickListeners = new ArrayList<>();
    private final List<OnSearchCloseListener> closeListeners = new ArrayList<>();
    private SearchListener searchListener;
    private OnCityChangedListener cityChangedListener;
    /**
     * Passed as the city of every search; set by setCityName or by a tap in the city list, and
     * kept when the view goes.
     */
    private String cityName;
    /**
     * The located city offered in city mode; null means only the server's cities are listed.
     */
    private CityItem currentCity;
    /**
     * Decides which list shows and whether the keyword box is visible; it is kept while the view
     * is absent so showMode can apply it once onCreateView runs.
     */
    private boolean cityMode;
    private EditText keywordView;
    private RecyclerView resultList;
    private RecyclerView cityList;
    private CityListAdapter cityAdapter;
    /**
     * The running search, if any; cancelSearch cancels it and sets it to null before each new
     * search and when the view goes.
     */
    private RequestHandle<ApiResponse<AddressList, ResponseError>> searchRequest;
    private Subscription cityRequest;

    public static AddressSearchPresenter create() {
        return new AddressSearchPresenter();
    }

    public static AddressSearchPresenter newInstance() {
        return create();
    }

    public void setPickListener(PickListener listener) {
        pickListeners.add(listener);
    }

    public void setOnAddressPickedListener(OnAddressPickedListener listener) {
        pickListeners.add(listener);
    }

    public void setStateListener(StateListener listener) {
        closeListeners.add(listener);
    }

    public void setOnSearchCloseListener(OnSearchCloseListener listener) {
        closeListeners.add(listener);
    }

    public void setSearchListener(SearchListener listener) {
        searchListener = listener;
    }

    public void setOnCityChangedListener(OnCityChangedListener listener) {
        cityChangedListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.home_fragment_address_search, container, false);
        keywordView = root.findViewById(R.id.et_address_search_keyword);
        resultList = root.findViewById(R.id.rv_address_search_result);
        cityList = root.findViewById(R.id.rv_address_search_city);
        // Closing only notifies the listeners; the panel does not hide itself.
        root.findViewById(R.id.tv_address_search_close).setOnClickListener(v -> {
            for (OnSearchCloseListener listener : closeListeners) {
                listener.hideSearch();
            }
        });
        resultList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Shares results with this presenter, so the clicked position indexes that same list.
        NearbyAddressAdapter resultAdapter = new NearbyAddressAdapter(results);
        resultAdapter.setOnItemClickListener(position -> {
            for (OnAddressPickedListener listener : pickListeners) {
                listener.onAddressPicked(results.get(position));
            }
        });
        resultList.setAdapter(resultAdapter);
        cityList.setLayoutManager(new LinearLayoutManager(getContext()));
        cityAdapter = new CityListAdapter(getContext());
        // Only the tapped city's name is kept; the CityItem itself is not stored.
        cityAdapter.setOnCityClickListener(city -> chooseCity(city.cityName));
        cityList.setAdapter(cityAdapter);
        // Every edit, including clearing the box, runs a fresh search through refresh.
        keywordView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                refresh();
            }
        });
        // Applies a mode chosen before the view existed, for example by an earlier showCityList;
        // the cities are not loaded here, so the city list stays empty until showCityList is
        // called again.
        showMode();
        return root;
    }

    @Override
    public void onDestroyView() {
        // Cancels the search and the city request before the views go; nulling keywordView turns
        // refresh and showMode into no-ops until onCreateView runs again.
        cancel();
        keywordView = null;
        super.onDestroyView();
    }

    /** The city the search looks in. */
    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    /** Address mode: searches the words typed so far (nothing typed: no places). */
    public void showSearchAddress() {
        // Clearing cityMode before refresh lets refresh skip its own mode switch; an empty box
        // empties the list with no request.
        cityMode = false;
        showMode();
        refresh();
    }

    /** City mode, offering the located city first when there is one (null: none). */
    public void showCityList(@Nullable CityItem locatedCity) {
        // currentCity must be set before loadCities, because the reply reads it when it arrives,
        // not when the request starts.
        cityMode = true;
        currentCity = locatedCity;
        showMode();
        loadCities();
    }

    /**
     * Same as showCityList.
     */
    public void setCity(@Nullable CityItem locatedCity) {
        showCityList(locatedCity);
    }

    /** Searches again with the words typed, in address mode. */
    public void refresh() {
        // There is nothing to search before onCreateView or after onDestroyView; results are left
        // as they are.
        if (keywordView == null) {
            return;
        }
        // A refresh while the city list is showing switches back to the address list first.
        if (cityMode) {
            cityMode = false;
            showMode();
        }
        // Cancels the earlier search before starting the next one, so only the newest words are in
        // flight.
        cancelSearch();
        // Surrounding spaces are dropped: "  " becomes "" and clears the list with no request, and
        // " park " searches "park".
        String keyword = keywordView.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            showResults(null);
            return;
        }
        // Assigned before setCallback and start, so a later refresh or cancel can reach it at any
        // point.
        searchRequest = ServiceManager.getInstance().create(AddressService.class).searchAddresses(cityName, keyword);
        searchRequest.setCallback(new ResponseCallback<AddressList>() {
            @Override
            public void onResponse(@Nullable AddressList response) {
                // A null reply or a null addressList both empty the list, as onError does.
                showResults(response == null ? null : response.addressList);
            }

            @Override
            public void onError(@NonNull NetworkResponse error) {
                showResults(null);
            }
        }).start();
    }

    /**
     * Both views are checked because they are null before onCreateView and keywordView is null
     * again after onDestroyView; in city mode the keyword box is hidden along with the results.
     */
    private void showMode() {
        if (resultList != null && keywordView != null) {
            resultList.setVisibility(cityMode ? View.GONE : View.VISIBLE);
            cityList.setVisibility(cityMode ? View.VISIBLE : View.GONE);
            keywordView.setVisibility(cityMode ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Replaces results in place whatever the mode, with null meaning none; the adapter is notified
     * only while its RecyclerView exists.
     */
    private void showResults(@Nullable List<Address> found) {
        results.clear();
        if (found != null) {
            results.addAll(found);
        }
        if (resultList != null) {
            resultList.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Does nothing until onCreateView has built cityAdapter.
     */
    private void loadCities() {
        if (cityAdapter == null) {
            return;
        }
        // Unsubscribing the earlier request drops its reply, so two quick showCityList calls fill
        // the list once.
        if (cityRequest != null) {
            cityRequest.unsubscribe();
        }
        cityRequest = ServiceManager.getInstance().create(AddressService.class).getCityList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkCallback<CityList, ApiError>() {
                    @Override
                    public void onSuccess(@Nullable CityList data) {
                        // Builds a new list on each reply: the located city, if any, as row 0,
                        // then the server's cities in their order; a null reply or list leaves
                        // only the located city, or nothing.
                        List<CityItem> cities = new ArrayList<>();
                        if (currentCity != null) {
                            cities.add(currentCity);
                        }
                        if (data != null && data.cityList != null) {
                            cities.addAll(data.cityList);
                        }
                        // The view may have gone between the request and the reply.
                        if (cityAdapter != null) {
                            cityAdapter.setCities(cities);
                        }
                    }
                });
    }

    /**
     * Updates the city later searches use and notifies both city listeners; it neither leaves city
     * mode nor searches again.
     */
    private void chooseCity(String name) {
        cityName = name;
        if (searchListener != null) {
            searchListener.onCityNameChanged(name);
        }
        if (cityChangedListener != null) {
            cityChangedListener.onCityChanged(name);
        }
    }

    private void cancelSearch() {
        if (searchRequest != null) {
            searchRequest.cancel();
            searchRequest = null;
        }
    }

    /**
     * Stops both requests and clears their handles.
     */
    private void cancel() {
        cancelSearch();
        if (cityRequest != null) {
            cityRequest.unsubscribe();
            cityRequest = null;
        }
    }
}
