/*
 * The update check: an ignored version, an unreachable server.
 */
package com.baidu.searchbox.update;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AutoUpdateTaskTest {

    /** Records which callback the task called. */
    static class Result implements UpdateCallback {
        /**
         * `outcome` names the last callback the task called and stays null if it called none.
         * `info` keeps the update passed to onUpdateFound.
         */
        String outcome;
        UpdateInfo info;

        public void onNoUpdate() {
            this.outcome = "none";
        }

        public void onUpdateFound(UpdateInfo info) {
            this.outcome = "found";
            this.info = info;
        }

        public void onCheckFailed() {
            this.outcome = "failed";
        }
    }

    @Before
    public void setUp() throws Exception {
        stubs.server.StandInServer.start();
    }

    /**
     * Runs one check on the test thread through run(), so any callback has already fired when the
     * result is returned. versionCode is the installed version, and ignoreVersion is the version
     * the task is told to ignore.
     */
    private Result check(int versionCode, int ignoreVersion) {
        AutoUpdateTask task = new AutoUpdateTask(false, RuntimeEnvironment.getApplication());
        task.setVersionCode(versionCode);
        task.setVersionName("1.0");
        task.setIgnoreVersion(ignoreVersion);
        Result result = new Result();
        task.setCallback(result);
        task.run();
        return result;
    }

    @Test
    public void ignoredVersionIsNotOffered() {
        // With version 1 installed and version 3 ignored, the check reports "none" rather than
        // "found".
        assertEquals("none", check(1, 3).outcome);
    }

    @Test
    public void unreachableServerFails() {
        // updateUrl is static and shared by every task. The old value is saved and put back in
        // finally, otherwise later tests would also use the path that gets no answer.
        String url = AutoUpdateTask.updateUrl;
        AutoUpdateTask.updateUrl = "http://m.searchbox.example/nowhere?auto=";
        try {
            assertEquals("failed", check(1, 0).outcome);
        } finally {
            AutoUpdateTask.updateUrl = url;
        }
    }
}
