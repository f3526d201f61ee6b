/*
 * Adds one entry to the RouteTable passed to init, with no state kept in the class.
 */
package com.sankuai.waimai.router.generated;

import com.meituan.retail.c.android.app.mmp.MiniProgramInsideAction;
import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.RouteTable;

public class UriRouter_RouterUri_b13811dc810c1d5abc26ce2d12e27046 implements IUriAnnotationInit {
    @Override // com.sankuai.waimai.router.common.IUriAnnotationInit
    public void init(RouteTable handler) {
        // Unlike the other table, the host here is an empty string too, and the flag is false.
        handler.a("", "", "/mmp_inside", new MiniProgramInsideAction(), false);
    }
}
