/*
 * Contract for handing a Runnable off to run away from the calling thread.
 */
package net.meldaro.android.lib.core.datastructure.thread;

public interface BackgroundThreadRunner {

  void runOnBackgroundThread(Runnable runnable);

}
