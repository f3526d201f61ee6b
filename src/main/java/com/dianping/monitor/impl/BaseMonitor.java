/*
 * Turns each report call into one JSON record and queues it on the shared MonitorUploader
 * singleton. The short pv, pv3 and pv4 overloads fill in null for a missing bid or nm and 100 for
 * a missing sampling rate, then end in the full pv4; pvCat and the pvShark overloads build their
 * own records the same way. Each record starts from record(kind), which stamps the fields common
 * to the service and calls the subclass's getUnionid and containerType every time. flush asks that
 * one uploader to send its queue, which all BaseMonitor instances share.
 */
package com.dianping.monitor.impl;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.dianping.monitor.MonitorService;
import com.dianping.monitor.MonitorUtils;
import com.dianping.monitor.NetMetrics;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The base of the app's monitor (CAT) services. Each pv call becomes one record of the service's
 * app id, tagged with the union id the subclass gives, and goes out with the next batch to the
 * monitor server (MonitorUploader).
 */
public abstract class BaseMonitor implements MonitorService {
    protected final Context context;
    protected final int appId;
    protected final String appVersion;
    /** The CAT monitor's crash-count setting; nothing in the tree reads it. */
    protected int crashMonitorTimes;

    /**
     * Passes a null version, so the package's own version name is used.
     */
    public BaseMonitor(Context context, int appId) {
        this(context, appId, null);
    }

    public BaseMonitor(Context context, int appId, String appVersion) {
        // Keeps the application context when there is one, so a service built from an Activity
        // does not hold on to it; a null context stays null.
        this.context = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.appId = appId;
        // A version passed in wins; otherwise it is read through the context chosen above, so a
        // null context gives "".
        this.appVersion = appVersion != null ? appVersion : MonitorUtils.getAppVersion(this.context);
    }

    public void setCrashMonitorTimes(int times) {
        crashMonitorTimes = times;
    }

    /** The id of this device and user the records carry. */
    public abstract String getUnionid();

    /** The kind of page container the records come from; 0 for a native app. */
    public int containerType() {
        // Subclasses override this for other containers; record() reads it afresh for each record.
        return 0;
    }

    /** The command a URL is reported under: its host and path, without scheme and query. */
    @Override
    public String getCommand(String url) {
        if (TextUtils.isEmpty(url)) {
            // A null or empty URL gives an empty command without parsing.
            return "";
        }
        Uri uri = Uri.parse(url);
        if (uri.getHost() == null) {
            // Without a host, as for a relative path like "/a/b" or a plain name, the input comes
            // back unchanged, query included.
            return url;
        }
        String path = uri.getPath();
        return uri.getHost() + (path == null ? "" : path);
    }

    @Override
    public void pv(long value, String val_lab, int val_ex_qd, int val_ex_dw, int val_opt, int val_cid, int val_sq, int val_seq) {
        // Each short overload calls the next with one more argument: pv gives bid null, pv3 gives
        // nm null, pv4 gives samplingRate 100, so one record results.
        pv3(value, val_lab, val_ex_qd, val_ex_dw, val_opt, val_cid, val_sq, val_seq, null);
    }

    @Override
    public void pv3(long value, String val_lab, int val_ex_qd, int val_ex_dw, int val_opt, int val_cid, int val_sq, int val_seq, String bid) {
        pv4(value, val_lab, val_ex_qd, val_ex_dw, val_opt, val_cid, val_sq, val_seq, bid, null);
    }

    @Override
    public void pv3(long value, String val_lab, int val_ex_qd, int val_ex_dw, int val_opt, int val_cid, int val_sq, int val_seq, String bid, int ref_chain) {
        // Here ref_chain skips the default of 100 and becomes samplingRate directly.
        pv4(value, val_lab, val_ex_qd, val_ex_dw, val_opt, val_cid, val_sq, val_seq, bid, null, ref_chain);
    }

    @Override
    public void pv4(long value, String val_lab, int val_ex_qd, int val_ex_dw, int val_opt, int val_cid, int val_sq, int val_seq, String bid, String nm) {
        pv4(value, val_lab, val_ex_qd, val_ex_dw, val_opt, val_cid, val_sq, val_seq, bid, nm, 100);
    }

    /**
     * One request or event: when it started, its command, network and tunnel, result code, bytes
     * sent and received, time taken, server ip, extra text and sampling rate.
     */
    @Override
    public void pv4(long value, String val_lab, int val_ex_qd, int val_ex_dw, int val_opt, int val_cid, int val_sq, int val_seq, String bid, String nm, int ref_chain) {
        // The common fields go in first; the call-specific keys below are added to the same
        // object.
        JSONObject record = record("pv");
        try {
            record.put("time", value);
            record.put("command", val_lab);
            record.put("network", val_ex_qd);
            record.put("tunnel", val_ex_dw);
            record.put("code", val_opt);
            record.put("requestBytes", val_cid);
            record.put("responseBytes", val_sq);
            record.put("responseTime", val_seq);
            // Arguments are stored by position, not by their names: bid lands under "ip", nm under
            // "extra" and ref_chain under "samplingRate". Android's org.json removes a key given a
            // null value, so a null bid or nm leaves its key out.
            record.put("ip", bid);
            record.put("extra", nm);
            record.put("samplingRate", ref_chain);
        } catch (JSONException ignored) {
            // the keys are plain strings
        }
        // Only queues the record; it leaves with the uploader's next batch or a flush.
        MonitorUploader.INSTANCE.add(record);
    }

