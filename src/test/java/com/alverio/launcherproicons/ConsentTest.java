/*
 * Robolectric tests of the consent dialog and the announcement. A yes stores consent and runs
 * SendDataService, which posts the launcher apps to the test server. A no stores the refusal and
 * starts nothing, and the announcement asks its question only once.
 */
package com.alverio.launcherproicons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.alverio.lib.SendDataService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private Activity activity;

    @Before
    public void setUp() {
        // A plain activity is enough to host the dialogs under test.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void answer(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The latest dialog must still be showing before its button is clicked.
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        // Idling runs any work the click posted to the main looper, such as starting a service.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void yesStoresConsentAndSendsTheLauncherApps() throws Exception {
        File served = TestSupport.server();
        // Registers one app for the launcher intent, so the post has a known pair to look for.
        TestSupport.installLauncherApp("com.android.settings", "com.android.settings.Settings");
        new DialogDisplayer(activity, activity, activity).showSendDataPermissionDialog();
        answer(DialogInterface.BUTTON_POSITIVE);

        // The defaults are opposite to the expected values, so the assertions pass only if the
        // answer was stored.
        assertTrue(prefs.getBoolean("CanCollectData", false));
        assertTrue(prefs.getBoolean("AlreadyAsked", false));
        assertEquals(SendDataService.class.getName(), TestSupport.runNextService().getComponent().getClassName());
        String posted = new String(Files.readAllBytes(new File(served, "posted.txt").toPath()), StandardCharsets.UTF_8);
        assertTrue(posted, posted.contains("package=com.android.settings&activity=com.android.settings.Settings"));
    }

    @Test
    public void noStoresTheRefusalAndSendsNothing() {
        new DialogDisplayer(activity, activity, activity).showSendDataPermissionDialog();
        answer(DialogInterface.BUTTON_NEGATIVE);

        // The default is true here, so false proves the refusal was written.
        assertFalse(prefs.getBoolean("CanCollectData", true));
        assertTrue(prefs.getBoolean("AlreadyAsked", false));
        // No started service means nothing was sent.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void theAnnouncementAsksOnlyOnce() {
        new Announcement(activity).nag();
        AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(prefs.getBoolean("CanCollectData", false));

        new Announcement(activity).nag();
        // The second nag shows no new dialog, because the latest one is still the first.
        assertSame(asked, ShadowAlertDialog.getLatestAlertDialog());
    }
}
