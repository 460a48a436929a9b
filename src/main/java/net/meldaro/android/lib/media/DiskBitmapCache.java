/*
 * Adds a PNG file layer beneath the in-memory LruBitmapCache parent. Each add stores the bitmap in
 * memory and queues a write on the executor from getExecutorService, which by default is one
 * static writer thread. A get that misses memory tries the file and, on success, puts the bitmap
 * back into memory without rewriting it. futureMap lets a newer add of the same key cancel an
 * older write that has not started, and init must run before add because the map is created there.
 */
package net.meldaro.android.lib.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import net.meldaro.android.lib.app.App;

import org.pmw.tinylog.Logger;

/**
 * Stores PNG files in directory: Context.getDir("bitmap_cache", Context.MODE_PRIVATE)
 */
public class DiskBitmapCache extends LruBitmapCache {

  private static final String DIR_NAME = "bitmap_cache";
  /**
   * Single thread, so queued writes run one at a time in submission order.
   */
  private static final ExecutorService threadPoolExecutor = Executors.newFixedThreadPool(1);

  /**
   * Holds the latest write per key saved since init. It is reset only there.
   */
  private Map<String, Future<?>> futureMap;

  @Override
  public void init() {
    super.init();
    // Replaces the map, so writes queued before this init can no longer be cancelled through it.
    futureMap = new HashMap<String, Future<?>>();
  }

  @Override
  public void add(String key, Bitmap bitmap) {
    super.add(key, bitmap);
    // Memory is updated first, so a get right after add is answered from memory while the file
    // write may still be pending.
    asyncSaveToDisk(key, bitmap);
  }

  @Override
  public Bitmap get(String key) {
    Bitmap bitmap = super.get(key);

    if (bitmap == null) {
      // The read runs on the calling thread and does not wait for a queued write of this key.
      bitmap = loadFromDisk(key);
      if (bitmap != null) {
        // Uses super.add so a bitmap loaded from disk is cached in memory without being written
        // back.
        super.add(key, bitmap);
      }
    }
    return bitmap;
  }

  private void asyncSaveToDisk(String key, Bitmap bitmap) {
    asyncSaveToDisk(key, bitmap, getExecutorService());
  }

  /**
   * Overridable so a subclass can supply another executor; the ordering described below relies on
   * a single thread.
   */
  protected ExecutorService getExecutorService() {
    return threadPoolExecutor;
  }

  private void asyncSaveToDisk(final String key, final Bitmap bitmap, ExecutorService executorService) {
    Future<?> future = futureMap.get(key);
    // Every add writes its bitmap, so a later add replaces the file too. The single writer thread
    // keeps the order; an older write of the key that has not started is dropped.
    if (future != null) {
      // false means a write already running is not interrupted; only one that has not started is
      // cancelled.
      future.cancel(false);
    }
    future = executorService.submit(new Runnable() {
      @Override
      public void run() {
        saveToDisk(key, bitmap);
      }
    });
    // Holds one entry per key, so the map grows with the number of distinct keys until the next
    // init.
    futureMap.put(key, future);
  }

  private void saveToDisk(String key, Bitmap bitmap) {
    // The key becomes the file name directly, so for example "logo" is stored as logo.png in the
    // cache directory.
    key = transform(key);
    File outFile = new File(getDir(DIR_NAME), key);
    OutputStream outputStream = null;
    try {
      outputStream = new BufferedOutputStream(new FileOutputStream(outFile));
      // PNG is lossless, so the quality value 100 has no effect on the output.
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
      outputStream.flush();
    } catch (IOException e) {
      // Failures are only logged, and add has already returned by the time this runs.
      Logger.error(e);
    } finally {
      safeClose(outputStream);
    }
  }

  private Bitmap loadFromDisk(String key) {
    key = transform(key);

    File inFile = new File(getDir(DIR_NAME), key);
    Bitmap bitmap = null;

    InputStream inputStream = null;
    try {
      inputStream = new BufferedInputStream(new FileInputStream(inFile));
      BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
      // decodeStream returns null for data it cannot decode, which get treats the same as a
      // missing file.
      bitmap = BitmapFactory.decodeStream(inputStream, null, bitmapOptions);
    } catch (IOException e) {
      // A missing file raises FileNotFoundException, an IOException, so a disk miss also ends here
      // as null.
      return null;
    } finally {
      safeClose(inputStream);
    }

    return bitmap;
  }

  @Override
  public void clear() {
    super.clear();

    File[] files = getDir(DIR_NAME).listFiles();
    for (File file : files) {
      boolean deleted = file.delete();
      if (!deleted) {
        Logger.warn("Could not delete {0}", file);
      }
    }
  }

  private String transform(String key) {
    return key + ".png";
  }

  /**
   * Context.getDir creates the directory if needed, so callers do no existence check.
   */
  public static File getDir(String name) {
    return App.getInstance().getAppContext().getDir(name, Context.MODE_PRIVATE);
  }

  /**
   * Close errors are logged as warnings rather than thrown, so a finally block does not replace
   * the exception that was already in flight.
   */
  public static void safeClose(Closeable closeable) {
    if (closeable != null) {
      try {
        closeable.close();
      } catch (IOException ex) {
        Logger.warn(ex);
      }
    }
  }
}
