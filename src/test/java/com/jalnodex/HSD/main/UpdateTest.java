/*
 * Tests MainActivity's check against the server's latest version, V1.0. The installed versionCode,
 * set through the package manager shadow before the activity is built, decides between an optional
 * offer, a forced update, and the server's "already newest" message. Accepting an update downloads
 * the APK into the cache directory as HSD.apk and opens the installer with ACTION_VIEW.
 * startWithInstalledVersion also clears DialogUtils' static dialog, so each test sees its own
 * dialogs.
 */
package com.jalnodex.HSD.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.TestServer;
import com.jalnodex.HSD.common.DialogUtils;
import com.jalnodex.HSD.widget.DownloadDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    @Test
    public void anOlderInstallIsOfferedTheNewestVersionDownloadsItAndOpensTheInstaller() throws Exception {
        // Version code 0 is older than the server's version, so the start shows an optional offer
        // with a cancel button on the left and download on the right.
        MainActivity main = startWithInstalledVersion(0);
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本 V1.0", text(offer, R.id.text_title));
        assertEquals("首个版本", text(offer, R.id.text_message));
        assertEquals("取消", text(offer, R.id.btn_left));

        // The right button starts the download, and a DownloadDialog becomes the latest dialog.
        offer.findViewById(R.id.btn_right).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DownloadDialog);
        TestServer.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The whole 1048576-byte file is in the cache directory before the installer opens, and
        // the progress dialog reads 100% and closes.
        assertEquals(1048576, new File(main.getCacheDir(), "HSD.apk").length());
        assertEquals("100%", text(ShadowDialog.getLatestDialog(), R.id.text_percent));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anInstallThatSkippedARequiredVersionMustUpdateAndAFailedDownloadInstallsNothing() throws Exception {
        // Version code -1 counts as having skipped a required version: the dialog cannot be
        // cancelled and shows only its left button, the confirm.
        MainActivity main = startWithInstalledVersion(-1);
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog forced = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本 V1.0", text(forced, R.id.text_title));
        assertFalse(shadowOf(forced).isCancelable());
        assertFalse(forced.findViewById(R.id.btn_right).isShown());
        assertEquals("确定", text(forced, R.id.btn_left));

        // With the APK request failing, the download dialog closes, its cancel button is left
        // disabled, and no installer is started.
        TestServer.failNext("/download/hsd-1.0.apk");
        forced.findViewById(R.id.btn_left).performClick();
        Dialog download = ShadowDialog.getLatestDialog();
        TestServer.waitFor(() -> !download.isShowing());
        assertFalse(download.findViewById(R.id.btn_cancel).isEnabled());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void theManualCheckShowsTheServersMessageOrThatTheNetworkIsOff() throws Exception {
        // Version code 1 matches the server's version, so no dialog appears at start and the
        // manual check shows the server's message instead.
        MainActivity main = startWithInstalledVersion(1);
        main.findViewById(R.id.more_menu).performClick();
        main.findViewById(R.id.rl_update_version).performClick();
        TestServer.waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShadowDialog.getLatestDialog());

        TestServer.failNext("/api/app/version");
        main.findViewById(R.id.rl_update_version).performClick();
        TestServer.waitFor(() -> main.getString(R.string.network_offline).equals(ShadowToast.getTextOfLatestToast()));

        ShadowToast.reset();
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the check never reaches the server: the offline toast appears at
        // once, so no waitFor is needed.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        main.findViewById(R.id.rl_update_version).performClick();
        assertEquals(main.getString(R.string.network_offline), ShadowToast.getTextOfLatestToast());
    }

    /** Starts MainActivity as an install of that version code, with its start's answers in. */
    private static MainActivity startWithInstalledVersion(int versionCode) throws Exception {
        TestServer.start();
        // DialogUtils keeps one dialog in a static field and shows no other while it shows: one left
        // open by an earlier test of this JVM would hold it
        ReflectionHelpers.setStaticField(DialogUtils.class, "dialog", null);
        Application app = RuntimeEnvironment.getApplication();
        // Sets the version code that the app reads from its own package info; this must happen
        // before MainActivity is built.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = versionCode;
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
