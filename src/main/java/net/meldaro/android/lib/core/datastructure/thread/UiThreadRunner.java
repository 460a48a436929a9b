/*
 * Contract for handing a Runnable to whatever executes work on the UI thread.
 */
package net.meldaro.android.lib.core.datastructure.thread;

public interface UiThreadRunner {

  void runOnUiThread(Runnable runnable);

}
