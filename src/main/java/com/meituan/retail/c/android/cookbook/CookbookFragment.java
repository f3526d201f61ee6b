/*
 * Shows one cookbook loaded by id. newInstance puts the id in the arguments, onCreateView finds
 * the three text views, and onViewCreated requests the cookbook and fills the views on the main
 * thread. The subscription is kept so onDestroyView can cancel it, which stops a late answer from
 * writing into views that are gone. A null body or a failure puts an error text in the name view
 * and leaves the other two views as the layout has them.
 */
package com.meituan.retail.c.android.cookbook;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.meituan.retail.c.android.api.ApiClient;
import com.meituan.retail.c.android.cookbook.model.CookbookItem;
import com.meituan.retail.c.android.model.base.ApiResponse;
import com.meituan.retail.c.android.model.base.ResponseError;
import com.meituan.retail.c.android.model.style.StyleText;
import com.meituan.retail.c.android.network.NetworkCallback;
import com.meituan.retail.c.android.network.NetworkResponse;
import com.meituan.retail.v.android.R;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Path;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/** One cookbook: its name, difficulty and time, and its ingredients; a failed load says so in place of the name. */
public class CookbookFragment extends Fragment {

    private static final String ARG_COOKBOOK_ID = "cookbook_id";

    /** The cookbook's request. */
    public interface CookbookApi {
        /**
         * The cookbook id fills the {cookbookId} path segment, e.g. id 42 requests
         * api/c/cookbook/42.
         */
        @GET("api/c/cookbook/{cookbookId}")
        Observable<ApiResponse<CookbookItem, ResponseError>> getCookbook(@Path("cookbookId") long cookbookId);
    }

    private TextView nameView;
    private TextView detailView;
    private TextView ingredientsView;
    private Subscription request;

    /**
     * The id travels in the arguments bundle so a fragment the system recreates still has it;
     * onViewCreated reads it back.
     */
    public static CookbookFragment newInstance(long cookbookId) {
        CookbookFragment fragment = new CookbookFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_COOKBOOK_ID, cookbookId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.cookbook_fragment_detail, container, false);
        nameView = root.findViewById(R.id.tv_cookbook_name);
        detailView = root.findViewById(R.id.tv_cookbook_detail);
        ingredientsView = root.findViewById(R.id.tv_cookbook_ingredients);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needs the arguments that newInstance sets. observeOn moves the callbacks to the main
        // thread, where the text views may be touched.
        request = ApiClient.getInstance().create(CookbookApi.class).getCookbook(getArguments().getLong(ARG_COOKBOOK_ID))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkCallback<CookbookItem, ResponseError>() {
                    @Override
                    public void onSuccess(@Nullable CookbookItem cookbook) {
                        // A successful answer with no body is shown as a service error rather than
                        // as an empty page.
                        if (cookbook == null) {
                            nameView.setText(R.string.net_request_error_service);
                            return;
                        }
                        nameView.setText(text(cookbook.name));
                        // Difficulty and time share one line with two spaces between; a missing
                        // part becomes "", so with both missing only the spaces remain.
                        detailView.setText(text(cookbook.hardLevel) + "  " + text(cookbook.spend));
                        // With no ingredient list the view keeps its layout text; otherwise there
                        // is one name a line, e.g. ["egg", "flour"] becomes "egg\nflour".
                        if (cookbook.ingredientNames != null) {
                            ingredientsView.setText(TextUtils.join("\n", cookbook.ingredientNames));
                        }
                    }

                    @Override
                    public void onFailure(@NonNull NetworkResponse<ResponseError> response) {
                        // Uses the server's message when it has one, else the generic service
                        // error string.
                        nameView.setText(TextUtils.isEmpty(response.getMessage()) ? getString(R.string.net_request_error_service) : response.getMessage());
                    }
                });
    }

    @Override
    public void onDestroyView() {
        if (request != null) {
            request.unsubscribe();
        }
        super.onDestroyView();
    }

    /**
     * A null model or a null text both give "".
     */
    private static String text(StyleText styleText) {
        return styleText == null || styleText.text == null ? "" : styleText.text;
    }
}
