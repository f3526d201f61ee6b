/*
 * Turns successive lists of visible cells, each flagged as partly or completely shown, into
 * exposure events and notifications, both per cell and per section. updateExposeItems compares a
 * new list with the one kept from the last call and groups the new list by adapter into
 * visibleRecords. It queues ExposeEvents through addExposeEvent into eventQueue and adds
 * ExposeNotifications to cache. snapshotVisible copies the current records so that exposeOnScroll
 * can later replay them as appearance events, and exposeVisibleCells emits disappearance events
 * for what is currently recorded. After exposeOnScroll runs with PAGE_BACK, the pageBackApplied
 * flag and exposedRecords make the next update skip events already emitted by that replay.
 */
package com.dianping.shield.utils;

import android.util.Pair;

import com.dianping.agentsdk.framework.AgentInterface;
import com.dianping.agentsdk.sectionrecycler.section.SectionAdapter;
import com.dianping.shield.entity.CellType;
import com.dianping.shield.entity.ExposeScope;
import com.dianping.shield.entity.ScrollDirection;
import com.dianping.shield.entity.ExposeItem;
import com.dianping.shield.entity.ExposedCells;
import com.dianping.shield.entity.ExposeEvent;
import com.dianping.shield.entity.ExposeNotification;
import com.dianping.shield.feature.NormalCellScopeProvider;
import com.dianping.shield.feature.NormalCellExposable;
import com.dianping.shield.feature.SectionScopeProvider;
import com.dianping.shield.feature.HeaderFooterScopeProvider;
import com.dianping.shield.feature.FooterCellExposable;
import com.dianping.shield.feature.SectionExposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Only updateExposeItems holds the instance lock, so the other methods touch the same maps and
 * lists without it.
 */
public final class ExposeManager {

    /**
     * Items from the previous updateExposeItems call. At the end of each call it is replaced by
     * the caller's list itself, so the later removals in removeSections change that list.
     */
    public ArrayList<ExposeItem> exposeItems = new ArrayList<>();
    /**
     * The latest items grouped by adapter, rebuilt from empty on every update; the later checks
     * read each record's completeCells and partialCells.
     */
    public HashMap<SectionAdapter, ExposedCells> visibleRecords = new HashMap<>();
    /**
     * A copy of visibleRecords taken by snapshotVisible and replayed by exposeOnScroll.
     * HashMap.clone is shallow, so the ExposedCells values are shared with the copied map.
     */
    public HashMap<SectionAdapter, ExposedCells> lastVisibleRecords = new HashMap<>();
    /**
     * Adapters replayed by exposeOnScroll with PAGE_BACK. A STATIC update uses it to skip section
     * events for those adapters, and it is emptied once any adapter appears in both the old and
     * new records.
     */
    public HashMap<SectionAdapter, ExposedCells> exposedRecords = new HashMap<>();
    public ExposeCache cache = new ExposeCache();

    /**
     * Every ExposeEvent built by addExposeEvent ends up here. Nothing in this class reads it;
     * clearEventQueue only empties it.
     */
    public ExposeEventQueue eventQueue = new ExposeEventQueue();

    /**
     * Set by exposeOnScroll(PAGE_BACK). While it is true, cell events are not queued but
     * notifications still go to cache, so the replay's events are not emitted a second time.
     */
    public boolean pageBackApplied = false;

