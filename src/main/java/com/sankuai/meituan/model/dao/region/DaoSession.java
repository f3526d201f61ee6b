/*
 * Extends greenDAO's session with fields for the def and link tables' configurations and their DAO
 * instances.
 */
package com.sankuai.meituan.model.dao.region;

import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.DaoConfig;

public class DaoSession extends AbstractDaoSession
{

    private DaoConfig regionDefDaoConfig;
    private DaoConfig regionLinkDaoConfig;
    private RegionDefDao regionDefDao;
    private RegionLinkDao regionLinkDao;
}
