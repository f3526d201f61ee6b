/*
 * Covers two parts of feature handling. The updateFeatures JS module writes a script's features
 * into a table per business, and FeatureManagerRegistry.fetchAll returns them grouped by business
 * name and table key. A FeatureManager without the requested table fails the fetch.
 * TaskGroupListener collects the results of named tasks, reports a failed item as it happens, and
 * sends its completion once its callbacks have reported.
 */
package com.sankuai.waimai.alita.core.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sankuai.waimai.alita.core.jsexecutor.modules.BaseJsModule;
import com.sankuai.waimai.alita.core.jsexecutor.modules.JsBridgeCallback;
import com.sankuai.waimai.alita.AlitaJsModulesTest;
import com.sankuai.waimai.alita.core.tasklistener.TaskCallback;
import com.sankuai.waimai.alita.core.tasklistener.TaskGroupListener;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AlitaFeaturesTest {

    /**
     * Keeps the last success result or error message from a JS module call.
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

    /**
     * Keeps the JSON or the exception that a feature fetch reports.
     */
    static final class Outcome implements FeatureCallback {
        JSONObject json;
        Exception error;

        @Override
        public void onSuccess(JSONObject json) {
            this.json = json;
        }

        @Override
        public void onFailed(Exception e) {
            this.error = e;
        }
    }

    private static FeatureConfig config(String bizName, String tableKey) {
        FeatureConfig config = new FeatureConfig();
        config.bizName = bizName;
        config.tableKey = tableKey;
        return config;
    }

    /**
     * Features a script reports through updateFeatures are what a later fetch of that business's
     * table returns; a report without a business is a parameter error.
     */
    @Test
    public void updateFeaturesThenFetch() throws Exception {
        BaseJsModule module = AlitaJsModulesTest.module("updateFeatures");
        Answer answer = new Answer();
        // A successful update answers with an empty string as its result.
        module.invoke("t", "{\"bizName\":\"bizA\",\"tableKey\":\"uat_home\",\"features\":{\"f1\":3}}", "c1", answer);
        assertEquals("", answer.result);
        // A second report to the same table adds f2 without dropping f1, as the fetch below
        // returns both.
        module.invoke("t", "{\"bizName\":\"bizA\",\"tableKey\":\"uat_home\",\"features\":{\"f2\":\"x\"}}", "c2", answer);

        Outcome outcome = new Outcome();
        // Runnable::run as the executor runs the fetch on the calling thread, so outcome is
        // already filled when fetchAll returns.
        FeatureManagerRegistry.getInstance().fetchAll(Runnable::run,
                Collections.singletonList(config("bizA", "uat_home")), outcome);
        // The result nests each table under its business name: {bizA: {uat_home: {f1: 3, f2:
        // "x"}}}.
        JSONObject table = outcome.json.getJSONObject("bizA").getJSONObject("uat_home");
        assertEquals(3, table.getInt("f1"));
        assertEquals("x", table.getString("f2"));

        Answer noBiz = new Answer();
        // A report without bizName gets the error "invalid params" and no result.
        module.invoke("t", "{\"tableKey\":\"uat_home\"}", "c3", noBiz);
        assertNull(noBiz.result);
        assertEquals("invalid params", noBiz.error);
    }

    /** A table nobody reported or registered is no config: the fetch fails. */
    @Test
    public void fetchOfUnknownTableFails() {
        Outcome outcome = new Outcome();
        // A fresh FeatureManager for bizB holds no table named nothing_here, so the fetch ends in
        // onFailed.
        new FeatureManager("bizB").fetchFeatures(Runnable::run,
                Collections.singletonList(config("bizB", "nothing_here")), outcome);
        assertEquals("no config is available", outcome.error.getMessage());
    }

    /**
     * The group completes once, when its last task reports, with every task's status; a failed
     * item is told as it happens; reports after completion are dropped.
     */
    @Test
    public void taskGroupCompletesOnceWithEveryResult() {
        final List<String> told = new ArrayList<>();
        TaskGroupListener<String, String, Exception> group = new TaskGroupListener<String, String, Exception>() {
            @Override
            public void onItemFailed(Map<String, TaskResult<String>> results) {
                told.add("itemFailed");
            }

            @Override
            public void onAllTaskComplete(Map<String, TaskResult<String>> results) {
                told.add("complete " + results.get("a").status + "/" + results.get("b").status
                        + " " + results.get("b").result);
            }
        };
        // Each createCallback adds one named task for the group to wait on, here two: a and b.
        TaskCallback<String, Exception> a = group.createCallback("a");
        TaskCallback<String, Exception> b = group.createCallback("b");
        ((TaskGroupListener.ItemCallback<String, Exception>) a).onFailed(new Exception("boom"));
        // The failure of a is reported at once through onItemFailed, before the group completes.
        assertEquals(Collections.singletonList("itemFailed"), told);
        ((TaskGroupListener.ResultCallback<String, Exception>) b).onSuccess("ok");
        ((TaskGroupListener.TaskResultCallback<String, Exception>) b).onSuccess("again");
        // There are three entries in all, with the completion last and showing b's first result,
        // "ok". This is the check that the late "again" report changed nothing.
        assertEquals(3, told.size());
        assertEquals("complete " + TaskGroupListener.STATUS_FAILED + "/" + TaskGroupListener.STATUS_SUCCESS + " ok",
                told.get(2));
    }
}
