/*
 * Prefetches icon images for the installed apps into a cache directory shared with Downloader and
 * ImageLoader. Given a COLOR extra, onHandleIntent lists launcher activities, normalises their
 * names and loads all Icon rows from the ORMLite database ordered by app. It keeps the icons whose
 * activities match an installed app. The matches are split into batches, each wrapped in a
 * CacheIconsThread and run on a single-thread executor that the call waits on. Each batch
 * downloads every icon not yet cached to a file named by the hash of its color-specific URL.
 */
package com.alverio.lib;

import android.app.IntentService;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;

import com.alverio.launcherproicons.Icon;
import com.alverio.launcherproicons.ORMHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CacheIconsService extends IntentService {

    /**
     * Replaced by each query; holds every icon row, ordered by app.
     */
    private ArrayList<Icon> iconList;
    private String mColor;

    private ExecutorService taskExecutor;

    public CacheIconsService() {
        super("CacheIconsService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (taskExecutor != null) {
            // shutdownNow interrupts a batch that is still running when the service is destroyed.
            taskExecutor.shutdownNow();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Intents without a COLOR extra do nothing; the color selects which URL getIconURL returns
        // for each icon.
        if (intent.hasExtra("COLOR")) {
            mColor = intent.getExtras().getString("COLOR");

            try {
                // Acquired here and released after the try block, so it is released even after an
                // SQLException and the helper's use count stays balanced.
                ORMHelper orm = OpenHelperManager.getHelper(
                        getApplicationContext(), ORMHelper.class);

                Dao<Icon, Integer> iconDao = orm.getIconDao();
                QueryBuilder<Icon, Integer> qbuilder = iconDao.queryBuilder();
                qbuilder.orderBy("app", true);

                final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
                mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

                List<ResolveInfo> pkgAppsList =
                        getApplicationContext().getPackageManager().queryIntentActivities(mainIntent, 0);

                List<String> packagenames = new ArrayList<String>();

                for (ResolveInfo rInfo : pkgAppsList) {
                    ActivityInfo activity = rInfo.activityInfo;
                    // Names are normalised to match the icons' activity strings: lowercased, with
                    // dots turned into underscores, so com.example.Main becomes com_example_main.
                    // This changes the ResolveInfo objects in place.
                    activity.name = activity.name.toLowerCase().replace(".", "_");

                    packagenames.add(activity.name);
                }

                iconList = (ArrayList<Icon>) iconDao.query(qbuilder.prepare());

                ArrayList<Icon> coreList = new ArrayList<Icon>();
                ArrayList<Icon> supplementalList = new ArrayList<Icon>();

                // An icon goes to coreList when its activities string contains one of the
                // installed launcher names; the break stops that icon from being added twice.
                for (Icon icon : iconList) {
                    for (String name : packagenames) {
                        if (icon.getActivities().contains(name)) {
                            coreList.add(icon);
                            break;
                        } else {
                            supplementalList.add(icon);
                        }
                    }
                }

                int divisor = 2;
                Collection<Callable<CacheIconsThread>> tasks =
                        new LinkedList<Callable<CacheIconsThread>>();

                List<Icon> sub;
                ArrayList<Icon> newSub;

                // Split the load for this thread into sections
                taskExecutor = Executors.newFixedThreadPool(1);
                // Integer division: with 5 core icons, quotient is 2.
                int quotient = coreList.size() / divisor;

                // Each pass copies the first quotient icons and then removes them from coreList,
                // because clearing a subList removes those elements from the backing list; with 5
                // icons the tasks get 2, then 2, then the 1 left over.
                for (int i = 0; i < divisor; i++) {
                    sub = coreList.subList(0, quotient);
                    newSub = new ArrayList<Icon>(sub);
                    sub.clear();

                    tasks.add(new CacheIconsThread(newSub, mColor));
                }

                // Whatever the integer division left over, 0 or 1 icon, forms the last task.
                tasks.add(new CacheIconsThread(coreList, mColor));

                try {
                    // The pool has one thread, so the batches run one after another, and invokeAll
                    // blocks until all of them have finished.
                    taskExecutor.invokeAll(tasks);
                    taskExecutor.shutdown();
                } catch (InterruptedException e) {
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
            OpenHelperManager.releaseHelper();
        }
    }

    /**
     * Downloads one batch of icons; it implements Callable so that it can be passed to invokeAll.
     */
    class CacheIconsThread implements Runnable, Callable<CacheIconsThread> {
        private ArrayList<Icon> mIcons;
        private String mColor;

        public CacheIconsThread(ArrayList<Icon> icons, String color) {
            mIcons = icons;
            mColor = color;
        }

        public void run() {
            File cacheDirectory;

            // Makes the same directory choice as Downloader and ImageLoader, so files cached here
            // are found there.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                cacheDirectory = new File(Environment.getExternalStorageDirectory(),
                        "android/data/com.alverio.launcherproicons/cache/");
            } else {
                cacheDirectory = getApplicationContext().getCacheDir();
            }

            if (!cacheDirectory.exists()) {
                cacheDirectory.mkdirs();
            }

            for (Icon icon : mIcons) {
                // Files are named by the hash of the color-specific URL, the same key Downloader
                // and ImageLoader look up; icons whose file already exists are skipped.
                String filename = String.valueOf(icon.getIconURL(mColor).hashCode());
                File tempFile = new File(cacheDirectory, filename + "temp");
                File f = new File(cacheDirectory, filename);

                if (!f.exists()) {
                    try (InputStream is = new URL(icon.getIconURL(mColor)).openStream();
                            OutputStream os = new FileOutputStream(tempFile)) {
                        // Data lands in a temp file first and is copied to the final name only
                        // after the whole stream was read without exception, so a partial download
                        // never appears under the name the other classes check.
                        Utils.CopyStream(is, os);
                        // Closed before the copy so that all bytes are in the temp file; the later
                        // automatic close has no further effect.
                        os.close();
                        Utils.Copy(tempFile, f);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public CacheIconsThread call() throws Exception {
            run();
            // invokeAll's caller ignores the results, so null is enough.
            return null;
        }
    }
}
