/*
 * Report tree for one consistency check: window and filter fields at the top, then sessions keyed
 * by msid, requests keyed by req_id inside each session, and event rows inside each request. The
 * get methods create a missing node on first lookup, so callers can add rows without checking
 * first. Lookups scan the lists in order, so nodes stay in the order their keys first appeared.
 */
package com.meituan.android.common.aidata.data;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

@Keep
public class ConsistencyDetailData {
    public long tm_start;
    public long tm_end;
    public List<String> nm_filter;
    public int limit;
    
    @NonNull
    private final List<SessionData> data = new ArrayList<>();

    @NonNull
    public SessionData getSessionData(@NonNull String sessionId) {
        for (SessionData sessionData : data) {
            if (TextUtils.equals(sessionId, sessionData.getMsid())) {
                return sessionData;
            }
        }
        SessionData sessionData = new SessionData(sessionId);
        data.add(sessionData);
        return sessionData;
    }

    @Keep
    public static class SessionData {
        private String msid;

        @NonNull
        private final List<ReqData> req_id_array;

        public SessionData(String msid) {
            this.msid = msid;
            req_id_array = new ArrayList<>();
        }

        @NonNull
        public ReqData getReqData(@NonNull String reqId) {
            for (ReqData reqData : req_id_array) {
                if (TextUtils.equals(reqId, reqData.getReqId())) {
                    return reqData;
                }
            }
            ReqData reqData = new ReqData(reqId);
            req_id_array.add(reqData);
            return reqData;
        }

        public String getMsid() {
            return msid;
        }
    }

    @Keep
    public static class ReqData {
        private String req_id;

        @NonNull
        private final List<EvsData> evs;

        public ReqData(String reqId) {
            this.req_id = reqId;
            this.evs = new ArrayList<>();
        }

        /**
         * Events are appended without deduplication, in the order the caller adds them.
         */
        public void addEvsData(@NonNull EvsData evsData) {
            evs.add(evsData);
        }

        public String getReqId() {
            return req_id;
        }
    }

    @Keep
    public static class EvsData {
        public long seq;
        public String category;
        public String cid;
        public String bid;
        public String nm;
        public long tm;
        /**
         * Boxed so a missing duration stays null instead of reading as zero.
         */
        public Long duration;
    }
}
