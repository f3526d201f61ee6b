/*
 * Holds one city record as a greenDAO entity with a required link to a CityGroup through
 * cityGroupId, and can copy its values into a City. setDaoSession attaches it to a DaoSession and
 * its ForeignCityDao. While it is detached, getCityGroup, delete, refresh and update throw
 * DaoException. getCityGroup loads the parent through CityGroupDao and caches it together with the
 * key it was loaded for, so changing cityGroupId makes the next call reload. The constructors,
 * setCityGroupId and every method after it first ask PatchProxy.isSupport; when it answers true,
 * they use PatchProxy.accessDispatch instead of their own body.
 */
package com.sankuai.meituan.model.dao;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import de.greenrobot.dao.DaoException;

public class ForeignCity {
    /**
     * Static hook that every PatchProxy call in this class passes in; all instances share it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Cached parent group, valid only while cityGroup__resolvedKey equals cityGroupId.
     */
    private CityGroup cityGroup;
    /**
     * Key that the cached cityGroup was loaded or set for; null means nothing has been resolved
     * yet.
     */
    private Long cityGroup__resolvedKey;

    /**
     * Marked transient, so Java serialization drops the session and a deserialized object is
     * detached until setDaoSession is called again.
     */
    private transient DaoSession daoSession;

    private transient ForeignCityDao myDao;
    private Long id;
    private String rank;
    private String name;
    private Double lat;
    private Double lng;
    private String pinyin;
    private Boolean isOpen;
    private String divisionStr;
    /**
     * A primitive long, so it is 0 rather than null when a constructor leaves it unset;
     * getCityGroup would then load key 0.
     */
    private long cityGroupId;

