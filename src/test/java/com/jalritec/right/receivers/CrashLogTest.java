/*
 * Checks crash capture and the crash-log upload service together under Robolectric. The handler's
 * capture step is invoked by reflection, so the process kill it makes is only recorded by
 * ShadowProcess, and the test then reads the single log it wrote. Six more logs are added, and the
 * upload service runs twice: with no active network all seven files stay, and on a connected Wi-Fi
 * network five are taken and two remain. The crash-log directory and the shadow list of killed
 * processes carry state between the steps.
 */
package com.jalritec.right.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;

import com.jalritec.right.base.CrashHandler;
import com.jalritec.right.service.UploadCrashLogService;
import com.jalritec.right.utils.Methods;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;

/**
 * Crash capture and the crash-log service. CrashHandler.uncaughtException ends with System.exit, which would
 * end the test JVM, so the test runs the handler's own capture step (handleCrash) and stops short of the exit.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashLogTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void crashIsFiledAndServiceCollectsAtMostFiveOnWifi() throws Exception {
        // The handler is never installed here, so the application's startup must already have made
        // it the default.
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        // handleCrash is reached directly because uncaughtException would go on to System.exit.
        Method capture = CrashHandler.class.getDeclaredMethod("handleCrash", Throwable.class);
        capture.setAccessible(true);
        capture.invoke(CrashHandler.getInstance(), new IllegalStateException("boom-in-test"));
        // The capture step kills its own pid; the record is cleared so that it cannot satisfy a
        // later kill check.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        ShadowProcess.clearKilledProcesses();

        // The log may be in either the primary or the fallback directory, so the test reads
        // whichever one getCrashLogDir does not leave null.
        File dir = Methods.getCrashLogDir(app) != null ? Methods.getCrashLogDir(app) : Methods.getCrashLogDirFallback(app);
        File[] files = dir.listFiles();
        // Exactly one file means the capture wrote a single log into a directory that was empty.
        assertEquals(1, files.length);
        assertTrue(new String(Files.readAllBytes(files[0].toPath()), "UTF-8").contains("boom-in-test"));
        // Six filler logs in the same crash-name pattern bring the count to seven.
        for (int i = 0; i < 6; i++) {
            Files.write(new File(dir, "crash-2014_08_25_10_0" + i + "_00-42-.txt").toPath(), "x".getBytes());
        }

        // This run has no active network set, so no file is removed.
        Robolectric.buildIntentService(UploadCrashLogService.class, new Intent()).create().handleIntent();
        assertEquals(7, dir.listFiles().length);

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is made active before the second run.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Robolectric.buildIntentService(UploadCrashLogService.class, new Intent()).create().handleIntent();
        // Seven files less the five the service takes leaves two.
        assertEquals(2, dir.listFiles().length);
    }
}