    /**
     * Each item is compared with the previous exposeItems in three passes: new or changed cells,
     * cells gone since the last call, and sections by adapter. Events carry visible true for
     * appearing and false for disappearing, and isScrollPause false for cells, true for sections.
     */
    public void updateExposeItems(ArrayList<ExposeItem> items, final ScrollDirection direction) {
        synchronized (this) {
            ArrayList<ExposeItem> newItems = (ArrayList<ExposeItem>) items.clone();
            // Copied before visibleRecords is cleared so the section pass can compare against the
            // previous grouping. Matched adapters are removed from the copy later, so it ends up
            // holding only adapters that vanished.
            HashMap<SectionAdapter, ExposedCells> oldVisibleRecords = (HashMap<SectionAdapter, ExposedCells>) visibleRecords.clone();

            visibleRecords.clear();

            for (ExposeItem item : items) {
                if (!visibleRecords.containsKey(item.adapter)) {
                    ExposedCells exposedCells = new ExposedCells();
                    exposedCells.add(item.position);
                    visibleRecords.put(item.adapter, exposedCells);
                } else {
                    ExposedCells exposedCells = visibleRecords.get(item.adapter);
                    exposedCells.add(item.position);
                    visibleRecords.put(item.adapter, exposedCells);
                }

                // Same cell in the same state as last time means no change. It is also removed
                // from exposeItems, so whatever is left there after this loop is exactly the cells
                // that are no longer shown.
                if (exposeItems.contains(item)) {
                    newItems.remove(item);
                    exposeItems.remove(item);
                } else {
                    AgentInterface agent = item.adapter.getAgent();
                    // Agents with no cell-level interface get no cell events. Their items are
                    // still grouped into visibleRecords above, so the section pass sees them.
                    if (!((agent instanceof NormalCellScopeProvider) ||
                            (agent instanceof HeaderFooterScopeProvider) ||
                            (agent instanceof NormalCellExposable) ||
                            (agent instanceof FooterCellExposable))) {
                        continue;
                    }
                    CellType cellType = item.adapter.getCellType(item.position.section, item.position.row);
                    Pair<Integer, Integer> adjustedSectionCell = item.adapter.getAdjustedSectionCell(item.position.section, item.position.row);
                    // The scope is null when no provider matches the cell type, for example a
                    // header cell on an agent that only provides normal-cell scope. In that case
                    // none of the scope checks below match.
                    ExposeScope exposeScope = getCellExposeScope(agent, cellType, adjustedSectionCell);

                    if (item.position.complete) {
                        //添加取消已经不显示的事件,添加曝光了的事件
                        ExposeItem returnItem = new ExposeItem();
                        returnItem.adapter = item.adapter;
                        returnItem.position.section = item.position.section;
                        returnItem.position.row = item.position.row;
                        returnItem.position.index = item.position.index;
                        returnItem.position.complete = false;
                        // A copy with the opposite complete flag is looked up. A hit means the
                        // cell was partly shown before and is complete now, so only the COMPLETE
                        // event is added; the notification is added only when the cell's scope is
                        // COMPLETE.
                        if (exposeItems.contains(returnItem)) {
                            if (!pageBackApplied) {
                                // 添加scope为complete的事件
                                addExposeEvent(agent, ExposeScope.COMPLETE, direction, adjustedSectionCell.first, adjustedSectionCell.second,
                                        cellType, true, false);
                            }
                            exposeItems.remove(returnItem);
                            if (exposeScope == ExposeScope.COMPLETE) {
                                // 如果是complete的话，就添加回调
                                ExposeNotification exposeNotification = new ExposeNotification(agent, adjustedSectionCell.first, adjustedSectionCell.second,
                                        cellType, true, false);
                                cache.add(exposeNotification);
                            }
                        } else {
                            // The cell was not in the last list and shows completely at once, so
                            // both PX and COMPLETE events are queued. The notification is added
                            // whatever the scope.
                            if (!pageBackApplied) {
                                //添加scope为px的事件
                                addExposeEvent(agent, ExposeScope.PX, direction, adjustedSectionCell.first, adjustedSectionCell.second,
                                        cellType, true, false);
                                // 添加scope为complete的事件
                                addExposeEvent(agent, ExposeScope.COMPLETE, direction, adjustedSectionCell.first, adjustedSectionCell.second,
                                        cellType, true, false);
                            }
                            // 添加回调，并且这个一直都是正向曝光
                            ExposeNotification exposeNotification = new ExposeNotification(agent, adjustedSectionCell.first, adjustedSectionCell.second,
                                    cellType, true, false);
                            cache.add(exposeNotification);
                        }
                    } else {
                        //添加反向曝光了的事件
                        ExposeItem returnItem = new ExposeItem();
                        returnItem.adapter = item.adapter;
                        returnItem.position.section = item.position.section;
                        returnItem.position.row = item.position.row;
                        returnItem.position.index = item.position.index;
                        returnItem.position.complete = true;
                        // The cell was complete and is now only partly shown, so a PX event with
                        // visible false is queued. A reverse notification follows only for
                        // COMPLETE scope.
                        if (exposeItems.contains(returnItem)) {
                            exposeItems.remove(returnItem);

                            if (!pageBackApplied) {
                                // 添加反向Px的事件
                                addExposeEvent(agent, ExposeScope.PX, direction, adjustedSectionCell.first, adjustedSectionCell.second,
                                        cellType, false, false);
                            }
                            if (exposeScope == ExposeScope.COMPLETE) {
                                // 添加反向complete回调
                                ExposeNotification exposeNotification = new ExposeNotification(agent, adjustedSectionCell.first, adjustedSectionCell.second,
                                        cellType, false, false);
                                cache.add(exposeNotification);
                            }
                        } else {
                            // A cell appearing partly for the first time gets a forward PX event.
                            // It gets a notification only for PX scope; COMPLETE-scope cells wait
                            // for the complete branch.
                            if (!pageBackApplied) {
                                addExposeEvent(agent, ExposeScope.PX, direction, adjustedSectionCell.first, adjustedSectionCell.second,
                                        cellType, true, false);
                            }
                            // 如果是px曝光的话，添加曝光的回调
                            if (exposeScope == ExposeScope.PX) {
                                ExposeNotification exposeNotification = new ExposeNotification(agent, adjustedSectionCell.first, adjustedSectionCell.second,
                                        cellType, true, false);
                                cache.add(exposeNotification);
                            }
                            // 如果是complete的话，就不用管了
                        }
                    }
                }
            }

            // The leftovers are cells that were listed last time and not this time. Each gets
            // disappearance events according to the state it was last seen in.
            for (ExposeItem item : exposeItems) {
                AgentInterface agent = item.adapter.getAgent();
                if (!((agent instanceof NormalCellScopeProvider) ||
                        (agent instanceof HeaderFooterScopeProvider) ||
                        (agent instanceof NormalCellExposable) ||
                        (agent instanceof FooterCellExposable))) {
                    continue;
                }
                // The adapter may have shrunk since the item was recorded, so positions outside
                // the current counts are dropped. For example, with 2 sections an item in section
                // 3 is skipped with no event or notification.
                if ((item.adapter.getSectionCount() > item.position.section) && (item.adapter.getRowCount(item.position.section) > item.position.row)) {
                    CellType cellType = item.adapter.getCellType(item.position.section, item.position.row);
                    Pair<Integer, Integer> adjustedSectionCell = item.adapter.getAdjustedSectionCell(item.position.section, item.position.row);

                    ExposeScope exposeScope = getCellExposeScope(agent, cellType, adjustedSectionCell);

                    // Last seen complete: reverse PX and COMPLETE events, and a reverse
                    // notification whatever the scope.
                    if (item.position.complete) {
                        if (!pageBackApplied) {
                            //添加scope为px的事件
                            addExposeEvent(agent, ExposeScope.PX, direction, adjustedSectionCell.first, adjustedSectionCell.second,
                                    cellType, false, false);
                            //添加scope为complete的事件
                            addExposeEvent(agent, ExposeScope.COMPLETE, direction, adjustedSectionCell.first, adjustedSectionCell.second,
                                    cellType, false, false);
                        }

                        // 无论是哪种刷新都要添加反向曝光消失的回调
                        ExposeNotification exposeNotification = new ExposeNotification(agent, adjustedSectionCell.first, adjustedSectionCell.second,
                                cellType, false, false);
                        cache.add(exposeNotification);
                    } else {
                        if (!pageBackApplied) {
                            //添加scope为complete的事件
                            addExposeEvent(agent, ExposeScope.COMPLETE, direction, adjustedSectionCell.first, adjustedSectionCell.second,
                                    cellType, false, false);
                        }
                        // px曝光才添加回调
                        if (exposeScope == ExposeScope.PX) {
                            ExposeNotification exposeNotification = new ExposeNotification(agent, adjustedSectionCell.first, adjustedSectionCell.second,
                                    cellType, false, false);
                            cache.add(exposeNotification);
                        }
                    }
                }
            }

            // The caller's list itself becomes the baseline for the next call, not the clone made
            // above.
            exposeItems = items;

            ArrayList<Pair<Integer, Pair>> addSections = new ArrayList<>();

            // Section pass: only adapters whose agent provides a section scope or is
            // SectionExposable take part.
            for (Map.Entry<SectionAdapter, ExposedCells> entry : visibleRecords.entrySet()) {
                AgentInterface agent = entry.getKey().getAgent();
                if (!((agent instanceof SectionScopeProvider) ||
                        (agent instanceof SectionExposable))) {
                    continue;
                }

                if (!oldVisibleRecords.containsKey(entry.getKey())) {
                    // A section counts as fully shown when no cell is partial and the number of
                    // complete cells equals the adapter's item count. For example, 4 items with 4
                    // complete is full; 3 complete is the partial branch.
                    if ((entry.getValue().partialCells.isEmpty()) && (entry.getValue().completeCells.size() == entry.getKey().getItemCount())) {
                        //section所有为正式出现
                        if (!((direction == ScrollDirection.STATIC) && pageBackApplied && exposedRecords.containsKey(entry.getKey()))) {
                            //添加scope为px和complete正向曝光事件
                            addExposeEvent(agent, ExposeScope.PX, direction, -1, -1, null, true, true);
                            addExposeEvent(agent, ExposeScope.COMPLETE, direction, -1, -1, null, true, true);
                        }

                        //添加正向曝光回调
                        ExposeNotification exposeNotification = new ExposeNotification(agent, -1, -1, null, true, true);
                        cache.add(exposeNotification);
                    } else {
                        //section有一部分为正式曝光
                        if (!((direction == ScrollDirection.STATIC) && pageBackApplied && exposedRecords.containsKey(entry.getKey()))) {
                            //添加scope为px的正向曝光事件
                            addExposeEvent(agent, ExposeScope.PX, direction, -1, -1, null, true, true);
                        }

                        // Agents that are only SectionExposable get the PX event but no
                        // notification, because the notification needs the provider's scope.
                        if (!(agent instanceof SectionScopeProvider)) {
                            continue;
                        }
                        //添加正向曝光回调
                        if (((SectionScopeProvider) agent).getSectionExposeScope() == ExposeScope.PX) {
                            ExposeNotification exposeNotification = new ExposeNotification(agent, -1, -1, null, true, true);
                            cache.add(exposeNotification);
                        }
                    }
                } else {
                    ExposedCells newExposedCells = entry.getValue();
                    ExposedCells oldExposedCells = oldVisibleRecords.get(entry.getKey());

                    // Work is done only when the cell lists changed. ArrayList.equals compares in
                    // order, so the same cells listed in another order also count as a change.
                    if (newExposedCells != null && oldExposedCells != null && ((!newExposedCells.completeCells.equals(oldExposedCells.completeCells)) || !newExposedCells.partialCells.equals(oldExposedCells.partialCells))) {

                        //从部分曝光变为完全曝光
                        if (newExposedCells.partialCells.isEmpty() && (newExposedCells.completeCells.size() == entry.getKey().getItemCount())) {
                            if (!((direction == ScrollDirection.STATIC) && pageBackApplied && exposedRecords.containsKey(entry.getKey()))) {
                                // 添加scope为complete的正向曝光
                                addExposeEvent(agent, ExposeScope.COMPLETE, direction, -1, -1, null, true, true);
                            }

                            //添加正向曝光回调
                            if ((agent instanceof SectionScopeProvider)
                                    && ((SectionScopeProvider) agent).getSectionExposeScope() == ExposeScope.COMPLETE) {
                                ExposeNotification exposeNotification = new ExposeNotification(agent, -1, -1, null, true, true);
                                cache.add(exposeNotification);
                            }


                        } else if (oldExposedCells.partialCells.isEmpty() && (oldExposedCells.completeCells.size() == entry.getKey().getItemCount())) {

                            //从完全曝光变为部分曝光
                            addExposeEvent(agent, ExposeScope.PX, direction, -1, -1, null, false, true);

                            //添加反向曝光回调
                            if ((agent instanceof SectionScopeProvider)
                                    && ((SectionScopeProvider) agent).getSectionExposeScope() == ExposeScope.COMPLETE) {
                                ExposeNotification exposeNotification = new ExposeNotification(agent, -1, -1, null, false, true);
                                cache.add(exposeNotification);
                            }
                        }
                    }
                    // Removing the adapter leaves the copy holding only vanished adapters for the
                    // loop below.
                    oldVisibleRecords.remove(entry.getKey());
                    // Any adapter seen in both snapshots ends page-back mode. Because this happens
                    // inside the loop, adapters visited later in the same HashMap iteration are no
                    // longer skipped.
                    pageBackApplied = false;
                    exposedRecords.clear();
                }
            }

            // Vanished adapters are judged by the cells they had last time: fully shown sections
            // get reverse PX and COMPLETE events plus a notification, partial ones only a reverse
            // COMPLETE event.
            for (Map.Entry<SectionAdapter, ExposedCells> entry : oldVisibleRecords.entrySet()) {
                AgentInterface agent = entry.getKey().getAgent();
                if (!((agent instanceof SectionScopeProvider) ||
                        (agent instanceof SectionExposable))) {
                    continue;
                }

                if ((entry.getValue().partialCells.isEmpty()) && (entry.getValue().completeCells.size() == entry.getKey().getItemCount())) {
                    //section所有为正式消失
                    //添加scope为px和complete反向曝光事件
                    addExposeEvent(agent, ExposeScope.PX, direction, -1, -1, null, false, true);
                    addExposeEvent(agent, ExposeScope.COMPLETE, direction, -1, -1, null, false, true);

                    //添加反向曝光回调
                    ExposeNotification exposeNotification = new ExposeNotification(agent, -1, -1, null, false, true);
                    cache.add(exposeNotification);
                } else {
                    //section有一部分为反向曝光
                    addExposeEvent(agent, ExposeScope.COMPLETE, direction, -1, -1, null, false, true);

                    //添加反向曝光回调
                    if (!(agent instanceof SectionScopeProvider)) {
                        // As in the appearance pass, a reverse notification needs the provider's
                        // scope, so plain SectionExposable agents stop here.
                        continue;
                    }
                    if (((SectionScopeProvider) agent).getSectionExposeScope() == ExposeScope.PX) {
                        ExposeNotification exposeNotification = new ExposeNotification(agent, -1, -1, null, false, true);
                        cache.add(exposeNotification);
                    }
                }
            }
        }
    }

