package com.meituan.passport.country;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.MenuItem;

import com.meituan.passport.BaseActivity;
import com.meituan.passport.PassportResources;

public final class SelectCountryCodeActivity extends BaseActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(PassportResources.LayoutIds.passport_activity_select_country);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.a(true);
            actionBar.c(PassportResources.DrawableIds.passport_actionbar_back);
        }

        Fragment fragment;
        // A non-empty "mark" extra opens the search fragment and is passed on to it under the same
        // key. A missing or empty extra opens the full country list instead.
        if (TextUtils.isEmpty(getIntent().getStringExtra("mark"))) {
            fragment = CountryListFragment.newInstance(CountryListFragment.class);
        } else {
            fragment = new CountrySearchFragment();
            Bundle bundle = new Bundle();
            bundle.putString("mark", getIntent().getStringExtra("mark"));
            fragment.setArguments(bundle);
        }

        getSupportFragmentManager().a().a(PassportResources.IdIds.activity_container, fragment).d();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home (up) button is handled here, and it acts like the back key. Every other
        // item goes to the superclass.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        onBackPressed();
        return true;
    }
}
