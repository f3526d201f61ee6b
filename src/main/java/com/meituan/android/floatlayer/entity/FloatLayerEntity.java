/*
 * Identifies one float-layer item by its biz, push id and message id, and also carries cid, extra
 * and a measured size. Equality and hashing use only biz, pushId and messageId. Two entities with
 * the same three ids are therefore the same key in hash sets or maps, whatever their cid, extra or
 * rect.
 */
package com.meituan.android.floatlayer.entity;

import android.graphics.Rect;
import android.support.annotation.Keep;

import java.util.Objects;

@Keep
public class FloatLayerEntity {
    /**
     * Null until setMeasureSize is called, and replaced by a new Rect on each call; it takes no
     * part in equals or hashCode.
     */
    public Rect rect;
    public final String biz;
    public final String pushId;
    public final String messageId;
    public final String cid;
    public final String extra;

    public FloatLayerEntity(String biz, String pushId, String messageId, String cid, String extra) {
        this.biz = biz;
        this.pushId = pushId;
        this.messageId = messageId;
        this.cid = cid;
        this.extra = extra;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        FloatLayerEntity that = (FloatLayerEntity) obj;
        // Objects.equals treats two nulls as equal, so entities whose ids are all null compare
        // equal.
        return Objects.equals(biz, that.biz) && Objects.equals(pushId, that.pushId) &&
                Objects.equals(messageId, that.messageId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(biz, pushId, messageId);
    }

    /**
     * Always places the size at the origin: for example, setMeasureSize(300, 120) gives Rect(0, 0,
     * 300, 120).
     */
    public void setMeasureSize(int width, int height) {
        rect = new Rect(0, 0, width, height);
    }

    @Override
    public String toString() {
        return "FloatLayerEntity{" +
                "biz='" + biz + '\'' +
                ", pushId='" + pushId + '\'' +
                ", messageId='" + messageId + '\'' +
                '}';
    }
}