    public void snapshotVisible() {
        // An empty update does not overwrite the last snapshot, so exposeOnScroll can still replay
        // what was shown before.
        if (!visibleRecords.isEmpty()) {
            lastVisibleRecords = (HashMap<SectionAdapter, ExposedCells>) visibleRecords.clone();
        }
    }

    /**
     * Queues disappearance events for everything in visibleRecords without changing any record. A
     * section gets only COMPLETE, partial cells COMPLETE, and complete cells PX then COMPLETE.
     */
    public void exposeVisibleCells(ScrollDirection direction) {
        for (Map.Entry<SectionAdapter, ExposedCells> entry : visibleRecords.entrySet()) {
            AgentInterface agent = entry.getKey().getAgent();
            if (agent instanceof SectionExposable) {
                addExposeEvent(agent, ExposeScope.COMPLETE, direction, -1, -1, null, false, true);
            }

            // Cell events are gated on NormalCellExposable here. addExposeEvent then drops header
            // or footer cells unless the agent is also FooterCellExposable.
            if (agent instanceof NormalCellExposable) {
                ArrayList<Pair<Integer, Integer>> allCellPositions = entry.getValue().completeCells;
                ArrayList<Pair<Integer, Integer>> visibleCellPositions = entry.getValue().partialCells;

                for (Pair position : visibleCellPositions) {
                    CellType cellType = entry.getKey().getCellType((Integer) position.first, (Integer) position.second);
                    Pair<Integer, Integer> adjustedSectionCell = entry.getKey().getAdjustedSectionCell((Integer) position.first, (Integer) position.second);
                    addExposeEvent(agent, ExposeScope.COMPLETE, direction, adjustedSectionCell.first, adjustedSectionCell.second,
                            cellType, false, false);
                }

                for (Pair position : allCellPositions) {
                    CellType cellType = entry.getKey().getCellType((Integer) position.first, (Integer) position.second);
                    Pair<Integer, Integer> adjustedSectionCell = entry.getKey().getAdjustedSectionCell((Integer) position.first, (Integer) position.second);
                    addExposeEvent(agent, ExposeScope.PX, direction, adjustedSectionCell.first, adjustedSectionCell.second, cellType, false, false);
                    addExposeEvent(agent, ExposeScope.COMPLETE, direction, adjustedSectionCell.first, adjustedSectionCell.second,
                            cellType, false, false);

                }
            }
        }
    }

