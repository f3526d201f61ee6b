/*
 * Checks the sqlQuery JS module against the AIData cache database. Rows are inserted into
 * BaseTable, then queried through a JSON description of a SELECT. The answer reaches a
 * JsBridgeCallback as a JSON object keyed by each query's name. The database helper and the AIData
 * context are static, so the test sets the context first and tearDown closes and clears both.
 */
package com.sankuai.waimai.alita.core.aidata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.sqlite.SQLiteDatabase;

import com.meituan.android.common.aidata.AIData;
import com.meituan.android.common.aidata.database.CacheDatabaseHelper;
import com.sankuai.waimai.alita.core.jsexecutor.modules.JsBridgeCallback;
import com.sankuai.waimai.alita.AlitaJsModulesTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SqlQueryModuleTest {

    /**
     * Keeps the last success result or error message. callbackId is ignored because each call gets
     * its own Answer.
     */
    static final class Answer implements JsBridgeCallback {
        Object result;
        String error;

        @Override
        public void onSuccess(String callbackId, Object result) {
            this.result = result;
        }

        @Override
        public void onError(String callbackId, String message) {
            this.error = message;
        }
    }

    @After
    public void tearDown() {
        CacheDatabaseHelper.getInstance().close();
        // Clearing the singleton after close makes the next test open a fresh helper instead of
        // reusing a closed one.
        CacheDatabaseHelper.instance = null;
        AIData.context = null;
    }

    /**
     * A script's sqlQuery runs each named query on the event cache and gets the rows under its
     * name; arguments that are no query list fail.
     */
    @Test
    public void sqlQueryReturnsRowsByName() throws Exception {
        AIData.context = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = CacheDatabaseHelper.getInstance().getWritableDatabase();
        // Inserts two click rows and one view row, all in session s1. Grouping the clicks by nm
        // therefore gives one row with c = 2.
        for (String nm : new String[]{"click", "click", "view"}) {
            db.execSQL("INSERT INTO BaseTable (msid, nm, tm) VALUES (?, ?, ?)", new Object[]{"s1", nm, 1L});
        }
        Answer answer = new Answer();
        // The sql object is split into select, from, where and groupBy parts. The rows come back
        // under "clicks", the query's name.
        AlitaJsModulesTest.module("sqlQuery").invoke("task-x",
                "[{\"name\":\"clicks\",\"sql\":{\"select\":\"nm, count(*) as c\",\"from\":\"BaseTable\","
                        + "\"where\":\"nm = 'click'\",\"groupBy\":\"nm\"}}]", "cb", answer);
        JSONArray rows = ((JSONObject) answer.result).getJSONArray("clicks");
        assertEquals(1, rows.length());
        assertEquals(2, rows.getJSONObject(0).getInt("c"));

        Answer bad = new Answer();
        // A JSON object in place of an array of queries is rejected with the message "failure" and
        // no result.
        AlitaJsModulesTest.module("sqlQuery").invoke("task-x", "{}", "cb", bad);
        assertNull(bad.result);
        assertEquals("failure", bad.error);
    }
}
