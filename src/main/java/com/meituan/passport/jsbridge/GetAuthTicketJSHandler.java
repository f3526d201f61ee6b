/*
 * Answers a JavaScript bridge call with the logged-in user's id and login auth ticket as a JSON
 * string. The host and its context are checked first, then the current user from UserCenter, then
 * a recommend-user record looked up by that user's id. Each missing step ends the call with an
 * error callback (-999, -1 or -2) and no data.
 */
package com.meituan.passport.jsbridge;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.meituan.passport.PassportConfig;
import com.meituan.passport.RecommendUserManager;
import com.meituan.passport.UserCenter;
import com.meituan.passport.pojo.RecommendBean;
import com.meituan.passport.pojo.User;
import com.meituan.passport.utils.Utils;

import java.util.HashMap;

public class GetAuthTicketJSHandler extends BaseJsHandler {
    @Override
    public void exec() {
        if (jsHost() == null || jsHost().getContext() == null) {
            jsCallbackError(-999, "unKnown");
            return;
        }
        User user = UserCenter.getInstance(jsHost().getContext()).getUser();
        if (user == null) {
            jsCallbackError(-1, "\u65e0\u5df2\u767b\u5f55\u7528\u6237");
            return;
        }
        RecommendBean recommendBean = RecommendUserManager.getInstance().findRecommendUser(user.id);
        if (recommendBean == null) {
            jsCallbackError(-2, "\u65e0\u5df2\u767b\u5f55\u7528\u6237\u7684loginAuthTicket");
            return;
        }
        PassportConfig.isDebug();
        // Both values come from the recommend record, not from the User object, so the page gets
        // the record's userId even though it was found by user.id.
        HashMap data = new HashMap<>();
        data.put("userId", recommendBean.userId);
        data.put("loginAuthTicket", recommendBean.ticket);
        jsCallback(Utils.toJson(data));
    }

    @Override
    public String getSignature() {
        return "TOsuLYzCoBT/pvkXD5GzbaoynMRGET8sIIobpi+aLp2ZfO5vYed3SbOBnaO4LqPi0EFEQM/w6TPbaxSFMGLmzg==";
    }
}