    /**
     * Replays lastVisibleRecords as appearance events: full sections get PX and COMPLETE, partial
     * ones PX only; partial cells get PX, complete cells PX and COMPLETE.
     */
    public void exposeOnScroll(ScrollDirection direction) {
        for (Map.Entry<SectionAdapter, ExposedCells> entry : lastVisibleRecords.entrySet()) {
            AgentInterface agent = entry.getKey().getAgent();
            if (agent instanceof SectionExposable) {
                ExposedCells exposedCells = entry.getValue();
                if ((exposedCells.partialCells.isEmpty()) && (exposedCells.completeCells.size() == entry.getKey().getItemCount())) {
                    //section所有为正式出现
                    addExposeEvent(agent, ExposeScope.PX, direction, -1, -1, null, true, true);
                    addExposeEvent(agent, ExposeScope.COMPLETE, direction, -1, -1, null, true, true);
                } else {
                    addExposeEvent(agent, ExposeScope.PX, direction, -1, -1, null, true, true);
                }
            }

            if (agent instanceof NormalCellExposable) {
                ArrayList<Pair<Integer, Integer>> allCellPositions = entry.getValue().completeCells;
                ArrayList<Pair<Integer, Integer>> visibleCellPositions = entry.getValue().partialCells;

                for (Pair position : visibleCellPositions) {
                    CellType cellType = entry.getKey().getCellType((Integer) position.first, (Integer) position.second);
                    Pair<Integer, Integer> adjustedSectionCell = entry.getKey().getAdjustedSectionCell((Integer) position.first, (Integer) position.second);
                    addExposeEvent(agent, ExposeScope.PX, direction, adjustedSectionCell.first, adjustedSectionCell.second,
                            cellType, true, false);
                }

                for (Pair position : allCellPositions) {
                    CellType cellType = entry.getKey().getCellType((Integer) position.first, (Integer) position.second);
                    Pair<Integer, Integer> adjustedSectionCell = entry.getKey().getAdjustedSectionCell((Integer) position.first, (Integer) position.second);
                    addExposeEvent(agent, ExposeScope.PX, direction, adjustedSectionCell.first, adjustedSectionCell.second,
                            cellType, true, false);
                    addExposeEvent(agent, ExposeScope.COMPLETE, direction, adjustedSectionCell.first, adjustedSectionCell.second,
                            cellType, true, false);


                }
            }

            // On PAGE_BACK, each replayed adapter is remembered and the flag is set, so the next
            // updateExposeItems does not queue these events again.
            if (direction == ScrollDirection.PAGE_BACK) {
                exposedRecords.put(entry.getKey(), entry.getValue());
            }
        }

        if (direction == ScrollDirection.PAGE_BACK) {
            pageBackApplied = true;
        }
    }

