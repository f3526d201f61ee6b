package com.meituan.android.edfu.cvlog.netservice.bean;

import androidx.annotation.Keep;

/**
 * One sampled frame sent to the CV log server: its project, group, session, meta JSON and the
 * JPEG as Base64.
 */
@Keep
public class ImageSaveRequest {
    public String project_id;
    public String group_id;
    public String session_id;
    public String meta;
    public String content;

    public void setProject_id(String projectId) {
        this.project_id = projectId;
    }

    public void setGroup_id(String groupId) {
        this.group_id = groupId;
    }

    public void setSession_id(String sessionId) {
        this.session_id = sessionId;
    }

    public void setMeta(String meta) {
        this.meta = meta;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
