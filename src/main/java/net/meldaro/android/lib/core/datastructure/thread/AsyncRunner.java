/*
 * Sends UI-thread work to the given activity's runOnUiThread; background work still goes to the
 * shared four-thread pool.
 */
package net.meldaro.android.lib.core.datastructure.thread;

import android.app.Activity;

public class AsyncRunner extends AsyncRunnerBase {

  public AsyncRunner(final Activity activity) {
    super(new UiThreadRunner() {
      @Override
      public void runOnUiThread(Runnable runnable) {
        activity.runOnUiThread(runnable);
      }
    });

  }

}