    /**
     * Queues at most one event. isScrollPause true routes to the section interface; false routes
     * by cell type to the normal-cell or footer interface. A section call for an agent that is not
     * SectionExposable queues nothing. A cell call with a null cellType falls into the footer
     * branch, because null is not NORMAL.
     */
    public void addExposeEvent(AgentInterface agent, ExposeScope scope, ScrollDirection direction, int sectionIndex, int cellIndex,
                               CellType cellType, boolean visible,
                               boolean isScrollPause) {

        if ((agent instanceof SectionExposable) && isScrollPause) {
            ExposeEvent sectionExposeEvent = new ExposeEvent(scope, direction, sectionIndex, cellIndex, cellType, visible,
                    isScrollPause);
            sectionExposeEvent.sectionAgent = (SectionExposable) agent;
            eventQueue.add(sectionExposeEvent);
        } else if (((cellType == CellType.NORMAL) && (agent instanceof NormalCellExposable)) && !isScrollPause) {
            ExposeEvent normalCellExposeEvent = new ExposeEvent(scope, direction, sectionIndex, cellIndex, cellType, visible,
                    isScrollPause);
            normalCellExposeEvent.normalCellAgent = (NormalCellExposable) agent;
            eventQueue.add(normalCellExposeEvent);
        } else if (((cellType != CellType.NORMAL) && (agent instanceof FooterCellExposable)) && !isScrollPause) {
            ExposeEvent footerCellExposeEvent = new ExposeEvent(scope, direction, sectionIndex, cellIndex, cellType, visible,
                    isScrollPause);
            footerCellExposeEvent.footerCellAgent = (FooterCellExposable) agent;
            eventQueue.add(footerCellExposeEvent);
        }
    }

