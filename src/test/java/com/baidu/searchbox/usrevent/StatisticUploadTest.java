/*
 * Statistics recorded, flushed and uploaded; kept when the upload fails.
 */
package com.baidu.searchbox.usrevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.baidu.searchbox.TestSteps;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;
import stubs.server.UsrEvtAnswer;

@RunWith(RobolectricTestRunner.class)
public class StatisticUploadTest {
    private Context context;
    private File dataFile;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        TestSteps.resetSingletons(StatisticManager.class, UsrEvtPreferences.class, UsrEvtReporter.class);
        this.context = RuntimeEnvironment.getApplication();
        this.dataFile = new File(this.context.getFilesDir(), UsrEvtPreferences.DATA_FILE_NAME);
        StatisticManager manager = StatisticManager.getInstance(this.context);
        manager.addEvent(manager.createEventWithValue("010202", "web"));
        manager.record(manager.getStatId("010110"));
        manager.flush();
        assertTrue(this.dataFile.length() > 0);
    }

    @After
    public void tearDown() {
        // UsrEvtAnswer.threshold is static, so it is put back to 10 after each test that may
        // change it.
        UsrEvtAnswer.threshold = 10;
    }

    /**
     * checkAndUpload returns before the upload ends. The loop polls isUploading every 50 ms for at
     * most 200 rounds, about ten seconds, and the assert fails if the flag is still set.
     */
    private void uploadAndWait() throws InterruptedException {
        UsrEvtReporter.getInstance(this.context).checkAndUpload();
        UsrEvtPreferences prefs = UsrEvtPreferences.getInstance(this.context);
        for (int i = 0; i < 200 && prefs.isUploading(); i++) {
            Thread.sleep(50);
        }
        assertFalse(prefs.isUploading());
    }

    @Test
    public void uploadedReportClearsTheStoreAndAppliesTheReply() throws Exception {
        // The answer will carry threshold 25, and the preferences must hold 25.0 once the reply is
        // applied.
        UsrEvtAnswer.threshold = 25;
        int before = UsrEvtAnswer.REPORTS.size();
        uploadAndWait();

        // Exactly one new report arrives. It holds the event id and its value as JSON strings and
        // the stat id with count 1. Afterwards the data file is deleted and no event JSON remains.
        assertEquals(before + 1, UsrEvtAnswer.REPORTS.size());
        String report = UsrEvtAnswer.REPORTS.get(before);
        assertTrue(report, report.contains("\"010202\"") && report.contains("\"web\""));
        assertTrue(report, report.contains("\"010110\":1"));
        assertFalse(this.dataFile.exists());
        assertNull(StatisticManager.getInstance(this.context).getEventJson());
        UsrEvtPreferences prefs = UsrEvtPreferences.getInstance(this.context);
        assertTrue(prefs.getLastUploadTime(this.context) > 0);
        assertEquals(25.0, prefs.getThreshold(), 0.0);
    }

    @Test
    public void failedUploadKeepsTheStore() throws Exception {
        // Binding port 0 lets the system pick a free port, and closing the socket leaves nothing
        // listening there. Pointing http.proxyPort at that port therefore makes the upload's
        // connection fail. The old property is restored in finally.
        String port = System.getProperty("http.proxyPort");
        ServerSocket closed = new ServerSocket(0);
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        closed.close();
        try {
            uploadAndWait();
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        // After the failure the data file and the event JSON are still there, and the last upload
        // time stays 0, so nothing recorded is lost.
        assertTrue(this.dataFile.length() > 0);
        assertNotNull(StatisticManager.getInstance(this.context).getEventJson());
        assertEquals(0L, UsrEvtPreferences.getInstance(this.context).getLastUploadTime(this.context));
    }
}