    @Override
    public void pvCat(long value, String tag, int val_ex_cl, int val_ex_qd, int val_ex_dw, int val_opt, int val_cid, int val_seq, int val_sq, String entranceBid, String thisBid,
            int eventType, String nm, String top_bid, String bottom_bid, HashMap<String, String> extMap1, HashMap<String, String> extMap2, String stackId, String currentToken) {
        JSONObject record = record("cat");
        try {
            record.put("time", value);
            record.put("tag", tag);
            record.put("class", val_ex_cl);
            record.put("network", val_ex_qd);
            record.put("tunnel", val_ex_dw);
            record.put("code", val_opt);
            record.put("requestBytes", val_cid);
            // pvCat takes val_seq before val_sq, so val_seq is responseTime and val_sq
            // responseBytes, the same slots they hold in pv4.
            record.put("responseTime", val_seq);
            record.put("responseBytes", val_sq);
            record.put("entranceBid", entranceBid);
            record.put("bid", thisBid);
            record.put("eventType", eventType);
            record.put("extra", nm);
            record.put("topBid", top_bid);
            record.put("bottomBid", bottom_bid);
            // A null map turns into null through map(), which drops the key.
            record.put("ext1", map(extMap1));
            record.put("ext2", map(extMap2));
            record.put("stackId", stackId);
            record.put("token", currentToken);
        } catch (JSONException ignored) {
            // the keys are plain strings
        }
        MonitorUploader.INSTANCE.add(record);
    }

    public void pvShark(long value, String command, int network, int tunnel, int source, int business, int code, int requestBytes,
            int responseBytes, int responseTime, String ip, String extra, int samplingRate, String url, String originalUrl,
            String method, HashMap<String, String> requestHeaders, HashMap<String, String> responseHeaders, String category,
            String reserved, String report) {
        // The short form passes no network metrics, disableLogan false and version 1.
        pvShark(value, command, network, tunnel, source, business, code, requestBytes, responseBytes, responseTime, ip, extra,
                samplingRate, url, originalUrl, method, requestHeaders, responseHeaders, category, reserved, report, null, false, 1);
    }

    /** One network request of the shark stack, with its headers, report text and net quality. */
    public void pvShark(long value, String command, int network, int tunnel, int source, int business, int code, int requestBytes,
            int responseBytes, int responseTime, String ip, String extra, int samplingRate, String url, String originalUrl,
            String method, HashMap<String, String> requestHeaders, HashMap<String, String> responseHeaders, String category,
            String reserved, String report, NetMetrics.MetricInfo metricInfo, boolean disableLogan, int version) {
        JSONObject record = record("shark");
        try {
            record.put("time", value);
            record.put("command", command);
            record.put("network", network);
            record.put("tunnel", tunnel);
            record.put("source", source);
            record.put("business", business);
            record.put("code", code);
            record.put("requestBytes", requestBytes);
            record.put("responseBytes", responseBytes);
            record.put("responseTime", responseTime);
            record.put("ip", ip);
            record.put("extra", extra);
            record.put("samplingRate", samplingRate);
            record.put("url", url);
            record.put("originalUrl", originalUrl);
            record.put("method", method);
            record.put("requestHeaders", map(requestHeaders));
            record.put("responseHeaders", map(responseHeaders));
            record.put("category", category);
            record.put("reserved", reserved);
            record.put("report", report);
            // The metrics object is added only when quality was measured; a null metricInfo leaves
            // the key out rather than writing zeros.
            if (metricInfo != null) {
                JSONObject quality = new JSONObject();
                quality.put("httpRtt", metricInfo.httpRtt);
                quality.put("tcpRtt", metricInfo.tcpRtt);
                quality.put("requestRtt", metricInfo.requestRtt);
                quality.put("netQuality", metricInfo.netQuality);
                record.put("metrics", quality);
            }
            record.put("disableLogan", disableLogan);
            record.put("version", version);
        } catch (JSONException ignored) {
            // the keys are plain strings
        }
        MonitorUploader.INSTANCE.add(record);
    }

    @Override
    public void flush() {
        // The uploader is one static instance, so this sends the records queued by every monitor
        // service, not only this one's.
        MonitorUploader.INSTANCE.flush();
    }

    /** A record of this service: its kind, app id, union id, app version and container. */
    protected JSONObject record(String kind) {
        JSONObject record = new JSONObject();
        try {
            record.put("kind", kind);
            record.put("appId", appId);
            // Asked for each record, so a later change of union id shows in later records; the DNS
            // and default services give "".
            record.put("unionId", getUnionid());
            record.put("appVersion", appVersion);
            record.put("platform", "android");
            record.put("containerType", containerType());
        } catch (JSONException ignored) {
            // the keys are plain strings
        }
        return record;
    }

    static JSONObject map(Map<String, String> values) {
        // Builds a JSON object from the map's entries; a null map gives null, which the callers'
        // put then turns into an absent key.
        return values == null ? null : new JSONObject(values);
    }
}