    /**
     * Calls the agent's removal hook at once instead of going through eventQueue. The section hook
     * fires when visible is true, the cell hooks when it is false.
     */
    public void dispatchExposeCallback(AgentInterface agent, ExposeScope scope, int sectionIndex, int cellIndex,
                                       CellType cellType, boolean visible) {
        if ((agent instanceof SectionExposable) && visible) {
            ((SectionExposable) agent).onSectionExposeRemoved();
        } else if (((cellType == CellType.NORMAL) && (agent instanceof NormalCellExposable)) && !visible) {
            ((NormalCellExposable) agent).onNormalCellExposeRemoved();
        } else if (((cellType != CellType.NORMAL) && (agent instanceof FooterCellExposable)) && !visible) {
            ((FooterCellExposable) agent).onFooterCellExposeRemoved();
        }
    }

    /**
     * Example: a NORMAL cell on a NormalCellScopeProvider returns its normal-cell scope; a HEADER
     * cell on an agent that only provides normal-cell scope returns null.
     */
    public ExposeScope getCellExposeScope(AgentInterface agent, CellType cellType, Pair<Integer, Integer> adjustedSectionCell) {
        if ((agent instanceof NormalCellScopeProvider) && (cellType == CellType.NORMAL)) {
            return ((NormalCellScopeProvider) agent).getNormalCellExposeScope();
        } else if ((agent instanceof HeaderFooterScopeProvider) && ((cellType == CellType.HEADER) || (cellType == CellType.FOOTER))) {
            return ((HeaderFooterScopeProvider) agent).getHeaderFooterExposeScope();
        }
        return null;
    }

