/*
 * Runs the app's Combined activity against the local catalogue server under Robolectric with
 * native graphics, on an hdpi screen of 360 by 640 dp, and saves what it draws to
 * target/screen.png. The first sync service runs on the test thread, then the main looper is idled
 * in short steps while thumbnails load on other threads. RealViewAnimator is installed as
 * ViewAnimator's shadow so that switchers show the image the app set.
 */
package com.alverio.launcherproicons;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * The start (README): the catalogue server's stand-in and the app's launcher activity under
 * Robolectric; after the first sync it writes a screenshot to target/screen.png.
 * Run it with: mvn -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi", shadows = RealViewAnimator.class)
public class Start {

    @Test
    public void start() throws Exception {
        TestSupport.server();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Combined screen = Robolectric.buildActivity(Combined.class).setup().get();
        // The activity starts the sync service, which runs here on the test thread.
        TestSupport.runNextService();
        // Lets the thumbnails arrive.
        for (int i = 0; i < 20; i++) {
            // Twenty rounds of 100 ms, about two seconds, with an idle after each to deliver what
            // the loaders posted.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        View window = screen.getWindow().getDecorView();
        // The decor view's size follows the qualifiers: 360 by 640 dp at hdpi's factor of 1.5
        // gives 540 by 960 pixels.
        Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        // The switchers' popin and popout animations begin at the first draw.
        window.draw(new Canvas(shot));
        // Half a second of looper time lets those animations finish before the second draw.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        window.draw(new Canvas(shot));
        File png = new File("target/screen.png");
        try (OutputStream out = new FileOutputStream(png)) {
            // compress returns false if the PNG could not be written.
            assertTrue(shot.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
