/*
 * Supplies a base URL, a signature and a list of Retrofit headers that may be null; AppInitializer
 * passes it to AppInitManager.
 */
package com.meituan.retail.elephant.init;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sankuai.meituan.retrofit2.Header;

import java.util.List;

public interface HeaderProvider {


    @NonNull
    String getBaseUrl();

    @NonNull
    String getSignature();

    @Nullable
    List<Header> getHeaders();


}