    /**
     * Unlike clearAll, this resets the cache instead of clearing it. Neither touches
     * lastVisibleRecords, exposedRecords, pageBackApplied or the event queue.
     */
    public void clearExposeState() {
        exposeItems.clear();
        visibleRecords.clear();
        cache.reset();
    }

    /**
     * For each visible adapter being removed, the removal hooks fire directly. It is then purged
     * from every record so later updates do not report it as gone.
     */
    public void removeSections(ArrayList<SectionAdapter> sectionList) {
        if (visibleRecords.size() == 0) {
            return;
        }
        for (Map.Entry<SectionAdapter, ExposedCells> entry : visibleRecords.entrySet()) {
            SectionAdapter key = entry.getKey();
            boolean exitsRemovingSection = false;

            for (SectionAdapter removingSection : sectionList) {
                // Here the match uses equals, while the purge below compares adapters by identity.
                if (removingSection.equals(key)) {
                    exitsRemovingSection = true;
                    break;
                }
            }

            if (exitsRemovingSection) {
                AgentInterface agent = key.getAgent();
                if (agent instanceof SectionExposable) {
                    dispatchExposeCallback(agent, ExposeScope.COMPLETE, -1, -1, null, true);
                }

                if (agent instanceof NormalCellExposable) {
                    ArrayList<Pair<Integer, Integer>> allPositions = entry.getValue().completeCells;
                    ArrayList<Pair<Integer, Integer>> visiblePositions = entry.getValue().partialCells;

                    for (Pair position : visiblePositions) {
                        CellType cellType = entry.getKey().getCellType((Integer) position.first, (Integer) position.second);
                        Pair<Integer, Integer> adjustedSectionCell = entry.getKey().getAdjustedSectionCell((Integer) position.first, (Integer) position.second);
                        dispatchExposeCallback(agent, ExposeScope.COMPLETE, adjustedSectionCell.first, adjustedSectionCell.second, cellType, false);
                    }

                    for (Pair position : allPositions) {
                        CellType cellType = entry.getKey().getCellType((Integer) position.first, (Integer) position.second);
                        Pair<Integer, Integer> adjustedSectionCell = entry.getKey().getAdjustedSectionCell((Integer) position.first, (Integer) position.second);
                        dispatchExposeCallback(agent, ExposeScope.PX, adjustedSectionCell.first, adjustedSectionCell.second, cellType, false);
                        dispatchExposeCallback(agent, ExposeScope.COMPLETE, adjustedSectionCell.first, adjustedSectionCell.second, cellType, false);
                    }
                }
            }
        }

        for (SectionAdapter section : sectionList) {
            // Matching items are collected first and removed afterwards, because removing from an
            // ArrayList while iterating it with for-each throws ConcurrentModificationException.
            ArrayList<ExposeItem> removingItems = new ArrayList<>();
            for (ExposeItem item : exposeItems) {
                if (item.adapter == section) {
                    removingItems.add(item);
                }
            }
            for (ExposeItem item : removingItems) {
                exposeItems.remove(item);
            }
            visibleRecords.remove(section);
            lastVisibleRecords.remove(section);
            exposedRecords.remove(section);
        }
    }

    public void clearAll() {
        exposeItems.clear();
        visibleRecords.clear();
        cache.clear();
    }

    public void clearEventQueue() {
        eventQueue.clear();
    }

    /**
     * With the snapshot emptied, a later exposeOnScroll queues nothing until snapshotVisible runs
     * again.
     */
    public void clearLastSnapshot() {
        lastVisibleRecords.clear();
    }
}
