package com.meituan.msi.addapter.location;

import androidx.annotation.NonNull;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.context.IMsiContext;

/**
 * The chooseLocation API: the user picks a place on the host's picker page; the place is the result.
 */
public interface IChooseLocation extends IMsiApi {
    @MsiApiMethod(name = "chooseLocation", request = ChooseLocationParam.class, response = ChooseLocationResponse.class)
    void chooseLocation(@NonNull ChooseLocationParam param, @NonNull IMsiContext context);
}
