/*
 * Answers every routing request, whatever it holds, with code 201 and EditShippingAddressActivity
 * as the target class.
 */
package com.meituan.retail.c.android.router;

import com.meituan.retail.android.router.RouterRequest;
import com.meituan.retail.android.router.RouterResponse;
import com.meituan.retail.android.router.action.RouterAction;
import com.meituan.retail.c.android.mine.address.EditShippingAddressActivity;

public class EditShippingAddressClsAction implements RouterAction {
    @Override
    public RouterResponse action(final RouterRequest param) {
        return RouterResponse.create().setCode(201)
                .setTargetClass(EditShippingAddressActivity.class);
    }
}
