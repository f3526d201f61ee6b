package com.meituan.passport.country;

/** The picker's page of the countries whose name or code holds the "mark" argument. */
public class CountrySearchFragment extends CountryCodeFragment {

    @Override
    protected boolean accepts(String name, String code) {
        String mark = getArguments() == null ? null : getArguments().getString("mark");
        return mark == null || name.contains(mark) || code.contains(mark);
    }
}
