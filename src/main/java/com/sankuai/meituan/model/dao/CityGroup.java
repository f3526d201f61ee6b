/*
 * Holds one area's id and name as a greenDAO entity and lazily loads the ForeignCity rows that
 * point at it. setDaoSession attaches the entity to a DaoSession and its CityGroupDao. Until then,
 * getCityList, delete, refresh and update throw DaoException. The loaded city list is cached on
 * the instance until resetCityList clears it, and both of those methods hold the instance lock.
 * The constructors, getCityList, delete, refresh and update first ask PatchProxy.isSupport; when
 * it answers true, they hand the call to PatchProxy.accessDispatch and skip their own body.
 */
package com.sankuai.meituan.model.dao;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import de.greenrobot.dao.DaoException;

import java.util.List;

public class CityGroup {
    /**
     * Static hook that every PatchProxy call in this class passes in; all instances share it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Marked transient, so Java serialization leaves the session out, and a deserialized object
     * stays detached until setDaoSession is called again.
     */
    private transient DaoSession daoSession;

    /**
     * Always set together with daoSession; while it is null, delete, refresh and update throw.
     */
    private transient CityGroupDao myDao;
    private Long id;
    private String areaName;
    /**
     * Null means not loaded yet; getCityList fills it on first use.
     */
    private List<ForeignCity> cityList;

    public CityGroup() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "1b9d9e164018472c9bdfe0c9dd1c6681", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "1b9d9e164018472c9bdfe0c9dd1c6681", new Class[0], Void.TYPE);
        }
    }

    public CityGroup(Long id2) {
        if (PatchProxy.isSupport(new Object[]{id2}, this, changeQuickRedirect, false, "f16bd44e6857b53ef65b20c7a77ffe19", 4611686018427387904L, new Class[]{Long.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{id2}, this, changeQuickRedirect, false, "f16bd44e6857b53ef65b20c7a77ffe19", new Class[]{Long.class}, Void.TYPE);
            return;
        }
        this.id = id2;
    }

    public CityGroup(Long id2, String areaName2) {
        if (PatchProxy.isSupport(new Object[]{id2, areaName2}, this, changeQuickRedirect, false, "02059164aed4220b4f578ad323d5788a", 4611686018427387904L, new Class[]{Long.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{id2, areaName2}, this, changeQuickRedirect, false, "02059164aed4220b4f578ad323d5788a", new Class[]{Long.class, String.class}, Void.TYPE);
            return;
        }
        this.id = id2;
        this.areaName = areaName2;
    }

    public void setDaoSession(DaoSession daoSession2) {
        this.daoSession = daoSession2;
        // Passing null detaches the entity: both fields become null, so the DAO-backed methods
        // throw from then on.
        this.myDao = daoSession2 != null ? daoSession2.getCityGroupDao() : null;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id2) {
        this.id = id2;
    }

    public String getAreaName() {
        return this.areaName;
    }

    public void setAreaName(String areaName2) {
        this.areaName = areaName2;
    }

    /**
     * Returns the cached list, or queries it once through ForeignCityDao.queryByCityGroupId with
     * this id, which must be non-null because it is unboxed. Only a null field triggers a query,
     * so an empty result is cached too. Rows added to the table later show up only after
     * resetCityList.
     */
    public synchronized List<ForeignCity> getCityList() {
        List<ForeignCity> list;
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "5475c09a9a528dc29c75edf847713897", 4611686018427387904L, new Class[0], List.class)) {
            list = (List) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "5475c09a9a528dc29c75edf847713897", new Class[0], List.class);
        } else {
            if (this.cityList == null) {
                if (this.daoSession == null) {
                    throw new DaoException("Entity is detached from DAO context");
                }
                this.cityList = this.daoSession.getForeignCityDao().queryByCityGroupId(this.id.longValue());
            }
            list = this.cityList;
        }
        return list;
    }

    /**
     * Drops the cache so the next getCityList queries again. It is synchronized like getCityList,
     * so a reset cannot interleave with a load on the same instance.
     */
    public synchronized void resetCityList() {
        this.cityList = null;
    }

    /**
     * delete, refresh and update go through myDao rather than daoSession, so they need
     * setDaoSession with a non-null session first.
     */
    public void delete() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "c2628c876f83b1141966d860622d15aa", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "c2628c876f83b1141966d860622d15aa", new Class[0], Void.TYPE);
        } else if (this.myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        } else {
            this.myDao.delete(this);
        }
    }

    public void refresh() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "8dd66dec0237526f98b3e17412e332ce", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "8dd66dec0237526f98b3e17412e332ce", new Class[0], Void.TYPE);
        } else if (this.myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        } else {
            this.myDao.refresh(this);
        }
    }

    public void update() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "917b19fefac34ad316445904e5de9551", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "917b19fefac34ad316445904e5de9551", new Class[0], Void.TYPE);
        } else if (this.myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        } else {
            this.myDao.update(this);
        }
    }
}
