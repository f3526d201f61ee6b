package com.meituan.passport.login.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.passport.RecommendUserManager;
import com.meituan.passport.pojo.RecommendBean;
import com.meituan.retail.v.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Multi-account recommend page: one row per remembered account (RecommendUserAdapter). A row's
 * login runs through the parent's presenter and doLogin with the row's bean and type; the title
 * bar's manage menu switches the rows to delete mode.
 */
public class MultipleRecommendFragment extends RecommendLoginFragment {
    public RecommendUserAdapter adapter;
    public RecyclerView recommendList;

    @Override
    public int getLayoutId() {
        return R.layout.passport_fragment_multiple_recommend;
    }

    @Override
    public void initViews(final View view, final Bundle savedInstanceState) {
        privacyView = (TextView) view.findViewById(R.id.privacy_agreement_message);
        otherLoginView = (TextView) view.findViewById(R.id.layout_other_login_type);
        recommendList = (RecyclerView) view.findViewById(R.id.multiple_recommend_list);
        List<RecommendBean> users = RecommendUserManager.getInstance().getRecommendList();
        adapter = new RecommendUserAdapter(users != null ? users : new ArrayList<RecommendBean>(),
                new RecommendItemActionListener(this));
        recommendList.setLayoutManager(new LinearLayoutManager(getContext()));
        recommendList.addItemDecoration(new MultipleRecommendItemDecoration(this));
        recommendList.setAdapter(adapter);
        otherLoginView.setOnClickListener(new MultipleOtherAccountClickListener(this));
        // The agreement follows the first operator account of the list; with none it is reset and
        // hidden, as a row's removal does.
        int operatorType = adapter.findLastLoginUserId();
        showPrivacyTerm(operatorType);
        if (operatorType == -999 && privacyView != null) {
            privacyView.setVisibility(View.INVISIBLE);
        }
    }

    /** Manage mode shows each row's delete button in place of its login button. */
    public final void setManageMode(boolean manageMode) {
        if (adapter != null) {
            adapter.setEditMode(manageMode);
        }
    }
}
