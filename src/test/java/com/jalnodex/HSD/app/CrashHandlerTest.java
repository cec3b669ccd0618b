/*
 * Checks the app's handling of an uncaught exception on a background thread. A worker thread
 * throws while the main activity is open, and the test then checks four outcomes: the general
 * error toast, exactly one log file under files/log containing the exception message, the activity
 * finishing and the process being killed.
 */
package com.jalnodex.HSD.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Process;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.TestServer;
import com.jalnodex.HSD.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void anUncaughtExceptionIsWrittenToTheLogToastedAndEndsTheApp() throws Exception {
        TestServer.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("crash under test");
        });
        worker.start();
        // Joining only ensures the throw has happened; the toast can still come later on the main
        // looper, so the next step polls for it instead of reading it at once.
        worker.join();

        TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(main.getString(R.string.common_app_error), ShadowToast.getTextOfLatestToast());
        File[] logs = new File(main.getFilesDir(), "log").listFiles();
        // Exactly one log file is expected, so a second write or a file left from another run
        // would fail here.
        assertEquals(1, logs.length);
        assertTrue(new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8).contains("crash under test"));
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
