/*
 * Shared helpers for the Robolectric tests. server must run before any test that touches the
 * network: it sets up the local catalogue server and the proxy properties the app's HTTP calls go
 * through. freshDatabase provides the ORM helper the app's services will find, runNextService
 * takes the next service the app started and runs its work as IntentService's worker would, and
 * await steps the main looper so that replies posted there are delivered. Replies records what
 * services send back.
 */
package com.alverio.launcherproicons;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

/**
 * What the tests share: the catalogue server's stand-in, a fresh ORM database, services run as
 * the system runs them, and a messenger that records its replies.
 */
final class TestSupport {

    static final int PORT = 18642;
    /**
     * Copied, never written, so tests that change a served file can restore it from here.
     */
    static final File SAMPLE = new File("stubs/catalogue");
    /**
     * Where the copy is served from; tests may change files here.
     */
    static final File SERVED = new File("target/catalogue");

    private TestSupport() {
    }

    /**
     * Starts the stand-in once per JVM on a copy of the sample catalogue (system properties are
     * shared by every Robolectric sandbox), and points http, and https through http, at it as a
     * proxy.
     */
    static File server() throws Exception {
        // A system property outlives each sandbox's class loader, unlike a static field, so the
        // server starts and the stream handler factory is set only once;
        // URL.setURLStreamHandlerFactory throws if called a second time.
        if (System.getProperty("catalogue.served") == null) {
            if (SERVED.exists()) {
                try (Stream<Path> old = Files.walk(SERVED.toPath())) {
                    // Reverse order deletes each file before the folder holding it, since a folder
                    // must be empty to be deleted.
                    old.sorted((a, b) -> b.compareTo(a)).forEach(p -> p.toFile().delete());
                }
            }
            try (Stream<Path> files = Files.walk(SAMPLE.toPath())) {
                // Files.walk lists a folder before its contents, starting with SAMPLE itself,
                // which relativizes to SERVED, so each folder is created by the copy before its
                // files go into it.
                for (Path p : (Iterable<Path>) files::iterator) {
                    Files.copy(p, SERVED.toPath().resolve(SAMPLE.toPath().relativize(p)),
                            StandardCopyOption.REPLACE_EXISTING);
                }
            }
            server.CatalogueServer.start(SERVED, PORT);
            // The network's part: points the https image host at this machine. An https URL is
            // opened as the same URL with http, which the proxy settings take to the stand-in.
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null
                    : new URLStreamHandler() {
                        @Override
                        protected URLConnection openConnection(URL url) throws IOException {
                            // An https URL with no port gives -1 here, so the http URL uses port
                            // 80, which the proxy takes anyway.
                            return new URL("http", url.getHost(), url.getPort(), url.getFile()).openConnection();
                        }
                    });
            System.setProperty("catalogue.served", "yes");
        }
        // These are set on every call, outside the once-only block, so a test that changed them
        // gets them back at its next server() call.
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", Integer.toString(PORT));
        return SERVED;
    }

    /** A file under the test's external storage. */
    static File external(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    /**
     * Each test gets its own ORM database, as a new install would, and holds it as the main
     * screen does, so a service that releases the helper leaves it open.
     */
    static ORMHelper freshDatabase() {
        ORMHelper helper = new ORMHelper(RuntimeEnvironment.getApplication());
        OpenHelperManager.setHelper(helper);
        // After setHelper, getHelper returns the helper just made and counts this caller as a
        // holder.
        return OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), ORMHelper.class);
    }

    /** Runs the next service the app started, on this thread, as its worker thread would. */
    static Intent runNextService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // getNextStartedService removes the intent from the queue and returns null if no service
        // was started.
        Intent intent = shadowOf(app).getNextStartedService();
        @SuppressWarnings("unchecked")
        Class<? extends IntentService> type = (Class<? extends IntentService>) Class.forName(
                intent.getComponent().getClassName());
        IntentService service = Robolectric.buildService(type, intent).create().get();
        // onHandleIntent is protected, so it is called by reflection through IntentService's
        // declaration, which dispatches to the service's override.
        Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(service, intent);
        return intent;
    }

    /** Lets the main looper run until the condition holds or five seconds pass. */
    static boolean await(BooleanSupplier condition) throws InterruptedException {
        // 100 rounds give about five seconds: the idle delivers what other threads posted, and the
        // real sleep gives those threads time to post.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** Makes an app with a launcher activity visible to the package manager. */
    static void installLauncherApp(String packageName, String activityName) {
        // The package manager answers queries for this exact MAIN and LAUNCHER intent with the
        // given activity.
        Intent main = new Intent(Intent.ACTION_MAIN, null).addCategory(Intent.CATEGORY_LAUNCHER);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = activityName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(main, info);
    }

    /** A messenger on the main looper that keeps a copy of each message it gets. */
    static final class Replies {
        final List<Message> messages = new ArrayList<Message>();
        /**
         * The handler runs on the main looper, so messages are recorded only when a test idles it.
         */
        final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain(msg) makes a copy, because the original is recycled once
                // handleMessage returns.
                messages.add(Message.obtain(msg));
            }
        });
    }
}
