/*
 * Reads cellular state through the TelephonyManager of one shared instance. getCacheCells turns
 * the platform's cell list into MTCellInfo records, serving cell first, keeping only LTE and GSM.
 * getCellID and hasRadioInfo build on that list. addCellInfoForLocate instead uses the cells
 * already stored in a request record, not a fresh read.
 */
package com.meituan.android.common.locate.provider;

import android.content.Context;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.TelephonyManager;

import com.meituan.android.common.locate.locator.GearsLocator;
import com.meituan.android.common.locate.model.MTCellInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The cellular side of the device: whether a SIM is in, its network's MCC and MNC, the cells it
 * sees (GSM and LTE), and their block of a locate request.
 */
public class CellInfoProvider {
    /** Whether the provider has been made. */
    public static volatile boolean initialized;
    /**
     * Volatile so the double-checked creation in getSingleton publishes a fully built instance to
     * other threads.
     */
    private static volatile CellInfoProvider sInstance;
    private final TelephonyManager telephonyManager;

    private CellInfoProvider(Context context) {
        telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static CellInfoProvider getSingleton(Context context) {
        if (sInstance == null) {
            synchronized (CellInfoProvider.class) {
                if (sInstance == null) {
                    sInstance = new CellInfoProvider(context);
                    // Set inside the lock right after creation, so a true value means the instance
                    // exists.
                    initialized = true;
                }
            }
        }
        return sInstance;
    }

    public boolean hasSim() {
        // Only READY counts; absent, locked or unknown SIM states all give false.
        return telephonyManager != null && telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /** The registered network's MCC and MNC ({"460", "00"}), null without one. */
    public String[] getMccMnc() {
        String op = telephonyManager == null ? null : telephonyManager.getNetworkOperator();
        // The operator text is the 3-digit MCC followed by a 2- or 3-digit MNC, so fewer than 5
        // characters cannot hold both; "310260" gives {"310", "260"}.
        if (op == null || op.length() < 5) {
            return null;
        }
        return new String[]{op.substring(0, 3), op.substring(3)};
    }

    /** The cells the device sees now, serving cell first. */
    public List<MTCellInfo> getCacheCells() {
        List<MTCellInfo> cells = new ArrayList<>();
        List<CellInfo> all;
        try {
            // Without permission the platform throws; this is treated the same as no data, giving
            // an empty list.
            all = telephonyManager == null ? null : telephonyManager.getAllCellInfo();
        } catch (SecurityException e) {
            all = null;
        }
        if (all == null) {
            return cells;
        }
        for (CellInfo info : all) {
            MTCellInfo cell = new MTCellInfo();
            if (info instanceof CellInfoLte) {
                CellIdentityLte id = ((CellInfoLte) info).getCellIdentity();
                cell.radio_type = "LTE";
                cell.mcc = id.getMcc();
                cell.mnc = id.getMnc();
                cell.tac = id.getTac();
                cell.ci = id.getCi();
                cell.pci = id.getPci();
                cell.rss = ((CellInfoLte) info).getCellSignalStrength().getDbm();
            } else if (info instanceof CellInfoGsm) {
                CellIdentityGsm id = ((CellInfoGsm) info).getCellIdentity();
                cell.radio_type = "GSM";
                cell.mcc = id.getMcc();
                cell.mnc = id.getMnc();
                cell.lac = id.getLac();
                cell.cid = id.getCid();
                cell.rss = ((CellInfoGsm) info).getCellSignalStrength().getDbm();
            } else {
                // Other radio types are dropped, so they never reach getCellID or the request.
                continue;
            }
            // Wall-clock time in milliseconds, unlike the elapsed-realtime nanoTimeStamp, which is
            // left unset here.
            cell.createTimeStamp = System.currentTimeMillis();
            if (info.isRegistered()) {
                // Each registered cell is pushed to the head, so with two registered cells (one
                // per SIM) the later one in the platform list ends up first.
                cells.add(0, cell);
            } else {
                cells.add(cell);
            }
        }
        return cells;
    }

    public boolean hasRadioInfo(List<MTCellInfo> cells) {
        // Only the first entry is checked, because callers take it as the serving cell.
        return cells != null && !cells.isEmpty() && cells.get(0) != null && cells.get(0).radio_type != null;
    }

    /** The serving cell as "type#area#cell", "" without one. */
    public String getCellID() {
        List<MTCellInfo> cells = getCacheCells();
        if (!hasRadioInfo(cells)) {
            return "";
        }
        MTCellInfo c = cells.get(0);
        // An LTE cell with tac 4100 and ci 12345 gives "LTE#4100#12345"; a GSM cell gives
        // "GSM#lac#cid".
        return "LTE".equals(c.radio_type) ? "LTE#" + c.tac + "#" + c.ci : c.radio_type + "#" + c.lac + "#" + c.cid;
    }

    /** The request's cells as "cell_towers"; nothing without any. */
    public void addCellInfoForLocate(JSONObject holder, GearsLocator.RequestRecord record) {
        // Uses the cells saved when the request was recorded, so the towers match the rest of that
        // request.
        List<MTCellInfo> cells = record == null ? null : record.getCellInfos();
        if (!hasRadioInfo(cells)) {
            return;
        }
        try {
            JSONArray towers = new JSONArray();
            for (MTCellInfo c : cells) {
                JSONObject t = new JSONObject();
                t.put("radio_type", c.radio_type);
                t.put("mcc", c.mcc);
                t.put("mnc", c.mnc);
                // LTE cells report tac and ci under the GSM key names, so the server reads one
                // shape for both types.
                t.put("lac", "LTE".equals(c.radio_type) ? c.tac : c.lac);
                t.put("cid", "LTE".equals(c.radio_type) ? c.ci : c.cid);
                t.put("rss", c.rss);
                towers.put(t);
            }
            holder.put("cell_towers", towers);
        } catch (JSONException e) {
            // keys and values are plain
        }
    }
}
