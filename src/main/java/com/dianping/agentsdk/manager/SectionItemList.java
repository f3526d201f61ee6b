/*
 * Holds either a parsed Uri or an ordered list of adapters tagged with group strings, depending on
 * which constructor ran. The Uri constructor keeps the Uri in items and its query parameters in
 * metas. The no-argument constructor puts a list in items and a map from adapter to group tag in
 * metas. The list methods need the second form and the Uri accessors need the first.
 */
package com.dianping.agentsdk.manager;

import android.net.Uri;
import android.text.TextUtils;

import com.dianping.agentsdk.adapter.DelegatingSectionAdapter;
import com.dianping.agentsdk.adapter.GroupLinkAdapter;
import com.meituan.android.pay.base.utils.scheme.UriQueryParser;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Parse the uri, provide properties, operation
 *
 */

public final class SectionItemList {

    public static SectionItemList of(Uri uri) {
        return new SectionItemList(uri);
    }

    public SectionItemList() {
        this.items = new ArrayList<>();
        this.metas = new HashMap<>();
    }

    /**
     * A null item is ignored, and an index outside 0..size appends instead, so with three items an
     * index of 5 lands at position 3. Inserting the same item again adds a second list entry but
     * overwrites its single tag.
     */
    public final void insert(GroupLinkAdapter item, int index, String string) {
        if (item == null) return;
        if (index >= 0 && index <= ((ArrayList<DelegatingSectionAdapter>) items).size()) {
            ((ArrayList<DelegatingSectionAdapter>) items).add(index, item);
        } else {
            ((ArrayList<DelegatingSectionAdapter>) items).add(item);
        }
        ((HashMap<DelegatingSectionAdapter, String>) metas).put(item, string);
    }

    /**
     * Walks backwards from the item to the nearest adapter whose rows, summed over all its
     * sections, are above zero, skipping empty ones. With A and C tagged g1 and an empty B between
     * them, C is not a head because A shares its tag. If there is no such neighbour, or the
     * neighbour has no tag, the item is a head. A null or untagged argument gives false.
     */
    public final boolean isHeadOfGroup(GroupLinkAdapter sectionLinkAdapter) {
        if ((sectionLinkAdapter != null) && metas.containsKey(sectionLinkAdapter)) {
            DelegatingSectionAdapter adapter = null;
            for (int i = ((ArrayList<DelegatingSectionAdapter>) items).indexOf(sectionLinkAdapter) - 1; i >= 0; --i) {
                DelegatingSectionAdapter candidate = (GroupLinkAdapter) ((ArrayList<DelegatingSectionAdapter>) items).get(i);
                int count = 0;
                for (int j = 0; j < candidate.getSectionCount(); ++j) {
                    count += candidate.getRowCount(j);
                }
                if (count > 0) {
                    adapter = candidate;
                    break;
                }
            }
            if (adapter == null) return true;
            if (!metas.containsKey(adapter)) return true;
            return !TextUtils.equals((String) metas.get(adapter), (String) metas.get(sectionLinkAdapter));
        }
        return false;
    }

    /**
     * Mirror of isHeadOfGroup that scans forward to the next adapter with rows.
     */
    public final boolean isTailOfGroup(GroupLinkAdapter sectionLinkAdapter) {
        if (sectionLinkAdapter != null && metas.containsKey(sectionLinkAdapter)) {
            DelegatingSectionAdapter adapter = null;
            for (int i = ((ArrayList<DelegatingSectionAdapter>) items).indexOf(sectionLinkAdapter) + 1; i < ((ArrayList<DelegatingSectionAdapter>) items).size(); ++i) {
                DelegatingSectionAdapter candidate = (GroupLinkAdapter) ((ArrayList<DelegatingSectionAdapter>) items).get(i);
                int count = 0;
                for (int j = 0; j < candidate.getSectionCount(); ++j) {
                    count += candidate.getRowCount(j);
                }
                if (count > 0) {
                    adapter = candidate;
                    break;
                }
            }
            if (adapter == null) return true;
            if (!metas.containsKey(adapter)) return true;
            return !TextUtils.equals((String) metas.get(adapter), (String) metas.get(sectionLinkAdapter));
        }
        return false;
    }

    public final void clear2() {
        ((ArrayList<DelegatingSectionAdapter>) this.items).clear();
        this.metas.clear();
    }

    /**
     * Works on the Uri form only; a null Uri gives an empty string.
     */
    public final String getHost2() {
        return items != null ? ((Uri)items).getHost() : "";
    }

    public final String getScheme2() {
        return items != null ? ((Uri)items).getScheme() : "";
    }

    public final String getPath2() {
        return items != null ? ((Uri) items).getPath() : "";
    }

    /**
     * Compares the whole Uri string, query included, against the prefix.
     */
    public final boolean isLaunchUri() {
        Uri uri = (Uri) items;
        return uri != null && uri.toString().startsWith("meituanpayment://container/launch");
    }

    public final String getContainerType() {
        return getStringOrDefault("containerType", "");
    }

    /**
     * Absent and empty values both yield defVal, so a query holding containerType= with nothing
     * after it returns the default.
     */
    public final String getStringOrDefault(String key, String defVal) {
        String val = (String) metas.get(key);
        return !TextUtils.isEmpty(val) ? val : defVal;
    }

    public SectionItemList(Uri uri) {
        items = uri;
        // A null Uri leaves items null and metas empty, so the host, scheme and path accessors
        // return empty strings and isLaunchUri returns false.
        if (uri == null) {
            metas = new HashMap<>();
            return;
        }

        metas = (HashMap) UriQueryParser.parseQuery(uri.getEncodedQuery());
    }

    public Object items;
    public HashMap metas;
}
