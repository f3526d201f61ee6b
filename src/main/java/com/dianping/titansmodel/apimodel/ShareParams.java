package com.dianping.titansmodel.apimodel;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The arguments of a page's share call: what to share (title, content, link, image), a mini
 * program to share instead when both its id and path are given, and the channel to share to,
 * either one channel value or a list of channel numbers.
 */
public final class ShareParams implements ParamInitializable {

    /** The single channel, a power-of-two channel value; 0 when none is given. */
    public int channel;
    /** The image of a link share. */
    public String image;
    /** The link. */
    public String url;
    /** The content text. */
    public String content;
    /** The title. */
    public String title;
    /** The title shown in the WeChat Moments timeline. */
    public String wxTimeLineTitle;
    /** The mini program's id. */
    public String miniProgramId;
    /** The mini program's page path. */
    public String path;
    /** The image of a mini program share. */
    public String miniImage;
    /** Extra settings of the share (JSON text), e.g. the business and page ids. */
    public String extraJson;
    /** The channel numbers the share may go to; null when none are given. */
    public int[] channelList;

    @Override
    public final void initParamWithJSON(JSONObject json) {
        if (json == null) {
            return;
        }
        channel = json.optInt("channel");
        image = json.optString("image");
        url = json.optString("url");
        content = json.optString("content");
        title = json.optString("title");
        wxTimeLineTitle = json.optString("wxTimeLineTitle");
        miniProgramId = json.optString("miniProgramId");
        path = json.optString("path");
        miniImage = json.optString("miniImage");
        Object extra = json.opt("extra");
        extraJson = extra == null ? null : extra.toString();
        JSONArray channels = json.optJSONArray("channelList");
        if (channels != null) {
            channelList = new int[channels.length()];
            for (int index = 0; index < channelList.length; index++) {
                channelList[index] = channels.optInt(index);
            }
        }
    }
}
