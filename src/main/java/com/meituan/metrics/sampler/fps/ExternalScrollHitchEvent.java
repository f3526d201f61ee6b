/*
 * Turns a scroll hitch ratio reported from JS into a metrics event. All of the work happens in the
 * constructor. It builds a page nickname and bundle from the extra map. It then fills the
 * inherited optionTags with those values, a "js" gather source, a sampling rate from remote
 * config, the extra entries, the tech stack, the page name and any touch snapshots. The getters
 * and convertToJson later report the stored ratio and page fields.
 */
package com.meituan.metrics.sampler.fps;

import android.text.TextUtils;

import com.meituan.metrics.config.MetricsConfigManager;
import com.meituan.metrics.config.MetricsRemoteConfigV2;
import com.meituan.metrics.model.MetricsEvent;
import com.meituan.metrics.view.event.ViewEventRecorder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExternalScrollHitchEvent extends MetricsEvent {

    public float scrollHitchRatio;
    public String pageName;
    public String pageBundle;
    public String techStack;
    public Map<String, Object> extra;
    public String pageNickname;

    public ExternalScrollHitchEvent(float scrollHitchRatio, String pageName, String techStack, Map<String, Object> extra) {
        this.scrollHitchRatio = scrollHitchRatio;
        this.pageName = pageName;
        this.techStack = techStack;
        this.extra = extra;

        // Tags already on the inherited map are kept, and a new map is made only when none exists.
        if (optionTags == null) {
            optionTags = new HashMap<>();
        }
        if (extra != null) {
            Object biz = extra.get("biz");
            Object entryName = extra.get("entry_name");
            Object componentName = extra.get("component_name");
            // All three keys must hold strings. For example, biz "a", entry_name "b" and
            // component_name "c" give the nickname "rn|a|b|c" and the bundle "rn_a_b".
            if (componentName instanceof String && biz instanceof String && entryName instanceof String) {
                pageNickname = "rn|" + biz + "|" + entryName + "|" + componentName;
                pageBundle = "rn_" + biz + "_" + entryName;
            }
            // An explicit pageNickname entry is used only as a fallback, and in that case
            // pageBundle stays null.
            if (TextUtils.isEmpty(pageNickname)){
                Object pageNicknameObject = extra.get("pageNickname");
                if (pageNicknameObject instanceof String) {
                    pageNickname = (String) pageNicknameObject;
                }
            }

            optionTags.put("pageNickname", pageNickname);
            optionTags.put("pageBundle", pageBundle);
            optionTags.put("gatherSource", "js");
            MetricsRemoteConfigV2 config = MetricsConfigManager.getInstance().getRemoteConfigV2();
            // $sr is set only when remote config with a scroll hitch section is available, and it
            // is looked up by page name.
            if (config != null && config.scrollHitchConfig != null) {
                optionTags.put("$sr", config.getScrollHitchPageSR(pageName));
            }
        }
        // The extra map is copied after the derived tags, so its own keys such as pageNickname
        // overwrite them. techStack and pageName are written after it, so they win over extra.
        if (extra != null) {
            optionTags.putAll(extra);
        }

        optionTags.put("techStack", techStack);
        optionTags.put("pageName", this.pageName);
        JSONArray jsonArray = ViewEventRecorder.getInstance().buildSnapshotsJson();
        // touchInfo is added only when at least one snapshot exists.
        if (jsonArray.length() > 0) {
            optionTags.put("touchInfo", jsonArray);
        }
    }

    @Override
    public double getMetricValue() {
        return scrollHitchRatio;
    }

    @Override
    public String getEventType() {
        // The remote and local event types are the same string.
        return "mobile.fps.scroll.avg.v2.n";
    }

    @Override
    public String getLocalEventType() {
        return "mobile.fps.scroll.avg.v2.n";
    }

    @Override
    public void convertToJson(JSONObject jsonObject) throws JSONException {
        jsonObject.put("type", this.getLocalEventType());
        jsonObject.put("value", getMetricValue());
        jsonObject.put("pageName", pageName);
        jsonObject.put("pageBundle", pageBundle);
        jsonObject.put("techStack", techStack);
        jsonObject.put("pageNickname", pageNickname);
    }

    @Override
    public String getPageName() {
        return pageName;
    }
}
