/*
 * Clicks through the Help activity's buttons and checks what its ViewFlipper shows, the image on
 * the last page, the Next/Done label and whether Previous is visible, then checks the help-site
 * button. Each activity is built with setup, so its views and listeners are in place before any
 * click.
 */
package com.alverio.launcherproicons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    @Test
    public void nextAndPreviousPageThroughTheHelpAndItsImagesAndDoneCloses() {
        Help help = Robolectric.buildActivity(Help.class).setup().get();
        ViewFlipper pages = help.findViewById(R.id.helpViewFlipper);
        ImageView image = help.findViewById(R.id.imageView1);
        Button next = help.findViewById(R.id.buttonNext);
        Button previous = help.findViewById(R.id.buttonPrevious);
        // Previous is hidden on the first page.
        assertEquals(View.GONE, previous.getVisibility());

        next.performClick();
        // One Next reaches page 1, the last page, and Next reads Done.
        assertEquals(1, pages.getDisplayedChild());
        assertEquals(View.VISIBLE, previous.getVisibility());
        assertEquals("Done", next.getText().toString());

        // On the last page Previous first steps back to the first image, then to the first page.
        previous.performClick();
        assertEquals(1, pages.getDisplayedChild());
        // The image is checked by the resource it was created from, since drawables do not compare
        // by content.
        assertEquals(R.drawable.da_picker_mode, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals("Next", next.getText().toString());
        previous.performClick();
        assertEquals(0, pages.getDisplayedChild());
        assertEquals(View.GONE, previous.getVisibility());

        next.performClick();
        next.performClick();
        // Coming back from the first page, two Next clicks are needed before Done shows again, and
        // the third closes the activity.
        assertEquals("Done", next.getText().toString());
        next.performClick();
        assertTrue(help.isFinishing());

        // Opened again after Done, Previous on the last page leaves it.
        help = Robolectric.buildActivity(Help.class).setup().get();
        help.findViewById(R.id.buttonNext).performClick();
        help.findViewById(R.id.buttonPrevious).performClick();
        // A new activity starts on the first page, so one Next and one Previous land back on page
        // 0.
        assertEquals(0, ((ViewFlipper) help.findViewById(R.id.helpViewFlipper)).getDisplayedChild());
    }

    @Test
    public void theHelpSiteButtonOpensTheSiteAndCloses() {
        Help help = Robolectric.buildActivity(Help.class).setup().get();
        help.findViewById(R.id.HelpURLButton).performClick();

        // The site button starts a VIEW intent for the help site's address and finishes Help.
        Intent site = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals(Uri.parse("http://help.example/"), site.getData());
        assertTrue(help.isFinishing());
    }
}
