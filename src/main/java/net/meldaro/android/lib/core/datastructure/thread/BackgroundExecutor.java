/*
 * Runs tasks on one process-wide pool of four threads; tasks submitted while all four are busy
 * wait in the pool's queue.
 */
package net.meldaro.android.lib.core.datastructure.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackgroundExecutor {

  private static final ExecutorService executorService = Executors.newFixedThreadPool(4);

  public static void runOnBackgroundThread(Runnable runnable) {
    executorService.execute(runnable);
  }

}
