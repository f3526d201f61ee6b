/*
 * Holds the update service's code, message and body, and the body's list carries the bundles. Both
 * classes fix serialVersionUID at 1, so a copy cached on disk keeps matching these classes as long
 * as their fields stay compatible.
 */
package com.sankuai.waimai.alita.bundle.checkupdate;

import com.sankuai.waimai.alita.bundle.download.update.BundleInfo;

import java.io.Serializable;
import java.util.List;

/** The update service's answer; it is also cached on disk as a serialized object. */
public class AlitaCheckUpdateResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    public int code;
    public String msg;
    public Body body;

    public static class Body implements Serializable {
        private static final long serialVersionUID = 1L;

        public List<BundleInfo> bundles;

        public List<BundleInfo> getBundles() {
            return bundles;
        }
    }

    @Override
    public String toString() {
        // Shows only how many bundles there are, which is 0 when the body or its list is null.
        return "AlitaCheckUpdateResponse{code=" + code + ", msg=" + msg + ", bundles="
                + (body == null || body.bundles == null ? 0 : body.bundles.size()) + "}";
    }
}
