/*
 * Loads remote images into ImageSwitcher views without blocking the UI thread. DisplayImage shows
 * an image at once when the static URL-to-Uri cache points at an existing file. Otherwise it shows
 * a loading stub and pushes a request onto PhotosQueue, starting the PhotosLoader thread on first
 * use. That thread pops requests, gets each file from the on-disk cache or the network through
 * getUri, records the result, and posts a UriDisplayer to the view's activity if the view still
 * wants that URL. The queue's stack doubles as the lock and wait/notify monitor between the two
 * threads, and stopThread ends the loader for good.
 */
package com.alverio.lib;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageSwitcher;

import com.alverio.launcherproicons.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class ImageLoader {

    /**
     * Maps each URL to the Uri of its loaded file or of the error resource. It is static, so all
     * loaders share it, and synchronized because the loader thread writes it while the UI thread
     * reads it.
     */
    private static Map<String, Uri> cache = Collections.synchronizedMap(new HashMap<String, Uri>());
    private File cacheDir;
    final int stub_id = R.drawable.loading;
    /**
     * Both belong to this instance; its single loader thread serves every request queued on it.
     */
    PhotosQueue photosQueue = new PhotosQueue();
    PhotosLoader photoLoaderThread = new PhotosLoader();

    public ImageLoader(Context context, final Context ctx) {
        //Make background thread low priority, to avoid affecting UI performance
        photoLoaderThread.setPriority(Thread.NORM_PRIORITY - 1);

        //Find the dir to save cached images
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheDir = new File(Environment.getExternalStorageDirectory(),
                    "android/data/com.alverio.launcherproicons/cache/");
            
        } else {
            cacheDir = ctx.getCacheDir();
        }

        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    public void clearCache() {
        cache.clear();
    }

    public void DisplayImage(String url, final Activity activity, ImageSwitcher imageView, int scaleSize) {
        // Animations are cleared so that a cached image appears instantly; UriDisplayer sets them
        // again for images that arrive later.
        imageView.setInAnimation(null);
        imageView.setOutAnimation(null);
        if (cache.containsKey(url)) {
            File f = new File(cache.get(url).getPath());
            // A cached entry whose file was deleted is dropped and loaded again, with the stub
            // shown meanwhile.
            if (f.exists()) {
                imageView.setImageURI(Uri.parse(f.toString()));
            } else {
                cache.remove(url);
                queuePhoto(url, activity, imageView, scaleSize);
                imageView.setImageResource(R.drawable.loading);
            }
        } else {

            try {
                queuePhoto(url, activity, imageView, scaleSize);
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
            imageView.setImageResource(R.drawable.loading);
        }
    }

    private Uri getUri(String url, int scaleSize) {
        Uri uri;
        if (url != "") {
            //I identify images by hashcode.
            String filename = String.valueOf(url.hashCode());

            // Uses the same hash naming and directory as CacheIconsService, so icons it prefetched
            // are shown without a download.
            File f = new File(cacheDir, filename);

            if (f.exists()) {
                uri = Uri.fromFile(f);
            } else {
                // try-with-resources closes both streams before the return completes, so the file
                // is whole when its Uri is handed out.
                try (InputStream is = new URL(url).openStream();
                        OutputStream os = new FileOutputStream(f)) {
                    Utils.CopyStream(is, os);
                    return Uri.fromFile(f);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // A cut-off download must not stay in the cache as the image.
                    f.delete();
                    // On failure the error drawable's Uri is returned, and the loader thread
                    // stores it in the cache like any other result.
                    uri = Uri.parse("android.resource://com.alverio.launcherproicons/drawable/ic_error");
                }
            }
        } else {
            uri = Uri.parse("android.resource://com.alverio.launcherproicons/drawable/ic_error");
        }
        return uri;
    }

    //Task for the queue
    private class PhotoToLoad {

        public String url;
        public ImageSwitcher imageView;
        public int scaleSize;

        public PhotoToLoad(String u, ImageSwitcher i, int size) {
            url = u;
            imageView = i;
            scaleSize = size;
        }
    }

    class PhotosQueue {

        /**
         * A Stack, so the most recently queued request is loaded first; it is also the monitor
         * that the UI and loader threads lock and wait on.
         */
        private final Stack<PhotoToLoad> photosToLoad = new Stack<PhotoToLoad>();

        //removes all instances of this ImageView
        public void Clean(ImageSwitcher image) {
            try {
                synchronized (photosToLoad) {
                    // j advances only when nothing was removed, because a removal shifts the next
                    // element into slot j.
                    for (int j = 0; j < photosToLoad.size();) {
                        if (photosToLoad.get(j).imageView == image) {
                            photosToLoad.remove(j);
                        } else {
                            ++j;
                        }
                    }
                }
            } catch (ArrayIndexOutOfBoundsException e) {
            }
        }
    }

    private void queuePhoto(String url, Activity activity, ImageSwitcher imageView, int scaleSize) {
        //This ImageView might have been used for other images, so we clear 
        //the queue of old tasks before starting.
        photosQueue.Clean(imageView);
        PhotoToLoad p = new PhotoToLoad(url, imageView, scaleSize);
        synchronized (photosQueue.photosToLoad) {
            photosQueue.photosToLoad.push(p);
            // notifyAll wakes the loader thread if it is waiting on an empty queue.
            photosQueue.photosToLoad.notifyAll();
        }

        //start thread if it's not started yet
        if (photoLoaderThread.getState() == Thread.State.NEW) {
            // A Thread can be started only once; after stopThread ends it, its state is no longer
            // NEW, so it is never started again.
            photoLoaderThread.start();
        }
    }

    public void stopThread() {
        // Interrupting ends the loop either by making wait throw InterruptedException or through
        // the interrupted check after a load.
        photoLoaderThread.interrupt();
    }

    class PhotosLoader extends Thread {

        public void run() {
            try {
                while (true) {
                    //thread waits until there are images in the 
                    //queue to be retrieved
                    synchronized (photosQueue.photosToLoad) {
                        if (photosQueue.photosToLoad.size() == 0) {
                            // An if rather than a while: after waking, the size is checked again
                            // below, and an empty queue just loops back here.
                            photosQueue.photosToLoad.wait();
                        }
                    }

                    //When we have images to be loaded
                    if (photosQueue.photosToLoad.size() != 0) {
                        PhotoToLoad photoToLoad;
                        synchronized (photosQueue.photosToLoad) {
                            // Clean may have emptied the queue since the size was read.
                            if (photosQueue.photosToLoad.isEmpty()) {
                                continue;
                            }
                            photoToLoad = photosQueue.photosToLoad.pop();
                        }

                        //Load the image from cache or Web
                        Uri uri = getUri(photoToLoad.url, photoToLoad.scaleSize);
                        // The result is cached even if the view has moved on, so a later request
                        // for the same URL is served from the cache.
                        cache.put(photoToLoad.url, uri);
                        String tag = (String) photoToLoad.imageView.getTag();
                        // The view's tag must hold the URL it currently wants; a view reused for
                        // another URL carries a different tag and is not given this older image.
                        if (tag.equals(photoToLoad.url)) {
                            UriDisplayer displayer = new UriDisplayer(uri, photoToLoad.imageView);
                            Activity a = (Activity) photoToLoad.imageView.getContext();
                            // Views may only be touched on the UI thread, so the display is posted
                            // to the view's activity.
                            a.runOnUiThread(displayer);
                        }
                    }
                    if (Thread.interrupted()) {
                        break;
                    }
                }
            } catch (InterruptedException e) {
            }
        }
    }

    //Used to display the image in the UI thread
    class UriDisplayer implements Runnable {

        Uri uri;
        ImageSwitcher imageView;

        public UriDisplayer(Uri u, ImageSwitcher i) {
            uri = u;
            imageView = i;
        }

        public void run() {
            File f = new File(uri.getPath());
            // If the file has gone, for example deleted after loading, the loading stub is shown
            // instead.
            if (f.exists()) {
                imageView.setInAnimation(imageView.getContext(), R.anim.popin);
                imageView.setOutAnimation(imageView.getContext(), R.anim.popout);
                imageView.setImageURI(Uri.parse(f.toString()));
            } else {
                imageView.setImageResource(R.drawable.loading);
            }
        }
    }
}
