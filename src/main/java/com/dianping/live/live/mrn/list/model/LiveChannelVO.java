/*
 * Holds one live channel's data in public fields. Some fields have defaults, the constructor fills
 * four of them, and the nested annotation types only group int constants for quality, play status
 * and float settings.
 */
package com.dianping.live.live.mrn.list.model;

import com.dianping.archive.DPObject;

public class LiveChannelVO {
    public int position = 0;
    public boolean visible = true;
    public String label = "";

    public String name;
    public int index;
    public long id;
    public String title;
    public String subtitle;
    public String url;
    public String coverUrl;
    public DPObject[] items;
    public int type;

    /**
     * The title argument goes into name and position into index, so the title and position fields
     * keep their defaults: null and 0.
     */
    public LiveChannelVO(int type, String title, int position, long id) {
        this.name = title;
        this.index = position;
        this.id = id;
        this.type = type;
    }

    public @interface QualityIndex {
        int ORIGINAL = 0;
        int SD = 2;
    }

    public @interface PlayStatus {
        int NOTICE = 1;
        int LIVE = 2;
        int PLAYBACK = 3;
        int NOTICE_EXPIRED = 5;
    }

    public @interface FloatSettingIndex {
        int PLAY_IN_BACKGROUND = 0;
        int PAUSE_IN_BACKGROUND = 1;
        int FLOAT_PLAY = 2;
    }
}
