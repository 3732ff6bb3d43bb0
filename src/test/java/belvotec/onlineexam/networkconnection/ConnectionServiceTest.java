/*
 * Robolectric test that opening the study menu starts ConnectionService, and that once the service
 * runs, AppConstant.internetFlag follows whether a local probe URL answers. The flag must become
 * true while the probe file exists and false after the file is deleted, each time within 20
 * seconds of simulated main-looper time.
 */
package belvotec.onlineexam.networkconnection;

import android.content.Intent;

import belvotec.onlineexam.helper.AppConstant;
import belvotec.onlineexam.jeefree.StudyActivity;

import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import stubs.StudyServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConnectionServiceTest {
    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    @Test
    public void theAppStartsTheMonitorAndTheFlagFollowsTheProbe() throws IOException {
        // Runs AsyncTask background work on the calling thread so each probe finishes inside the
        // looper advance.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // An empty file named probe in the served folder, so the probe URL answers while it
        // exists.
        File answer = data.newFile("probe");
        HttpServer probe = StudyServer.start(0, data.getRoot());
        AppConstant.probeUrl = "http://127.0.0.1:" + probe.getAddress().getPort() + "/probe";
        try {
            StudyActivity app = Robolectric.setupActivity(StudyActivity.class);
            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(ConnectionService.class.getName(), started.getComponent().getClassName());
            // Robolectric does not run started services by itself, so the recorded intent is
            // turned into a service and its create and start steps are driven here.
            Robolectric.buildService(ConnectionService.class, started).create().startCommand(0, 1);

            // Reset first, so the true asserted below can only come from a probe run during the
            // advance.
            AppConstant.internetFlag = false;
            // Advances the main looper's clock by 20 seconds, running every callback that falls
            // due in that window.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(20));
            assertTrue(AppConstant.internetFlag);

            // Without the file the probe request fails, and the next 20 seconds must turn the flag
            // back to false.
            answer.delete();
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(20));
            assertFalse(AppConstant.internetFlag);
        } finally {
            probe.stop(0);
        }
    }
}
