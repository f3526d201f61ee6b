package com.dianping.titansmodel.apimodel;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The arguments of a page's share call: what to share (title, content, link, image), a mini
 * program to share instead when both its id and path are given, and the channel to share to,
 * either one channel value or a list of channel numbers.
 */
public final class f implements ParamInitializable {

    /** The single channel, a power-of-two channel value; 0 when none is given. */
    public int a;
    /** The image of a link share. */
    public String b;
    /** The link. */
    public String c;
    /** The content text. */
    public String d;
    /** The title. */
    public String e;
    /** The title shown in the WeChat Moments timeline. */
    public String f;
    /** The mini program's id. */
    public String g;
    /** The mini program's page path. */
    public String h;
    /** The image of a mini program share. */
    public String i;
    /** Extra settings of the share (JSON text), e.g. the business and page ids. */
    public String j;
    /** The channel numbers the share may go to; null when none are given. */
    public int[] k;

    @Override
    public final void initParamWithJSON(JSONObject json) {
        if (json == null) {
            return;
        }
        a = json.optInt("channel");
        b = json.optString("image");
        c = json.optString("url");
        d = json.optString("content");
        e = json.optString("title");
        f = json.optString("wxTimeLineTitle");
        g = json.optString("miniProgramId");
        h = json.optString("path");
        i = json.optString("miniImage");
        Object extra = json.opt("extra");
        j = extra == null ? null : extra.toString();
        JSONArray channels = json.optJSONArray("channelList");
        if (channels != null) {
            k = new int[channels.length()];
            for (int index = 0; index < k.length; index++) {
                k[index] = channels.optInt(index);
            }
        }
    }
}
