package com.dianping.titansmodel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user as the page's getUserInfo call gets it: the base result fields and the
 * user's id, device uuid, token and name.
 */
public final class UserInfoResult extends BaseResult2 {
    public String userId;
    public String uuid;
    public String token;
    public String userName;

    @Override
    public final void writeToJSON(final JSONObject jsonObject) {
        super.writeToJSON(jsonObject);
        try {
            jsonObject.put("userId", userId);
            jsonObject.put("uuid", uuid);
            jsonObject.put("token", token);
            jsonObject.put("userName", userName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
