/*
 * Hosts the country-code picker: it inflates the container layout, turns the action bar's home
 * button into a back button and places one fragment in the container. A non-empty "mark" extra on
 * the launching intent selects a search fragment that receives that value as its argument;
 * otherwise the full country list is shown.
 */
package com.meituan.passport.country;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.meituan.passport.BaseActivity;
import com.meituan.passport.PassportResources;

public final class SelectCountryCodeActivity extends BaseActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(PassportResources.LayoutIds.passport_activity_select_country);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(PassportResources.DrawableIds.passport_actionbar_back);
        }

        Fragment fragment;
        // isEmpty treats a missing extra and an empty string alike, so both fall back to the list
        // fragment.
        if (TextUtils.isEmpty(getIntent().getStringExtra("mark"))) {
            fragment = CountryListFragment.newInstance(CountryListFragment.class);
        } else {
            fragment = new CountrySearchFragment();
            Bundle bundle = new Bundle();
            bundle.putString("mark", getIntent().getStringExtra("mark"));
            fragment.setArguments(bundle);
        }

        // Only on a fresh start, because after recreation the fragment manager restores the
        // earlier fragment and adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(PassportResources.IdIds.activity_container, fragment).commitAllowingStateLoss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts as a back press; other items go to the base class.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        onBackPressed();
        return true;
    }
}
