package com.meituan.msi.api.dialog;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.context.IMsiContext;

/**
 * The showModal API: a dialog with a title, a message or an input field, and one or two buttons;
 * the tapped button is the result.
 */
public interface IModalApi extends IMsiApi {
    @MsiApiMethod(name = "showModal", onUiThread = true, request = ModalParam.class, response = ModalResponse.class)
    void showModal(ModalParam param, IMsiContext context);
}
