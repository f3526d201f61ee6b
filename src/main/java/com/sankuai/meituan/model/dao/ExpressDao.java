/*
 * Data access object for Express entities keyed by Long and stored in the "express" table.
 * Properties holds one static g constant for each of eight names, from Id through Message.
 */
package com.sankuai.meituan.model.dao;

import de.greenrobot.dao.a_2;
import de.greenrobot.dao.g;

public class ExpressDao extends a_2<Express, Long> {

    public static final String TABLENAME = "express";

    public static class Properties {

        public static final g Id = new g();

        public static final g Status = new g();
        public static final g Result = new g();
        public static final g DeliveryCompany = new g();
        public static final g DeliveryNo = new g();
        public static final g ExpressNodes = new g();
        public static final g Url = new g();
        public static final g Message = new g();
    }

}
