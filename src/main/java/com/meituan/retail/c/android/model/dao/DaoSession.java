/*
 * Builds the greenDAO session around an open database: the constructor creates the image-report
 * DAO and registers it for ImageReportEntity so the session's generic calls reach it, and the
 * getter hands out that one instance.
 */
package com.meituan.retail.c.android.model.dao;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/** The app database's session: hands out the DAO of each entity. */
public class DaoSession extends AbstractDaoSession {

    private final ImageReportEntityDao imageReportEntityDao;

    public DaoSession(Database db) {
        super(db);
        DaoConfig config = new DaoConfig(db, ImageReportEntityDao.class);
        // A session identity scope makes repeated loads of the same file name within this session
        // return the same cached object.
        config.initIdentityScope(IdentityScopeType.Session);
        imageReportEntityDao = new ImageReportEntityDao(config, this);
        registerDao(com.meituan.retail.c.android.model.entity.ImageReportEntity.class, imageReportEntityDao);
    }

    public ImageReportEntityDao getImageReportEntityDao() {
        return imageReportEntityDao;
    }
}
