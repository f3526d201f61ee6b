/*
 * Turns a JSON description of a paged grid into cells for a dynamic module. parseAttributes reads
 * the grid shape, gaps and scroll style, and from them derives the width of one grid item.
 * buildCells then creates or reuses one cell per entry of "viewInfos", looking up cached cells by
 * identifier, and adds background, mask, attach and floating decoration cells. A layout callback
 * on the first grid cell sizes the decoration cells once that cell's height is known. updateSize
 * passes the measured size to the background and mask cells and to content layout, and clone gives
 * the copy its own cell list and identifier map.
 */
package com.dianping.shield.dynamic.items;

import android.text.TextUtils;

import com.dianping.agentsdk.agent.HoloAgent;
import com.dianping.shield.dynamic.objects.DynamicItemModel;
import com.dianping.shield.dynamic.protocols.DynamicCellView;
import com.dianping.shield.dynamic.protocols.DynamicLayoutCallback;
import com.dianping.shield.dynamic.utils.DMCellUtils;
import com.dianping.shield.dynamic.utils.DMConstant;
import com.dianping.shield.dynamic.utils.DMStyleUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicModulePagerCellItem extends DynamicCellItem implements Cloneable {

    public enum ScrollDirection {
        Horizontal, Vertical
    }

    /**
     * Starting page, read from "pageIndex"; it is 0 when the key is absent.
     */
    public int currentPageIndex;
    /**
     * parseAttributes forces both counts to at least 1, so the width division and the height
     * formula never see zero.
     */
    public int rowCount;
    public int colCount;
    /**
     * Width in pixels of one grid item. New grid cells use it, and it is passed as "subViewWidth"
     * in the context of the attach and floating cells.
     */
    public int itemWidth;
    public int xGap;
    public int yGap;
    public int galleryGap;
    /**
     * Milliseconds; for example, "autoLoopInterval": 2.5 gives 2500.
     */
    public int autoLoopInterval;
    public boolean scrollEnabled;
    public boolean loopEnabled;
    public boolean vertical;
    public boolean galleryEnabled;

    public DynamicCell backgroundCell;
    public DynamicCell maskCell;
    public DynamicCell attachCell;
    public DynamicCell floatingCell;

    /**
     * Last size given to updateSize.
     */
    private int viewWidth;
    private int viewHeight;

    /**
     * Cache of grid cells keyed by "identifier", kept across buildCells calls so that an entry can
     * keep its cell. Entries without an identifier are never stored.
     */
    HashMap<String, DynamicCell> cellsByIdentifier;
    /**
     * Replaced with a new empty set on each updateSize.
     */
    private Set displayedItems;

    public DynamicModulePagerCellItem(HoloAgent agent) {
        super(agent);
        itemModel = new DynamicItemModel();
        cellsByIdentifier = new HashMap<>();
    }

    @Override
    public void parseAttributes() {
        colCount = attributes.optInt("colCount");
        rowCount = attributes.optInt("rowCount");
        colCount = colCount > 0? colCount : 1;
        rowCount = rowCount > 0? rowCount : 1;
        xGap = attributes.optInt("xGap");
        yGap = attributes.optInt("yGap");
        galleryGap = attributes.optInt("galleryGap");
        // A missing key makes optDouble return NaN, which casts to 0.
        autoLoopInterval = (int) (attributes.optDouble("autoLoopInterval") * 1000);
        scrollEnabled = attributes.optBoolean("scrollEnabled", true);
        currentPageIndex = attributes.optInt("pageIndex", 0);
        // "scrollStyle" is compared with DMConstant.ScrollStyle ordinals. The two loop styles set
        // loopEnabled and the two gallery styles set galleryEnabled, so GalleryLoopPage sets both.
        int style = attributes.optInt("scrollStyle");
        loopEnabled = style == DMConstant.ScrollStyle.LoopPage.ordinal() || style == DMConstant.ScrollStyle.GalleryLoopPage.ordinal();
        // Only the ordinal of Vertical, which is 1, selects vertical scrolling; a missing value
        // reads as 0 and stays horizontal.
        if (attributes.optInt("scrollDirection") == ScrollDirection.Vertical.ordinal()) {
            vertical = true;
        } else {
            vertical = false;
        }
        galleryEnabled = style == DMConstant.ScrollStyle.GalleryPage.ordinal() || style == DMConstant.ScrollStyle.GalleryLoopPage.ordinal();
        // Item width is the available section width minus the horizontal padding and the gaps
        // between columns, split with integer division. For example, 375 available, padding 30, 3
        // columns and xGap 10 give (375 - 50) / 3 = 108.
        int totalMargin = getHorizontalPadding() + (colCount - 1) * xGap;
        itemWidth = (DMStyleUtils.getAvailableWidth(agentHost.getContext(), DMCellUtils.getSectionWidth(agentHost)) - totalMargin) / colCount;
    }

    @Override
    public DynamicItemModel getItemModel() {
        return itemModel;
    }

    @Override
    public List<DynamicCellView> buildCells(JSONObject json) {
        // Holds the grid cells that are new in this call, plus the decoration cells; reused grid
        // cells are not included.
        List<DynamicCellView> cellsToBind = new ArrayList<>();

        setAttributes(json);

        JSONArray viewInfos = attributes.optJSONArray("viewInfos");
        // With no entries, the previous cells are kept and nothing is returned for binding.
        if (viewInfos == null || viewInfos.length() == 0) {
            return cellsToBind;
        }

        ArrayList<DynamicCell> newCells = new ArrayList<>();

        final DynamicCell firstCell;

        for (int i = 0; i < viewInfos.length(); i++) {
            // Entries that are not JSON objects are skipped.
            JSONObject viewInfo = viewInfos.optJSONObject(i);
            DynamicCell cell = null;
            if (viewInfo != null) {
                String identifierStr = viewInfo.optString("identifier");
                if (!TextUtils.isEmpty(identifierStr)) {
                    cell = cellsByIdentifier.get(identifierStr);
                }
                // DMCellUtils.shouldRecreate decides whether the cached cell stays. A new cell is
                // returned for binding, and when the entry has an identifier it replaces the
                // cached cell.
                if (DMCellUtils.shouldRecreate(cell, viewInfo)) {
                    cell = createCell(viewInfo);
                    cellsToBind.add(cell);
                }
                newCells.add(cell);
                if (!TextUtils.isEmpty(identifierStr)) {
                    cellsByIdentifier.put(identifierStr, cell);
                }
            }
        }

        // If every entry was skipped, the previous cell list is kept.
        if (newCells.isEmpty()) {
            return cellsToBind;
        }
        // Cells follow the order of viewInfos, so the first entry's cell drives the height
        // callback below.
        cells = newCells;

        JSONObject backgroundViewInfo = attributes.optJSONObject("backgroundViewInfo");
        // Each decoration cell is updated or recreated from its view info together with the stored
        // cell. A non-null result replaces the stored cell and is returned for binding.
        DynamicCell backgroundCell = DMCellUtils.createOrUpdateCell(agentHost, backgroundViewInfo, this.backgroundCell);
        if (backgroundCell != null) {
            this.backgroundCell = backgroundCell;
            cellsToBind.add(this.backgroundCell);
        }

        JSONObject maskViewInfo = attributes.optJSONObject("maskViewInfo");
        DynamicCell maskCell = DMCellUtils.createOrUpdateCell(agentHost, maskViewInfo, this.maskCell);
        if (maskCell != null) {
            this.maskCell = maskCell;
            cellsToBind.add(maskCell);
        }

        JSONObject attachViewInfo = attributes.optJSONObject("attachViewInfo");
        DynamicCell attachCell = DMCellUtils.createOrUpdateCell(agentHost, attachViewInfo, this.attachCell);
        if (attachCell != null) {
            this.attachCell = attachCell;
            applyContext(this.attachCell, attachViewInfo, false);
            cellsToBind.add(this.attachCell);
        }
        // The floating cell is built from the same attach view info, marked as triggered
        DynamicCell floatingCell = DMCellUtils.createOrUpdateCell(agentHost, attachViewInfo, this.floatingCell);
        if (floatingCell != null) {
            this.floatingCell = floatingCell;
            applyContext(this.floatingCell, attachViewInfo, true);
            cellsToBind.add(floatingCell);
        }

        firstCell = cells.get(0);
        // The callback reads the decoration fields when it runs, not when it is set, so cells
        // replaced by a later buildCells are the ones that get resized.
        firstCell.setLayoutCallback(new DynamicLayoutCallback() {
            @Override
            public void onLayoutUpdated() {
                DynamicModulePagerCellItem self = DynamicModulePagerCellItem.this;
                // Content height is the first cell's height times the rows, plus the gaps between
                // rows; for example, height 100, 2 rows and yGap 8 give 208. Background and mask
                // also add the leading and trailing offsets (10 and 10 give 228), while floating
                // and attach take 208.
                int contentHeight = firstCell.getInfo().model.getHeight() * rowCount + yGap * Math.max(rowCount - 1, 0);
                int modelHeight = contentHeight + getLeadingOffset() + getTrailingOffset();
                if (self.backgroundCell != null) {
                    self.backgroundCell.updateHeight(agentHost, modelHeight);
                }
                if (self.maskCell != null) {
                    self.maskCell.updateHeight(agentHost, modelHeight);
                }
                if (self.floatingCell != null) {
                    self.floatingCell.updateHeight(agentHost, contentHeight);
                }
                if (self.attachCell != null) {
                    self.attachCell.updateHeight(agentHost, contentHeight);
                }
            }
        });

        if (firstCell.getInfo().needsRefresh()) {
            firstCell.getInfo().cellItem.refresh();
        }

        return cellsToBind;

    }

    /**
     * Copies the "context" of json by serialising and reparsing it, so the view info itself is
     * left unchanged and the attach and floating cells each get their own object. A missing
     * context starts as an empty object. A JSONException is ignored, and the cell still receives
     * the context as it stands.
     */
    public void applyContext(DynamicCell cell, JSONObject json, boolean triggered) {
        JSONObject context = json.optJSONObject("context");
        try {
            context = context == null ? new JSONObject() : new JSONObject(context.toString());
            context.put("triggered", triggered);
            context.put("subViewWidth", itemWidth);
        } catch (JSONException ignored) {
        }
        cell.getInfo().context = context;
    }

    /**
     * New grid cells take their JSON entry and the current itemWidth, which stays 0 until
     * parseAttributes runs.
     */
    private DynamicCell createCell(JSONObject json) {
        DynamicCell cell = new DynamicCell();
        cell.getInfo().setJson(json);
        cell.getInfo().width = itemWidth;
        return cell;
    }

    @Override
    public void updateSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        displayedItems = new HashSet<>();
        DMCellUtils.updateCellSize(backgroundCell, width, height, agentHost.getContext());
        DMCellUtils.updateCellSize(maskCell, width, height, agentHost.getContext());
        layoutContent(width, height);
    }

    @Override
    public DynamicCellView findCellByIdentifier(String cellIdentifier) {
        for (DynamicCell cellView : cells) {
            if (cellIdentifier.equals(cellView.getInfo().json.optString("identifier"))) {
                return cellView;
            }
        }
        if (backgroundCell != null && cellIdentifier.equals(backgroundCell.getInfo().json.optString("identifier"))) {
            return backgroundCell;
        } else if (maskCell != null && cellIdentifier.equals(maskCell.getInfo().json.optString("identifier"))) {
            return maskCell;
        } else if (attachCell != null && cellIdentifier.equals(attachCell.getInfo().json.optString("identifier"))) {
            return attachCell;
        } else if (floatingCell != null && cellIdentifier.equals(floatingCell.getInfo().json.optString("identifier"))) {
            return floatingCell;
        }
        return null;
    }

    @Override
    public Object clone() {
        try {
            DynamicModulePagerCellItem cloned = (DynamicModulePagerCellItem) super.clone();
            if (cells != null) {
                cloned.cells = (ArrayList<DynamicCell>) cells.clone();
            }
            if (cellsByIdentifier != null) {
                cloned.cellsByIdentifier = (HashMap<String, DynamicCell>) cellsByIdentifier.clone();
            }
            if (cloned.backgroundCell != null) {
                cloned.backgroundCell = (DynamicCell) backgroundCell.clone();
            }
            if (cloned.maskCell != null) {
                cloned.maskCell = (DynamicCell) maskCell.clone();
            }
            return cloned;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

}