    public ForeignCity() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "2ba29a3e07aece81a6b01b984855ab20", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "2ba29a3e07aece81a6b01b984855ab20", new Class[0], Void.TYPE);
        }
    }

    public ForeignCity(Long id2) {
        if (PatchProxy.isSupport(new Object[]{id2}, this, changeQuickRedirect, false, "cfbbf11dbadcd1973825bb7b2d5bb95c", 4611686018427387904L, new Class[]{Long.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{id2}, this, changeQuickRedirect, false, "cfbbf11dbadcd1973825bb7b2d5bb95c", new Class[]{Long.class}, Void.TYPE);
            return;
        }
        this.id = id2;
    }

    /**
     * Sets every column but leaves cityGroup and its resolved key null, so the first getCityGroup
     * loads the parent from the DAO.
     */
    public ForeignCity(Long id2, String rank2, String name2, Double lat2, Double lng2, String pinyin2, Boolean isOpen2, String divisionStr2, long cityGroupId2) {
        if (PatchProxy.isSupport(new Object[]{id2, rank2, name2, lat2, lng2, pinyin2, isOpen2, divisionStr2, new Long(cityGroupId2)}, this, changeQuickRedirect, false, "c7efd31d12add2e6049f9f23a914dea4", 4611686018427387904L, new Class[]{Long.class, String.class, String.class, Double.class, Double.class, String.class, Boolean.class, String.class, Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{id2, rank2, name2, lat2, lng2, pinyin2, isOpen2, divisionStr2, new Long(cityGroupId2)}, this, changeQuickRedirect, false, "c7efd31d12add2e6049f9f23a914dea4", new Class[]{Long.class, String.class, String.class, Double.class, Double.class, String.class, Boolean.class, String.class, Long.TYPE}, Void.TYPE);
            return;
        }
        this.id = id2;
        this.rank = rank2;
        this.name = name2;
        this.lat = lat2;
        this.lng = lng2;
        this.pinyin = pinyin2;
        this.isOpen = isOpen2;
        this.divisionStr = divisionStr2;
        this.cityGroupId = cityGroupId2;
    }

    public void setDaoSession(DaoSession daoSession2) {
        this.daoSession = daoSession2;
        // Passing null detaches the entity: both fields become null, so the DAO-backed methods
        // throw from then on.
        this.myDao = daoSession2 != null ? daoSession2.getForeignCityDao() : null;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id2) {
        this.id = id2;
    }

    public String getRank() {
        return this.rank;
    }

    public void setRank(String rank2) {
        this.rank = rank2;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name2) {
        this.name = name2;
    }

    public Double getLat() {
        return this.lat;
    }

    public void setLat(Double lat2) {
        this.lat = lat2;
    }

    public Double getLng() {
        return this.lng;
    }

    public void setLng(Double lng2) {
        this.lng = lng2;
    }

    public String getPinyin() {
        return this.pinyin;
    }

    public void setPinyin(String pinyin2) {
        this.pinyin = pinyin2;
    }

    public Boolean getIsOpen() {
        return this.isOpen;
    }

    public void setIsOpen(Boolean isOpen2) {
        this.isOpen = isOpen2;
    }

    public String getDivisionStr() {
        return this.divisionStr;
    }

    public void setDivisionStr(String divisionStr2) {
        this.divisionStr = divisionStr2;
    }

    public long getCityGroupId() {
        return this.cityGroupId;
    }

    /**
     * Changes only the foreign key. The cached cityGroup stays in place but no longer matches
     * cityGroup__resolvedKey, so getCityGroup reloads on its next call.
     */
    public void setCityGroupId(long cityGroupId2) {
        if (PatchProxy.isSupport(new Object[]{new Long(cityGroupId2)}, this, changeQuickRedirect, false, "71fb8e5703f3c5ada45fb3462fad2b44", 4611686018427387904L, new Class[]{Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(cityGroupId2)}, this, changeQuickRedirect, false, "71fb8e5703f3c5ada45fb3462fad2b44", new Class[]{Long.TYPE}, Void.TYPE);
            return;
        }
        this.cityGroupId = cityGroupId2;
    }

    /**
     * Example: with resolved key 5 and cityGroupId 5, the cached object comes back with no query.
     * After setCityGroupId(7) the keys differ, so CityGroupDao.load(7) runs and 7 becomes the
     * resolved key.
     */
    public CityGroup getCityGroup() {
        CityGroup cityGroup2;
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "d9cf9a949bc65daddfb3c7e88de13836", 4611686018427387904L, new Class[0], CityGroup.class)) {
            cityGroup2 = (CityGroup) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "d9cf9a949bc65daddfb3c7e88de13836", new Class[0], CityGroup.class);
        } else {
            // Reloads when nothing has been resolved yet or when the foreign key has changed since
            // the last load.
            if (this.cityGroup__resolvedKey == null || !this.cityGroup__resolvedKey.equals(Long.valueOf(this.cityGroupId))) {
                if (this.daoSession == null) {
                    throw new DaoException("Entity is detached from DAO context");
                }
                this.cityGroup = this.daoSession.getCityGroupDao().load(Long.valueOf(this.cityGroupId));
                // The key is recorded right after the load, so whatever load returned is reused
                // until cityGroupId changes.
                this.cityGroup__resolvedKey = Long.valueOf(this.cityGroupId);
            }
            cityGroup2 = this.cityGroup;
        }
        return cityGroup2;
    }

    /**
     * Sets both the object and the key, so getCityGroup returns this group without a query. The
     * group's id must be non-null because it is unboxed into cityGroupId.
     */
    public void setCityGroup(CityGroup cityGroup2) {
        if (PatchProxy.isSupport(new Object[]{cityGroup2}, this, changeQuickRedirect, false, "b845d585e8d570323533457feab3217d", 4611686018427387904L, new Class[]{CityGroup.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{cityGroup2}, this, changeQuickRedirect, false, "b845d585e8d570323533457feab3217d", new Class[]{CityGroup.class}, Void.TYPE);
        } else if (cityGroup2 == null) {
            throw new DaoException("To-one property 'cityGroupId' has not-null constraint; cannot set to-one to null");
        } else {
            this.cityGroup = cityGroup2;
            this.cityGroupId = cityGroup2.getId().longValue();
            this.cityGroup__resolvedKey = Long.valueOf(this.cityGroupId);
        }
    }

    /**
     * delete, refresh and update go through myDao, so they need setDaoSession with a non-null
     * session first.
     */
    public void delete() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "e5fc98c6c41e537e59c58702edfd5c95", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "e5fc98c6c41e537e59c58702edfd5c95", new Class[0], Void.TYPE);
        } else if (this.myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        } else {
            this.myDao.delete(this);
        }
    }

    public void refresh() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "7fbb83d2ed962817b60c954fa4ad63cb", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "7fbb83d2ed962817b60c954fa4ad63cb", new Class[0], Void.TYPE);
        } else if (this.myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        } else {
            this.myDao.refresh(this);
        }
    }

    public void update() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "4bcc635b68db3d34e0b789e34349ee8a", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "4bcc635b68db3d34e0b789e34349ee8a", new Class[0], Void.TYPE);
        } else if (this.myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        } else {
            this.myDao.update(this);
        }
    }

    /**
     * Copies the column values into a new City. Neither cityGroupId nor the cached group is
     * carried over.
     */
    public City convertToCity() {
        City city;
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "d9d9e4e04cf55d64b4221e26e32f763d", 4611686018427387904L, new Class[0], City.class)) {
            city = (City) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "d9d9e4e04cf55d64b4221e26e32f763d", new Class[0], City.class);
        } else {
            city = new City();
            city.setId(this.id);
            city.setName(this.name);
            city.setDivisionStr(this.divisionStr);
            city.setIsOpen(this.isOpen);
            city.setLat(this.lat);
            city.setLng(this.lng);
            city.setPinyin(this.pinyin);
            city.setRank(this.rank);
            // cities built from this entity are always marked as foreign
            city.setIsForeign(true);
        }
        return city;
    }
}
