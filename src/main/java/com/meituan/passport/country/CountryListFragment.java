package com.meituan.passport.country;

/** The picker's page with every country. */
public class CountryListFragment extends CountryCodeFragment {
}
