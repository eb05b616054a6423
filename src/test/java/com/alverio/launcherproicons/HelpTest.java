package com.alverio.launcherproicons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    @Test
    public void nextAndPreviousPageThroughTheHelpAndDoneCloses() {
        Help help = Robolectric.buildActivity(Help.class).setup().get();
        ViewFlipper pages = help.findViewById(R.id.helpViewFlipper);
        Button next = help.findViewById(R.id.buttonNext);
        Button previous = help.findViewById(R.id.buttonPrevious);
        assertEquals(View.GONE, previous.getVisibility());

        next.performClick();
        assertEquals(1, pages.getDisplayedChild());
        assertEquals(View.VISIBLE, previous.getVisibility());
        assertEquals("Done", next.getText().toString());

        previous.performClick();
        assertEquals(0, pages.getDisplayedChild());
        assertEquals(View.GONE, previous.getVisibility());
        assertEquals("Next", next.getText().toString());

        next.performClick();
        next.performClick();
        assertTrue(help.isFinishing());
    }

    @Test
    public void theHelpSiteButtonOpensTheSiteAndCloses() {
        Help help = Robolectric.buildActivity(Help.class).setup().get();
        help.findViewById(R.id.HelpURLButton).performClick();

        Intent site = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals(Uri.parse("http://help.example/"), site.getData());
        assertTrue(help.isFinishing());
    }
}
