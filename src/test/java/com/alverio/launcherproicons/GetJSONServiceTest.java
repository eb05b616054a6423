/*
 * Drives GetJSONService in each of its modes against JSON from the local catalogue server,
 * checking both what lands in the ORM database and what the service sends to the Replies
 * messenger. run builds the intent the app would send, with the URL as data and the mode and
 * messenger as extras, calls onHandleIntent directly, then idles the main looper so the replies
 * posted there get recorded. Each test starts from a fresh database, so counts and revisions
 * depend only on what that test stored. The catalogue holds three icons, two styles and two docks.
 */
package com.alverio.launcherproicons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;

import com.alverio.factory.ColorFactory;
import com.alverio.factory.DockFactory;
import com.alverio.factory.IconFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GetJSONServiceTest {

    private File served;
    private ORMHelper orm;
    private TestSupport.Replies replies;

    @Before
    public void setUp() throws Exception {
        served = TestSupport.server();
        orm = TestSupport.freshDatabase();
        replies = new TestSupport.Replies();
    }

    private void run(GetJSONService.Mode mode, String path) throws Exception {
        Intent intent = new Intent().setData(Uri.parse("http://localhost:" + TestSupport.PORT + "/" + path))
                .putExtra(GetJSONService.EXTRA_MODE, mode)
                .putExtra(GetJSONService.EXTRA_MESSENGER, replies.messenger);
        // The service is created first so its onCreate runs, then onHandleIntent runs on the test
        // thread so the test can assert as soon as it returns.
        Robolectric.buildService(GetJSONService.class, intent).create().get().onHandleIntent(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void allStoresNewItemsAndRepliesWithOnlyThose() throws Exception {
        run(GetJSONService.Mode.ALL, "catalogue.json");

        // ALL sends one reply each for icons, styles and docks, in that order.
        assertEquals(3, replies.messages.size());
        assertEquals(3, IconFactory.fromJSON(replies.messages.get(0).getData().getString(GetJSONService.EXTRA_ICONS)).size());
        assertEquals(2, ColorFactory.fromJSON(replies.messages.get(1).getData().getString(GetJSONService.EXTRA_STYLES)).size());
        assertEquals(2, DockFactory.fromJSON(replies.messages.get(2).getData().getString(GetJSONService.EXTRA_DOCKS)).size());
        // Field values and the ids 101, 202 and 302 come from the served JSON.
        assertEquals("com_android_settings_settings", orm.getIconDao().queryForId(101).getActivities());
        assertEquals("blue", orm.getStyleDao().queryForId(202).getName());
        assertEquals(1302, orm.getDockDao().queryForId(302).getRevisionId());

        replies.messages.clear();
        // A second sync of the same catalogue finds nothing new: every reply carries an empty JSON
        // array, and the icon table still holds three rows, not six.
        run(GetJSONService.Mode.ALL, "catalogue.json");
        assertEquals(3, replies.messages.size());
        for (Message reply : replies.messages) {
            assertTrue(reply.getData().toString(), reply.getData().toString().contains("=[]"));
        }
        assertEquals(3, orm.getIconDao().countOf());
    }

    @Test
    public void syncedItemsGoInABundleWithoutFileDescriptorsAndKeepTheirRevisionInAParcel() throws Exception {
        run(GetJSONService.Mode.ALL, "catalogue.json");
        Icon icon = orm.getIconDao().queryForId(101);
        Dock dock = orm.getDockDao().queryForId(302);
        Bundle extras = new Bundle();
        extras.putParcelable("icon", icon);
        extras.putParcelable("style", orm.getStyleDao().queryForId(202));
        extras.putParcelable("dock", dock);
        // Synced items must parcel without file descriptors to travel in extras.
        assertFalse(extras.hasFileDescriptors());

        Parcel parcel = Parcel.obtain();
        icon.writeToParcel(parcel, 0);
        dock.writeToParcel(parcel, 0);
        // Rewinding reads the two objects back in the order written; each CREATOR must consume
        // exactly what writeToParcel wrote, or the dock would be read from the wrong offset.
        parcel.setDataPosition(0);
        assertEquals(1101, ((Icon) Icon.CREATOR.createFromParcel(parcel)).getRevisionId());
        assertEquals(1302, ((Dock) Dock.CREATOR.createFromParcel(parcel)).getRevisionId());
        parcel.recycle();
    }

    @Test
    public void iconsStoresOneIconAndConfigRepliesTheRawJson() throws Exception {
        // ICONS stores the single icon but sends no reply.
        run(GetJSONService.Mode.ICONS, "icon.json");
        assertEquals("Clock", orm.getIconDao().queryForId(104).getApp());
        assertEquals(0, replies.messages.size());

        run(GetJSONService.Mode.CONFIG, "catalogue.json");
        // CONFIG replies with the fetched text unchanged, so it is compared with the file read as
        // UTF-8.
        assertEquals(new String(Files.readAllBytes(new File(served, "catalogue.json").toPath()), StandardCharsets.UTF_8),
                replies.messages.get(0).getData().getString(GetJSONService.EXTRA_CONFIG));
    }

    @Test
    public void getUpdatesReplacesItemsWhoseRevisionIsNewAndRepliesWithThem() throws Exception {
        // Icon 101 is stored at an older revision, 1000 against the catalogue's 1101; dock 301 at
        // the catalogue's own revision, 1301.
        orm.getIconDao().create(new Icon("Old settings", "com.android.settings", "Ana", "old.png", 101, 1000));
        orm.getDockDao().create(new Dock("Glass", 4.5f, 1, "Dee", "glass.png", 301, 1301));

        run(GetJSONService.Mode.GETUPDATES, "catalogue.json");

        assertEquals("Settings", orm.getIconDao().queryForId(101).getApp());
        assertEquals(1101, orm.getIconDao().queryForId(101).getRevisionId());
        // Three icons and two docks: 101 is replaced in place and the rest are added.
        assertEquals(3, orm.getIconDao().countOf());
        assertEquals(2, orm.getDockDao().countOf());

        // GETUPDATES replies with icons and docks only, no styles.
        assertEquals(2, replies.messages.size());
        assertEquals(3, IconFactory.fromJSON(replies.messages.get(0).getData().getString(GetJSONService.EXTRA_ICONS)).size());
        List<Dock> docks = DockFactory.fromJSON(replies.messages.get(1).getData().getString(GetJSONService.EXTRA_DOCKS));
        // Dock 301 matched its stored revision, so only 302 is replied; all three icons are, 101
        // because 1101 is newer than 1000 and the others because they were new.
        assertEquals(1, docks.size());
        assertEquals(1302, docks.get(0).getRevisionId());
    }

    @Test
    public void update1RepliesOnlyWhenTheServerHasAnotherVersion() throws Exception {
        File version = new File(served, "version");
        try {
            run(GetJSONService.Mode.UPDATE1, "LauncherProIcons.apk");
            assertEquals(1, replies.messages.size());
            // arg2 carries the mode's ordinal.
            assertEquals(GetJSONService.Mode.UPDATE1.ordinal(), replies.messages.get(0).arg2);

            // With the served version set to 1.0 the server has no other version, so no second
            // reply arrives and the count stays at one.
            Files.write(version.toPath(), "1.0\n".getBytes(StandardCharsets.UTF_8));
            run(GetJSONService.Mode.UPDATE1, "LauncherProIcons.apk");
            assertEquals(1, replies.messages.size());
        } finally {
            // The served catalogue is shared by every test in the JVM, so the version file is
            // restored from the sample even when an assertion fails.
            Files.copy(new File(TestSupport.SAMPLE, "version").toPath(), version.toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
