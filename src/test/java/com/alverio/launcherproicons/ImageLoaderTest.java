package com.alverio.launcherproicons;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import com.alverio.lib.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    private static ImageSwitcher switcher(Activity activity, String url) {
        ImageSwitcher switcher = new ImageSwitcher(activity);
        switcher.setFactory(() -> new ImageView(activity));
        switcher.setTag(url);
        return switcher;
    }

    /**
     * The loading image is 48 pixels wide, the catalogue's thumbnails 64. Robolectric's
     * ViewAnimator keeps the shown child apart from the switcher's own index, so the image that
     * the switcher set last is on its next view.
     */
    private static int shownWidth(ImageSwitcher switcher) {
        return ((ImageView) switcher.getNextView()).getDrawable().getIntrinsicWidth();
    }

    @Test
    public void aFetchedThumbnailIsCachedAndShownAndAFailedOneKeepsTheLoadingImage() throws Exception {
        File served = TestSupport.server();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageLoader loader = new ImageLoader(activity, activity.getApplicationContext());
        String url = "http://icons.example/colors/white/camera.png";
        ImageSwitcher thumbnail = switcher(activity, url);

        loader.DisplayImage(url, activity, thumbnail, 0);
        assertEquals(48, shownWidth(thumbnail));
        assertTrue(TestSupport.await(() -> shownWidth(thumbnail) == 64));
        assertArrayEquals(Files.readAllBytes(new File(served, "colors/white/camera.png").toPath()),
                Files.readAllBytes(new File(activity.getCacheDir(), String.valueOf(url.hashCode())).toPath()));

        String missing = "http://icons.example/colors/white/missing.png";
        ImageSwitcher failed = switcher(activity, missing);
        loader.DisplayImage(missing, activity, failed, 0);
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(48, shownWidth(failed));
    }
}
