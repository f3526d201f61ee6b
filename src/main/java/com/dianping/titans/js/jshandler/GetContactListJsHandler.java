/*
 * Serves a JS bridge call that returns the device's phone contacts as JSON. exec first asks
 * TitansPermissionUtil for "Contacts.read" with the scene token, but only when the host has an
 * activity; otherwise it answers with a fixed failure. A denied request returns the permission
 * error code. A granted one queries the phone data rows on the KNB thread pool, optionally paged
 * by the "limit" and "index" arguments. The reply carries an authorized flag, the contactList
 * array and the API version.
 */
package com.dianping.titans.js.jshandler;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.dianping.titans.utils.ContentResolverProvider;
import com.meituan.android.privacy.interfaces.ContentResolverProxy;
import com.sankuai.meituan.android.knb.KNBRuntime;
import com.sankuai.titans.result.IRequestPermissionCallback;
import com.sankuai.titans.result.TitansPermissionUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetContactListJsHandler extends BaseJsHandler {
    @Override
    public void exec() {
        // Captured before the asynchronous permission callback so the query can use it later.
        final Context applicationContext = jsHost().getContext();
        if (jsHost().getActivity() != null) {
            final String sceneToken = getSceneToken();
            TitansPermissionUtil.requestPermission(jsHost().getActivity(), "Contacts.read", sceneToken, new IRequestPermissionCallback() {
                @Override
                public void onResult(boolean success, int errorCode) {
                    if (success) {
                        queryAndReturnContacts(applicationContext, getSceneToken());
                    } else {
                        jsCallbackError(errorCode, "requestPermission error sceneToken is " + sceneToken);
                    }
                }
            });
        } else {
            jsFailedCallback();
        }
    }

    private void queryAndReturnContacts(final Context applicationContext, final String sceneToken) {
        KNBRuntime.getRuntime().executeOnThreadPool(new Runnable() {
            @Override
            public void run() {
                final int offset;
                final int limit;
                // Paging applies only when the arguments contain "limit"; a missing "index" reads
                // as 0 through optInt, and a limit of 0 or less turns paging off.
                if (jsBean().argsJson.has("limit")) {
                    limit = jsBean().argsJson.optInt("limit");
                    offset = jsBean().argsJson.optInt("index");
                } else {
                    limit = 0;
                    offset = 0;
                }
                final boolean limited = limit > 0;
                // 查询字段
                String[] projections = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
                // 排序为，按id顺序，小的在前
                String sortOrder = "_id asc ";
                if (limited) {
                    // The paging clause rides in the sort order string, kept apart by the trailing
                    // space in "_id asc ": limit 20 and index 40 give "_id asc LIMIT 20 OFFSET
                    // 40".
                    sortOrder += String.format("LIMIT %d OFFSET %d", limit, offset);
                }
                JSONObject jsonObject = new JSONObject();
                Cursor cursor = null;
                ContentResolverProxy contentReslover = ContentResolverProvider.getContentResolver(applicationContext, sceneToken);
                boolean authorized = false;
                try {
                    // authorized becomes true only if the query returns without throwing. A
                    // failing query leaves cursor null, so the reply has authorized false and an
                    // empty list rather than an error callback.
                    cursor = contentReslover.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projections, null, null, sortOrder);
                    //移到系统这里，表示有通讯录授权
                    authorized = true;
                } catch (Exception e) {
                    //如果因为权限读取失败，返回cursor为null，授权状态为false，不在这里返回
                }
                JSONArray contacts = new JSONArray();
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        // Indexes 0 and 1 follow the order of the projections array.
                        int nameColumn = 0;
                        int numberColumn = 1;
                        String displayName = cursor.getString(nameColumn);
                        String number = cursor.getString(numberColumn);
                        JSONObject tempObj = new JSONObject();
                        try {
                            // The whole display name goes into firstName, and lastName is always
                            // empty.
                            tempObj.put("firstName", displayName);
                            tempObj.put("lastName", "");
                            tempObj.put("phone", number);
                            // If a put throws, the row is skipped and the loop goes on with the
                            // next one.
                            contacts.put(tempObj);
                        } catch (JSONException e) {

                        }
                    }
                    cursor.close();
                }

                try {
                    jsonObject.put("authorized", authorized);
                    jsonObject.put("contactList", contacts);
                    jsonObject.put("_apiVersion", getApiVersion());
                } catch (Exception e) {

                }
                // The callback is sent from the pool thread on every path, including when the
                // query failed.
                jsCallback(jsonObject);

            }
        });
    }

    /**
     * Reply for a host without an activity. Here errorCode is the string "-100", while the denial
     * path passes the numeric code from the permission callback.
     */
    private void jsFailedCallback() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("authorized", false);
            jsonObject.put("errorCode", "-100");
            jsonObject.put("errorMsg", "no auth");
            jsonObject.put("_apiVersion", getApiVersion());
            jsonObject.put("status", "fail");
        } catch (JSONException e) {

        }
        jsCallback(jsonObject);
    }

    @Override
    protected String getApiVersion() {
        return "1.1.0";
    }

    @Override
    public int jsHandlerType() {
        return 1;
    }
}
