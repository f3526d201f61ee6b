package com.sankuai.xm.base.db;

/** The callback a DB proxy hands its database: it makes the tables and moves them on between versions. */
public interface DBUpgradeHandler extends DatabaseCallback {
}
