/*
 * Tests a Diva-type offline task that prefers the net. It calls the task's own onSuccess and
 * onFail as if the preset and remote loads had answered, and records what reaches the outer
 * callback. Each task is started before any result is fed to it. The expected outcome is one
 * answer per task: the net result if it succeeds, the preset only after the net fails, and a
 * single failure when both fail.
 */
package com.meituan.android.recce.offline;

import static org.junit.Assert.assertEquals;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A Diva load that waits for the preset and the remote package answers once, preferring the net. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RecceOfflineTaskTest {
    /**
     * Each outer callback adds "SOURCE version" on success or "fail reason" on failure.
     */
    private final List<String> answers = new ArrayList<>();

    private RecceOfflineTask newTask() {
        RecceOfflineTask task = new RecceOfflineTask(ApplicationProvider.getApplicationContext(), "demo",
                new OfflineLoadCallback() {
                    @Override
                    public void onSuccess(String filePath, String version, RecceOfflineManagerDivaRule.RecceOfflineSource source) {
                        answers.add(source + " " + version);
                    }

                    @Override
                    public void onFail(String reason) {
                        answers.add("fail " + reason);
                    }
                }, System.currentTimeMillis(), RecceOfflineManagerType.Diva);
        // Preferring the net is set before start, so a preset result is held back rather than
        // answered at once.
        task.setPreferNet(true);
        task.start();
        return task;
    }

    @Test
    public void aPresetWaitsForTheNetAndIsUsedOnlyWhenTheNetFails() {
        RecceOfflineTask task = newTask();
        task.onSuccess("/preset", "1.0.0", RecceOfflineManagerDivaRule.RecceOfflineSource.PRESET);
        // A preset result alone answers nothing yet.
        assertEquals(0, answers.size());
        task.onFail("remote_fail");
        assertEquals("[PRESET 1.0.0]", answers.toString());

        answers.clear();
        task = newTask();
        task.onSuccess("/preset", "1.0.0", RecceOfflineManagerDivaRule.RecceOfflineSource.PRESET);
        // The net's success after a held preset is answered instead, and the preset is never
        // reported.
        task.onSuccess("/net", "1.1.0", RecceOfflineManagerDivaRule.RecceOfflineSource.LATEST_NET);
        assertEquals("[LATEST_NET 1.1.0]", answers.toString());
    }

    @Test
    public void theLoadFailsOnceWhenBothSourcesFail() {
        RecceOfflineTask task = newTask();
        task.onFail("preset_fail");
        // Two failures give one answer, carrying the last reason, remote_fail.
        task.onFail("remote_fail");
        assertEquals("[fail remote_fail]", answers.toString());
    }
}
